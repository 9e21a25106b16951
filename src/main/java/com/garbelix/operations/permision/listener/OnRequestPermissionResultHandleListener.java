package com.garbelix.operations.permision.listener;

import android.app.Activity;

import java.util.List;

public interface OnRequestPermissionResultHandleListener {
    void onPermissionGranted(Activity activity, int requestCode, List<String> grantedPermissions);

    void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermissions);

    void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> noAskedPermissions);

    void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> noAskedPermissions);
}
