/*
 * Adds three upload entry points, for community, live chat and TSH targets, each taking a map of
 * files and a response listener. Each asks the shared proxy for a web SSO token and, inside that
 * callback, passes the proxy's userId and gameId, the token and the files to the matching
 * UploadFileService method. When no proxy is set, the same method is called at once with empty
 * user, game and token strings. While uploadFileService is null, nothing is sent and the listener
 * is never called.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap
import org.json.JSONObject

abstract class BaseUploadServiceTask(
    context: Context,
    uploadFileInfo: UploadFileInfoJ,
    uploadTaskStateListener: UploadStateTaskListener
) :
    BaseUploadTask(context, uploadFileInfo, uploadTaskStateListener) {

    fun uploadFileForCommunity(
        files: HashMap<String, UploadFileInfoJ>,
        listener: UploadFileService.UploadFileResponseListener
    ) {
        if (CompatProxyManager.sharedInstance().proxy != null) {
            // userId and gameId are read before the token is requested, so the callback uses the
            // values present at call time.
            val userId = CompatProxyManager.sharedInstance().proxy.userId
            val gameId = CompatProxyManager.sharedInstance().proxy.gameId
            // The error code is only logged and the upload starts whatever its value; a null token
            // is sent as an empty string.
            CompatProxyManager.sharedInstance().proxy
                .getSSOTokenForWeb { errorCode, token ->
                    LogUtils.i(TAG, "errorCode:$errorCode")
                    uploadFileService?.uploadFileForCommunity(
                        userId,
                        gameId,
                        token ?: "", files, "", listener
                    )
                }
        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!")
            // The listener is still passed on, but user, game, token and payload are all empty.
            uploadFileService?.uploadFileForCommunity("", "", "", files, "", listener)
        }
    }

    fun uploadFileForLiveChat(
        files: HashMap<String, UploadFileInfoJ>,
        listener: UploadFileService.UploadFileResponseListener
    ) {
        if (CompatProxyManager.sharedInstance().proxy != null) {
            val userId = CompatProxyManager.sharedInstance().proxy.userId
            val gameId = CompatProxyManager.sharedInstance().proxy.gameId
            // Follows the same flow as the community upload; only the UploadFileService method
            // called differs.
            CompatProxyManager.sharedInstance().proxy
                .getSSOTokenForWeb { errorCode, token ->
                    LogUtils.i(TAG, "errorCode:$errorCode")
                    uploadFileService?.uploadFileForLiveChat(
                        userId,
                        gameId,
                        token ?: "", files, "", listener
                    )
                }
        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!")
            uploadFileService?.uploadFileForLiveChat("", "", "", files, "", listener)
        }
    }

    fun uploadFileForTsh(
        files: HashMap<String, UploadFileInfoJ>,
        listener: UploadFileService.UploadFileResponseListener
    ) {
        if (CompatProxyManager.sharedInstance().proxy != null) {
            val userId = CompatProxyManager.sharedInstance().proxy.userId
            val gameId = CompatProxyManager.sharedInstance().proxy.gameId
            CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb { errorCode, token ->
                LogUtils.i(TAG, "errorCode:$errorCode")
                // Only the TSH path sends a payload: a JSON object holding this task's item id,
                // e.g. item id "42" gives {"item_id":"42"}. The other paths pass an empty payload.
                val payloadJson = JSONObject()
                payloadJson.put("item_id", uploadFileInfo.itemId)
                val payload = payloadJson.toString()
                uploadFileService?.uploadFileForTSH(
                    userId,
                    gameId,
                    token ?: "",
                    files,
                    payload,
                    listener
                )
            }
        } else {
            LogUtils.e(TAG, "CompactProxy is null.Please set Proxy!!")
            // Without a proxy the payload is empty here too, so the item id is not sent.
            uploadFileService?.uploadFileForTSH("", "", "", files, "", listener)
        }
    }
}
