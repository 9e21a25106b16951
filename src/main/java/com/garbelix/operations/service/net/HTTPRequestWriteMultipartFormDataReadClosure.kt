package com.garbelix.operations.service.net

import java.io.ByteArrayInputStream
import java.util.concurrent.atomic.AtomicReference

/**
 * Reads the next block of the input into the output buffer and returns the number of bytes read.
 */
class HTTPRequestWriteMultipartFormDataReadClosure(
    val count: AtomicReference<Int?>,
    val `in`: ByteArrayInputStream,
    val bufferOut: kotlin.ByteArray
) : Function0<Any?> {
    override operator fun invoke(): kotlin.Any? {
        count.set(`in`.read(bufferOut))
        return count.get()
    }
}
