/*
 * Serves as the front for three permission helpers (default, media and notification) to request
 * runtime permissions and route the results. Each UI or listener setter pushes the same object to
 * all three helpers, and handlePermissionResult hands every result to all three. Instances come
 * either from the lazily created shared singleton or from Builder, which makes a separate instance
 * that is not stored as the singleton. The constructor applies a default UI configuration built
 * with no options before any setter runs.
 */
package com.garbelix.operations.permision;

import android.app.Activity;
import android.content.Context;

import com.garbelix.operations.permision.impl.GPCDefaultPermission;
import com.garbelix.operations.permision.impl.GPCMediaPermission;
import com.garbelix.operations.permision.impl.GPCNotificationPermission;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultHandleListener;
import com.garbelix.operations.permision.listener.OnRequestPermissionResultListener;
import com.garbelix.operations.permision.ui.GPCPermissionUIConfiguration;

import java.util.List;

/**
 * 权限控制管理类，可以使用本类来请求和处理权限
 */
public class GPCEasyPermission {

    private GPCDefaultPermission defaultPermission; // 默认权限
    private GPCMediaPermission mediaPermission; // Media权限
    private GPCNotificationPermission notificationPermission; // 通知栏权限

    /**
     * volatile makes the double-checked locking in sharedInstance work, so no thread can see a
     * partly constructed instance.
     */
    private static volatile GPCEasyPermission sInstance;

    /**
     * Builds a new instance separate from sharedInstance. A configuration or listener left null
     * keeps the constructor's default UI and sets no listener.
     */
    public static class Builder {

        private GPCPermissionUIConfiguration configuration;
        private OnRequestPermissionResultHandleListener listener;

        public Builder() {

        }

        public GPCEasyPermission build() {
            GPCEasyPermission easyPermission = new GPCEasyPermission();
            if (configuration != null) {
                easyPermission.setUIConfiguration(configuration);
            }
            if (listener != null) {
                easyPermission.setRequestPermissionResultHandleListener(listener);
            }
            return easyPermission;
        }

        public Builder configuration(GPCPermissionUIConfiguration value) {
            configuration = value;
            return this;
        }

        public Builder requestPermissionResultHandleListener(OnRequestPermissionResultHandleListener value) {
            listener = value;
            return this;
        }
    }

    private GPCEasyPermission() {
        this.defaultPermission = new GPCDefaultPermission();
        this.mediaPermission = new GPCMediaPermission();
        this.notificationPermission = new GPCNotificationPermission();
        setUIConfiguration(new GPCPermissionUIConfiguration.Builder().build()); // Default UI.
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static GPCEasyPermission sharedInstance() {
        if (sInstance == null) {
            synchronized (GPCEasyPermission.class) {
                if (sInstance == null) {
                    sInstance = new GPCEasyPermission();
                }
            }
        }
        return sInstance;
    }

    // 跳转到应用程序信息页
    public void gotoAppPermissionSettingPage(Context context) {
        this.defaultPermission.gotoAppPermissionSettingPage(context);
    }

    // 处理用户的权限申请结果
    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Order is default, notification, media, and all three get the same arguments whatever the
        // request code.
        this.defaultPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
        this.notificationPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
        this.mediaPermission.handlePermissionResult(activity, requestCode, permissions, grantResults);
    }

    // 是否拥有通知权限
    public boolean hasNotificationPermission(Activity activity) {
        return this.notificationPermission.hasNotificationPermission(activity);
    }

    // 判断 permission 是否被授权
    public boolean hasPermission(Context context, String... permissions) {
        return this.defaultPermission.hasPermission(context, permissions);
    }

    // 读取多媒体权限（存储）的权限
    public boolean hasReadMediaPermission(Activity activity) {
        return this.mediaPermission.hasReadMediaPermission(activity);
    }

    // 获取多媒体（存储）权限
    public void requestMediaPermission(Activity activity, int requestCode) {
        this.mediaPermission.requestPermission(activity, requestCode);
    }

    // 请求消息通知权限
    public void requestNotificationPermission(Activity activity) {
        // Uses the fixed request code 0x1010 (4112); the two-argument overload below takes any
        // other code.
        requestNotificationPermission(activity, 0x1010);
    }

    // 申请权限
    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        this.defaultPermission.requestPermission(activity, requestCode, permissions);
    }

    // 设置权限申请结果处理的回调，包括用户拒绝和同意情况
    public void setRequestPermissionResultHandleListener(OnRequestPermissionResultHandleListener listener) {
        // A null listener is ignored, so the previous listeners stay in place and cannot be
        // cleared through this method.
        if (listener == null) {
            return;
        }
        this.mediaPermission.setRequestPermissionResultHandleListener(listener);
        this.notificationPermission.setRequestPermissionResultHandleListener(listener);
        this.defaultPermission.setRequestPermissionResultHandleListener(listener);
    }

    // 设置权限申请通用回调接口
    public void setRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        if (listener == null) {
            return;
        }
        // Adapts the argument-free listener to the handle listener by dropping the activity,
        // request code and permission lists, so the listener cannot tell which request a result
        // belongs to. It replaces the handle listener on all three helpers, so whichever of the
        // two listener setters runs last wins.
        OnRequestPermissionResultHandleListener handleListener = new OnRequestPermissionResultHandleListener() {

            @Override
            public void onGotoPermissionSettingPage(Activity activity, int requestCode, List<String> noAskedPermissions) {
                listener.onGotoPermissionSettingPage();
            }

            @Override
            public void onPermissionDenied(Activity activity, int requestCode, List<String> deniedPermissions) {
                listener.onPermissionDenied();
            }

            @Override
            public void onPermissionDeniedAndNoAsked(Activity activity, int requestCode, List<String> noAskedPermissions) {
                listener.onPermissionDeniedAndNoAsked();
            }

            @Override
            public void onPermissionGranted(Activity activity, int requestCode, List<String> grantedPermissions) {
                listener.onPermissionGranted();
            }
        };
        this.mediaPermission.setRequestPermissionResultHandleListener(handleListener);
        this.notificationPermission.setRequestPermissionResultHandleListener(handleListener);
        this.defaultPermission.setRequestPermissionResultHandleListener(handleListener);
    }

    // 设置权限配置UI
    public void setUIConfiguration(GPCPermissionUIConfiguration configuration) {
        // Null is ignored and the current configuration is kept.
        if (configuration == null) {
            return;
        }
        this.mediaPermission.setUIConfiguration(configuration);
        this.notificationPermission.setUIConfiguration(configuration);
        this.defaultPermission.setUIConfiguration(configuration);
    }

    public void requestNotificationPermission(Activity activity, int requestCode) {
        this.notificationPermission.requestPermission(activity, requestCode);
    }

}
