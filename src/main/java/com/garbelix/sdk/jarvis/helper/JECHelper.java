/*
 * Builds one flat JSON object describing the running Android app, the device, its hardware, locale
 * and cellular type, and its OS, plus a JSON array of SDK metadata. value() runs each *Parts
 * method in turn against one shared JSONObject. Each call sits in its own try, so a failure in one
 * group keeps the keys the others wrote. The overloaded put helpers normalise what is stored:
 * numbers become strings, and empty strings or out-of-range numbers become "N/A". Arrays are
 * stored as their string form, not as nested JSON.
 */
package com.garbelix.sdk.jarvis.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.sdk.jarvis.utils.JDeviceUtil;
import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.JNetworkUtils;
import com.garbelix.sdk.jarvis.utils.JNotchScreenUtils;
import com.garbelix.sdk.jarvis.utils.JSDKMeta;
import com.garbelix.sdk.jarvis.utils.JSDKMetaUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JECHelper {

    private static final String TAG = "JECHelper";

    /**
     * Placeholder written by the put helpers for empty strings and for negative or non-positive
     * numbers.
     */
    private static final String NA = "N/A";

    /**
     * pActivity may be null; only the logical-resolution and cutout fields in hardwareParts depend
     * on it, and the others use pContext. The result is never null, though it may be partly
     * filled.
     */
    public static JSONObject value(Context pContext, Activity pActivity) {
        JSONObject value = new JSONObject();

        try {
            appParts(pContext, value);
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }
        try {
            deviceParts(pContext, value);
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }
        try {
            hardwareParts(pContext, pActivity, value);
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }
        try {
            preferenceParts(pContext, value);
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }
        try {
            softwareParts(pContext, value);
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }

        return value;
    }

    /**
     * Starts as an empty array, so if getJson throws JSONException the caller gets an empty array.
     * getSDKMetas runs outside the try, so its exceptions reach the caller.
     */
    public static JSONArray sdksParts(Context pActivity) {
        JSONArray jsonArray = new JSONArray();
        List<JSDKMeta> pSdkMetas = JSDKMetaUtil.getSDKMetas(pActivity, null);
        try {
            jsonArray = JSDKMetaUtil.getJson(pSdkMetas);
        } catch (JSONException pE) {
            JLogUtils.e(TAG, "", pE);
        }
        return jsonArray;
    }

    /**
     * Both app_id and app_store_id receive the package name. These puts bypass the "N/A" helpers,
     * so the values are stored as returned.
     */
    public static JSONObject appParts(Context pContext, JSONObject pJsonObject) {
        try {
            String appPackageName = JDeviceUtil.getAppPackageName(pContext);
            pJsonObject.put("app_id", appPackageName);
            pJsonObject.put("app_store_id", appPackageName);
            pJsonObject.put("app_version_name", JDeviceUtil.getAppVersionName(pContext));
            pJsonObject.put("app_version_code", "" + JDeviceUtil.getAppVersionCode(pContext));
        } catch (Exception pE) {
            JLogUtils.e(TAG, "", pE);
        }

        return pJsonObject;
    }

    /**
     * Only JSONException is caught here; any other runtime exception leaves earlier keys in place
     * and reaches the catch in value().
     */
    public static JSONObject hardwareParts(Context pContext, Activity pActivity, JSONObject pJsonObject) {
        try {
            put(pJsonObject, "battery_capacity_number", JDeviceUtil.getBatteryCapacity(pContext));
            put(pJsonObject, "cpu_cores_number", JDeviceUtil.getCPUNumCores());
            put(pJsonObject, "cpu_basic_frequency_number", JDeviceUtil.getCPUMaxFreqKHz());
            put(pJsonObject, "cpu_name", JDeviceUtil.getCPUName());
            put(pJsonObject, "ram_size_number", JDeviceUtil.getTotalMemory(pContext));
            put(pJsonObject, "onboard_storage_size_number",
                    JDeviceUtil.getSystemTotalStorageSize());
            put(pJsonObject, "external_storage_size_number",
                    JDeviceUtil.getExternalTotalStorageSize());

            // With no Activity, two -1 entries are written, and put turns each into "N/A".
            JSONArray resolution = new JSONArray();
            if (null != pActivity) {
                put(resolution, JDeviceUtil.getSystemScreenWidth(pActivity));
                put(resolution, JDeviceUtil.getSystemScreenHeight(pActivity));
            } else {
                put(resolution, -1);
                put(resolution, -1);
            }
            // Stored as the array's string form, for example width 1080 and height 2340 give
            // "[\"1080\",\"2340\"]".
            pJsonObject.put("screen_logical_resolution_value", resolution.toString());

            JSONArray realResolution = new JSONArray();
            put(realResolution, JDeviceUtil.getRealScreenWidth(pContext));
            put(realResolution, JDeviceUtil.getRealScreenHeight(pContext));
            pJsonObject.put("screen_physical_resolution_value", realResolution.toString());
            put(pJsonObject, "screen_size_number", JDeviceUtil.getScreenSize(pContext));
            put(pJsonObject, "screen_dpi_number", JDeviceUtil.getScreenDensityDpi(pContext));


            // Without an Activity, neither screen_cutouts_value nor
            // screen_cutouts_safe_inset_value is written; only a warning is logged.
            if (null != pActivity) {
                if (JNotchScreenUtils.Companion.isNotchScreen(pActivity)) {
                    put(pJsonObject, "screen_cutouts_value", 1);

                    JSONArray notchRect = new JSONArray();
                    Rect safe = JNotchScreenUtils.Companion.getNotchScreenRect(pActivity);
                    if (null != safe) {
                        // The inset order is top, bottom, left, right, which differs from Rect's
                        // usual left, top, right, bottom.
                        put(notchRect, safe.top);
                        put(notchRect, safe.bottom);
                        put(notchRect, safe.left);
                        put(notchRect, safe.right);
                    } else {
                        put(notchRect, -1);
                        put(notchRect, -1);
                        put(notchRect, -1);
                        put(notchRect, -1);
                    }
                    pJsonObject.put("screen_cutouts_safe_inset_value", notchRect.toString());
                } else {
                    put(pJsonObject, "screen_cutouts_value", 0);
                }
            } else {
                JLogUtils.w(TAG, "activity is null.");
            }
        } catch (JSONException pE) {
            JLogUtils.d(TAG, "", pE);
        }

        return pJsonObject;
    }

    public static JSONObject preferenceParts(Context pContext, JSONObject pJsonObject) {
        try {
            put(pJsonObject, "user_locale_identifier", JDeviceUtil.getLocale().toString());

            // The inner try keeps the locale key when the cellular lookup fails. user_cellulars is
            // written only for a non-empty type, as a string such as "[{\"type\":\"...\"}]".
            try {
                String type = JNetworkUtils.getCellularType(pContext);
                if (!TextUtils.isEmpty(type)) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    put(jsonObject, "type", type);
                    jsonArray.put(jsonObject);
                    put(pJsonObject, "user_cellulars", jsonArray.toString());
                }
            } catch (Exception pE) {
                JLogUtils.d(TAG, "", pE);
            }
        } catch (Exception pE) {
            JLogUtils.d(TAG, "", pE);
        }

        return pJsonObject;
    }

    public static JSONObject softwareParts(Context pContext, JSONObject pJsonObject) {
        try {
            put(pJsonObject, "android_version_name", Build.VERSION.RELEASE);
            put(pJsonObject, "android_version_code", Build.VERSION.SDK_INT);
            // Stored as "1" or "0", because the int put turns it into a string.
            if (JDeviceUtil.isDeviceRooted()) {
                put(pJsonObject, "android_is_rooted", 1);
            } else {
                put(pJsonObject, "android_is_rooted", 0);
            }

            put(pJsonObject, "opengl_es_version_name", JDeviceUtil.getGLEsVersion(pContext));
        } catch (Exception pE) {
            JLogUtils.d(TAG, "", pE);
        }
        return pJsonObject;
    }

    /**
     * Has no try of its own; an empty Build field is stored as "N/A" by the string put.
     */
    public static JSONObject deviceParts(Context pContext, JSONObject pJsonObject) {
        put(pJsonObject, "device_model_name", Build.MODEL);
        put(pJsonObject, "device_brand_name", Build.BRAND);
        put(pJsonObject, "device_platform_name", "android");

        return pJsonObject;
    }

    /**
     * Negative values become "N/A"; zero is kept as "0".
     */
    protected static void put(JSONArray pJsonArray, int pValue) {
        if (pValue < 0) {
            pJsonArray.put(NA);
        } else {
            pJsonArray.put("" + pValue);
        }
    }

    protected static void put(JSONObject pJsonObject, String pKey, JSONObject pValue) {
        try {
            pJsonObject.put(pKey, pValue);
        } catch (JSONException pE) {
            JLogUtils.d(TAG, "key:" + pKey, pE);
        }
    }

    protected static void put(JSONObject pJsonObject, String pKey, JSONArray pValue) {
        try {
            pJsonObject.put(pKey, pValue);
        } catch (JSONException pE) {
            JLogUtils.d(TAG, "key:" + pKey, pE);
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so each is replaced by "N/A".
     */
    protected static void put(JSONObject pJsonObject, String pKey, String pValue) {
        if (TextUtils.isEmpty(pValue)) {
            pValue = NA;
        }

        try {
            pJsonObject.put(pKey, pValue);
        } catch (JSONException pE) {
            JLogUtils.d(TAG, "key:" + pKey, pE);
        }
    }

    /**
     * Only negative values become "N/A" here, so 0 is stored as "0". The long and double overloads
     * below also treat 0 as "N/A".
     */
    protected static void put(JSONObject pJsonObject, String pKey, int pValue) {
        if (pValue < 0) {
            put(pJsonObject, pKey, NA);
        } else {
            put(pJsonObject, pKey, "" + pValue);
        }
    }

    /**
     * For example, a storage size of 0 is stored as "N/A", and 64000 as "64000".
     */
    protected static void put(JSONObject pJsonObject, String pKey, long pValue) {
        if (pValue <= 0) {
            put(pJsonObject, pKey, NA);
        } else {
            put(pJsonObject, pKey, "" + pValue);
        }
    }

    /**
     * Formats to two decimals, so 5.5 becomes "5.50". DecimalFormat uses the default locale, so
     * the decimal separator may be a comma.
     */
    protected static void put(JSONObject pJsonObject, String pKey, double pValue) {
        if (pValue <= 0) {
            put(pJsonObject, pKey, NA);
        } else {
            DecimalFormat myformat = new DecimalFormat("0.00");
            String strValue = myformat.format(pValue);
            put(pJsonObject, pKey, strValue);
        }
    }
}
