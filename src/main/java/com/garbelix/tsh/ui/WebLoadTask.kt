/*
 * Runs on the controller's UI thread once the token request finishes, then builds the page URL and
 * loads it with commonHeaders. If the activity was opened from a notification while the SDK is not
 * initialised or has no gameId, it relaunches the app and finishes instead.
 */
package com.garbelix.tsh.ui

import android.text.TextUtils
import com.garbelix.operations.OperationsSDK
import com.garbelix.operations.base.BaseWebActivity
import com.garbelix.operations.utils.IntentHelper
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.tshWebTicket
import com.garbelix.operations.utils.tsxhTicketDetail
import com.garbelix.operations.utils.tsxhWebList
import com.garbelix.operations.utils.tsxhWebRepayment
import com.garbelix.tsh.bean.TSHType

class WebLoadTask internal constructor(
    private val callback: SsoTokenCallback,
    private val token: String?,
    private val errorMsg: String?
) :
    Runnable {

    override fun run() {
        val src = callback.proxy.gameId
        /* 跳转WebView时，如果SSO token为空，需要作为参数传递到页面中*/
        var ssoToken = token
        // A null or empty token is logged together with the error text and replaced by an empty
        // string, so the URL builders always receive a non-null token.
        if (TextUtils.isEmpty(ssoToken)) {
            LogUtils.e(BaseWebActivity.TAG, "get web sso token error.$errorMsg")
            ssoToken = ""
        }

        // Read from the controller's current intent; a missing extra counts as TSH_SOURCE_DEFAULT.
        val source =
            callback.controller.intent.getIntExtra(TSHybridWebViewController.KEY_TSH_INTENT_SOURCE, TSHybridWebViewController.TSH_SOURCE_DEFAULT)
        val instance = OperationsSDK.sharedInstance()
        val initSuccess = instance.isInit && !src.isNullOrEmpty()

        //如果检测到该Activity作为通知打开的，且SDK未被初始化或没有gameId，代表SDK不在内存中，此时重新打开游戏
        if(source == TSHybridWebViewController.TSH_SOURCE_NOTIFICATION
            && !initSuccess){
            callback.controller.startActivity(IntentHelper.getAppLaunchIntent(callback.controller))
            callback.controller.finish()
            return
        }

        // This is false when the dispatcher is null or reports null.
        val isRepaymentEnable = callback.controller.dispatcher?.isRepaymentEnable?:false
        // A null type falls into the else branch, so it opens the repayment page, the same as
        // REPAYMENT.
        val url = when (callback.type) {
            TSHType.TICKETS -> tshWebTicket(callback.controller,
                src,
                ssoToken,
                isRepaymentEnable,
                callback.controller.paramsJs)
            TSHType.LIST -> tsxhWebList(callback.controller,
                src,
                ssoToken,
                isRepaymentEnable,
                callback.controller.paramsJs)
            TSHType.TICKET_DETAIL -> tsxhTicketDetail(callback.controller,
                src,
                ssoToken,
                isRepaymentEnable,
                callback.controller.ticketId,
                callback.controller.paramsJs)
            else -> tsxhWebRepayment(callback.controller,
                src,
                ssoToken,
                isRepaymentEnable,
                callback.controller.paramsJs)
        }
        LogUtils.d(BaseWebActivity.TAG, "web url:$url")
        // The web view is shown before the URL is loaded.
        callback.controller.showWebView()
        callback.controller.webView?.loadUrl(url, callback.controller.commonHeaders)
    }

}
