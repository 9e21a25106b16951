/*
 * Hosts the TSH hybrid web page. parseIntent picks one of four page types from the launching
 * extras. Every load path then requests a web SSO token, and SsoTokenCallback posts a WebLoadTask
 * that builds the URL from type, ticketId and paramsJs. A shared GPCBridgeDispatcher is set up in
 * init, receives the JS handler, activity results and product or repay calls, and has its handler
 * unregistered on destroy.
 */
package com.garbelix.tsh.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.utils.EventHub
import com.garbelix.operations.utils.KeyboardVisibilityListener
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.TSH_SESSION
import com.garbelix.tsh.bean.TSHType
import com.garbelix.tsh.bridge.GPCBridgeDispatcher
import org.json.JSONObject

class TSHybridWebViewController : BaseWebActivity(), View.OnClickListener,
    KeyboardVisibilityListener {
    private var type: TSHType? = null
    /**
     * Parsed from the PARAMS extra and passed to every URL builder in WebLoadTask; it stays null
     * if the extra is absent or is not valid JSON.
     */
    var paramsJs:JSONObject? =  null

    override fun initJsHandler() {
        super.initJsHandler()
        // Because of the safe call, the handler is registered only if init() has already assigned
        // the dispatcher.
        dispatcher?.registerJsHandler(jsHandler)
    }

    companion object {
        /** Extra that opens the tickets list page */
        const val KEY_SHOW_TICKETS_LIST = "SHOW_TICKETS_LIST"

        /** Extra that opens the repayment page */
        const val KEY_SHOW_REPAYMENT = "SHOW_REPAYMENT"

        /** Extra that opens the ticket detail page */
        const val KEY_SHOW_TICKET_DETAIL = "SHOW_TICKET_DETAIL"
        /**
         * Read only when KEY_SHOW_TICKET_DETAIL is set, and it fills ticketId.
         */
        const val KEY_TICKET_DETAIL_ID = "TICKET_DETAIL_ID"

        /** The intent source of the TSH page. TSH_SOURCE_NOTIFICATION is from clicking notification */
        const val KEY_TSH_INTENT_SOURCE = "KEY_TSH_INTENT_SOURCE"
        public const val TSH_SOURCE_DEFAULT: Int = 0
        public const val TSH_SOURCE_NOTIFICATION: Int = 1

        fun closePanel() {
            /**
             * Send an event to close the TSH panel
             */
            EventHub.postEvent("ACTION_PANEL_CLOSE", "TSH")
        }


        /**
         * Each optional value is put as an extra only when it is non-null. No KEY_SHOW_* extra is
         * set, so parseIntent resolves the page to TICKETS and parses PARAMS.
         */
        fun showPanel(
            activity: Activity,
            backBtnBackground: Int?,
            exitBtnBackground: Int?,
            headerBackgroundColor: String?,
            params:String?
        ) {
            val intent = Intent().apply {
                setClass(activity, TSHybridWebViewController::class.java)
                if (backBtnBackground != null) {
                    putExtra("BACK_BTN_ICON", backBtnBackground)
                }
                if (exitBtnBackground != null) {
                    putExtra("EXIT_BTN_ICON", exitBtnBackground)
                }
                if (headerBackgroundColor != null) {
                    putExtra("HEADER_BACKGROUND_COLOR", headerBackgroundColor)
                }
                if (params != null) {
                    putExtra("PARAMS", params)
                }
            }
            activity.startActivity(intent)
        }
    }

    /**
     * The page extras are checked in the order list, repayment, ticket detail, and the method
     * returns at the first non-empty one. A plain let still runs when newIntent is null; the value
     * is then null, isEmpty treats it as empty, and control falls through to TICKETS.
     */
    override fun parseIntent(openView: Boolean, newIntent: Intent?) {
        super.parseIntent(openView, newIntent)
        newIntent?.getStringExtra(KEY_SHOW_TICKETS_LIST).let {
            LogUtils.d(TAG, "parseIntent openView:$openView value:$it")
            if (!TextUtils.isEmpty(it)) {
                type = TSHType.LIST
                return
            }
        }
        newIntent?.getStringExtra(KEY_SHOW_REPAYMENT).let {
            LogUtils.d(TAG, "parseIntent openView:$openView value:$it")
            if (!TextUtils.isEmpty(it)) {
                type = TSHType.REPAYMENT
                return
            }
        }
        newIntent?.getStringExtra(KEY_SHOW_TICKET_DETAIL).let {
            LogUtils.d(TAG, "parseIntent openView:$openView value:$it")
            if (!TextUtils.isEmpty(it)) {
                // This may be null when the id extra is missing, and it is passed unchanged to the
                // detail URL builder.
                ticketId = newIntent?.getStringExtra(KEY_TICKET_DETAIL_ID)
                LogUtils.d(TAG, "TICKET_DETAIL:$ticketId")
                type = TSHType.TICKET_DETAIL
                return
            }
        }
        // This is reached only when no page extra is set. The earlier returns skip the PARAMS
        // parsing, so paramsJs keeps its previous value on those paths.
        type = TSHType.TICKETS
        val params = newIntent?.getStringExtra("PARAMS")
        if(!TextUtils.isEmpty(params)){
            try {
                LogUtils.i(TAG, "pramas:$params")
                paramsJs =JSONObject(params)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        }
    }


    override fun getSessionName(): String {
        return TSH_SESSION
    }

    override fun getModuleName(): String {
        return "TSH"
    }


    /**
     * Reload, load and homepage all reopen the type chosen in parseIntent, and each fetches a
     * fresh SSO token first.
     */
    override fun reLoad() {
        load(type)
    }

    override fun load() {
        load(type)
    }

    override fun homepage() {
        load(type)
    }

    internal var dispatcher: GPCBridgeDispatcher? = null
    override fun init() {
        // These headers are sent with the loadUrl call in WebLoadTask.
        commonHeaders["x-gpc-ticket-hybrid"] = "1"
        commonHeaders["x-gpc-evo"] = "1;gpc=s2"
        dispatcher = GPCBridgeDispatcher.sharedInstance()
        dispatcher?.init(this)
        super.init()
    }


    /**
     * Nothing loads synchronously here. The type is captured in the callback, and the URL is built
     * later on the UI thread.
     */
    fun load(type: TSHType?) {
        val compatProxy = CompatProxyManager.sharedInstance().proxy
        compatProxy.getSSOTokenForWeb(SsoTokenCallback(this, compatProxy, type))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onQueryProducts() {
        LogUtils.d(TAG, "onQueryProducts")
        dispatcher?.onQueryProducts()
    }

    override fun onRepay(productId: String, num: String) {
        LogUtils.d(TAG, "onRepay")
        // Only productId is forwarded; num is ignored.
        dispatcher?.onRepay(productId)
    }

    /**
     * Back navigation is allowed only while the current URL contains cs-ticket; a null URL gives
     * false.
     */
    override fun canGoBack(): Boolean {
        return isTicketPage()
    }

    private fun isTicketPage(): Boolean {
        return currentURL?.contains("cs-ticket") ?: false
    }

    internal var ticketId: String? = null

    override fun onDestroy() {
        dispatcher?.unregisterJsHandler()
        super.onDestroy()
    }
}
