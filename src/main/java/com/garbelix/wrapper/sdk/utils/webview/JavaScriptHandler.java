/*
 * Exposes methods that page JavaScript can call through the name this object is registered under,
 * plus helpers that run script in the page. Navigation-bar and close calls only log and forward to
 * the IJavaScriptOperationListener, which must be set via setJavaScriptListener before the page
 * calls them. Mail, share and opening a native web view go straight to utility classes with the
 * stored context.
 */
package com.garbelix.wrapper.sdk.utils.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garbelix.operations.utils.EmailUtils;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.ShareUtils;
import com.garbelix.operations.utils.WebViewUtils;

public class JavaScriptHandler {

    private Context context;
    private WebView webView;
    private IJavaScriptOperationListener javaScriptListener;

    private String TAG = "JavaScriptHandler";

    public JavaScriptHandler(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void setTitle(String title) {
        LogUtils.i(TAG, "setTitle(Javascript)"+title);
        // Runs on a bridge thread; the listener is responsible for moving work to the UI thread.
        javaScriptListener.onSetTitle(title);
    }

    @JavascriptInterface
    public void closeView() {
        LogUtils.i(TAG, "closeView(Javascript)");
        javaScriptListener.onClose();
    }
    @JavascriptInterface
    public void setNavBarCloseButton(boolean isHidden){
        LogUtils.i(TAG, "setNavBarCloseButton(Javascript)");
        javaScriptListener.setNavBarCloseButton(isHidden);
    }
    @JavascriptInterface
    public void setTitleColor(String hexString){
        LogUtils.i(TAG, "setTitleColor:"+ hexString);
        javaScriptListener.setTitleColor(hexString);
    }
    @JavascriptInterface
    public void setNavBarButtonStyle(String style){
        LogUtils.i(TAG, "setNavBarButtonStyle: " + style);
        javaScriptListener.setNavBarButtonStyle(style);

    }
    @JavascriptInterface
    public void setNavBarBackGround(String hexString) {
        LogUtils.i(TAG, "setNavBarBackGround:" + hexString);
        javaScriptListener.onSetNavBarBackGround(hexString);
    }
    @JavascriptInterface
    public void sendMail(String recipients, String subject, String content, String callback) {
        LogUtils.i(TAG, "sendMail(Javascript) ");
        // The stored context must be an Activity or this cast throws ClassCastException; note
        // subject is passed before recipients.
        EmailUtils.sendEmailWithAllApps((Activity) context, subject, recipients, content);
    }

    @JavascriptInterface
    public void share(String url, String content, String title, String callback) {
        LogUtils.i(TAG, "share(Javascript)");
        ShareUtils.share(context, url, content, title);
    }

    @JavascriptInterface
    public void setNavBarBackButton(boolean isHidden) {
        LogUtils.i(TAG, "setNavBarBackButton(Javascript) "+isHidden);
        javaScriptListener.setNavBarBackButton(isHidden);
    }

    @JavascriptInterface
    public void openNativeWeb(String url) {
        LogUtils.i(TAG, "web(Javascript) url:$url");
        // Opens the URL through WebViewUtils rather than in this WebView.
        WebViewUtils.showURL(context, url);
    }


    public void clearChatList() {
        // Each helper runs script via a javascript: URL; the named globals, here chatList, must be
        // defined by the loaded page.
        webView.loadUrl("javascript:chatList.clear()");
    }

    public void onClose() {
        webView.loadUrl("javascript:onClose()");
    }

    public void goBack() {
        webView.loadUrl("javascript:localHistory.goBack()");
    }

    public void setJavaScriptListener(IJavaScriptOperationListener javaScriptListener) {
        this.javaScriptListener = javaScriptListener;
    }

    /**
     * Default bridge name, used when no provider supplies a non-empty one.
     */
    public String methodName() {
        return "gpc";
    }
}
