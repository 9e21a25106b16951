/*
 * Shows a dialog, using the platform theme, that hosts a web view loading the real-name
 * verification page. Callers pass the user agent and delegate through setters, then call show with
 * the ids, domain and localization text. show stores these in fields before the dialog appears, so
 * onCreate can read them when it builds the layout. onCreate sets the layout direction and adds
 * the web view, then asks the delegate for an SSO token. When the token arrives, it loads the page
 * URL on the owner activity's UI thread. The back button and the web view's close button both
 * dismiss the panel.
 */
package com.garbelix.wrapper.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.realname.listener.GPCGetSSOTokenListener;
import com.garbelix.wrapper.sdk.urlmatcher.ServiceURLMatcherContext;
import com.garbelix.wrapper.sdk.utils.common.GPCLocalizationHelper;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.garbelix.wrapper.util.LogUtils;

public class GPCRealNameVerification {
    private static final String TAG = "RealNameVerification";
    private RealNameVerificationPanel authPanel;

    public static final class RealNameVerificationPanel extends Dialog implements View.OnClickListener {
        private String domain;
        private String ua;
        private RelativeLayout root;
        private CommonWebViewLayout commonWebViewLayout;
        private GPCRealNameVerificationDelegate realNameVerificationDelegate;
        private String accessKey;
        private String gID;
        private String mID;
        private String i18N;

        /**
         * The context must be an Activity or the cast throws. It becomes the owner activity, whose
         * UI thread later runs the page load.
         */
        public RealNameVerificationPanel(Context context) {
            super(context, android.R.style.Theme);
            setOwnerActivity((Activity) context);
        }

        /**
         * Unlike the single-argument constructor, this constructor and the next set no owner
         * activity, yet onCreate uses the owner activity once the token arrives.
         */
        protected RealNameVerificationPanel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public RealNameVerificationPanel(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Layout direction can only be set from API 17. Right-to-left is used when the
            // localization helper reports Arabic, otherwise left-to-right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (GPCLocalizationHelper.isArabic()) {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            setContentView(R.layout.usdk_wrapper_real_name_verification_panel);
            root = (RelativeLayout) findViewById(R.id.rl_content_root);
            findViewById(R.id.rl_back).setOnClickListener(this);
            // The web view gets the user agent passed to setUserAgent, so that setter has to run
            // before the dialog is first shown. No JavaScript name is supplied.
            commonWebViewLayout = new CommonWebViewLayout(getContext(), new CommonWebViewLayout.WebViewProvider() {

                @Override
                public String getUserAgent() {
                    LogUtils.i(TAG, "ua:" + ua);
                    return ua;
                }

                @Override
                public String getJsName() {
                    return null;
                }
            });
            commonWebViewLayout.setI18n(i18N);
            root.addView(commonWebViewLayout);

            // Every navigation loads in this same web view, and the layout's own close button
            // dismisses the dialog.
            commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {
                @Override
                public void shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                }

                @Override
                public void closeButtonClickListener() {
                    dismiss();
                }

            });

            // The delegate is used here without a null check, so it must be set before show. The
            // page load is posted to the owner activity's UI thread, so the web view is touched
            // there whichever thread calls onGotten.
            RealnameURLMatcher realnameURLMatcher = new RealnameURLMatcher(new ServiceURLMatcherContext(domain));
            realNameVerificationDelegate.getSSOToken(new GPCGetSSOTokenListener() {
                @Override
                public void onGotten(final String ssoToken) {
                    LogUtils.i(TAG, "ssoToken received");
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commonWebViewLayout.loadUrl(realnameURLMatcher.URL() + "cn/user?sso_token=" + ssoToken + "&user_id=" + mID + "&g_id=" + gID);
                        }
                    });
                }
            });
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        /**
         * The fields are stored before Dialog.show because the first show triggers onCreate, which
         * reads them. onCreate runs once per dialog, so showing the same instance again with new
         * values does not reload the page.
         */
        public void show(String accessKey, String mID, String gID, String domain, String i18N) {
            this.accessKey = accessKey;
            this.mID = mID;
            this.gID = gID;
            this.domain = domain;
            this.i18N = i18N;
            show();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_back) {
                dismiss();
            }
        }


        public void setUserAgent(String ua) {
            this.ua = ua;
        }

        public void setRealNameVerificationDelegate(GPCRealNameVerificationDelegate realNameVerificationDelegate) {
            this.realNameVerificationDelegate = realNameVerificationDelegate;
        }
    }
}
