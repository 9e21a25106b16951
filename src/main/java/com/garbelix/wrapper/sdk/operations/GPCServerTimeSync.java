/*
 * Broadcasts a server timestamp together with the device's elapsed realtime, sampled at the moment
 * of the call. Receivers of the configuration-synchronize intent can then relate server time to a
 * clock that keeps counting through device sleep. Both public entry points build the same payload
 * and differ only in its _type tag: a primary-config notification or a plain time sync.
 */
package com.garbelix.wrapper.sdk.operations;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCServerTimeSync {

    private static final String TAG = "GPCTimeSyncManager";

    private static final String PRIMARY_APP_CONFIG_NOTIFICATION_NAME = "primary_app_config_notification";

    private static final String TIME_SYNC = "time_sync";


    public static void syncTimeFromPrimaryConfig(long serverTimestamp, String metaConfig) {
        sendBroadcastReceiver(UnityPlayer.currentActivity,serverTimestamp,SystemClock.elapsedRealtime(),metaConfig,PRIMARY_APP_CONFIG_NOTIFICATION_NAME);
    }

    public static void syncTime(long serverTimestamp, String metaConfig) {
        sendBroadcastReceiver(UnityPlayer.currentActivity,serverTimestamp,SystemClock.elapsedRealtime(),metaConfig,TIME_SYNC);
    }

    /**
     * underDeviceStandbyTime carries the elapsed realtime sampled by the caller, not a wall-clock
     * value; context receives the broadcast call.
     */
    private static void sendBroadcastReceiver(Context context,long serverTimestamp,long underDeviceStandbyTime,String metaConfig,String type) {
        Intent intent = new Intent("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        JSONObject data = new JSONObject();
        try {
            data.put("v","1");
            data.put("serverTimestamp",serverTimestamp);
            data.put("underDeviceStandbyTime",underDeviceStandbyTime);
            data.put("metaConfig",metaConfig);
            data.put("_type", type);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }
        // Receivers read the JSON as a string extra named data, with v fixed at "1".
        intent.putExtra("data",data.toString());
        context.sendBroadcast(intent);
    }
}
