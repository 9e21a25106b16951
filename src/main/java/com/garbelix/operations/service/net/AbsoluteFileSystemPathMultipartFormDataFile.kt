/*
 * Adapts a bare file-system path into a MultipartFormDataFile: the path serves as both path and
 * URI, size is read from disk on each call (0 if the file is missing), and each name is a fresh
 * UUID.
 */
package com.garbelix.operations.service.net

import java.io.File
import java.util.UUID

class AbsoluteFileSystemPathMultipartFormDataFile(val absoluteFileSystemPath: String, val typex: String) :
    MultipartFormDataFile {
    override fun getAbsolutePath(): String {
        return absoluteFileSystemPath
    }

    override fun getUri(): String {
        return absoluteFileSystemPath
    }

    override fun getName(): String {
        return UUID.randomUUID().toString()
    }

    override fun getType(): String {
        return typex
    }

    override fun getSize(): Long {
        return File(absoluteFileSystemPath).length()
    }
}
