package com.garbelix.sdk.survey.listener;

import android.app.DialogFragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garbelix.sdk.survey.utils.LogUtils;

public class JavaScriptHandlerImpl {
    private static final String TAG = "JavaScriptHandlerImpl";

    protected DialogFragment dialog;
    protected WebView webView;
    protected IJavaScriptOperationListener operationListener;

    public JavaScriptHandlerImpl(DialogFragment dialog, WebView webView, IJavaScriptOperationListener listener) {
        this.dialog = dialog;
        this.webView = webView;
        this.operationListener = listener;
    }

    @JavascriptInterface
    public void closeWebView() {
        LogUtils.i(TAG, "closeWebView");
        operationListener.onCloseWebView();
    }

    public void onSurveyPageClose() {
        // Call the JS method to notify the WebView page that the page is closed.
        LogUtils.d(TAG, "onSurveyPageClose:");
        // Posting runs loadUrl on the WebView's own thread, so this method can be called from any
        // thread; the "javascript:" URL runs the page function instead of navigating.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:onSurveyPageClose()");
            }
        });
    }

    @JavascriptInterface
    public void surveyQuit() {
        LogUtils.i(TAG, "surveyQuit");
        operationListener.onSurveyQuit();
    }

    @JavascriptInterface
    public void surveyComplete() {
        LogUtils.i(TAG, "surveyComplete");
        operationListener.onSurveyComplete();
    }

}
