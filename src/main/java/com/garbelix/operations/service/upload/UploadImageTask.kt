/*
 * Runs one image upload on a background executor and turns UploadFileService callbacks into this
 * task's state and calls to the caller's UploadStateTaskListener. excute submits a job that
 * reports onStart at 0, builds a fresh UploadFileService, and then chooses the upload call and
 * form field name from the info's moduleName. The response listener sets progress, result and the
 * completion flags before it forwards each event. Polling through UploadFileManager therefore sees
 * the same values the listener is told.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import android.text.TextUtils
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap

class UploadImageTask(context: Context, uploadFileInfo: UploadFileInfoJ, uploadTaskStateListener: UploadStateTaskListener)
    : BaseUploadServiceTask(context, uploadFileInfo, uploadTaskStateListener) {

    override fun excute() {
        LogUtils.i(TAG, "excute:" + itemId())

        // The submitted lambda has no receiver, so this inside it is the task itself.
        val future = executorService.submit{
            LogUtils.d(TAG, "excute in:" + Thread.currentThread().name)

            uploadTaskStateListener.onStart(this, 0f)

            // This is assigned before any upload call because the SSO token callback below
            // dereferences the field later.
            uploadFileService = UploadFileService(context)

            val uploadListener: UploadFileService.UploadFileResponseListener = object : UploadFileService.UploadFileResponseListener {
                override fun onFailure(e: Exception) {
                    LogUtils.i(TAG, "upload onFailure")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFailure(this@UploadImageTask, e)
                }

                override fun onFinished(result: String) {
                    LogUtils.i(TAG, "upload onFinished($result)")
                    this@UploadImageTask.result = result
                    isCompleted = true
                    isFailure = false
                    uploadTaskStateListener.onFinished(this@UploadImageTask, result)
                }

                override fun onProgress(progress: Float) {
                    this@UploadImageTask.progress = progress
                    uploadTaskStateListener.onProgress(this@UploadImageTask, progress)
                }

                override fun onFileException(code: String) {
                    LogUtils.i(TAG, "upload onFileException")
                    isCompleted = true
                    isFailure = true
                    uploadTaskStateListener.onFileException(this@UploadImageTask, code)
                }
            }

            // The key is the part name sent with the file: img0 for TSH, file for RESOURCE_UPLOAD
            // and upload_filename otherwise.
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
                files["file"] = uploadFileInfo
                val type = uploadFileInfo.type
                if (CompatProxyManager.sharedInstance().proxy != null) {
                    // The upload waits for the token callback. A null token is sent as an empty
                    // string, and errorCode is only logged.
                    CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb(object : OperationsCompatProxy.GetWebSSOTokenListener {
                        override fun onComplete(errorCode: String?, ssoToken: String?) {
                            LogUtils.i(TAG, "errorCode:" + errorCode)
                            uploadFileService!!.uploadResourceImage(type, ssoToken ?: "", files, 0, uploadListener)
                        }
                    })
                } else {
                    // Without a proxy the upload still goes ahead, using an empty token.
                    LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!")
                    uploadFileService!!.uploadResourceImage(type, "", files, 0, uploadListener)
                }
            } else if (TextUtils.isEmpty(uploadFileInfo.channelIdentify)) {
                files["upload_filename"] = uploadFileInfo
                uploadFileForLiveChat(files, uploadListener)
            }
            LogUtils.d(TAG, "excute out:" + Thread.currentThread().name)
        }

        // The future is stored only after submit returns, so the job may already be running by
        // then.
        this.future = future
    }
}
