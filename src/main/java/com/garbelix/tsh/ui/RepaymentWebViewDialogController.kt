/*
 * Full-screen web view dialog that loads one configured URL and hands bridge calls to the shared
 * GPCBridgeDispatcher. showPanel builds a config, copies its URL in through setConfig, binds the
 * host activity and shows the dialog. init attaches the dispatcher to the host before the base
 * init runs, and initJsHandler registers the page's JS handler with it. Home, load and reload all
 * open that same URL with the common headers, and back navigation inside the page is turned off.
 * closePanel posts a close event tagged "TSH", the same name that getModuleName returns.
 */
package com.garbelix.tsh.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.sdk.R
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.bridge.GPCBridgeDispatcher

import org.json.JSONObject

class RepaymentWebViewDialogController(context: Context) :
    BaseWebViewDialog(context, R.style.FullScreen) {

    private var url:String? = null
    private var dispatcher: GPCBridgeDispatcher? = null

    companion object {

        fun closePanel() {
            EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
        }

        fun showPanel(
            activity: Activity,
            url: String?,
        ): RepaymentWebViewDialogController {
            val dialog = RepaymentWebViewDialogController(activity)
            val config = RepaymentDialogConfig().also {
                it.url = url
            }
            dialog.setConfig(config)
            dialog.setHostActivity(activity)
            dialog.show()
            return dialog
        }

        fun showPanel(
            activity: Activity,
            url: String?,
            backBtnBackground: Int?,
            exitBtnBackground: Int?,
            headerBackgroundColor: String?
        ): RepaymentWebViewDialogController {
            val dialog = RepaymentWebViewDialogController(activity)
            val config = RepaymentDialogConfig().also {
                it.url = url
            }
            // A value of 0 is skipped and keeps the config default. Null or any other value is
            // copied, so null does replace the default: 0 keeps it, null sets null, 5 sets 5.
            if (backBtnBackground == null || backBtnBackground != 0) {
                config.backBtnBackground = backBtnBackground
            }
            if (exitBtnBackground == null || exitBtnBackground != 0) {
                config.exitBtnBackground = exitBtnBackground
            }
            // A null or empty colour keeps the config default.
            if (!TextUtils.isEmpty(headerBackgroundColor)) {
                config.headerBackgroundColor = headerBackgroundColor
            }
            dialog.setConfig(config)
            dialog.setHostActivity(activity)
            dialog.show()
            return dialog
        }

        class RepaymentDialogConfig : BaseWebViewDialog.Companion.Config() {
            var params: JSONObject? = null
            var url: String? = null
        }
    }


    override fun init() {
        // Uses host as set by setHostActivity. The extra header and the dispatcher are both in
        // place before super.init() runs.
        commonHeaders["x-gpc-ticket-hybrid"] = "1"
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        dispatcher?.init(host)
        super.init()
    }

    override fun initJsHandler() {
        super.initJsHandler()
        dispatcher?.registerJsHandler(jsHandler)
    }

    private fun loadRepayment() {
        LogUtils.d(TAG, "web url:$url")
        showWebView()
        webView?.loadUrl(url.toString(), commonHeaders)
    }

    override fun homepage() = loadRepayment()

    override fun load() = loadRepayment()

    override fun reLoad() = loadRepayment()

    /**
     * Results go to both the page's JS handler and the dispatcher, while permission results below
     * go only to the JS handler.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        jsHandler?.onActivityResult(requestCode, resultCode, data)
        dispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        jsHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts")
        dispatcher?.onQueryProducts()
    }

    override fun onRepay(productId: String, num: String) {
        LogUtils.d(TAG, "onRepay")
        dispatcher?.onRepay(productId)
    }

    /**
     * Reads the SDK-wide flag, not anything from this dialog's config.
     */
    override fun supportTSHTask(): Boolean {
        return OperationsSDK.sharedInstance().isSupportTSHSingleTask
    }

    fun getHostActivity(): Activity? {
        return host
    }

    override fun onDestroy() {
        dispatcher?.unregisterJsHandler()
        super.onDestroy()
    }

    /**
     * Calls the base setConfig, then keeps the URL that homepage, load and reLoad all open, so it
     * must run before the dialog loads.
     */
    fun setConfig(config: Companion.RepaymentDialogConfig) {
        super.setConfig(config)
        url = config.url
    }

    override fun canGoBack(): Boolean = false

    override fun getModuleName() = "TSH"
}
