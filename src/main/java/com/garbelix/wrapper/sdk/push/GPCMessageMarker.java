/*
 * Reports push message states through GPCPushNotificationHelper.mark using string codes: 2 for
 * arrival while the app is closed or in background, 3 for opened after such an arrival, and 5 for
 * arrival in foreground. The state chosen at arrival travels in the notification intent's extras,
 * and openMessage reads it back when the app is launched from that intent.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.backgroundcheck.SDKBackgroundUtil;

public class GPCMessageMarker {
    private static final String TAG = "GPCMessageMarker";
    public static final String MESSAGE_ID = "messageId";
    public static final String MESSAGE_STATE = "messageState";
    public static final String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
    public static final String MESSAGE_STATE_OFFLINE_READ = "3";
    public static final String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

    public static void receiveMessage(Context context, Intent intent) {
        // The intent must carry extras; values missing from them are passed to mark as null.
        String qid = intent.getExtras().getString(MESSAGE_ID);
        String state = intent.getExtras().getString(MESSAGE_STATE);

        LogUtils.i(TAG, "Received messageId: " + qid);
        LogUtils.i(TAG, "State of queue to be updated to: " + state);

        //Mark message as arrived
        mark(context, qid, state);
    }

    public static void openMessage(Context context, Intent activityIntent) {
        if (activityIntent != null && activityIntent.getExtras() != null) {
            String qid = activityIntent.getExtras().getString(MESSAGE_ID);
            String state = activityIntent.getExtras().getString(MESSAGE_STATE);

            // Only an arrival recorded as 2 is upgraded to 3; a foreground arrival, code 5, is not
            // marked read here.
            if (!TextUtils.isEmpty(qid)) {
                if (TextUtils.equals(state, MESSAGE_STATE_OFFLINE_ARRIVAL)) {
                    //Mark message as open
                    mark(context, qid, MESSAGE_STATE_OFFLINE_READ);
                }
            }
            // Clearing the id and setting state 0 keeps a later pass over the same intent from
            // marking it again.
            resetMessageInfo(activityIntent);
        }
    }

    public static void mark(Context context, String id, String markCode) {
        new GPCPushNotificationHelper().mark(context, id, markCode);
    }

    private static void resetMessageInfo(Intent intent) {
        intent.putExtra(MESSAGE_ID, "");
        intent.putExtra(MESSAGE_STATE, "0");
    }

    public static String getMessageState(Context context) {
        String state = MESSAGE_STATE_OFFLINE_ARRIVAL;
        // An app that is not running gives 2, a running app in foreground gives 5, and a running
        // app in background also gives 2.
        if (!DeviceUtil.isAPPRun(context)) {
            LogUtils.i(TAG, "Received message when app is offline");
            state = MESSAGE_STATE_OFFLINE_ARRIVAL;
        } else if (SDKBackgroundUtil.isGPCSDKAppInForeground(context)) {
            LogUtils.i(TAG, "Received message when app in foreground");
            state = MESSAGE_STATE_ONLINE_ARRIVAL;
        } else {
            LogUtils.i(TAG, "Received message when app in background");
            state = MESSAGE_STATE_OFFLINE_ARRIVAL;
        }
        return state;
    }
}
