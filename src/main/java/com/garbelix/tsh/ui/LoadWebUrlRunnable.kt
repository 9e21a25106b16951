/*
 * Builds the URL for the requested TSH page from the game id and the web SSO token, then loads it
 * in the controller's web view. It is posted to the host activity's UI thread by SsoTokenListener
 * once the token request completes. The controller and page type come from the listener's
 * GetSsoTokenRunnable, and the game id comes from the listener.
 */
package com.garbelix.tsh.ui

import android.text.TextUtils
import com.garbelix.operations.base.BaseWebViewDialog
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType

/**
 * runnable to load url in webview.
 */
class LoadWebUrlRunnable
/**
 * constructor.
 *
 * @param listener SsoTokenListener
 * @param token    String
 * @param error    String
 */
(private val listener: SsoTokenListener, private val token: String?, private val error: String?) : Runnable {
    override fun run() {
        var token = token
        // A null or empty token is logged together with the error text and replaced by an empty
        // string, so a URL is still built and loaded without a token.
        if (TextUtils.isEmpty(token)) {
            LogUtils.e(BaseWebViewDialog.TAG, "get web sso token error.$error")
            token = ""
        }
        val controller = listener.runnable.controller
        var repaymentEnable = false
        // repaymentEnable stays false when the controller has no dispatcher.
        if (controller.dispatcher != null) {
            repaymentEnable = controller.dispatcher!!.isRepaymentEnable
        }
        val requestWebUrl: String
        val type = TSHType.TICKETS
        val type1 = listener.runnable.type
        val gameId = listener.gameId
        // Types are compared by identity. TICKETS, LIST and TICKET_DETAIL each have their own URL
        // builder, and any other value, including a null type, falls through to the repayment URL.
        // Only the detail URL uses the controller's ticketId.
        requestWebUrl = if (type === type1) {
            tshWebTicket(controller.context, gameId, token, repaymentEnable, controller.paramsJs)
        } else if (TSHType.LIST === type1) {
            tsxhWebList(controller.context, gameId, token, repaymentEnable, controller.paramsJs)
        } else if (TSHType.TICKET_DETAIL === type1) {
            tsxhTicketDetail(controller.context, gameId, token, repaymentEnable, controller.ticketId, controller.paramsJs)
        } else {
            tsxhWebRepayment(controller.context, gameId, token, repaymentEnable, controller.paramsJs)
        }
        LogUtils.d(BaseWebViewDialog.TAG, "web url:$requestWebUrl")
        // The web view is shown before the load. When webView is null it is still shown, but no
        // URL is loaded.
        controller.showWebView()
        if (controller.webView != null) {
            controller.webView!!.loadUrl(requestWebUrl, controller.commonHeaders)
        }
    }

}
