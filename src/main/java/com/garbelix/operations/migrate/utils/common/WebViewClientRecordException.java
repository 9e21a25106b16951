/*
 * Reports WebView load failures as SDK failure events. Each callback logs the error, copies the
 * URL, error text and a code:description message into a new SDKEvent, and hands it to
 * SDKEventHelper. The legacy error callback steps aside on API 23 and up so that the newer
 * overload handles those devices.
 */
package com.garbelix.operations.migrate.utils.common;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEvent;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEventHelper;

/**
 * 记录异常
 */
public class WebViewClientRecordException extends WebViewClient {

    private static final String TAG = "WebViewClientRecordException";

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        Log.e(TAG, failingUrl + " Error code:" + errorCode + ", description:" + description);
        // On API 23 and up the request-based overload also records the error, and its default
        // implementation forwards main-frame errors to this method, so returning here keeps one
        // event per failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        SDKEvent sdkEvent = new SDKEvent();
        sdkEvent.setURL(failingUrl);
        sdkEvent.setError(description);
        sdkEvent.setMsg(errorCode + ":" + description);
        SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default implementation cancels the load, so the page still stops; this override only
        // adds the report.
        super.onReceivedSslError(view, handler, error);
        SDKEvent sdkEvent = new SDKEvent();
        sdkEvent.setURL(error.getUrl());
        // The error field holds the primary error constant as decimal text.
        sdkEvent.setError(error.getPrimaryError() + "");
        sdkEvent.setMsg(error.toString());
        SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        SDKEvent sdkEvent = new SDKEvent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, request.getUrl().toString() + error.toString());
            sdkEvent.setURL(request.getUrl().toString());
        } else {
            sdkEvent.setHost("ERROR Url for api:" + Build.VERSION.SDK_INT);
            Log.e(TAG, " Error " + error.toString());
        }

        // getErrorCode and getDescription exist only from API 23; below that level the message
        // stays unset and the error falls back to toString. For example, code -2 with description
        // net::ERR_NAME_NOT_RESOLVED gives the message -2:net::ERR_NAME_NOT_RESOLVED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sdkEvent.setError(error.getDescription() + "");
            sdkEvent.setMsg(error.getErrorCode() + ":" + error.getDescription());
        } else {
            sdkEvent.setError(error.toString());
        }
        SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
    }
}
