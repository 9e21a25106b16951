/*
 * Contract for one file sent as a multipart form data part.
 */
package com.garbelix.operations.service.net

interface MultipartFormDataFile {
    fun getAbsolutePath(): String?
    fun getUri(): String?
    fun getName(): String?
    fun getType(): String?
    fun getSize(): Long
}
