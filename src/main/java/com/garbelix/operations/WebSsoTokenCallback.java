/*
 * Receives the web SSO token requested by OperationsSDK.contactCustomerService and continues the
 * customer-service flow. An empty or null token ends the flow with the TSHybrid panel and an error
 * to the listener. Otherwise it asks CSServiceImpl for the forward target, and
 * GotoForwardCallback, which holds this object, reads its public fields to finish.
 */
package com.garbelix.operations;

import android.app.Activity;
import android.text.TextUtils;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.listener.ContactCustomerServiceListener;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.CSServiceImpl;
import com.garbelix.operations.utils.LogUtils;

public class WebSsoTokenCallback implements OperationsCompatProxy.GetWebSSOTokenListener {

    public final OperationsSDK sdk;
    public final Activity activity;
    public final ContactCustomerServiceListener listener;
    public final OperationsCompatProxy proxy;

    public WebSsoTokenCallback(OperationsSDK sdk, Activity activity, ContactCustomerServiceListener listener,
                               OperationsCompatProxy proxy) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
        this.proxy = proxy;
    }

    @Override
    public void onComplete(String errorCode, String webSSOToken) {
        if (TextUtils.isEmpty(webSSOToken)) {
            LogUtils.e("OperationsSDK", "get web sso token error." + errorCode);
            sdk.tsHybrid.showPanel(activity);
            listener.onComplete(GPCException.exception("90000002", "get webssotoken error!"));
        } else {
            CSServiceImpl csService = new CSServiceImpl();
            // The game id comes from the same proxy that issued the token, captured when the
            // request began.
            csService.gotoForward(proxy.getGameId(), webSSOToken, new GotoForwardCallback(this));
        }
    }

}
