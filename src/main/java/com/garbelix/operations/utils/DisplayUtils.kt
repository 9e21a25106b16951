/*
 * Converts between pixels and dp or sp using the context's display metrics, with density for dp
 * and scaledDensity for sp.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.util.TypedValue

fun pxTodp(context: Context, px: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (px / scale + 0.5).toInt()
}

fun pxTosp(context: Context, px: Float): Int {
    val scale = context.resources.displayMetrics.scaledDensity
    return (px / scale + 0.5).toInt()
}

/**
 * Adding 0.5 before toInt rounds positive results to the nearest pixel: 1 dp at density 2.625
 * gives 3.125, so 3 px, whereas the TypedValue overload below truncates 2.625 to 2.
 */
fun dpTopx(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dp * scale + 0.5).toInt()
}

fun spTopx(context: Context, sp: Float): Int {
    val scale = context.resources.displayMetrics.scaledDensity
    return (sp * scale + 0.5).toInt()
}

fun dpTopx(dp: Float, context: Context): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources.displayMetrics).toInt()
}

fun spTopx(sp: Float, context: Context): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
            context.resources.displayMetrics).toInt()
}
