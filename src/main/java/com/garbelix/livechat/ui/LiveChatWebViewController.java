package com.garbelix.livechat.ui;

import android.text.TextUtils;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.LogUtils;

/**
 * The live chat web panel, opened through LiveChatLauncher.
 */
public class LiveChatWebViewController extends BaseWebActivity {
    private static final String TAG = "LiveChatWebViewController";

    @Override
    public String getModuleName() {
        return Constant.Modules.LIVE_CHAT;
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getLIVE_CHAT_SESSION();
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void homepage() {
        load();
    }

    @Override
    public void load() {
        OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
        proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
            @Override
            public void onComplete(String errMsg, String webToken) {
                runOnUiThread(() -> {
                    String token = webToken;
                    if (TextUtils.isEmpty(token)) {
                        LogUtils.e(TAG, "get web sso token error." + errMsg);
                        token = "";
                    }
                    getWebView().loadUrl(APIHelperKt.livechat(LiveChatWebViewController.this, proxy.getGameId(), proxy.getUserId(), token), getCommonHeaders());
                });
            }
        });
    }

    @Override
    public void reLoad() {
        load();
    }

    @Override
    public void onQueryProducts() {
    }

    @Override
    public void onRepay(String productId, String num) {
    }
}
