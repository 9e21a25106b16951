/*
 * Carries device identifiers and an emulator flag, converts them to and from JSON text, and picks
 * one of them as the guest device id. fromJson and toJson use the same four keys, and toJson
 * leaves out empty strings.
 */
package com.garbelix.operations.migrate.bean;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
{
    "is_emulator": false,
    "uuid": "0000000000000000",
    "gaid": "asd",
    "oaid": ""
}
*/
public class DeviceIdInfo {
    private static final String TAG = "DeviceIdInfo";

    public boolean isEmulator = false;
    public String uuid;
    public String gaid;
    public String oaid;

    /**
     * Never returns null. Missing keys keep their defaults, and a parse or type error is logged
     * and returns whatever fields were read before it.
     */
    public static DeviceIdInfo fromJson(String json) {
        DeviceIdInfo info = new DeviceIdInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("is_emulator")) {
                info.isEmulator = jsonObject.getBoolean("is_emulator");
            }

            if (jsonObject.has("uuid")) {
                info.uuid = jsonObject.getString("uuid");
            }

            if (jsonObject.has("gaid")) {
                info.gaid = jsonObject.getString("gaid");
            }

            if (jsonObject.has("oaid")) {
                info.oaid = jsonObject.getString("oaid");
            }
        }
        catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        return info;
    }

    /**
     * Order of preference: on an emulator, always the uuid; otherwise gaid, then oaid, then uuid,
     * skipping null or empty values. Example: not an emulator, gaid "" and oaid "abc" gives "abc".
     * The result can be null when uuid is unset.
     */
    public String toGuestDeviceId() {
        if (isEmulator) {
            return uuid;
        }

        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        return uuid;
    }

    /**
     * is_emulator is always written, but uuid, gaid and oaid only when non-empty, so reading the
     * output back gives null rather than "" for those.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_emulator", isEmulator);
        }
        catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        if (!TextUtils.isEmpty(uuid)) {
            try {
                jsonObject.put("uuid", uuid);
            }
            catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }

        if (!TextUtils.isEmpty(gaid)) {
            try {
                jsonObject.put("gaid", gaid);
            }
            catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }

        if (!TextUtils.isEmpty(oaid)) {
            try {
                jsonObject.put("oaid", oaid);
            }
            catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }

        return jsonObject.toString();
    }
}
