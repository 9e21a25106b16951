/*
 * Shows a full-screen web panel over the current Unity activity and reports when it closes.
 * showPanel builds the dialog on the UI thread, sets its title and cancel options, and hooks
 * dismissal to the listener's onClose. It then calls the panel's own show, which stores the URL
 * and language before the dialog is created. The panel's onCreate builds the layout, adds a
 * CommonWebViewLayout and loads the URL, and WebViewStateImpl keeps navigation inside that view.
 * The back button and the page's close button both end in dismiss, so onClose is reached from one
 * place.
 */
package com.garbelix.wrapper.sdk.account.LoggedInDevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.account.LoggedInDevice.Listener.GPCLoggedInDevicePanelListener;
import com.garbelix.wrapper.sdk.utils.common.GPCLocalizationHelper;
import com.garbelix.wrapper.sdk.utils.webview.CommonWebViewLayout;
import com.unity3d.player.UnityPlayer;

public class GPCLoggedInDeviceManager {

    /**
     * Holds the most recently created panel; each showPanel call replaces it.
     */
    private static GPCLoggedInDevicePanel panel;

    public static void showPanel(final String url, final String i18n, final GPCLoggedInDevicePanelListener listener) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panel = new GPCLoggedInDevicePanel(UnityPlayer.currentActivity);
                // This has to run before the content view is set, and that happens in onCreate
                // during the first show, so it must come before show.
                panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                panel.setCancelable(true);

                // Cancelling with the back key also lands here, because a cancelled dialog is
                // dismissed.
                panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                });

                panel.show(url, i18n);
            }
        });

    }

    private static class GPCLoggedInDevicePanel extends Dialog implements View.OnClickListener {

        private String url;
        private String i18N;
        private RelativeLayout root;
        private CommonWebViewLayout commonWebViewLayout;

        public GPCLoggedInDevicePanel(Context context) {
            super(context, android.R.style.Theme);
            // The cast requires an Activity context; the owner activity is used later to post the
            // URL load.
            setOwnerActivity((Activity) context);
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_back) {
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setLayoutDirection exists only from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (GPCLocalizationHelper.isArabic()) {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            setContentView(R.layout.usdk_wrapper_real_name_verification_panel);
            root = findViewById(R.id.rl_content_root);
            findViewById(R.id.rl_back).setOnClickListener(this);

            commonWebViewLayout = new CommonWebViewLayout(getContext());
            commonWebViewLayout.setI18n(i18N);
            commonWebViewLayout.setWebViewState(new WebViewStateImpl(this));

            root.addView(commonWebViewLayout);

            // onCreate already runs on the UI thread, where runOnUiThread runs the load at once.
            getOwnerActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commonWebViewLayout.loadUrl(url);
                }
            });
        }

        public void show(String url, String i18n) {
            // The fields are set before super.show() because the first show triggers onCreate,
            // which reads i18N and url.
            this.i18N = i18n;
            this.url = url;
            super.show();

        }

    }


    private static class WebViewStateImpl implements CommonWebViewLayout.WebViewState {


        private Dialog dialog;

        public WebViewStateImpl(Dialog parent) {
            this.dialog = parent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            // Each requested URL is loaded into the same WebView, so navigation stays inside this
            // panel.
            view.loadUrl(url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

        }

        @Override
        public void closeButtonClickListener() {
            // Dismissing here also reaches the panel's dismiss listener and so calls
            // listener.onClose.
            dialog.dismiss();
        }
    }

}
