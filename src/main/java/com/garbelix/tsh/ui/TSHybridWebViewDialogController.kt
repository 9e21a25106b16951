/*
 * Hosts the TSH hybrid pages in a dialog and starts each page load. setConfig stores the page type
 * and ticketId and parses the params JSON. homepage, load and reLoad all go through load(type),
 * which posts a GetSsoTokenRunnable to the host activity's UI thread. When the token request
 * completes, LoadWebUrlRunnable reads paramsJs, ticketId, dispatcher and commonHeaders from this
 * controller to build and load the URL. The shared GPCBridgeDispatcher is bound to the host in
 * init, registered with the JS handler in initJsHandler and unregistered in onDestroy; in between
 * it receives product queries, repay requests and activity results.
 */
package com.garbelix.tsh.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.sdk.R
import com.garbelix.operations.utils.LogUtils
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.bridge.GPCBridgeDispatcher
import org.json.JSONObject

/**
 * Dialog controller hosting the TSH hybrid web pages
 * (tickets, tickets list, ticket detail and repayment).
 */
class TSHybridWebViewDialogController : BaseWebViewDialog {
    /**
     * Stays null when paramsStr is empty. If parsing fails, it keeps its previous value.
     */
    var paramsJs: JSONObject? = null
    private var type: TSHType? = null
    private var config: TSHDialogConfig? = null
    var ticketId: String? = null
    var dispatcher: GPCBridgeDispatcher? = null
    private fun isTicketPage(): Boolean {
        // Back navigation is allowed only while the current URL contains "cs-ticket". A null URL
        // gives false.
        return currentURL != null && currentURL!!.contains("cs-ticket")
    }

    override fun getModuleName() = "TSH"

    override fun init() {
        // This header is set before super.init(), and commonHeaders is passed with every loadUrl
        // call in LoadWebUrlRunnable.
        commonHeaders["x-gpc-ticket-hybrid"] = "1"
        // The dispatcher is the shared instance and is bound to the host activity before base
        // initialisation runs.
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        dispatcher?.init(host)
        super.init()
    }

    override fun initJsHandler() {
        super.initJsHandler()
        dispatcher?.registerJsHandler(jsHandler)
    }

    constructor(context: Context) : super(context, R.style.FullScreen)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    override fun canGoBack(): Boolean {
        return isTicketPage()
    }

    override fun homepage() {
        load()
    }

    override fun load() {
        load(type)
    }

    override fun reLoad() {
        load()
    }

    fun setConfig(config: TSHDialogConfig) {
        super.setConfig(config)
        this.config = config
        ticketId = config.ticketId
        type = config.type
        // The params are parsed at configuration time, so paramsJs is ready before any URL is
        // built.
        setParams(config.paramsStr)
        setType(config.type)
    }

    fun setParams(paramsStr: String?) {
        if (!TextUtils.isEmpty(paramsStr)) {
            try {
                LogUtils.i(BaseWebActivity.TAG, "pramas:$paramsStr")
                // On malformed JSON the error is logged and the exception is not rethrown.
                paramsJs = JSONObject(paramsStr)
            } catch (e: Exception) {
                LogUtils.e(BaseWebActivity.TAG, "", e)
            }
        }
    }

    /*activities operations*/
    override fun onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts")
        dispatcher?.onQueryProducts()
    }

    override fun onRepay(productId: String, num: String) {
        LogUtils.d(TAG, "onRepay")
        dispatcher?.onRepay(productId)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results are forwarded to both the JS handler and the dispatcher, while
        // permission results go only to the JS handler.
        jsHandler?.onActivityResult(requestCode, resultCode, data)
        dispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        jsHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // The dispatcher is detached from the JS handler before the base teardown runs.
        dispatcher?.unregisterJsHandler()
        super.onDestroy()
    }

    fun setType(type: TSHType) {
        this.type = type
    }

    /**
     * Does nothing while no host activity is set. Otherwise the token fetch starts from the host's
     * UI thread, and the page loads only after the token callback arrives.
     */
    fun load(type: TSHType?) {
        val activity = host
        activity?.runOnUiThread(GetSsoTokenRunnable(this, type))
    }

    companion object {
        const val KEY_TSH_DIALOG_TYPE = "TSH_DIALOG_TYPE"
        const val KEY_SHOW_TICKETS = "SHOW_TICKETS"
        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"
        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"
        const val KEY_TSH_DIALOG = "KEY_TSH_DIALOG"
        /**
         * Readable from outside, but it can only be set inside the companion. None of the code
         * here changes it.
         */
        var DIALOG_ID = 10001
            private set

        /**
         * TSHDialogConfig
         */
        class TSHDialogConfig : BaseWebViewDialog.Companion.Config() {
            /**
             * Defaults to TICKETS when the caller does not set a type.
             */
            var type: TSHType = TSHType.TICKETS
            var paramsStr: String? = null
            var ticketId: String? = null
        }
    }
}
