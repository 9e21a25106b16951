package com.garbelix.wrapper.sdk.account.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garbelix.wrapper.sdk.account.passport.GPCPassportLoginManager;
import com.garbelix.wrapper.sdk.utils.common.GPCURLHelper;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.garbelix.wrapper.util.LogUtils;

import java.util.TimeZone;

/**
 * Passport 网页登录：带签名请求头打开授权页，页面跳到结果页(embed/result)时把令牌回传给调用方。
 * 结果页参数：token、is_new_user；没有 token 视为授权失败。
 */
public class GPCPassportWebViewActivity extends Activity {
    private static final String TAG = "GPCPassportWebView";
    private static final String KEY_I18N = "i18n";

    private static IGPCPassportParamsProxy sParamsProxy;

    private CommonWebViewLayout webViewLayout;
    private IGPCPassportParamsProxy paramsProxy;
    private boolean finished;

    public static void startActivityForResult(Activity activity, int requestCode, IGPCPassportParamsProxy paramsProxy, String i18n) {
        sParamsProxy = paramsProxy;
        Intent intent = new Intent(activity, GPCPassportWebViewActivity.class);
        intent.putExtra(KEY_I18N, i18n);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramsProxy = sParamsProxy;
        if (paramsProxy == null) {
            LogUtils.e(TAG, "params proxy missing");
            finishWith(GPCPassportLoginManager.RESULT_CODE_FAILED, null, false, GPCPassportLoginManager.AUTH_FAILED_CODE);
            return;
        }
        webViewLayout = new CommonWebViewLayout(this, new CommonWebViewLayout.WebViewProvider() {
            @Override
            public String getJsName() {
                return null;
            }

            @Override
            public String getUserAgent() {
                return paramsProxy.getUserAgent();
            }
        });
        webViewLayout.setI18n(getIntent().getStringExtra(KEY_I18N));
        webViewLayout.setHeaderViewBackgroundColor(paramsProxy.getHeaderBackground());
        webViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                checkResult(url);
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                if (!checkResult(url)) {
                    view.loadUrl(url, paramsProxy.getHeaders(url));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void closeButtonClickListener() {
                onBackPressed();
            }
        });
        setContentView(webViewLayout);

        String url = authURL();
        LogUtils.i(TAG, "load:" + url);
        webViewLayout.loadUrl(url, paramsProxy.getHeaders(url));
    }

    private String authURL() {
        String timezone = TimeZone.getDefault().getID();
        if (paramsProxy.getIsForAudting()) {
            return String.format(GPCURLHelper.getGPCPassportAuthURLWtihAudting(paramsProxy.getDomain()), paramsProxy.getScenario(), timezone, 1);
        }
        return String.format(GPCURLHelper.getGPCPassportAuthURL(paramsProxy.getDomain()), paramsProxy.getScenario(), timezone);
    }

    /**
     * @return true 表示已到结果页并已回传结果
     */
    private boolean checkResult(String url) {
        if (finished || url == null || !url.startsWith(GPCURLHelper.getGPCPassportResultURL(paramsProxy.getDomain()))) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("token");
        if (token == null || token.isEmpty()) {
            finishWith(GPCPassportLoginManager.RESULT_CODE_FAILED, null, false, GPCPassportLoginManager.AUTH_FAILED_CODE);
        } else {
            boolean isNewUser = "1".equals(uri.getQueryParameter("is_new_user")) || "true".equals(uri.getQueryParameter("is_new_user"));
            finishWith(GPCPassportLoginManager.RESULT_CODE_SUCEESS, token, isNewUser, 0);
        }
        return true;
    }

    private void finishWith(int resultCode, String token, boolean isNewUser, int exceptionCode) {
        finished = true;
        Intent data = new Intent();
        if (token != null) {
            data.putExtra(GPCPassportLoginManager.KEY_TOKEN, token);
            data.putExtra(GPCPassportLoginManager.KEY_IS_NEW_USER, isNewUser);
        } else {
            data.putExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE, exceptionCode);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!finished) {
            finishWith(GPCPassportLoginManager.RESULT_CODE_CANCEL, null, false, GPCPassportLoginManager.CANCEL_CODE);
        } else {
            super.onBackPressed();
        }
    }
}
