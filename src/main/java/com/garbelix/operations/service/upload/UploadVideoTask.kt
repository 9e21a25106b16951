/*
 * Runs one video upload on a background executor, following the same flow as the image task. It
 * reports onStart at 0, creates a new UploadFileService, and then starts an upload chosen by
 * moduleName. The upload's callbacks update progress, result and the completion flags before
 * reaching the caller's listener. It differs in logging every progress value and in its fallback:
 * any unmatched module uses the LiveChat upload without checking channelIdentify, while
 * RESOURCE_UPLOAD starts nothing.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap

class UploadVideoTask(context: Context, uploadFileInfo: UploadFileInfoJ
                      , uploadTaskStateListener: UploadStateTaskListener): BaseUploadServiceTask(context,
    uploadFileInfo, uploadTaskStateListener) {

    companion object {
        /**
         * Declared var, so other code can reassign it; the entry and exit logs use
         * BaseUploadTask.TAG instead.
         */
        var TAG = "UploadVideoTask"
    }

    override fun excute() {
        LogUtils.i(TAG, "excute:" + itemId())

        val future = executorService.submit{
            LogUtils.d(BaseUploadTask.TAG, "excute in:" +Thread.currentThread().name)

            // Here this is the task itself, because the lambda has no receiver.
            uploadTaskStateListener.onStart(this, 0f)

            uploadFileService = UploadFileService(context)

            val uploadListener: UploadFileService.UploadFileResponseListener = object : UploadFileService.UploadFileResponseListener {
                override fun onFailure(e: Exception) {
                    LogUtils.i(TAG, "upload onFailure")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFailure(this@UploadVideoTask, e)
                }

                override fun onFinished(result: String) {
                    LogUtils.i(TAG, "upload onFinished($result)")
                    this@UploadVideoTask.result = result
                    isCompleted = true
                    isFailure = false
                    uploadTaskStateListener.onFinished(this@UploadVideoTask, result)
                }

                override fun onProgress(progress: Float) {

                    // Logged on every progress callback, unlike the image task.
                    LogUtils.i(TAG, "progress:" + progress)
                    this@UploadVideoTask.progress = progress
                    uploadTaskStateListener.onProgress(this@UploadVideoTask, progress)
                }

                override fun onFileException(code: String) {
                    LogUtils.i(TAG, "upload onFileException")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFileException(this@UploadVideoTask, code)
                }
            }
            // Part name sent with the file: img0 for TSH, and upload_filename for every other
            // module that uploads.
            val files: HashMap<String, UploadFileInfoJ> = HashMap()
            if ("TSH" == uploadFileInfo.moduleName) {
                files["img0"] = uploadFileInfo
                uploadFileForTsh(files, uploadListener)
            } else if ("LiveChat" == uploadFileInfo.moduleName) {
                files["upload_filename"] = uploadFileInfo
                uploadFileForLiveChat(files, uploadListener)
            } else if ("GAME_COMMUNITY" == uploadFileInfo.moduleName) {
                files["upload_filename"] = uploadFileInfo
                uploadFileForCommunity(files, uploadListener)
            } else if ("RESOURCE_UPLOAD" == uploadFileInfo.moduleName) {
                // Resource uploads are not handled for videos
            }else {
                files["upload_filename"] = uploadFileInfo
                uploadFileForLiveChat(files, uploadListener)
            }
            LogUtils.d(BaseUploadTask.TAG, "excute out:" +Thread.currentThread().name)
        }

        // Stored after submit returns, so the job can already be running before this assignment.
        this.future = future
    }
}
