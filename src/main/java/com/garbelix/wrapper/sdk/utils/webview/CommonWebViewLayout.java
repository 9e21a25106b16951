/*
 * Hosts a WebView under a title bar with back and close buttons, and swaps in an error panel with
 * a reload button when loading fails. The constructor inflates the layout, then configures WebView
 * settings and the JavaScript bridge, then creates a Handler on the constructing thread's looper
 * for a 30-second load timeout. Each loadUrl shows the web panel, starts the load and schedules
 * the timeout. Page finish or any error callback cancels it, while a main-frame error or the
 * timeout itself shows the error panel. Host code observes loads and close requests through
 * WebViewState, and can pick the bridge name and user agent through WebViewProvider.
 */
package com.garbelix.wrapper.sdk.utils.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.utils.common.GPCLocalizationHelper;
import com.garbelix.wrapper.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own timeout Runnable, so the same instance is what postDelayed schedules and
 * removeCallbacks cancels; as click listener it tells the three buttons apart by view id.
 */
public class CommonWebViewLayout extends RelativeLayout implements View.OnClickListener, Runnable {

    private RelativeLayout layoutTitle;
    private RelativeLayout layoutWebView;
    private RelativeLayout layoutError;
    private WebView webView;
    private ProgressBar progressBar;
    private Context context;
    private Handler taskHandler;
    private ImageButton backBtn;
    private ImageButton closeBtn;
    private TextView titleTextView;
    private String url;
    private Map<String, String> httpHeaders;
    private Button reloadBtn;
    private TextView reloadText;
    private String TAG = "CommonWebViewLayout";

    /**
     * May be null, as the one-argument constructor passes null; every use checks for it.
     */
    private WebViewProvider provider;
    /**
     * Null until setWebViewState is called; each forwarding site checks it at call time.
     */
    private WebViewState webViewState;
    // JavaScript handler
    private JavaScriptHandler javaScriptHandler;

    /**
     * Only "0" selects the dark icons; any other value, null included, selects the light ones.
     */
    private static final String NAVBAR_BUTTON_STYLE_BLACK = "0";
    private static final String NAVBAR_BUTTON_STYLE_WHITE = "1";

    // back button forced hidden, set from JS
    private boolean isBackButtonHidden = false;

    // set when the error view is shown, cleared when the web view is shown
    private boolean isWebError = false;

    // back btn icon
    private int backBtnIcon = R.drawable.gpc_u_icon_webview_back_dack;

    // close btn icon
    private int closeBtnIcon = R.drawable.gpc_u_icon_webview_close_dack_pressed;

    /**
     * initView must run before webViewInit, because webViewInit reads the webView and progressBar
     * found by initView.
     */
    public CommonWebViewLayout(final Context context, WebViewProvider provider) {
        super(context);
        this.context = context;
        this.provider = provider;
        initView(context);
        webViewInit(context);
        taskHandler = new Handler(Looper.myLooper());
    }

    /**
     * Without a provider the bridge registers under JavaScriptHandler.methodName() and the default
     * user agent is kept.
     */
    public CommonWebViewLayout(Context context) {
        this(context, null);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Inflates the layout into this view and caches its widgets; the back button starts INVISIBLE
     * until history allows going back.
     */
    private void initView(Context context) {

        View.inflate(context, R.layout.gpc_u_common_webview, this);

        layoutTitle = findViewById(R.id.webview_rl_title);
        layoutWebView = findViewById(R.id.webview_content);
        layoutError = findViewById(R.id.webview_rl_error);
        webView = findViewById(R.id.webview_web);
        backBtn = findViewById(R.id.webview_btn_back);
        closeBtn = findViewById(R.id.webview_btn_close);
        titleTextView = findViewById(R.id.webview_title);
        progressBar = findViewById(R.id.webview_content_load_progress);

        reloadBtn = findViewById(R.id.webview_btn_reload);
        reloadText = findViewById(R.id.webview_text_reload);

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        backBtn.setImageResource(backBtnIcon);
        backBtn.setVisibility(INVISIBLE);
        closeBtn.setImageResource(closeBtnIcon);

        // Ripple backgrounds are applied only on API 21 and above; older devices keep the inflated
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_u_bg_ripple_gray_radius_100));
            closeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.gpc_u_bg_ripple_gray_radius_100));
            // The resource must resolve to a RippleDrawable or this cast throws
            // ClassCastException.
            RippleDrawable ripple = (RippleDrawable) ContextCompat.getDrawable(context, R.drawable.gpc_u_bg_ripple_gray);
            reloadBtn.setBackground(ripple);
        }

        // Mirrors the back arrow horizontally for Arabic and explicitly resets it to 1 otherwise.
        if (GPCLocalizationHelper.isArabic()) {
            backBtn.setScaleX(-1);
        } else {
            backBtn.setScaleX(1);
        }

    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparsable string such as "red1", and
     * nothing here catches it, unlike the page-script path.
     */
    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        setHeaderViewBackgroundColor(Color.parseColor(headerBackgroundColor));
    }

    /**
     * Stores the icon and applies it at once; a later style call from page script replaces it with
     * fixed drawables.
     */
    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
        backBtn.setImageResource(backBtnIcon);
    }

    public void setCloseBtnIcon(int closeBtnIcon) {
        this.closeBtnIcon = closeBtnIcon;
        closeBtn.setImageResource(closeBtnIcon);
    }

    /**
     * Takes the name first but passes it second, as WebView.addJavascriptInterface expects; the
     * object becomes a global of that name in page script.
     */
    public void addJavascriptInterface(String interfaceName, Object obj) {
        LogUtils.d(TAG, "add  " + "JavascriptInterface" + " interfaceName(key):" + obj);
        webView.addJavascriptInterface(obj, interfaceName);
    }

    @SuppressLint( {"SetJavaScriptEnabled", "JavascriptInterface", "ObsoleteSdkInt"})
    private void webViewInit(Context context) {
        // Set up JavaScript handler for interaction between H5 and native code
        javaScriptHandler = new JavaScriptHandler(context, webView);
        // Bridge methods are invoked off the UI thread, so each callback uses post() to do its
        // widget work on this view's thread.
        javaScriptHandler.setJavaScriptListener(new IJavaScriptOperationListener() {
            @Override
            public void onSetTitle(final String title) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(title);
                    }
                });
            }

            @Override
            public void onClose() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // webViewState is read when the posted task runs, not when the page called
                        // closeView.
                        if (webViewState != null) {
                            webViewState.closeButtonClickListener();
                        }
                    }
                });
            }

            @Override
            public void onSetNavBarBackGround(final String color) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Bad color strings from the page are logged and ignored, leaving the
                        // header unchanged.
                        try {
                            setHeaderViewBackgroundColor(Color.parseColor(color));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "onSetNavBarBackGround", e);
                        }
                    }
                });
            }

            @Override
            public void setNavBarButtonStyle(final String style) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setWebViewNavBarButtonStyle(style);
                    }
                });
            }

            @Override
            public void setTitleColor(final String color) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setWebViewTitleColor(Color.parseColor(color));
                        } catch (Exception e) {
                            LogUtils.e(TAG, "setTitleColor", e);
                        }
                    }
                });
            }

            @Override
            public void setNavBarBackButton(final boolean isHidden) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored as a sticky override: while true, setBackButtonHidden keeps the
                        // back button hidden whatever the history is, until the page sends false.
                        isBackButtonHidden = isHidden;
                        LogUtils.d(TAG, "JS setNavBarBackButton isBackButtonHidden:" + isBackButtonHidden + "  ;isHidden:" + isHidden);
                        setBackButtonHidden(isHidden);
                    }
                });
            }

            @Override
            public void setNavBarCloseButton(final boolean isHidden) {

                post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "closeBtn setViewVisibility isHidden:" + isHidden);
                        setViewVisibility(closeBtn, isHidden);
                    }
                });
            }
        });

        WebSettings settings = webView.getSettings();

        // Enable JavaScript
        settings.setJavaScriptEnabled(true);

        // Enable DOM storage
        settings.setDomStorageEnabled(true);

        // Allow only passive mixed content on API level 21 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode, as the comment above says, lets passive mixed content load.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Disable saving password which content might be sensitive
        settings.setSavePassword(false);

        // Disable saving form data which content might be sensitive
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // initialize JavaScript handler: register executable functions
        if (provider != null && !TextUtils.isEmpty(provider.getJsName())) {
            webView.addJavascriptInterface(javaScriptHandler, provider.getJsName());
        } else {
            webView.addJavascriptInterface(javaScriptHandler, javaScriptHandler.methodName());
        }

        // set special user agent if necessary
        if (provider != null && !TextUtils.isEmpty(provider.getUserAgent())) {
            settings.setUserAgentString(provider.getUserAgent());
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar disappears only at exactly 100; every other value shows it with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                // On API 21 and above, back visibility is decided during progress once past 70.
                // Example: progress 80, canGoBack true, no error gives hidden false, so the button
                // shows unless page script forced it hidden.
                if (Build.VERSION.SDK_INT > 20) {
                    if(newProgress > 70){
                        LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack() + " ;isWebError:" + isWebError);
                        boolean webViewBackBtnVisibility = true;
                        //webview不能返回或者webview加载失败了,就隐藏backBtn
                        if (view.canGoBack() && !isWebError) {
                            webViewBackBtnVisibility = false;
                        }
                        setBackButtonHidden(webViewBackBtnVisibility);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Cancelling first keeps the timeout from firing later and showing the error panel
                // a second time.
                cancelStopLoadTask();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only a main-frame failure blanks the page and shows the error panel;
                    // sub-resource failures are just logged and forwarded.
                    if (request.isForMainFrame()) {
                        view.loadUrl("about:blank");
                        showErrorView();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                } else {
                    LogUtils.e(TAG, "onReceivedError:" + error.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error codes cancel the timeout but leave the web panel showing.
                cancelStopLoadTask();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                } else {
                    LogUtils.e(TAG, "onReceivedHttpError:" + errorResponse.toString());
                }
                if (webViewState != null) {
                    webViewState.onReceivedHttpError(view, request, errorResponse);
                }
            }

            /**
             * 页面加载完成时回调该方法
             *
             * @param view WebView
             * @param url  加载完成的url
             */
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // A finished page cancels every pending timeout post, including those stacked by
                // several redirects.
                cancelStopLoadTask();
                LogUtils.i(TAG, "onPageFinished:" + url);
                LogUtils.i(TAG, "onPageFinished Title:" + view.getTitle());

                // if apiLevel<=20,webBack controls are handled in onPageFinished
                if (Build.VERSION.SDK_INT <= 20) {
                    LogUtils.d(TAG, "onProgressChanged view.canGoBack():" + view.canGoBack() + " ;isWebError:" + isWebError);
                    boolean webViewBackBtnVisibility = true;
                    //webview不能返回或者webview加载失败了,就隐藏backBtn
                    if (view.canGoBack() && !isWebError) {
                        webViewBackBtnVisibility = false;
                    }
                    setBackButtonHidden(webViewBackBtnVisibility);
                }

                if (webViewState != null) {
                    webViewState.onPageFinished(view, url);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i(TAG, url);
                if (webViewState != null) {
                    webViewState.shouldOverrideUrlLoading(view, url);
                }
                // Each intercepted navigation schedules one more 30-second timeout. Returning the
                // super value lets the WebView load the URL itself, and webViewState cannot block
                // it.
                stopLoadIfNeedByTimeout();
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 设置头部的背景颜色
     */
    public void setHeaderViewBackgroundColor(int headerBackgroundColor) {
        LogUtils.i(TAG, "setHeaderViewBackgroundColor: " + headerBackgroundColor);
        layoutTitle.setBackgroundColor(headerBackgroundColor);
    }

    /**
     * 设置标题颜色
     */
    private void setWebViewTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * 设置backBtn closeBtn button style
     */
    private void setWebViewNavBarButtonStyle(String style) {
        if (NAVBAR_BUTTON_STYLE_BLACK.equals(style)) {
            backBtn.setImageResource(R.drawable.gpc_u_icon_webview_back_dack);
            closeBtn.setImageResource(R.drawable.gpc_u_icon_webview_close_dack_pressed);
        } else {
            backBtn.setImageResource(R.drawable.gpc_u_icon_webview_back_light_normal);
            closeBtn.setImageResource(R.drawable.gpc_u_icon_webview_close_normal);
        }
    }

    /**
     * The page's forced-hidden flag wins; only when it is false does the caller's value decide.
     */
    private void setBackButtonHidden(boolean isHidden) {
        LogUtils.d(TAG, "setBackButtonHidden isBackButtonHidden:" + isBackButtonHidden + "  ;isHidden:" + isHidden);
        if (isBackButtonHidden) {
            setViewVisibility(backBtn, isBackButtonHidden);
        } else {
            setViewVisibility(backBtn, isHidden);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its layout space.
     */
    private void setViewVisibility(View view, boolean isHidden) {
        LogUtils.d(TAG, "setViewVisibility isHidden:" + isHidden);
        if (isHidden) {
            view.setVisibility(INVISIBLE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Timeout task that runs 30 s after a scheduled load unless cancelled: it stops loading and
     * shows the error panel.
     */
    @Override
    public void run() {
        try {
            webView.stopLoading();
            showErrorView();
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoading", e);
        }
    }

    public void stopLoadIfNeedByTimeout() {
        try {
            // 30000 ms is 30 seconds.
            taskHandler.postDelayed(this, 30000);
        } catch (Exception e) {
            LogUtils.e(TAG, "stopLoadByTimeout", e);
        }
    }

    public void cancelStopLoadTask() {
        try {
            // Removes every pending post of this Runnable, not just the latest.
            taskHandler.removeCallbacks(this);
        } catch (Exception e) {
            LogUtils.e(TAG, "cancelStopLoadTask", e);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Headers are stored so reLoad can repeat them. showWebView runs before the load so isWebError
     * is already cleared when progress callbacks read it.
     */
    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        this.httpHeaders = additionalHttpHeaders;
        showWebView();
        webView.loadUrl(url, additionalHttpHeaders);
        stopLoadIfNeedByTimeout();
    }

    /**
     * Leaves httpHeaders untouched, so a later reLoad still sends headers from an earlier
     * header-carrying load.
     */
    public void loadUrl(final String url) {
        LogUtils.w(TAG, "loadUrl:" + url);
        this.url = url;
        showWebView();
        webView.loadUrl(url);
        stopLoadIfNeedByTimeout();
    }

    public void setReloadText(String reloadText) {
        reloadBtn.setText(reloadText);
    }

    public void setLoadFailedText(String loadFailedText) {
        this.reloadText.setText(loadFailedText);
    }

    /**
     * Expects JSON such as {"web_reload":"Retry","web_load_failed":"Failed"}; a missing key gives
     * "" from optString and blanks that text, and invalid JSON is logged with nothing changed.
     */
    public void setI18n(String i18n) {
        try {
            JSONObject json = new JSONObject(i18n);
            String reload = json.optString("web_reload");
            String loadFailed = json.optString("web_load_failed");
            setReloadText(reload);
            setLoadFailedText(loadFailed);
        } catch (Exception e) {
            LogUtils.d(TAG, e.getMessage());
        }
    }

    public void setWebViewState(WebViewState webViewState) {
        this.webViewState = webViewState;
    }

    private void showErrorView() {
        // isWebError keeps the back button hidden while the error panel is up, in both
        // back-visibility checks.
        isWebError = true;
        layoutWebView.setVisibility(GONE);
        layoutError.setVisibility(VISIBLE);
    }

    private void showWebView() {
        isWebError = false;
        layoutWebView.setVisibility(VISIBLE);
        layoutError.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.webview_btn_back) {
            // Navigates only within WebView history; with none, the click does nothing.
            if (webView.canGoBack()) {
                LogUtils.w(TAG, "canGoBack");
                webView.goBack();
            }
        } else if (view.getId() == R.id.webview_btn_close) {
            if (webViewState != null) {
                webViewState.closeButtonClickListener();
            }
        } else if (view.getId() == R.id.webview_btn_reload) {
            // The reload button repeats the last loaded URL and resets the panels through loadUrl.
            reLoad();
        }
    }

    public void reLoad() {
        // Chooses the overload by whether headers were ever stored.
        if (httpHeaders == null) {
            loadUrl(url);
        } else {
            loadUrl(url, httpHeaders);
        }
    }

    /**
     * Host callbacks, invoked after the layout's own handling; closeButtonClickListener fires from
     * both the close button and the page's closeView call.
     */
    public interface WebViewState {
        void onPageFinished(WebView webView, String url);

        void shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        void closeButtonClickListener();
    }

    /**
     * Lets the host choose the bridge name and user agent; an empty or null value from either
     * method keeps the default.
     */
    public interface WebViewProvider {
        /**
         * @return the name used in JavaScript for accessing Android code
         */
        String getJsName();

        /**
         * @return null or the value that should be set as user agent for the webView
         */
        String getUserAgent();
    }
}
