/*
 * Hosts a ticket or repayment web page in an activity that is registered with a single-task
 * launcher. showPanel packs optional icons, a header colour and a JSON params string into an
 * Intent. parseIntent turns those extras into a page type and params. homepage and load both run
 * checkParams, which either loads a "repayment" URL taken from the params or requests an SSO token
 * and then, on the UI thread, builds the URL for the chosen type. The launcher holds a weak
 * reference that is set in init, checked on every resume and released on destroy.
 */
package com.garbelix.tsh.ui

import tsh.singletask.launcher.internal.TSHSingleTaskLauncher
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.base.JavaScriptHandlerImpl
import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.IntentHelper
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.bridge.GPCBridgeDispatcher
import java.lang.ref.WeakReference
import org.json.JSONObject

class TSHybridWebViewSingleTaskController : BaseWebActivity() {
    companion object {
        /**
         * Int extra read in SsoTokenLoadTask; when it is missing, the value falls back to
         * TSH_SOURCE_DEFAULT, so only an explicit TSH_SOURCE_NOTIFICATION triggers the relaunch
         * path.
         */
        const val KEY_TSH_INTENT_SOURCE = "KEY_TSH_INTENT_SOURCE"

        const val TSH_SOURCE_DEFAULT = 0
        const val TSH_SOURCE_NOTIFICATION = 1

        /**
         * parseIntent checks these keys in the order list, repayment, detail; any non-empty string
         * value selects its page.
         */
        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"

        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"

        /**
         * A null argument is left out of the Intent, so openRepaymentByTSHSingleTask later reads 0
         * for the icons and null for the colour.
         */
        fun showPanel(
            activity: Activity,
            backBtnBackground: Int?,
            exitBtnBackground: Int?,
            headerBackgroundColor: String?,
            params: String?
        ) {
            Intent().also {
                it.setClass(activity, TSHybridWebViewSingleTaskController::class.java)
                backBtnBackground?.let { imageId ->
                    it.putExtra("BACK_BTN_ICON", imageId)
                }
                exitBtnBackground?.let { imageId ->
                    it.putExtra("EXIT_BTN_ICON", imageId)
                }
                headerBackgroundColor?.let { color ->
                    it.putExtra("HEADER_BACKGROUND_COLOR", color)
                }
                params?.let { param ->
                    it.putExtra("PARAMS", param)
                }
            }.let { activity.startActivity(it) }
        }

        /**
         * Posts an event instead of touching the activity, so it needs no reference to the running
         * instance.
         */
        fun closePanel() {
            EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
        }
    }

    /**
     * Set by parseIntent and falls back to TICKETS; a null type still reaches the else branch in
     * SsoTokenLoadTask and builds the repayment URL.
     */
    private var type: TSHType? = null

    override fun getModuleName() = "TSH"

    override fun init() {
        // The weak reference lets the launcher track this instance without keeping it alive;
        // onResume and handleClose consult it.
        TSHSingleTaskLauncher.instance = WeakReference(this)
        // These headers go with every loadUrl in this class, because each call passes
        // commonHeaders.
        commonHeaders.put("x-gpc-ticket-hybrid", "1")
        commonHeaders.put("x-gpc-evo", "1;gpc=s2")
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        super.init()
    }

    override fun initJsHandler() {
        super.initJsHandler()

        // Routes repayment-dialog requests from the page to the launcher instead of to the base
        // handler.
        jsHandler?.openRepaymentDialogListener = (object :
            JavaScriptHandlerImpl.OnOpenRepaymentDialogListener {
            override fun openRepaymentDialog(url: String?) {
                openRepaymentByTSHSingleTask(url)
            }
        })
    }

    override fun getSessionName() = TSH_SESSION


    override fun parseIntent(openView: Boolean, intent: Intent?) {
        super.parseIntent(openView, intent)
        // Invalid JSON is logged and leaves paramsJs unchanged, and a missing PARAMS also keeps
        // the previous value on a new intent.
        intent?.getStringExtra("PARAMS")?.let {
            if (!TextUtils.isEmpty(it)) {
                try {
                    LogUtils.i(BaseWebActivity.TAG, "pramas:$it")
                    val params = JSONObject(it)
                    paramsJs = params
                } catch (e: Exception) {
                    LogUtils.e(BaseWebActivity.TAG, "", e)
                }
            }
        }
        // Plain let runs even when intent is null, and TextUtils.isEmpty(null) is true, so parsing
        // falls through; return ends parseIntent, so an intent carrying both SHOW_REPAYMENT and
        // SHOW_TICKET_DETAIL yields REPAYMENT.
        intent?.getStringExtra(KEY_SHOW_TICKETS_LIST).let {
            //传值TRUZE等，跳转多个交易单据列表页面
            LogUtils.d(
                BaseWebActivity.TAG,
                "parseIntent openView:$openView value:" + it
            )
            if (!TextUtils.isEmpty(it)) {
                type = TSHType.LIST
                return
            }
        }
        intent?.getStringExtra(KEY_SHOW_REPAYMENT).let {
            LogUtils.d(
                BaseWebActivity.TAG,
                "parseIntent openView:$openView value:$it"
            )
            if (!TextUtils.isEmpty(it)) {
                type = TSHType.REPAYMENT
                return
            }
        }

        intent?.getStringExtra(KEY_SHOW_TICKET_DETAIL).let {
            LogUtils.d(
                BaseWebActivity.TAG,
                "parseIntent openView:$openView value:$it"
            )
            if (!TextUtils.isEmpty(it)) {
                // ticketId is only written here; other page types keep any older value.
                ticketId = intent?.getStringExtra(KEY_TICKET_DETAIL_ID)
                LogUtils.d(BaseWebActivity.TAG, "TICKET_DETAIL:$ticketId")
                type = TSHType.TICKET_DETAIL
                return
            }
        }

        // Reached only when none of the three keys held a non-empty value.
        type = TSHType.TICKETS
    }

    override fun homepage() {
        checkParams()
    }

    /**
     * optString returns "" for a missing key, so params without type "repayment" go through the
     * token path; the direct path skips both the token and the originalUrl duplicate check.
     */
    private fun checkParams() {
        paramsJs?.let {
            if (it.optString("type").equals("repayment")) { //交易单据h5类型
                val url = it.optString("url").toString()
                LogUtils.d(BaseWebActivity.TAG, "web url:$url")

                showWebView()
                // Recorded so that reLoad reloads this same page.
                originalUrl = url
                webView?.loadUrl(url, commonHeaders)
                return
            }
        }
        load(type)
    }

    override fun load() {
        checkParams()
    }

    /**
     * Reloads whichever URL checkParams or SsoTokenLoadTask recorded last, with the same headers.
     */
    override fun reLoad() {
        webView?.loadUrl(originalUrl.toString(), commonHeaders)
    }

    /**
     * Closing goes through the launcher after onPreClose rather than calling finish here.
     */
    override fun handleClose() {
        onPreClose()
        TSHSingleTaskLauncher.close(this)
    }

    override fun canGoBack(): Boolean {
        return isTicketPage()
    }

    /**
     * A plain substring match, so any URL containing "cs-ticket" counts as a ticket page.
     */
    private fun isTicketPage(): Boolean {
        return (currentURL != null && currentURL!!.contains("cs-ticket"))
    }

    /**
     * Web history on a ticket page hands back handling to onPreBack; history elsewhere steps back
     * in the WebView; no history closes the panel.
     */
    override fun onBackPressed() {
        if (webView!!.canGoBack() && canGoBack()) {
            onPreBack()
        } else if (webView!!.canGoBack()) {
            showWebView()
            webView!!.goBack()
        } else {
            handleClose()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            LogUtils.i(BaseWebActivity.TAG, "params:$paramsJs")
            // String?.equals is false for a null paramsJs, so a missing paramsJs reruns
            // load(type); a repeated type and token yields the same URL, which SsoTokenLoadTask
            // then skips.
            if (paramsJs?.optString("type").equals("repayment")) { //交易单据h5类型
                val url = paramsJs?.optString("url")
                jsHandler?.showTSHSingleTask(url)
            } else {
                load(type)
            }
        } catch (e: Exception) {
            LogUtils.e(BaseWebActivity.TAG, "", e)
        }
    }


    /**
     * 调用用查询产品接口
     */
    override fun onQueryProducts() {
        LogUtils.d(BaseWebActivity.TAG, "onQueryProducts")
    }

    /**
     * 点击还款按钮调用(应用内跳转还款页)
     */
    override fun onRepay(productId: String, num: String) {
        LogUtils.d(BaseWebActivity.TAG, "onRepay")
    }

    override fun onResume() {
        super.onResume()

        // An instance the launcher no longer treats as active finishes on resume instead of
        // notifying the page.
        if (!TSHSingleTaskLauncher.isActive(this)) {
            finish()
        } else {
            onTSHSingleTaskResume()
        }
    }

    private fun onTSHSingleTaskResume() {
        // Passes the value from before this resume, so the first resume reports false and every
        // later one reports true.
        jsHandler?.onTSHSingleTaskResumeCallback(resumed)
        if (!resumed) {
            resumed = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TSHSingleTaskLauncher.release()
    }

    /**
     * The type is captured when the request starts, so a later change to the field does not alter
     * this request's URL.
     */
    fun load(type: TSHType?) {
        val compatProxy = CompatProxyManager.sharedInstance().proxy
        compatProxy.getSSOTokenForWeb(SsoTokenCallback(this, compatProxy, type))
    }

    private class SsoTokenCallback(
        private val controller: TSHybridWebViewSingleTaskController,
        private val compatProxy: OperationsCompatProxy,
        private val type: TSHType?
    ) : OperationsCompatProxy.GetWebSSOTokenListener {
        override fun onComplete(message: String?, token: String?) {
            // Work is posted to the UI thread because the task touches the WebView and the
            // activity.
            controller.runOnUiThread(SsoTokenLoadTask(this, token, message))
        }

        private class SsoTokenLoadTask(
            private val callback: SsoTokenCallback,
            private val token: String?,
            private val message: String?
        ) : Runnable {
            override fun run() {
                val compatProxy = callback.compatProxy
                val gameId = compatProxy.gameId
                // A null or empty token is logged and replaced with "", and the URL is still
                // built.
                val token = if (TextUtils.isEmpty(token)) {
                    LogUtils.e(BaseWebActivity.TAG, "get web sso token error.${message}")
                    ""
                } else {
                    token
                }

                val tshSource = callback.controller.intent.getIntExtra(KEY_TSH_INTENT_SOURCE, TSH_SOURCE_DEFAULT)

                // notReady is true when the SDK is not initialised or gameId is null or empty; for
                // example, a notification launch with gameId "" relaunches the app, while the
                // default source with the same state still loads.
                val notReady = !(OperationsSDK.sharedInstance().isInit && !gameId.isNullOrEmpty())
                if (tshSource == TSH_SOURCE_NOTIFICATION && notReady) {
                    // Opened from a notification before the SDK is ready: restart through the app's launch intent.
                    callback.controller.startActivity(IntentHelper.getAppLaunchIntent(callback.controller))
                    callback.controller.finish()
                } else {
                    // A missing dispatcher counts as repayment disabled.
                    val repaymentEnable = callback.controller.dispatcher?.isRepaymentEnable ?: false
                    val webUrl = when (callback.type) {
                        TSHType.TICKETS -> tshWebTicket(callback.controller, gameId, token,
                            repaymentEnable, callback.controller.paramsJs)
                        TSHType.LIST -> tsxhWebList(callback.controller, gameId, token,
                            repaymentEnable, callback.controller.paramsJs)
                        TSHType.TICKET_DETAIL -> tsxhTicketDetail(callback.controller, gameId, token,
                            repaymentEnable, callback.controller.ticketId, callback.controller.paramsJs)
                        else -> tsxhWebRepayment(callback.controller, gameId, token,
                            repaymentEnable, callback.controller.paramsJs)
                    }
                    LogUtils.d(BaseWebActivity.TAG, "web url:$webUrl")

                    callback.controller.showWebView()
                    // An equal URL skips the load, so the page and its history stay as they are; a
                    // new URL also sets needClearHistory.
                    if (callback.controller.originalUrl != webUrl) {//防止重复加载webView
                        callback.controller.originalUrl = webUrl
                        callback.controller.needClearHistory = true
                        callback.controller.webView?.loadUrl(webUrl, callback.controller.commonHeaders)
                    }
                }
            }
        }
    }

    private fun openRepaymentByTSHSingleTask(url: String?) {
        // The launcher supplies the activity to show on; a null activity makes the block return
        // null and nothing is shown.
        TSHSingleTaskLauncher.showRepayment(this) {
            if (it != null) {
                val backIcon = intent.getIntExtra("BACK_BTN_ICON", 0)
                val closeIcon = intent.getIntExtra("EXIT_BTN_ICON", 0)
                val headerBackgroundColor = intent.getStringExtra("HEADER_BACKGROUND_COLOR")
                RepaymentWebViewDialogController.showPanel(
                    it, url, backIcon,
                    closeIcon, headerBackgroundColor
                )
            } else {
                null
            }
        }
    }

    private var dispatcher: GPCBridgeDispatcher? = null
    /**
     * Written by parseIntent and read by checkParams, onNewIntent and the URL builders.
     */
    var paramsJs: JSONObject? = null

    private var ticketId: String? = null

    /**
     * Starts as "" so that the first built URL normally differs and gets loaded.
     */
    private var originalUrl: String? = ""
    /**
     * Only ever moves from false to true, inside onTSHSingleTaskResume.
     */
    var resumed = false
}
