/*
 * Returns an int in [0, bound) from a new Random and logs it; bound must be positive.
 */
package com.garbelix.operations.utils

import android.util.Log
import java.util.Random

val RANDOMUTILS_TAG = "RandomUtils"
fun randomInt(bound: Int): Int {
    val random = Random().nextInt(bound)
    Log.i(RANDOMUTILS_TAG, "randomInt:$random")
    return random
}
