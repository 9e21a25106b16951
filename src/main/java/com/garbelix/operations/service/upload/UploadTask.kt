/*
 * Common contract UploadFileManager uses to start, cancel and inspect image and video upload
 * tasks.
 */
package com.garbelix.operations.service.upload

interface UploadTask {
    fun itemId() : String
    fun progress() : Float
    fun isComplete() : Boolean
    fun result() : String

    fun id() : String
    fun path() : String
    fun fileId() : Long

    fun excute()
    fun cancel()
}
