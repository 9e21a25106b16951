package com.garbelix.operations.service.net

import java.io.InputStream
import kotlin.jvm.internal.Ref

/**
 * Reads the next block of the stream into the buffer and returns the number of bytes read.
 */
class HTTPRequestReadStreamClosure(
    val len: Ref.IntRef,
    val inStream: InputStream,
    val buffer: kotlin.ByteArray
) : Function0<Any?> {
    override operator fun invoke(): kotlin.Any? {
        len.element = inStream.read(buffer)
        return len.element
    }
}
