package com.garbelix.operations.service.net

import kotlin.jvm.internal.Ref

/**
 * Updates the upload progress from the bytes sent so far and returns it.
 */
class HTTPRequestWriteMultipartFormDataClosure3(
    val progress: Ref.FloatRef,
    val preFileOccupy: Float,
    val sendSize: Ref.IntRef,
    val sum: Int
) : Function0<Any?> {
    override operator fun invoke(): kotlin.Any? {
        progress.element = 10.0f + preFileOccupy * (sendSize.element * 1.0f / sum)
        return progress.element
    }
}
