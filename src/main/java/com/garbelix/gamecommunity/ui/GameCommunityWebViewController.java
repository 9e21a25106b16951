package com.garbelix.gamecommunity.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.base.BaseWebActivity;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.APIHelperKt;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.CookieHelperKt;
import com.garbelix.operations.utils.LogUtils;

/**
 * The game community web panel; PARAMS holds the community page to open.
 */
public class GameCommunityWebViewController extends BaseWebActivity {
    private static final String TAG = "GameCommunityWebViewController";

    public static void showPanel(Activity activity, String panel) {
        Intent intent = new Intent();
        intent.setClass(activity, GameCommunityWebViewController.class);
        intent.putExtra(KEY_PARAMS, panel);
        activity.startActivity(intent);
    }

    @Override
    public String getModuleName() {
        return Constant.Modules.GAME_COMMUNITY;
    }

    @Override
    public String getSessionName() {
        return CookieHelperKt.getGAME_COMMUNITY();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void homepage() {
        load();
    }

    @Override
    public void load() {
        final String panel = getIntent().getStringExtra(KEY_PARAMS);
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
                    getWebView().loadUrl(APIHelperKt.gameCommunity(proxy.getGameId(), token, panel), getCommonHeaders());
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
