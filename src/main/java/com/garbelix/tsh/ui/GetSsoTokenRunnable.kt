package com.garbelix.tsh.ui

import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.tsh.bean.TSHType

class GetSsoTokenRunnable
/**
 * fetch the game id and the web sso token, then load the web view.
 *
 * @param controller TSHybridWebViewDialogController
 * @param type       TSHType
 */
(val controller: TSHybridWebViewDialogController, val type: TSHType?) : Runnable {
    override fun run() {
        // The game id is captured here and carried by the listener. With no proxy, no token is
        // requested and nothing loads.
        val gameId = CompatProxyManager.sharedInstance().proxy?.gameId
        CompatProxyManager.sharedInstance().proxy?.getSSOTokenForWeb(SsoTokenListener(this, gameId))
    }

}
