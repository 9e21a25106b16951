package com.garbelix.operations.service.net

import java.io.ByteArrayInputStream
import kotlin.jvm.internal.Ref

/**
 * Reads the next block of the input into the output buffer and returns the number of bytes read.
 */
class HTTPRequestWriteMultipartFormDataClosure2(
    val count: Ref.IntRef,
    val `in`: ByteArrayInputStream,
    val bufferOut: kotlin.ByteArray
) : Function0<Any?> {
    override operator fun invoke(): kotlin.Any? {
        count.element = `in`.read(bufferOut)
        return count.element
    }
}
