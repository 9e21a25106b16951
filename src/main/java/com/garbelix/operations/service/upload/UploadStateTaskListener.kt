/*
 * Callbacks an upload task reports to its caller, each passing the task itself; the tasks shown
 * call onStart with progress 0 before uploading.
 */
package com.garbelix.operations.service.upload

interface UploadStateTaskListener {
        fun onStart(uploadTask: UploadTask, progress : Float)
        fun onFileException(uploadTask: UploadTask, code: String)
        fun onProgress(uploadTask : UploadTask, progress : Float)
        fun onFinished(uploadTask : UploadTask, result : String)
        fun onFailure(uploadTask: UploadTask, e: Exception)
    }
