/*
 * Holds the SDK-wide session ID in a static field and a per-instance key-value store, used here
 * for the device registration info. setSessionId filters out null and unchanged values, then tells
 * ModulesManager so other modules see the change. The store is emptied when the module is
 * destroyed.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.bean.DeviceIdInfo;
import com.garbelix.operations.migrate.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class DataCenterModule implements Module {

    private static final String TAG = "DataCenterModule";

    private Map<String, Object> dataMap = new HashMap<>();

    public static String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {

        // Null and equal IDs return early, so ModulesManager is notified only on a real change:
        // setting abc and then abc again yields one notification.
        if (sessionId == null) {
            Log.w(TAG, "sessionId is null. Please check it.");
            return;
        }

        if (sessionId.equals(DataCenterModule.sessionId)) {
            Log.d(TAG, "sessionId is same.Ignore.");
            return;
        }

        String old = DataCenterModule.sessionId;

        DataCenterModule.sessionId = sessionId;

        // An uninitialized SDK is only logged; the new ID is still stored and broadcast.
        if (!ModulesManager.isInited()) {
            Log.e(TAG, "SDK not Inited!!");
        }
        ModulesManager.onSessionIdChange(old, sessionId);
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {

    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {
        dataMap.clear();
        dataMap = new HashMap<>();
    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {

    }

    public <T> void put(String key, T data) {
        // data must not be null, since its toString is called for the log; an existing key is
        // overwritten.
        Log.d(TAG, "put key:" + key + ", data: " + data.toString());
        dataMap.put(key, data);
    }

    public <T> T get(String key) {
        // A missing key and a key stored with null both give null.
        if (dataMap.containsKey(key)) {
            try {
                T data = (T) dataMap.get(key);
                return data;
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return null;
    }

    public DeviceIdInfo getDeviceRegisterId() {
        return get("DeviceRegisterId");
    }

    public String getGuestDeviceId() {
        DeviceIdInfo idInfo = get("DeviceRegisterId");
        // Returns an empty string rather than null, both when no info is stored and when it yields
        // no guest ID.
        if (idInfo == null) {
            return "";
        }
        String guestDeviceId = idInfo.toGuestDeviceId();
        if (guestDeviceId == null) {
            return "";
        }
        return guestDeviceId;
    }

    public void setDeviceRegisterId(DeviceIdInfo deviceIdInfo) {
        put("DeviceRegisterId", deviceIdInfo);
    }

}
