/*
 * Single entry point that routes string-named calls with JSON-text payloads to handlers. A few
 * names are answered directly from utility classes; everything else goes through a
 * WrapperObserver, in which register() enrolls one PermissionWrapper under four permission event
 * names. register() must run before calls for those names, since until then synchronous calls
 * return an empty string and asynchronous ones do nothing.
 */
package com.garbelix.wrapper.sdk.wrapper;

import android.text.TextUtils;

import com.garbelix.wrapper.sdk.wrapper.impl.PermissionWrapper;
import com.garbelix.wrapper.util.APIUtils;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class WrapperRegisterCenter {

    public final static String NAME_IS_AT_LEAST_T = "APIUtils_IsAtLeastT";
    public final static String NAME_GOTO_APP_PERMISSION_SETTING_PAGE = "DeviceUtil_gotoAppPermissionSettingPage";
    public final static String NAME_PERMISSIONS_CHECKER_GET_APP_NAME = "PermissionsChecker_getAppName";

    private final static String TAG = "WrapperRegisterCenter";

    /**
     * Both are created with the singleton, so the same PermissionWrapper and its helper serve
     * every call.
     */
    private WrapperObserver wrapperObserver = new WrapperObserver();
    private PermissionWrapper permissionWrapper = new PermissionWrapper();

    public static boolean sDebug = false;

    private WrapperRegisterCenter() {

    }

    private static WrapperRegisterCenter sInstance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized WrapperRegisterCenter getInstance() {
        if (sInstance == null) {
            sInstance = new WrapperRegisterCenter();
        }
        return sInstance;
    }

    /**
     * Calling this again adds nothing, since addObserver skips an observer already listed for a
     * name.
     */
    public void register() {
        wrapperObserver.addObserver(PermissionWrapper.NAME_REQUEST_PERMISSION, permissionWrapper);
        wrapperObserver.addObserver(PermissionWrapper.NAME_ON_REQUEST_PERMISSIONS_RESULT, permissionWrapper);
        wrapperObserver.addObserver(PermissionWrapper.NAME_HAS_PERMISSION, permissionWrapper);
        wrapperObserver.addObserver(PermissionWrapper.NAME_ADD_PERMISSION, permissionWrapper);
    }

    public void unregister() {
        wrapperObserver.removeObserver(PermissionWrapper.NAME_REQUEST_PERMISSION, permissionWrapper);
        wrapperObserver.removeObserver(PermissionWrapper.NAME_ON_REQUEST_PERMISSIONS_RESULT, permissionWrapper);
        wrapperObserver.removeObserver(PermissionWrapper.NAME_HAS_PERMISSION, permissionWrapper);
        wrapperObserver.removeObserver(PermissionWrapper.NAME_ADD_PERMISSION, permissionWrapper);
    }

    /**
     * Asynchronous path: every observer for the name is notified, and results arrive only through
     * the listener.
     */
    public void call(String eventName, String data, OnCompleteListener onCompleteListener) {
        LogUtils.i(TAG, "call listen eventName:" + eventName + " —— data:" + data);
        wrapperObserver.notify(eventName, data, onCompleteListener);
    }

    /**
     * Built-in names are checked first, so an observer registered under one of them is never
     * reached here. Example: NAME_IS_AT_LEAST_T returns a success result with data {"result": true
     * or false}; an unmatched name returns the first observer's answer or an empty string.
     */
    public String call(String eventName, String data) {
        LogUtils.i(TAG, "call eventName:" + eventName + " —— data:" + data);
        try {
            if(TextUtils.equals(eventName, NAME_IS_AT_LEAST_T)) {
                JSONObject jsData = new JSONObject();
                jsData.put("result", APIUtils.isAtLeastT());
                return WrapperResult.createSuccessResult(jsData);
            } else if(TextUtils.equals(eventName, NAME_GOTO_APP_PERMISSION_SETTING_PAGE)) {
                DeviceUtil.gotoAppPermissionSettingPage();
                return WrapperResult.createSuccessResult(null);
            } else if(TextUtils.equals(eventName, NAME_PERMISSIONS_CHECKER_GET_APP_NAME)) {
                JSONObject jsData = new JSONObject();
                jsData.put("result", PermissionsChecker.getAppName());
                return WrapperResult.createSuccessResult(jsData);
            } else {
                return wrapperObserver.notify(eventName, data);
            }
        } catch (JSONException e) {
            return WrapperResult.createJSONErrorResult(e.getMessage());
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

}
