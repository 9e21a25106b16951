package com.garbelix.wrapper.sdk.utils.webview;

/**
 * Called by the JavaScript bridge. Colour strings are later parsed with Color.parseColor.
 */
public interface IJavaScriptOperationListener {

    /**
     * set title from js
     *
     * @param title
     */
    void onSetTitle(String title);

    /**
     * close webview from js
     */
    void onClose();

    void setNavBarCloseButton(boolean isHidden);

    void onSetNavBarBackGround(String hexString);

    void setTitleColor(String hexString);

    void setNavBarBackButton(boolean isHidden);

    void setNavBarButtonStyle(String style);
}
