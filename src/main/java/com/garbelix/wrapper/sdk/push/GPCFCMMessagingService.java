/*
 * Receives FCM messages and routes them to two consumers. A subclass-supplied
 * GPCPushMessageHandler gets an Intent built from selected data fields, and the OperationsSDK gets
 * the full data map. Messages carrying the uninstall-tracking key stop here. Messages with
 * m_livechat skip the handler but still reach the OperationsSDK, and all other messages reach
 * both.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.wrapper.util.LogUtils;

import java.util.Map;

public abstract class GPCFCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.d(TAG, "From: " + remoteMessage.getFrom());

        // Uninstall-tracking messages are ignored
        if(remoteMessage.getData().containsKey("af-uinstall-tracking")){
            return;
        }

        // Live chat messages are not handled here
        if(!remoteMessage.getData().containsKey("m_livechat")){
            receiveMessage(remoteMessage);
        }
        if (isSupportReceiveOPSMessage()) {
            receiveOPSMessage(remoteMessage);
        }
    }

    /**
     * Keys absent from the data leave null extras, and keys other than the five copied are
     * dropped.
     */
    private Intent getMessageIntent(RemoteMessage remoteMessage) {
        // Copy the message data into an intent
        Bundle bundle = new Bundle();
        Map<String, String> data = remoteMessage.getData();
        // m_data is only logged
        LogUtils.d(TAG, "m_data: " + data.get("m_data"));
        bundle.putString("msg", data.get("msg"));
        bundle.putString("m_qid", data.get("m_qid"));
        bundle.putString("m_display", data.get("m_display"));
        bundle.putString("m_crm", data.get("m_crm"));
        bundle.putString("m_source", data.get("m_source"));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Without a handler the message is not forwarded at all, since the notification icons come
     * from it.
     */
    protected void receiveOPSMessage(RemoteMessage remoteMessage) {
        GPCPushMessageHandler pushMessageHandler = getGPCPushMessageHandler();
        if (pushMessageHandler == null)
            return;

        OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
        config.setSmallIcon(pushMessageHandler.notificationSmallIcon());
        config.setLargeIcon(pushMessageHandler.notificationLargeIcon());
        OperationsSDK.sharedInstance().didReceiveRemoteNotifications(getApplication(), remoteMessage.getData(), config);
    }

    /**
     * Messages with an empty data map are not passed to the handler.
     */
    protected void receiveMessage(RemoteMessage remoteMessage) {
        GPCPushMessageHandler pushMessageHandler = getGPCPushMessageHandler();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.d(TAG, "Message data payload: " + remoteMessage.getData());
            if (pushMessageHandler != null) {
                pushMessageHandler.handle(getMessageIntent(remoteMessage));
            }
        }
    }

    /**
     * Returning null disables both handler delivery and OperationsSDK forwarding.
     */
    abstract protected GPCPushMessageHandler getGPCPushMessageHandler();

    /**
     * Subclasses can return false to stop forwarding to the OperationsSDK.
     */
    public boolean isSupportReceiveOPSMessage() {
        return true;
    }
}
