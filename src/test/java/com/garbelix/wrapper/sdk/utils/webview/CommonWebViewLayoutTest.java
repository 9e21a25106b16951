package com.garbelix.wrapper.sdk.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.wrapper.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The web view as a panel opens it, and the page talking to it through window.gpc. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewLayoutTest {

    @Test
    public void pageDrivesTheTitleBarAndCloseThroughTheGpcBridge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewLayout layout = new CommonWebViewLayout(activity);
        activity.setContentView(layout);
        boolean[] closed = new boolean[1];
        layout.setWebViewState(new CommonWebViewLayout.WebViewState() {
            @Override public void onPageFinished(WebView webView, String url) { }
            @Override public void shouldOverrideUrlLoading(WebView view, String url) { }
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { }
            @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) { }
            @Override public void closeButtonClickListener() { closed[0] = true; }
        });
        layout.loadUrl("http://127.0.0.1/help");
        assertEquals("http://127.0.0.1/help", shadowOf(layout.getWebView()).getLastLoadedUrl());

        JavaScriptHandler gpc = (JavaScriptHandler) shadowOf(layout.getWebView()).getJavascriptInterface("gpc");
        gpc.setTitle("Help center");
        gpc.setNavBarCloseButton(true);
        gpc.closeView();
        ShadowLooper.idleMainLooper();
        assertEquals("Help center", ((TextView) layout.findViewById(R.id.webview_title)).getText().toString());
        assertEquals(View.INVISIBLE, layout.findViewById(R.id.webview_btn_close).getVisibility());
        assertTrue(closed[0]);
    }

    @Test
    public void aPageThatDoesNotLoadIn30SecondsShowsTheErrorViewAndReloadTriesAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewLayout layout = new CommonWebViewLayout(activity, new CommonWebViewLayout.WebViewProvider() {
            @Override public String getJsName() { return "game"; }
            @Override public String getUserAgent() { return "GameAgent/1"; }
        });
        layout.setI18n("{\"web_reload\":\"Retry\",\"web_load_failed\":\"Could not load\"}");
        layout.loadUrl("http://127.0.0.1/slow");
        assertTrue(shadowOf(layout.getWebView()).getJavascriptInterface("game") instanceof JavaScriptHandler);
        assertEquals("GameAgent/1", layout.getWebView().getSettings().getUserAgentString());

        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.webview_rl_error).getVisibility());
        assertEquals("Could not load", ((TextView) layout.findViewById(R.id.webview_text_reload)).getText().toString());
        layout.findViewById(R.id.webview_btn_reload).performClick();
        assertEquals(View.GONE, layout.findViewById(R.id.webview_rl_error).getVisibility());
    }
}
