/*
 * Connects a WebView page to native Android features in both directions. Page script calls the
 * @JavascriptInterface methods to open pickers, dialogs, sharing, mail and the repayment flow. The
 * native side answers by building a script string with JavascriptCreater and running it through
 * loadUrl. Picker results come back through onActivityResult, where each picked file becomes an
 * UploadFileInfoJ stamped with the module name, channelIdentify and currentItemId, and is handed
 * to UploadFileManager with its own listener. Those fields are set by earlier page calls, so
 * openImagePicker or openMediaPicker (and setChannelIdentify) must run before the activity result
 * arrives. Because WebView calls bridge methods on a background thread, most UI work is moved to
 * the main thread first.
 */
package com.garbelix.operations.base

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.picker.PickerManager
import com.garbelix.operations.dialog.BottomSheetWebDialog
import com.garbelix.operations.service.upload.UploadFileManager
import com.garbelix.operations.service.upload.UploadStateTaskListener
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.EmailUtils
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.ShareUtils
import com.garbelix.operations.utils.WebViewUtils

import java.util.ArrayList
import java.util.LinkedHashMap

import org.json.JSONArray

/**
 * The activity is used for UI-thread hops, dialogs, sharing, mail and picking; isIntentModel is
 * only passed on to PickerManager.
 */
open class JavaScriptHandlerImpl(
    val activity: Activity,
    val webView: WebView,
    val operationListener: IJavaScriptOperationListener,
    val isIntentModel: Boolean
) : IJavaScriptHandler {

    /**
     * Result codes sent to the page; the failure codes are passed as the first argument to
     * payFailedCallback.
     */
    companion object {
        const val QUERY_PRODUCTS_SUCCESS = 100101
        const val QUERY_PRODUCTS_FAILED = 100102
        const val HAS_PROCESSING_ORDER = 100103

        const val TRANSACTION_PURCHASE_FAILED = 100202
        private var REPAYMENT_FAILED = 100201
        private var GATEWAY_FAILED = 100203
        const val TRANSACTION_PURCHASE_CANCEL = 100204

        private const val REQUEST_CODE_ASK_PERMISSIONS = 10002

        @JvmField
        var TAG = "JavaScriptHandlerImpl"

    }

    /**
     * Maximum number of files per pick, overwritten by each picker call; a requested 0 falls back
     * to this default of 9.
     */
    open var currentLimitCount = 9
    /**
     * Set by the picker calls and read later in onActivityResult, both to tag uploads and to name
     * the item in the limit and prepare scripts.
     */
    open var currentItemId = ""
    /**
     * Stamped onto every upload; a null from the page is stored as an empty string.
     */
    private var channelIdentify = ""
    open var pickerManager = PickerManager(isIntentModel, activity)
    /**
     * Optional; while it is null, openRepaymentDialog does nothing.
     */
    var openRepaymentDialogListener: OnOpenRepaymentDialogListener? = null

    open fun onTransactionPurchaseFinished() {
        LogUtils.i(TAG, "onTransactionPurchaseFinished")
        // The callback script is run on the main thread because the WebView must be driven from
        // there.
        runOnUiThread {
            val script = JavascriptCreater.Repayment.paySuccessCallback()
            loadUrl(script)
        }
    }

    open fun onTransactionPurchaseFailed(resultCode: Int) {
        LogUtils.d(TAG, "onTransactionPurchaseFailed:$resultCode")
        runOnUiThread {
            val script = JavascriptCreater.Repayment.payFailedCallback(resultCode, "Transaction Purchase Failed")
            loadUrl(script)
        }
    }

    open fun onTransactionPurchasePurchased() {

    }

    open fun onTransactionPurchasePurchasing() {
    }

    /**
     * Unlike the other callbacks, this calls loadUrl on the caller's thread, so it must already be
     * called on the main thread.
     */
    open fun onTSHSingleTaskResumeCallback(resumed: Boolean) {
        val script = JavascriptCreater.Repayment.onTSHSingleTaskResumeCallback(resumed)
        loadUrl(script)
    }

    open fun onQueried(resultCode: Int, productArray: JSONArray) {
        runOnUiThread {
            LogUtils.i(TAG, "resultCode:$resultCode--productArray:$productArray")
            val script = JavascriptCreater.Repayment.payItemsLoadCallback(resultCode, productArray)
            loadUrl(script)
        }
    }

    open fun onRepaymentFailed() {
        LogUtils.i(TAG, "onRepaymentFailed:$REPAYMENT_FAILED")
        runOnUiThread {
            val script = JavascriptCreater.Repayment.payFailedCallback(REPAYMENT_FAILED, "Repayment Failed")
            loadUrl(script)
        }
    }

    open fun onGatewayFailed() {
        LogUtils.i(TAG, "onGatewayFailed:$GATEWAY_FAILED")
        runOnUiThread {
            val script = JavascriptCreater.Repayment.payFailedCallback(GATEWAY_FAILED, "GatewayFailed")
            loadUrl(script)
        }
    }

    /**
     * Only the height reaches the page; visible is just logged.
     */
    open fun onKeyboardVisible(visible: Boolean, height: Int) {
        LogUtils.d(TAG, "onKeyboardVisible:" + visible + ", " + height);
        runOnUiThread {
            val script = JavascriptCreater.Keyboard.displayHeight(height)
            loadUrl(script)
        }
    }

    /**
     * Subclasses can override these factories to supply different upload scripts.
     */
    open fun createUploadImgJavascript(): JavascriptCreater.UploadJavascript {
        return JavascriptCreater.UploadImg()
    }

    open fun createUploadMediaJavascript(): JavascriptCreater.UploadJavascript {
        return JavascriptCreater.UploadMedia()
    }

    /**
     * A new listener is created for each file, and all listeners from one pick share the same
     * uploadJs.
     */
    open fun createUploadStateTaskListener(uploadJs: JavascriptCreater.UploadJavascript): UploadStateTaskListener {
        return JavaScriptHandlerImplCreateUploadStateTaskListenerClosure(this, uploadJs)
    }

    /**
     * Returns early when PickerManager does not handle the result or it has no photo models. Type
     * "image" selects the image scripts; any other type, including null, selects the media
     * scripts.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pickResult = pickerManager.onActivityResult(requestCode, resultCode, data) ?: return
        val type = pickResult.type
        val selectDatas = pickResult.photoModels ?: return
        val uploadJs = if ("image" == type) createUploadImgJavascript() else createUploadMediaJavascript()
        val uploadStateTaskListeners = ArrayList<UploadStateTaskListener>()
        val uploadFileBeans = ArrayList<UploadFileInfoJ>()
        for (photoModel in selectDatas) {
            val uploadFileBean = UploadFileInfoJ(photoModel)
            uploadFileBean.moduleName = operationListener.getModuleName()
            uploadFileBean.channelIdentify = channelIdentify
            uploadFileBean.itemId = currentItemId
            // Masking the hash with Integer.MAX_VALUE clears the sign bit, so the id never starts
            // with a minus sign; a hash of -5 becomes 2147483643, giving "2147483643a.jpg" for a
            // file named a.jpg.
            uploadFileBean.uploadId = uploadFileBean.hashCode().and(Integer.MAX_VALUE).toString() + photoModel.name
            uploadFileBeans.add(uploadFileBean)
            uploadStateTaskListeners.add(createUploadStateTaskListener(uploadJs))
        }
        // The page gets the item id and the file count before any upload starts.
        val jsLimitCount = uploadJs.checkLimitNum(currentItemId, uploadFileBeans.size)
        loadUrl(jsLimitCount)
        //liveChat addUploadIds
        if ("LiveChat" == operationListener.getModuleName()) {
            val addUploadIds = prepardUpload(uploadFileBeans)
            val jsPrepare = uploadJs.prepare(currentItemId, addUploadIds)
            loadUrl(jsPrepare)
        }
        // Files and listeners are paired by position in the two lists, which the loop above fills
        // in step.
        UploadFileManager.sharedInstance().uploadFile(activity, uploadFileBeans, uploadStateTaskListeners)
    }

    /**
     * Joins the upload ids with commas, so ids "1a" and "2b" give "1a,2b". An empty list returns
     * null.
     */
    open fun prepardUpload(fileBeans: ArrayList<UploadFileInfoJ>): String? {
        var uploadIds: String? = null;

        for (fileBean in fileBeans) {
            uploadIds = if (uploadIds != null) {
                uploadIds + ',' + fileBean.uploadId
            } else {
                fileBean.uploadId.toString()
            }
        }

        return uploadIds;
    }

    open fun loadUrl(js: String) {
        LogUtils.d(TAG, "load url:$js")
        // evaluateJavascript exists from KitKat on; older releases fall back to WebView.loadUrl
        // with the same string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView?.evaluateJavascript(js, null)
        } else {
            webView?.loadUrl(js)
        }
    }

    open fun scrollToTop() {
        val script = JavascriptCreater.webViewScrollToTop()
        loadUrl(script)
    }

    open fun goBack() {
        val script = JavascriptCreater.localHistoryGoBack()
        loadUrl(script)
    }

    open fun onClose() {
        val script = JavascriptCreater.onClose()
        loadUrl(script)
    }

    open fun clearChatList() {
        val script = JavascriptCreater.chatListClear()
        loadUrl(script)
    }

    open fun shareImageURLCallback(taskId: String, result: String) {
        val script = JavascriptCreater.shareImageURLCallback(taskId, result)
        loadUrl(script)
    }

    /**
     * The default empty url is passed through to the callback script as-is.
     */
    open fun showTSHSingleTask(url: String? = "") {
        val script = JavascriptCreater.Repayment.showTSHSingleTaskCallback(url)
        loadUrl(script)
    }

    /**
     * onQueried is the method that sends product query results back to the page.
     */
    @JavascriptInterface
    open fun loadPayItems() {
        operationListener.onQueryProducts()
    }

    /**
     * A no-argument overload lets page script call this without a url; it delegates with null.
     */
    @JavascriptInterface
    open fun openRepaymentDialog() = openRepaymentDialog(null)

    @JavascriptInterface
    open fun openRepaymentDialog(url: String? = null) {
        LogUtils.i(TAG, "openRepaymentDialog:")
        // The listener is read on the main thread, so a listener set or cleared there is seen
        // consistently.
        runOnUiThread {
            if (openRepaymentDialogListener != null) {
                openRepaymentDialogListener!!.openRepaymentDialog(url)
            }
        }
    }

    @JavascriptInterface
    open fun turnTo(type: String, mode: Int) {
        LogUtils.i(TAG, "turnTo:" + type + ", mode:" + mode)
        operationListener.onTurnTo(type, mode)
    }

    /**
     * A null or empty value is ignored. Only the exact string "true" hides the page; any other
     * text shows it. Exceptions from the listener are logged rather than thrown back into the
     * bridge thread.
     */
    @JavascriptInterface
    open fun setHomePageHidden(hidden: String?) {
        LogUtils.i(TAG, "setHomePageHidden:$hidden")
        runOnUiThread {
            try {
                if (TextUtils.isEmpty(hidden)) return@runOnUiThread
                operationListener.onSetHomePageHidden("true" == hidden)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
    }

    @JavascriptInterface
    open fun setNavBarBackGround(color: String?) {
        LogUtils.i(TAG, "setNavBarBackGround:$color")
        runOnUiThread { operationListener.onSetNavBarBackGround(color) }
    }

    /**
     * Unlike the other navigation-bar setter, this calls the listener directly on the bridge
     * thread.
     */
    @JavascriptInterface
    open fun setNavBarCloseButton(isHidden: Boolean) {
        LogUtils.i(TAG, "setNavBarCloseButton:$isHidden")
        operationListener.setNavBarCloseButton(isHidden)
    }

    /**
     * Same as turnTo(type, mode) with mode 0.
     */
    @JavascriptInterface
    open fun turnTo(type: String) {
        turnTo(type, 0)
    }

    /**
     * Without a proxy it logs and stops before reporting any progress. Otherwise progress 10 is
     * reported, and the SSO token request carries a closure holding this handler and the proxy.
     */
    @JavascriptInterface
    open fun turnCustomService() {
        LogUtils.i(TAG, "turnCustomService")
        val proxy = CompatProxyManager.sharedInstance().proxy
        if (proxy == null) {
            LogUtils.e(TAG, "proxy is null")
            return
        }
        operationListener.onProgress(10)
        proxy.getSSOTokenForWeb(JavaScriptHandlerImplTurnCustomServiceClosure(this, proxy))

    }

    @JavascriptInterface
    open fun openNativeWeb(url: String?) {
        LogUtils.i(TAG, "openNativeWeb web(Javascript) url:$url")
        WebViewUtils.showURL(activity, url)
    }

    /**
     * The bottom-sheet dialog is built and shown on the main thread because it is a view.
     */
    @JavascriptInterface
    open fun openWebInApp(url: String?) {
        LogUtils.i(TAG, "openWebInApp web(Javascript) url:$url")
        activity.runOnUiThread {
            val webDialog = BottomSheetWebDialog(activity)
            webDialog.loadUrl(url)
            webDialog.show()
        }
    }

    @JavascriptInterface
    open fun share(title: String?, content: String?, imageURL: String?, extra: String?) {
        LogUtils.i(TAG, "share(Javascript) title:" + title + ", content:" + content +
                ", imageURL:" + imageURL + ", extra:" + extra)
        ShareUtils.share(activity, title, content, imageURL)
    }

    /**
     * Work runs on the main thread inside the closure; shareImageURLCallback is the method that
     * reports a result to the page under the same taskId.
     */
    @JavascriptInterface
    open fun shareImageURL(title: String, imageURL: String, taskId: String) {
        runOnUiThread(JavaScriptHandlerImplShareImageURLClosure(this, title, taskId, imageURL))
    }

    @JavascriptInterface
    open fun sendMail(title: String?, to: String?, content: String?, extra: String?) {
        LogUtils.i(TAG, "sendMail(Javascript) title:" + title + ", content:" + content +
                ", to:" + to + ", extra:" + extra)
        EmailUtils.sendEmailWithAllApps(activity, title, to, content)
    }

    @JavascriptInterface
    open fun closeView() {
        LogUtils.i(TAG, "closeView")
        operationListener.onCloseView()
    }

    @JavascriptInterface
    open fun setTitle(title: String?) {
        LogUtils.d(TAG, "setTitle(Javascript) Title:$title")
        operationListener.onSetTitle(title)
    }

    @JavascriptInterface
    open fun buyItem(productId: String, num: String) {
        operationListener.onRepay(productId, num)
    }

    /**
     * Posted to the WebView because clearHistory must run on its thread, not the bridge thread.
     */
    @JavascriptInterface
    open fun clearHistory() {
        LogUtils.i(TAG, "clearHistory:")
        webView?.post {
            webView?.clearHistory()
        }
    }

    /**
     * A 0 limit becomes 9, while other values, including negatives, pass through. The item id is
     * kept for onActivityResult.
     */
    @JavascriptInterface
    open fun openImagePicker(maximumOfImage: Int, itemId: String) {
        LogUtils.d(TAG, "openImagePicker")
        LogUtils.d(TAG, "maximumOfImage:$maximumOfImage")
        LogUtils.d(TAG, "currentItemId:$itemId")
        currentLimitCount = maximumOfImage
        if (currentLimitCount == 0) currentLimitCount = 9
        currentItemId = itemId
        pickerManager.pickupImage(currentLimitCount, currentItemId, "")
    }

    /**
     * Same limit and item handling as openImagePicker; the configuration string is forwarded
     * unchanged to the picker.
     */
    @JavascriptInterface
    open fun openMediaPicker(maximumOfImage: Int, itemId: String, configuration: String) {
        LogUtils.i(TAG, "openMediaPicker")
        LogUtils.d(TAG, "maximumOfImage:$maximumOfImage")
        LogUtils.d(TAG, "itemId:$itemId")
        LogUtils.d(TAG, "configuration:$configuration")
        currentLimitCount = maximumOfImage
        if (currentLimitCount == 0) currentLimitCount = 9
        currentItemId = itemId
        pickerManager.pickupMedia(currentLimitCount, currentItemId, configuration)
    }

    @JavascriptInterface
    open fun setRippleColor(color: String?) {
        LogUtils.i(TAG, "setRippleColor:$color")
        runOnUiThread { operationListener.onSetRippleColor(color) }
    }

    /**
     * Looks up the upload by taskId alone. The viewer opens with a single URL and id only when the
     * upload manager returns a non-empty path; otherwise nothing happens.
     */
    @JavascriptInterface
    open fun openImageViewer(itemId: String, taskId: String, url: String) {
        val fileUrls = ArrayList<String>()
        val fileIds = ArrayList<Long>()
        val uploadingFile = UploadFileManager.sharedInstance().getUploadingFile(taskId)
        val fileId = UploadFileManager.sharedInstance().getUploadingFileId(taskId)
        if (!TextUtils.isEmpty(uploadingFile)) {
            fileUrls.add(uploadingFile)
            fileIds.add(fileId)
            ImageViewer.show(activity, fileUrls, fileIds)
        }
    }

    @JavascriptInterface
    open fun setChannelIdentify(id: String?) {
        LogUtils.i(TAG, "setChannelIdentify(Javascript) id:$id")
        this.channelIdentify = id ?: ""
    }

    open fun getChannelIdentify(): String {
        return channelIdentify
    }

    /**
     * The LinkedHashMap keeps "type" before "url" in insertion order when the panel reads the
     * parameters.
     */
    @JavascriptInterface
    open fun openTSHSingleTask(url: String?) {
        LogUtils.i(TAG, "openTSHSingleTask:$url")
        runOnUiThread {
            val params = LinkedHashMap<String, String>()
            params["type"] = "repayment"
            params["url"] = url.toString()
            OperationsSDK.sharedInstance().ticketService().showPanel(activity, params)
        }
    }

    /**
     * Asks the listener on the main thread whether TSH tasks are supported and sends the answer
     * back to the page.
     */
    @JavascriptInterface
    open fun supportTSHSingleTask() {
        LogUtils.i(TAG, "supportTSHSingleTask:")
        runOnUiThread {
            val supportTSHTask = operationListener.supportTSHTask()
            val script = JavascriptCreater.Repayment.supportTSHSingleTaskCallback(supportTSHTask)
            loadUrl(script)
        }
    }

    /**
     * Only the taskId is used; it cancels that upload in the shared UploadFileManager.
     */
    @JavascriptInterface
    open fun deleteImage(itemId: String, taskId: String) {
        LogUtils.i(TAG, "deleteImage")
        UploadFileManager.sharedInstance().cancel(taskId)
    }

    override fun handler() {
    }

    override fun methodName(): String {
        return "gpc"
    }

    override fun stub() {
    }

    /**
     * Permission results go to the picker, which requests the permissions it needs before picking.
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        pickerManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Implemented by the host to open the repayment dialog; the url may be null.
     */
    interface OnOpenRepaymentDialogListener {
        fun openRepaymentDialog(url: String?)
    }

    /**
     * Most main-thread hops in this class go through this overridable method; openWebInApp calls
     * the activity directly, and clearHistory posts to the WebView instead.
     */
    open fun runOnUiThread(runnable: () -> Unit) {
        activity.runOnUiThread(runnable)
    }

}
