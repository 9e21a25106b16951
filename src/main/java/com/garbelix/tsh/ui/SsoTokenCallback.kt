/*
 * Receives the result of a web SSO token request and posts a WebLoadTask onto the controller's UI
 * thread with the token, error and the page type captured at request time.
 */
package com.garbelix.tsh.ui

import com.garbelix.operations.compact.OperationsCompatProxy
import com.garbelix.tsh.bean.TSHType

class SsoTokenCallback internal constructor(
    internal val controller: TSHybridWebViewController,
    internal val proxy: OperationsCompatProxy,
    internal val type: TSHType?
) :
    OperationsCompatProxy.GetWebSSOTokenListener {

    override fun onComplete(error: String?, cookie: String?) {
        controller.runOnUiThread(WebLoadTask(this, cookie, error))
    }

}
