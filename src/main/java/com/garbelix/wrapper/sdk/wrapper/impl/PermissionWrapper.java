/*
 * Adapts PermissionsHelper to the string-event interface: each handler parses the JSON text
 * payload, calls the helper and wraps the outcome with WrapperResult. hasPermission and
 * onRequestPermissionsResult are handled only on the synchronous path, requestPermission and
 * addPermission only on the listener path; an event sent down the other path, or an unknown name,
 * gets no handling. A permission request answers later, once the helper invokes one of its four
 * callbacks, with that callback's name as the result.
 */
package com.garbelix.wrapper.sdk.wrapper.impl;

import com.garbelix.wrapper.sdk.permissions.PermissionsHelper;
import com.garbelix.wrapper.sdk.wrapper.Observer;
import com.garbelix.wrapper.sdk.wrapper.OnCompleteListener;
import com.garbelix.wrapper.sdk.wrapper.WrapperResult;
import com.garbelix.wrapper.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionWrapper implements Observer{

    public final static String NAME_REQUEST_PERMISSION = "PermissionsHelper_requestPermission";
    public final static String NAME_ON_REQUEST_PERMISSIONS_RESULT = "PermissionsHelper_onRequestPermissionsResult";
    public final static String NAME_HAS_PERMISSION = "PermissionsHelper_hasPermission";
    public final static String NAME_ADD_PERMISSION = "PermissionsHelper_addPermission";

    private String TAG = "PermissionWrapper";

    /**
     * Both requestPermission and onRequestPermissionsResult are routed to this one helper
     * instance.
     */
    private PermissionsHelper helper = new PermissionsHelper();

    @Override
    public String onNotification(String eventName, String data) {
        LogUtils.i(TAG, "onNotification eventName:" + eventName + " —— data:" + data);
        if(eventName.equals(NAME_HAS_PERMISSION)) {
            return handleHasPermission(eventName, data);
        } else if(eventName.equals(NAME_ON_REQUEST_PERMISSIONS_RESULT)) {
            handleOnRequestPermissionResult(eventName, data);
        }
        return "";
    }

    @Override
    public void onNotification(String eventName, String data, OnCompleteListener onCompleteListener) {
        // Without a listener there is nowhere to send the answer, so the event is dropped.
        if(onCompleteListener == null) {
            LogUtils.d(TAG, "onNotification onCompleteListener is null");
            return;
        }

        LogUtils.d(TAG, "onNotification listener eventName:" + eventName + " —— data:" + data);

        // Other names never call the listener.
        if(eventName.equals(NAME_REQUEST_PERMISSION)) {
            handleQuestPermission(eventName, data, onCompleteListener);
        } else if(eventName.equals(NAME_ADD_PERMISSION)) {
            handleAddPermission(eventName, data, onCompleteListener);
        }
    }

    /**
     * Expects e.g. {"requestCode":7,"permissions":["p"],"grantResults":[0]}, which becomes
     * helper.onRequestPermissionsResult(7, {"p"}, {0}). A missing requestCode becomes 0, but a
     * missing or malformed array throws JSONException, which is only logged, so the helper is not
     * called.
     */
    private void handleOnRequestPermissionResult(String eventName, String data) {
        try {
            final JSONObject jsData = new JSONObject(data);
            final int requestCode = jsData.optInt("requestCode");
            final JSONArray permissions = jsData.getJSONArray("permissions");
            final String[] permissionsArray = new String[permissions.length()];
            for(int i = 0; i < permissions.length(); i++) {
                permissionsArray[i] = permissions.getString(i);
            }
            final JSONArray grantResults = jsData.getJSONArray("grantResults");
            // Arrays are copied element by element since the helper takes plain Java arrays.
            final int[] grantResultsArray = new int[grantResults.length()];
            for(int i = 0; i < grantResults.length(); i++) {
                grantResultsArray[i] = grantResults.getInt(i);
            }

            helper.onRequestPermissionsResult(requestCode, permissionsArray, grantResultsArray);
            LogUtils.d(TAG, "handleOnRequestPermissionResult eventName:" + eventName);
        } catch (JSONException e) {
            LogUtils.d(TAG, "handleOnRequestPermissionResult exception: eventName:" + eventName);
        }
    }

    /**
     * Returns a success result with {"result": boolean}; a missing permission key reaches the
     * helper as an empty string, while unparsable data gives a JSON error result instead.
     */
    private String handleHasPermission(String eventName, String data) {
        try {
            final JSONObject jsData = new JSONObject(data);
            final String permission = jsData.optString("permission");
            boolean result = helper.hasPermission(permission);
            JSONObject jsResultData = new JSONObject();
            jsResultData.put("result", result);

            String resultData = WrapperResult.createSuccessResult(jsResultData);
            LogUtils.d(TAG, "handleHasPermission eventName:" + eventName + " response data:" + resultData);
            return resultData;
        } catch (JSONException e) {
            String resultData = WrapperResult.createJSONErrorResult(e.getMessage());
            LogUtils.d(TAG, "handleHasPermission eventName:" + eventName + " response data:" + resultData);
            return resultData;
        }
    }

    /**
     * Payload {"key":k,"value":v} goes to the static PermissionsHelper.addPermission, a call not
     * tied to this wrapper's helper instance; missing keys become empty strings. The listener gets
     * a success result with no data, or a JSON error result if the payload does not parse.
     */
    private void handleAddPermission(String eventName, String data, OnCompleteListener onCompleteListener) {
        try {
            final JSONObject jsData = new JSONObject(data);
            final String key = jsData.optString("key");
            final String value = jsData.optString("value");

            PermissionsHelper.addPermission(key, value);

            String resultData = WrapperResult.createSuccessResult(null);
            LogUtils.d(TAG, "handleAddPermission eventName:" + eventName + " response data:" + resultData);
            onCompleteListener.onComplete(resultData);
        } catch (JSONException e) {
            String resultData = WrapperResult.createJSONErrorResult(e.getMessage());
            LogUtils.d(TAG, "handleAddPermission eventName:" + eventName + " response data:" + resultData);
            onCompleteListener.onComplete(resultData);
        }
    }

    /**
     * Parses permission and requestCode (missing values become an empty string and 0) and hands
     * the helper a listener. The answer is not sent here: each callback the helper fires produces
     * one listener call carrying that callback's name, and only a parse failure answers at once
     * with a JSON error result.
     */
    private void handleQuestPermission(String eventName, String data, OnCompleteListener onCompleteListener) {
        try {
            final JSONObject jsData = new JSONObject(data);
            final String permission = jsData.optString("permission");
            final int requestCode = jsData.optInt("requestCode");
            // The callbacks capture eventName and onCompleteListener, which are effectively final
            // parameters, as Java requires for this capture.
            helper.requestPermission(permission, requestCode, new PermissionsHelper.OnRequestPermissionResultListener() {
                @Override
                public void onPermissionGranted() {
                    handleRequestPermissionResult(eventName, "onPermissionGranted", onCompleteListener);
                }

                @Override
                public void onPermissionDenied() {
                    handleRequestPermissionResult(eventName, "onPermissionDenied", onCompleteListener);
                }

                @Override
                public void onPermissionDeniedAndNoAsked() {
                    handleRequestPermissionResult(eventName, "onPermissionDeniedAndNoAsked", onCompleteListener);
                }

                @Override
                public void onGotoPermissionSettingPage() {
                    handleRequestPermissionResult(eventName, "onGotoPermissionSettingPage", onCompleteListener);
                }
            });
        } catch (JSONException e) {
            String resultData = WrapperResult.createJSONErrorResult(e.getMessage());
            LogUtils.d(TAG, "handleQuestPermission Exception eventName:" + eventName + " response data:" + resultData);
            onCompleteListener.onComplete(resultData);
        }
    }

    /**
     * Builds e.g. {"method":"onPermissionDenied"} and sends it to the listener wrapped as a
     * success result; the JSON error branch answers the listener too, so either branch calls
     * onComplete once.
     */
    private void handleRequestPermissionResult(String eventName, String method, OnCompleteListener onCompleteListener) {
        final JSONObject jsData = new JSONObject();
        try {
            jsData.put("method", method);
            String resultData = WrapperResult.createSuccessResult(jsData);
            LogUtils.d(TAG, "handleRequestPermissionResult eventName:" + eventName + " response data:" + resultData);
            onCompleteListener.onComplete(resultData);
        } catch (JSONException e) {
            String resultData = WrapperResult.createJSONErrorResult(e.getMessage());
            LogUtils.d(TAG, "handleRequestPermissionResult eventName:" + eventName + " response data:" + resultData);
            onCompleteListener.onComplete(resultData);
        }
    }
}
