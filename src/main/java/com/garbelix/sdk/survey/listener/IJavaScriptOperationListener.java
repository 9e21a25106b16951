package com.garbelix.sdk.survey.listener;

public interface IJavaScriptOperationListener {

    /**
     * Raised when the page asks to close the WebView.
     */
    void onCloseWebView();

    void onSurveyQuit();

    void onSurveyComplete();
}
