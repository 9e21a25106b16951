/*
 * Declares a named script handler; only stub is exposed to page JavaScript.
 */
package com.garbelix.operations.base;

import android.webkit.JavascriptInterface;

public interface IJavaScriptHandler {

    String methodName();

    void handler();

    @JavascriptInterface
    void stub();
}
