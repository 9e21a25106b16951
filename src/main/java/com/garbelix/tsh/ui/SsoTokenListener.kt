package com.garbelix.tsh.ui

import com.garbelix.operations.compact.OperationsCompatProxy

/**
 * a listener of get sso token for web process.
 */
class SsoTokenListener
/**
 * constructor.
 *
 * @param runnable GetSsoTokenRunnable
 * @param gameId   String
 */
(val runnable: GetSsoTokenRunnable, val gameId: String?) : OperationsCompatProxy.GetWebSSOTokenListener {
    override fun onComplete(error: String?, token: String?) {
        val activity = runnable.controller.host
        // Loading is posted to the host's UI thread because the web view must be used there. With
        // no host, the token result is dropped.
        activity?.runOnUiThread(LoadWebUrlRunnable(this, token, error))
    }
}
