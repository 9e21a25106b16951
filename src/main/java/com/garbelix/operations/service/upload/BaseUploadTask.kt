/*
 * Base for upload tasks that reports an UploadFileInfoJ's identifiers and holds the mutable
 * progress, completion, result and failure state read by the UploadTask getters. cancel() stops
 * the tracked Future and the attached UploadFileService.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.ExcutorUtils
import com.garbelix.operations.utils.LogUtils
import java.util.concurrent.Future

abstract class BaseUploadTask(
    val context: Context,
    val uploadFileInfo: UploadFileInfoJ,
    val uploadTaskStateListener: UploadStateTaskListener
) : UploadTask {
    var uploadFileService: UploadFileService? = null
    var progress = 0f
    var isCompleted = false
    var executorService = ExcutorUtils.instanceExecutorService()
    /**
     * While this is null, cancel() only cancels the service.
     */
    var future: Future<*>? = null

    var result = ""

    var isFailure = false

    override fun fileId(): Long {
        return uploadFileInfo.id
    }

    override fun id(): String {
        // Nullable identifiers fall back to empty strings, so callers never get null.
        return uploadFileInfo.uploadId ?: ""
    }

    override fun itemId(): String {
        return uploadFileInfo.itemId ?: ""
    }

    override fun path(): String {
        return uploadFileInfo.absoluteFileSystemPath ?: ""
    }

    override fun isComplete(): Boolean {
        return isCompleted
    }

    override fun result(): String {
        return result
    }

    override fun progress(): Float {
        return progress
    }

    public override fun cancel() {
        try {
            // The Future is cancelled only while it is still pending, and cancel(true) also
            // interrupts its thread if it is running. The service is cancelled in every case, and
            // any exception is logged and swallowed.
            if (future != null && !future!!.isCancelled && !future!!.isDone) {
                future?.cancel(true)
            }
            uploadFileService?.cancel()
        } catch (e: Exception) {
            LogUtils.d(TAG, "cancel error")
        }
    }

    companion object {
        const val TAG = "BaseUploadTask"
    }
}
