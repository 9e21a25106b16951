/*
 * Gathers the full device JSON from JECHelper.value, passing the same Activity as both context and
 * activity. It then adds the SDK metadata list under app_sdks_integrated and logs the result.
 * sdksParts simply delegates to JECHelper.
 */
package com.garbelix.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.jarvis.utils.JLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JUnityHelper {

    private final static String TAG = "JUnityHelper";

    public static JSONObject getDeviceDetailValue(Activity pActivity) {
        JLogUtils.i(TAG, "getDeviceDetailValue");
        JSONObject jsonObject = JECHelper.value(pActivity, pActivity);
        JSONArray sdksParts = sdksParts(pActivity);
        try {
            // Stored as the array's string form, not as a nested JSON array.
            jsonObject.put("app_sdks_integrated", sdksParts.toString());
        } catch (JSONException pE) {
            JLogUtils.e(TAG, "", pE);
        }

        JLogUtils.d(TAG, "getDeviceDetailValue value" + jsonObject.toString());
        return jsonObject;
    }

    public static JSONArray sdksParts(Context pActivity) {
        return JECHelper.sdksParts(pActivity);
    }
}
