/*
 * Reads typed values from a JSONObject without throwing: a key that is absent or JSON null gives
 * the type's default of false, 0 or null, and a type mismatch is logged through this package's Log
 * and also falls back to that default.
 */
package com.garbelix.operations.migrate.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtils {
    private static final String TAG = "JsonParserUtils";


    public static boolean getBooleanFromJSON(JSONObject json, String key) {
        boolean result = false;
        try {
            if (json.isNull(key)) {
                return false;
            }
            result = json.getBoolean(key);
        } catch (Exception e) {
            Log.e(TAG, "key:" + key, e);
        }
        return result;
    }

    public static int[] getIntArrayFromJson(JSONObject json, String key) {
        int[] result = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray intArray = json.getJSONArray(key);
            int length = intArray.length();
            // An empty array gives null rather than an empty array, so null covers absent, null,
            // empty and mismatched values; if an element fails mid-loop, the array already
            // allocated is returned with its later slots left at zero.
            if (length > 0) {
                result = new int[length];
                for (int index = 0; index < length; index++) {
                    result[index] = intArray.getInt(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    public static int getIntFromJSON(JSONObject json, String key) {
        int result = 0;
        try {
            if (json.isNull(key)) {
                return 0;
            }
            result = json.getInt(key);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    /**
     * 由Json解析出string[]
     */
    public static String[] getStringArrayFromJson(JSONObject json, String key) {
        String[] result = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            int length = jsonArray.length();
            // Same rules as the int version: empty gives null, and an element that fails mid-loop
            // leaves the later slots null in the returned array.
            if (length > 0) {
                result = new String[length];
                for (int index = 0; index < length; index++) {
                    result[index] = jsonArray.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    public static List<String> getStringListFromJson(JSONObject json, String key) {
        List<String> result = null;
        try {
            if (json.isNull(key)) {
                return null;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            int length = jsonArray.length();
            // The list is created only for a non-empty array; a failure part way returns the
            // entries added so far.
            if (length > 0) {
                result = new ArrayList<>();
                for (int index = 0; index < length; index++) {
                    result.add(jsonArray.getString(index));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }
}
