/*
 * A fragment-hosted version of the web bottom sheet, with the same three panels and the same
 * webState rules as the dialog version. setUrl only stores the URL, and the page is requested when
 * initData calls the private loadUrl. The WebViewClient callbacks set ERROR or, in onPageFinished,
 * SUCCESS unless an error was already recorded, and updateUIByWebState turns the state into panel
 * visibility. A back press steps through history and dismisses when none is left, while the back
 * icon only steps back and the close icon dismisses. There is no mask view, and the RTL direction
 * is applied to the fragment's dialog window.
 */
package com.garbelix.operations.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.i18n.I18NItem;
import com.garbelix.operations.sdk.R;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.UserAgentHelperKt;
import com.garbelix.operations.web.WebState;

public class BottomSheetWebDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    /**
     * Uses the same log tag as the dialog version, so both variants' log lines share it.
     */
    private static final String TAG = "BottomSheetWebDialog";

    private WebView webView;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivClose;

    private RelativeLayout layoutError;
    private TextView tvLoadErrorTip;
    private TextView btnReload;
    private RelativeLayout layoutLoading;
    private ProgressBar progressBar;

    /**
     * Written by setUrl and read only by initData. If setUrl has not run first, loadUrl receives
     * null.
     */
    private String originalUrl;

    /**
     * Reset to LOADING by loadUrl, reload and back navigation, and moved to ERROR or SUCCESS by
     * the WebViewClient callbacks.
     */
    private WebState webState = WebState.LOADING;

    private void initRTLUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The back arrow is mirrored with scaleX -1 only under the ARB locale.
            if (I18NHelper.getCurrentI18NItem().getLocale().equals(I18NItem.ARB.getLocale())) {
                ivBack.setScaleX(-1f);
            } else {
                ivBack.setScaleX(1);
            }
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page pull in some HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The user agent is generated from the fragment's context when initView runs.
        settings.setUserAgentString(UserAgentHelperKt.generate(getContext()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.i(TAG, "onPageFinished url:" + url);
                // Keeps a recorded error so that a finished page does not revert to SUCCESS.
                if (webState != WebState.ERROR) {
                    webState = WebState.SUCCESS;
                }
                // Back icon visibility follows the history first, then the panel for the settled
                // state is shown.
                updateBackUIState();
                updateUIByWebState();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + ";" + error.getDescription());
                }
                // Subresource failures are logged but do not mark the page as failed.
                if (request.isForMainFrame()) {
                    webState = WebState.ERROR;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedSslError:");
                }
                // Any certificate error marks the load as failed, after the default WebViewClient
                // handling has run.
                webState = WebState.ERROR;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.d(TAG, "SDK_INT:" + Build.VERSION.SDK_INT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtils.d(TAG, "shouldOverrideUrlLoading url:" + request.getUrl());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This overload logs on every API level and, having no frame information, treats
                // every failure as fatal.
                LogUtils.e(TAG, "onReceivedError:" + errorCode + ";" + description);
                webState = WebState.ERROR;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    LogUtils.d(TAG, "console msg:" + consoleMessage.message());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar tracks the WebView's progress from 0 to 100.
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Within this class it is called only from initData. The loading panel is shown before the
     * request goes out.
     */
    private void loadUrl(String url) {
        webState = WebState.LOADING;
        updateUIByWebState();

        webView.loadUrl(url);
    }

    private void setDecorViewRTL() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (I18NHelper.getCurrentI18NItem().getLocale().equals(I18NItem.ARB.getLocale())) {
                // getDialog() must already return the fragment's dialog when initView runs,
                // otherwise this line throws.
                getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                getDialog().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setRippleUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivBack.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ops_a_bg_ripple_gray_radius_100));
            ivClose.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ops_a_bg_ripple_gray_radius_100));

            RippleDrawable drawable = (RippleDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ops_a_bg_ripple_gray);
            // If no drawable is found, the method returns early and the reload button keeps its
            // layout background.
            if (drawable == null) return;
            if (drawable.getNumberOfLayers() > 0) {
                // The first ripple layer is treated as a GradientDrawable and tinted before the
                // ripple is applied to the reload button.
                GradientDrawable gradientDrawable = (GradientDrawable) drawable.getDrawable(0);
                gradientDrawable.setColor(ColorStateList.valueOf(Color.parseColor("#333333")));
            }
            btnReload.setBackground(drawable);
        }
    }

    /**
     * 显示WebView加载失败的UI
     */
    private void showErrorView() {
        layoutLoading.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    /**
     * 显示WebView正在加载的UI
     */
    private void showLoadingView() {
        // Starting the bar at 0 hides the value left over from the previous page.
        progressBar.setProgress(0);
        layoutLoading.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
    }

    /**
     * 显示WebView加载成功的UI
     */
    private void showSuccessfulView() {
        layoutLoading.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
    }

    private void updateBackUIState() {
        // The back icon is shown only while there is history to return to.
        if (webView.canGoBack()) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }
    }

    /**
     * A state other than these three leaves visibility untouched.
     */
    private void updateUIByWebState() {
        if (webState == WebState.LOADING) {
            showLoadingView();
        } else if (webState == WebState.SUCCESS) {
            showSuccessfulView();
        } else if (webState == WebState.ERROR) {
            showErrorView();
        }
    }

    /**
     * Only records the URL, because the request waits for initData.
     */
    public void setUrl(String url) {
        this.originalUrl = url;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_sheet_fragment;
    }

    @Override
    public boolean handleOnBackPressed() {
        // Always reports the event as handled. A back step sets LOADING without redrawing, so the
        // visible panel changes when onPageFinished runs.
        if (webView.canGoBack()) {
            webState = WebState.LOADING;
            webView.goBack();
        } else {
            dismiss();
        }
        return true;
    }

    @Override
    public void initData() {
        // Loads whatever setUrl stored.
        loadUrl(originalUrl);
    }

    @Override
    public void initView() {
        // Binds the views first, because the RTL, ripple and WebView setup below depend on them.
        ivBack = view.findViewById(R.id.iv_back);
        tvTitle = view.findViewById(R.id.tv_title);
        ivClose = view.findViewById(R.id.iv_close);
        webView = view.findViewById(R.id.web);
        layoutError = view.findViewById(R.id.rl_load_error);
        tvLoadErrorTip = view.findViewById(R.id.tv_load_error_tip);
        // The error and reload texts are looked up through I18NHelper keys.
        tvLoadErrorTip.setText(I18NHelper.getString("ops_a_load_failed"));
        btnReload = view.findViewById(R.id.bt_reload);
        btnReload.setText(I18NHelper.getString("ops_a_reload"));
        layoutLoading = view.findViewById(R.id.rl_loading);
        progressBar = view.findViewById(R.id.progress);

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btnReload.setOnClickListener(this);

        // Direction is set on the dialog's decor view, while the back arrow is mirrored on its own
        // in initRTLUI.
        setDecorViewRTL();
        initRTLUI();
        setRippleUI();
        initWebView();
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
        }

        if (v == ivBack) {
            // With no history left, the back icon is a no-op rather than a dismiss.
            if (webView.canGoBack()) {
                webState = WebState.LOADING;
                webView.goBack();
            }
        }

        if (v == btnReload) {
            // The loading panel appears immediately, and the WebView then reloads its current
            // page.
            webState = WebState.LOADING;
            updateUIByWebState();

            webView.reload();
        }
    }
}
