package com.garbelix.livechat;

import app.livechat.valvavik.LiveChatInitializer;
import app.livechat.valvavik.LiveChatLauncher;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.garbelix.livechat.bean.LiveChatAppearance;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.notification.BaseNotificationFactory;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live chat module: its panel, its pushes and long-link messages, and the unread count.
 */
public class LiveChat extends OperationsSDKBaseModule implements LiveChatInitializer {
    private static final String TAG = "LiveChat";
    public LiveChatAppearance appearance;
    private NotificationConfig defaultNotificationConfig;

    public void showPanel(Activity activity) {
        LogUtils.i(TAG, "showPanel");
        activity.startActivity(LiveChatLauncher.buildIntent(activity, appearance));
        updateUnreadCount(0);
    }

    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        EventHub.Companion.postEvent("ACTION_PANEL_CLOSE", Constant.Modules.LIVE_CHAT);
    }

    public void setAppearance(LiveChatAppearance appearance) {
        this.appearance = appearance;
    }

    public void setUnreadMessageCountCallback(final LiveChatUnreadMessageCountCallback callback) {
        LogUtils.i(TAG, "setUnreadMessageCountCallback");
        countCallback = callback == null ? null : new OnUpdateResultCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                callback.onResult(count);
            }
        };
        updateUnreadCount(unreadCount);
    }

    @Override
    public IMessageStateManager messageStateManager(Context context) {
        // live chat keeps no state on the server: the count comes from the messages received
        return null;
    }

    @Override
    public String payloadJsonKey() {
        return "m_livechat";
    }

    @Override
    public void processNotificationData(NotificationConfig config, JSONObject payloadData) throws JSONException {
        if (!payloadData.isNull("type")) {
            config.setLiveChatMsgType(payloadData.getString("type"));
        }
    }

    @Override
    public void didReceiveRemoteNotifications(Application application, NotificationConfig config) {
        updateUnreadCount(unreadCount + 1);
        super.didReceiveRemoteNotifications(application, config);
    }

    /**
     * Sets the panel's appearance and the icons used by live chat notifications that come without them.
     */
    @Override
    public void initialize(Application application, NotificationConfig notificationConfig, LiveChatAppearance appearance) {
        this.appearance = appearance;
        this.defaultNotificationConfig = notificationConfig;
    }

    /**
     * Shows the system notification of a live chat message; a tap opens the live chat panel.
     */
    @Override
    public void notification(Application application, NotificationConfig config) {
        if (config.getSmallIcon() == 0 && defaultNotificationConfig != null) {
            config.setSmallIcon(defaultNotificationConfig.getSmallIcon());
            config.setLargeIcon(defaultNotificationConfig.getLargeIcon());
        }
        BaseNotificationFactory factory = new BaseNotificationFactory() {
        };
        PendingIntent pendingIntent = PendingIntent.getActivity(application, BaseNotificationFactory.NOTIFICATION_REQUEST_CODE,
                LiveChatLauncher.buildIntent(application, appearance, 1),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(BaseNotificationFactory.NOTIFICATION_CHANNEL_ID,
                    BaseNotificationFactory.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = factory.notificationBuilder(application, pendingIntent, config).build();
        notificationManager.notify(factory.randomIntValue(), notification);
    }

    @Override
    public boolean didReceiveLinkOneMessage(int category, String payloadJson) {
        if (Constant.Categroy.LIVE_CHAT != category) {
            return false;
        }
        LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + category);
        ServerMessagePayload bean = ServerMessagePayload.create(payloadJson);
        if (bean == null) {
            LogUtils.e(TAG, "payload format conversion failed.");
            return false;
        }
        if (Constant.CMD.LIVECHAT_CMD_UPDATE == bean.getCmd()) {
            updateUnreadCount(unreadCount + 1);
            return true;
        }
        LogUtils.w(TAG, "unknown cmd:" + bean.getCmd());
        return false;
    }
}
