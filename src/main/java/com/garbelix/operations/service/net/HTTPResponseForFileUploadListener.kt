/*
 * Upload listener that adds a file error callback carrying a code.
 */
package com.garbelix.operations.service.net

interface HTTPResponseForFileUploadListener :
    HTTPResponseListener {

    fun onFileException(code: String)
}
