package com.garbelix.operations.service.net

import java.util.concurrent.atomic.AtomicReference

/**
 * Updates the upload progress from the bytes sent so far and returns it.
 */
class HTTPRequestWriteMultipartFormDataProgressClosure(
    val progress: AtomicReference<Float?>,
    val preFileOccupy: Float,
    val sendSize: AtomicReference<Int?>,
    val sum: Int
) : Function0<Float> {
    override operator fun invoke(): Float {
        progress.set(10.0f + preFileOccupy * (sendSize.get()!! * 1.0f / sum))
        return progress.get()!!
    }
}
