/*
 * Runs as a function with no arguments. It decodes a Base64 image URL, asks the share module to
 * share it with the title, and reports the outcome through handler.shareImageURLCallback under
 * taskId. Success gives error code 0. A share failure, or any exception thrown while decoding or
 * calling shareImage, gives error code 1 with the message.
 */
package com.garbelix.operations.base

import com.garbelix.operations.migrate.utils.Base64
import com.garbelix.operations.migrate.utils.modules.ModulesManager
import com.garbelix.operations.migrate.utils.share.OnShareResultListener
import com.garbelix.operations.utils.LogUtils

class JavaScriptHandlerImplShareImageURLClosure(private val handler: JavaScriptHandlerImpl, private val title: String, private val taskId: String, private val imageURL: String):()->Unit {
    override fun invoke() {
        try {
            LogUtils.d(JavaScriptHandlerImpl.TAG, "title:$title taskId:$taskId")
            LogUtils.d(JavaScriptHandlerImpl.TAG, "shareImage:$imageURL")
            val bytes = Base64.decode(imageURL)
            // The decoded bytes are read as UTF-8 text, so imageURL must be the Base64 form of the
            // actual URL.
            val decodeUrl = String(bytes,charset("UTF-8"))
            LogUtils.d(JavaScriptHandlerImpl.TAG, "shareImage decode url:$decodeUrl")
            ModulesManager.shareModule().shareImage(title,decodeUrl,object : OnShareResultListener{
                override fun onFailed(message: String) {
                    val result = "{\"data\":{},\"error\":{\"code\":1,\"message\":\"$message\"}}"
                    LogUtils.d(JavaScriptHandlerImpl.TAG, "share failed:$result")
                    handler.shareImageURLCallback(taskId,result)
                }

                override fun onSuccess() {
                    val result = "{\"data\":{},\"error\":{\"code\":0,\"message\":\"success\"}}"
                    LogUtils.d(JavaScriptHandlerImpl.TAG, "share success:$result")
                    handler.shareImageURLCallback(taskId,result)
                }

            })
        }catch (e:Exception){
            // Reached when Base64 decoding or shareImage throws; the exception message, which may
            // be null, goes into the JSON message field.
            LogUtils.e(JavaScriptHandlerImpl.TAG,e.message)
            val result = "{\"data\":{},\"error\":{\"code\":1,\"message\":\"${e.message}\"}}"
            LogUtils.d(JavaScriptHandlerImpl.TAG, "share failed:$result")
            handler.shareImageURLCallback(taskId,result)
        }
    }
}
