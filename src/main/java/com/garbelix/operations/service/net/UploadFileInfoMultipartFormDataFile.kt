/*
 * Exposes an UploadFileInfoJ as a MultipartFormDataFile, passing its path, URI, type and size
 * straight through.
 */
package com.garbelix.operations.service.net

import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import java.util.UUID

class UploadFileInfoMultipartFormDataFile(val uploadFileInfo: UploadFileInfoJ) : MultipartFormDataFile {
    override fun getAbsolutePath(): String {
        return uploadFileInfo.absoluteFileSystemPath
    }

    override fun getUri(): String {
        return uploadFileInfo.uri
    }

    override fun getName(): String {
        // Only the exact type "video" keeps the stored name; any other type, such as "image", gets
        // a new random "<uuid>.jpeg" on every call.
        if (getType() == "video") {
            return uploadFileInfo.name
        }
        return UUID.randomUUID().toString() + ".jpeg"
    }

    override fun getType(): String {
        return uploadFileInfo.type
    }

    override fun getSize(): Long {
        return uploadFileInfo.size
    }
}
