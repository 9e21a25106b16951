/*
 * Uploads files and reports every outcome through one UploadFileResponseListener, which carries
 * failure, finished result, progress and file-exception code. Chunked uploads and resource image
 * uploads build form data and post it through a fresh HTTPRequest, while the community, live chat
 * and TSH uploads hand off to the inherited service and convert its GPCException callbacks into
 * the same listener calls. The httpRequest field keeps only the latest request, so cancel()
 * reaches the service and that last request. setInSampleSize and setQuality must be called before
 * uploadResourceImage to take effect.
 */
package com.garbelix.operations.service

import android.content.Context
import android.text.TextUtils

import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile
import com.garbelix.operations.service.net.HTTPRequest
import com.garbelix.operations.service.net.HTTPResponseForFilePartsUploadListener
import com.garbelix.operations.service.net.HTTPResponseForFileUploadListener
import com.garbelix.operations.service.net.MultipartFormDataFile
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.uploadImageForResource

class UploadFileService(context: Context) : BaseService(context) {
    /**
     * Zero means unset, so uploadResourceImage falls back to DEFAULT_INSAMPLESIZE; quality below
     * follows the same rule with DEFAULT_QUALITY.
     */
    private var inSampleSize = 0
    private var quality = 0
    /**
     * Replaced by each HTTPRequest-based upload, so an earlier request can no longer be cancelled
     * once a newer one starts.
     */
    private var httpRequest: HTTPRequest? = null
    /**
     * Each non-empty value overwrites url, so the result is the last non-empty path in the map's
     * iteration order, or an empty string when the map is null or every value is empty.
     */
    private fun getFirstFileName(stringStringHashMap: Map<String, String>?): String {
        var url = ""
        if (stringStringHashMap != null) {
            for (name in stringStringHashMap.keys) {
                val filePath = stringStringHashMap[name]
                if (!TextUtils.isEmpty(filePath)) {
                    url = filePath!!
                }
            }
        }
        return url
    }

    /**
     * Keeps the caller's keys as form field names; null entries are skipped and a null map yields
     * an empty map.
     */
    private fun transform(hashMap: Map<String, UploadFileInfoJ>?): HashMap<String, MultipartFormDataFile> {
        val stringMultipartFormDataFileHashMap = HashMap<String, MultipartFormDataFile>()

        if (hashMap != null) {
            for (name in hashMap.keys) {
                val uploadFileInfo = hashMap[name]
                if (uploadFileInfo != null) {
                    val file: MultipartFormDataFile
                    // Internal files are sent from their absolute path with the declared type; any
                    // other file is wrapped together with its whole info object.
                    file = if (uploadFileInfo.isInternalFile) AbsoluteFileSystemPathMultipartFormDataFile(
                        uploadFileInfo.absoluteFileSystemPath,
                        uploadFileInfo.type
                    ) else UploadFileInfoMultipartFormDataFile(uploadFileInfo)
                    stringMultipartFormDataFileHashMap[name] = file
                }
            }
        }
        return stringMultipartFormDataFileHashMap
    }

    /**
     * Stops the service first and then the latest HTTP request; any exception from either is only
     * logged, so callers never see a failure from cancelling.
     */
    fun cancel() {
        try {
            service.cancel()
            if (httpRequest != null) {
                httpRequest!!.cancel()
            }
        } catch (e: Exception) {
            LogUtils.e(
                TAG,
                "",
                e
            )
        }
    }

    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /**
     * Posts one file with the upload token and a fixed control name and no URL parameters;
     * progress reaches the caller only through onPartFinish, not through raw byte progress.
     */
    fun uploadFileByParts(
        uploadUrl: String,
        token: String,
        file: UploadFileInfoJ,
        uploadResponseListener: UploadFileResponseListener
    ) {
        val urlParameters = HashMap<String, String>()
        val formData = HashMap<String, String>()
        formData["upload_token"] = token
        formData["ctrl_name"] = "upload_filename"
        val multipartFromDataFile: MultipartFormDataFile
        if (file.isInternalFile) {
            multipartFromDataFile = AbsoluteFileSystemPathMultipartFormDataFile(
                file.absoluteFileSystemPath, file.type
            )
        } else {
            multipartFromDataFile =
                UploadFileInfoMultipartFormDataFile(file)
        }
        // Stored in the field so cancel() can stop this upload.
        httpRequest = createHTTPRequest()
        httpRequest!!.post(
            context,
            uploadUrl,
            urlParameters,
            formData,
            multipartFromDataFile,
            object : HTTPResponseForFilePartsUploadListener {
                // Byte-level progress is dropped here because onPartFinish already reports
                // progress.
                override fun onProgress(progress: Float) {}
                override fun onResponse(responseData: String) {
                    LogUtils.d(
                        TAG,
                        "responseData:$responseData"
                    )
                    uploadResponseListener.onFinished(responseData)
                }

                override fun onFailure(e: Exception) {
                    uploadResponseListener.onFailure(e)
                }

                override fun onFileException(code: String) {
                    uploadResponseListener.onFileException(code)
                }

                // Finished parts map onto the 10..100 progress range
                override fun onPartFinish(finishPartCount: Int, partSum: Int) {
                    // With partSum 4, finishPartCount 0 gives 1/4*100*0.9+10 = 32.5 and
                    // finishPartCount 3 gives 1*90+10 = 100.
                    uploadResponseListener.onProgress(((finishPartCount + 1) / (partSum * 1.0) * 100 * 0.9 + 10).toFloat())
                }
            })
    }

    fun uploadFileForCommunity(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        // The listener adapter below converts the service's nullable result and GPCException
        // callbacks into the non-null strings and Exception the caller's listener expects.
        service.uploadFileForCommunity(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

                override fun onFinished(result: String?) {
                    // A null result reaches the caller as an empty string.
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onFileException(exception: GPCException?) {
                    // A null exception turns into the text "null", because Kotlin's toString on a
                    // null receiver returns that string.
                    uploadResponseListener.onFileException(exception?.getCode().toString())
                }

                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!.createException())
                }
            })
    }

    /**
     * Same callback adaptation as uploadFileForCommunity, but sent through the service's live chat
     * upload.
     */
    fun uploadFileForLiveChat(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        service.uploadFileForLiveChat(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.getCode().toString())
                }

                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!.createException())
                }
            })
    }

    /**
     * Same callback adaptation as uploadFileForCommunity, but sent through the service's TSH
     * upload.
     */
    fun uploadFileForTSH(
        userId: String,
        gameId: String,
        ssoToken: String,
        files: HashMap<String, UploadFileInfoJ>,
        payload: String,
        uploadResponseListener: UploadFileResponseListener
    ) {
        service.uploadFileForTSH(
            userId,
            gameId,
            ssoToken,
            files,
            payload,
            object : UploadResourceService.OnUploadResourceListener {
                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

                override fun onFinished(result: String?) {
                    uploadResponseListener.onFinished(result ?: "")
                }

                override fun onFileException(exception: GPCException?) {
                    uploadResponseListener.onFileException(exception?.getCode().toString())
                }

                override fun onFailure(exception: GPCException?) {
                    uploadResponseListener.onFailure(exception!!.createException())
                }
            })
    }

    /**
     * Sends the mapped files with usage, sso_token and game_id form fields to the resource image
     * upload address; a maxSize of zero is replaced by MAX_SIZE.
     */
    fun uploadResourceImage(
        type: String,
        ssoToken: String,
        files: Map<String, UploadFileInfoJ>?,
        maxSize: Int,
        uploadResponseListener: UploadFileResponseListener
    ) {
        val dataParameter: HashMap<String, MultipartFormDataFile> = transform(files)
        val urlParameter = HashMap<String, String>()
        val formData = HashMap<String, String>()
        formData["usage"] = type
        formData["sso_token"] = ssoToken
        // The game id is read from the shared proxy on every call, so it follows the proxy's
        // current value rather than one captured earlier.
        val proxy = CompatProxyManager.sharedInstance().proxy
        val gameId = proxy.gameId
        formData["game_id"] = gameId
        httpRequest = createHTTPRequest()
        // Zero falls back to the defaults, so without the setters this request uses sample size 2
        // and quality 90.
        httpRequest!!.setInSampleSize(if (inSampleSize == 0) DEFAULT_INSAMPLESIZE else inSampleSize)
        httpRequest!!.setQuality(if (quality == 0) DEFAULT_QUALITY else quality)
        httpRequest!!.post(
            context,
            uploadImageForResource(),
            urlParameter,
            formData,
            dataParameter,
            if (maxSize == 0) MAX_SIZE else maxSize,
            object : HTTPResponseForFileUploadListener {
                override fun onProgress(progress: Float) {
                    uploadResponseListener.onProgress(progress)
                }

                override fun onResponse(responseData: String) {
                    uploadResponseListener.onFinished(responseData)
                }

                override fun onFailure(e: Exception) {
                    uploadResponseListener.onFailure(e)
                }

                override fun onFileException(code: String) {
                    uploadResponseListener.onFileException(code)
                }
            })
    }

    /**
     * Callback contract shared by every upload path here; onFinished always gets a non-null string
     * and onFileException gets the code as text.
     */
    interface UploadFileResponseListener {
        fun onFailure(e: Exception)
        fun onFinished(result: String)
        fun onProgress(progress: Float)
        fun onFileException(code: String)
    }

    companion object {
        /**
         * Fallbacks used when the matching field or the maxSize argument is zero.
         */
        const val DEFAULT_INSAMPLESIZE = 2
        const val DEFAULT_QUALITY = 90
        const val MAX_SIZE = 5120
        private const val TAG = "TSHUploadFileService"
    }
}
