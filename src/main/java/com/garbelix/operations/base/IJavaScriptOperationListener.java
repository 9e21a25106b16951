package com.garbelix.operations.base;

/**
 * What the gpc bridge asks of the panel hosting the page.
 */
public interface IJavaScriptOperationListener {
    String getModuleName();

    void onQueryProducts();

    void onRepay(String productId, String num);

    void onCloseView();

    void onProgress(int percent);

    void onSetHomePageHidden(boolean isHidden);

    void onSetNavBarBackGround(String color);

    void onSetRippleColor(String color);

    void onSetTitle(String title);

    void onTurnTo(String target, int mode);

    default void setNavBarCloseButton(boolean hidden) {
    }

    boolean supportTSHTask();
}
