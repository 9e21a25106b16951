/*
 * Handles the reply to the customer-service forward query started by WebSsoTokenCallback and opens
 * one panel in response. It opens the LiveChat panel when the server names type "LiveChat", and
 * the TSHybrid panel otherwise. It reads the SDK, activity and listener from the
 * WebSsoTokenCallback it wraps, and each path calls listener.onComplete once.
 */
package com.garbelix.operations;

import android.text.TextUtils;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.OnGotoForwardResultCallback;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.operations.utils.LogUtils;

public class GotoForwardCallback implements OnGotoForwardResultCallback {

    public final WebSsoTokenCallback callback;

    public GotoForwardCallback(WebSsoTokenCallback wc) {
        callback = wc;
    }

    @Override
    public void onResult(GPCException exception, GotoForwardResult gotoForwardResult) {
        // A failed query still shows the TSHybrid panel as a fallback, then reports an error to
        // the listener.
        if (exception.isOccurred()) {
            LogUtils.e("OperationsSDK", "goto forward error." + exception.getCode());
            callback.sdk.tsHybrid.showPanel(callback.activity);
            callback.listener.onComplete(GPCException.exception("90000001",
                    "contactCustomerService on query cs/goto/forward. error:" + exception.getCode()));
            return;
        }

        if (null == gotoForwardResult || TextUtils.isEmpty(gotoForwardResult.getType())) {
            callback.sdk.tsHybrid.showPanel(callback.activity);
            LogUtils.e("OperationsSDK", "goto forward result error." + exception.getCode());
            callback.listener.onComplete(GPCException.exception("90000001", "server return lack of type params"));
        } else if (gotoForwardResult.getType().equals("LiveChat")) {
            callback.sdk.liveChat.showPanel(callback.activity);
            callback.listener.onComplete(GPCException.noneException());
        } else {
            callback.sdk.tsHybrid.showPanel(callback.activity);
            callback.listener.onComplete(GPCException.noneException());
        }
    }

}
