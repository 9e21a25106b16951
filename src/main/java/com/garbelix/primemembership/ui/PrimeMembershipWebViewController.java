/*
 * Hosts the prime membership web page in a BaseWebActivity whose URL is built by
 * APIHelperKt.primeMembership. showPanel launches it with header icon and color extras. homepage,
 * reLoad and load all funnel into load. When a compat proxy is registered, load asks it for a web
 * SSO token asynchronously and loads the page with game id, user id and token once it arrives.
 * Without a proxy, the page loads immediately with empty values for all three.
 */
package com.garbelix.primemembership.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.KeyboardVisibilityListener;
import com.garbelix.operations.utils.LogUtils;

public class PrimeMembershipWebViewController extends BaseWebActivity implements View.OnClickListener, KeyboardVisibilityListener {
    private static final String TAG = "PrimeMembershipWebViewController";


    /**
     * Extras carry the back and exit icon resource ids and a header color string under fixed keys
     * for the base activity to read.
     */
    public static void showPanel(Activity activity, int backBtnIcon, int exitBtnIcon, String backgroundColor) {
        Intent intent = new Intent();
        intent.setClass(activity, PrimeMembershipWebViewController.class);
        intent.putExtra("BACK_BTN_ICON", backBtnIcon);
        intent.putExtra("EXIT_BTN_ICON", exitBtnIcon);
        intent.putExtra("HEADER_BACKGROUND_COLOR", backgroundColor);
        activity.startActivity(intent);
    }

    @Override
    public String getModuleName() {
        return "PRIME_MEMBERSHIP";
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getPRIME_MEMBERSHIP_SESSION();
    }


    /**
     * Always reports no back history to the base class.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void homepage() {
        load();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void load() {
        // With no proxy, the page still loads, but with empty game id, user id and token.
        if (CompatProxyManager.sharedInstance().getProxy() == null) {
            LogUtils.e(TAG, "CompactProxy is null, Please set Proxy!");
            getWebView().loadUrl(APIHelperKt.primeMembership(this, "", "", ""), getCommonHeaders());
        } else {
            OperationsCompatProxy proxy = CompatProxyManager.sharedInstance().getProxy();
            // The token arrives through a callback, so the page load waits until onComplete fires.
            proxy.getSSOTokenForWeb(new OperationsCompatProxy.GetWebSSOTokenListener() {
                @Override
                public void onComplete(String errMsg, String webToken) {
                    // The callback may arrive off the main thread, and Android WebView must be
                    // driven from the UI thread, so the load is posted there.
                    runOnUiThread(()->{
                        String token = webToken;
                        // A null or empty token is replaced by "" and the page still loads; errMsg
                        // is only logged.
                        if (TextUtils.isEmpty(token)) {
                            LogUtils.e(TAG, "get web sso token error." + errMsg);
                            token = "";
                        }
                        String gameId = proxy.getGameId();
                        String userId = proxy.getUserId();
                        getWebView().loadUrl(APIHelperKt.primeMembership(PrimeMembershipWebViewController.this, gameId, userId, token), getCommonHeaders());
                    });
                }

            });
        }
    }

    @Override
    public void onQueryProducts() {

    }

    @Override
    public void reLoad() {
        load();
    }

    @Override
    public void onRepay(String productId, String extraInfo) {
    }

}
