package com.garbelix.operations.service.net

import java.io.InputStream
import java.util.concurrent.atomic.AtomicReference

/**
 * Reads the next block of the stream into the buffer and returns the number of bytes read.
 */
class HTTPRequestReadStreamClosure(
    val len: AtomicReference<Int?>,
    val inStream: InputStream,
    val buffer: kotlin.ByteArray
) : Function0<Any?> {
    /**
     * Stores the read count in len before returning it; InputStream.read gives -1 at end of
     * stream.
     */
    override operator fun invoke(): kotlin.Any? {
        len.set(inStream.read(buffer))
        return len.get()
    }
}
