package com.garbelix.operations.permision.listener;

/**
 * The game's callback for a permission request.
 */
public interface OnRequestPermissionResultListener {
    void onPermissionGranted();

    void onPermissionDenied();

    void onPermissionDeniedAndNoAsked();

    void onGotoPermissionSettingPage();
}
