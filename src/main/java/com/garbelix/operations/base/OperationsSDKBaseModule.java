/*
 * Turns a push message into a NotificationConfig and decides how to present it; subclasses supply
 * the message state manager, the payload key, payload parsing and the system notification itself.
 * Both didReceiveRemoteNotifications entry points accept a message only when m_source is "1" and
 * the subclass's payload key is present. They copy msg and m_title, take icons and the launch
 * activity from the caller's config or fall back to zeros and an empty name, then let
 * processNotificationData fill in the rest. The shared path posts the message to EventHub and then
 * shows it, hands it to in-game handling, or does both, depending on foreground state. The class
 * also keeps an unread count that it relays to countCallback.
 */
package com.garbelix.operations.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.OperationsSDKModule;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperationsSDKBaseModule implements OperationsSDKModule {
    private static final String TAG = "OperationsSDKBaseModule";

    /**
     * When true, a foreground message that no EventHub listener took is also shown as a system
     * notification.
     */
    public boolean enableNotificationsInGame = false;

    public abstract IMessageStateManager messageStateManager(Context context);

    public abstract String payloadJsonKey();

    public abstract void processNotificationData(NotificationConfig config, JSONObject payloadData) throws JSONException;

    public abstract void notification(Application application, NotificationConfig config);

    /**
     * An exception from the foreground check is logged and read as background, which sends the
     * message down the system notification path.
     */
    public boolean isAppInForeground(Context context) {
        try {
            return SDKBackgroundUtil.isAppInForeground(context);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Ready means the proxy exists and both user id and game id are non-empty. The
     * CompatProxyManager wrapper returns "" while no host proxy is set, so this stays false until
     * a host with both ids is given.
     */
    public boolean isReady() {
        if (CompatProxyManager.sharedInstance().getProxy() == null) {
            LogUtils.d(TAG, "is not ready for proxy is null.");
            return false;
        }

        String userId = CompatProxyManager.sharedInstance().getProxy().getUserId();
        String gameId = CompatProxyManager.sharedInstance().getProxy().getGameId();

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gameId)) {
            LogUtils.d(TAG, "is not ready for userId and gameId is null.");
            return false;
        }

        LogUtils.d(TAG, "is ready.");
        return true;
    }

    /**
     * Only non-empty fields are sent, and the ticket id goes out as question_id. For example title
     * "Hi", empty content and ticket "42" post {"title":"Hi","question_id":"42"}. The boolean
     * returned by postEvent is what the caller treats as handled.
     */
    public boolean notifyController(NotificationConfig config) {
        JSONObject data = new JSONObject();

        try {
            if (!TextUtils.isEmpty(config.getTitle())) {
                data.put("title", config.getTitle());
            }
            if (!TextUtils.isEmpty(config.getContent())) {
                data.put("content", config.getContent());
            }
            if (!TextUtils.isEmpty(config.getTicketId())) {
                data.put("question_id", config.getTicketId());
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "notifyController", e);
        }

        return EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION", data.toString());
    }

    @Override
    public void setNotificationsEnabledInGame(boolean enabled) {
        LogUtils.d(TAG, "setNotificationsEnabledInGame:" + enabled);
        enableNotificationsInGame = enabled;
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> data, OperationsSDKNotificationConfig config) {
        LogUtils.d(TAG, "didReceiveRemoteNotifications");
        // A null map, an m_source other than "1", or a missing payload key each return false
        // before any config is built.
        if (data == null) {
            return false;
        }

        if (data.containsKey("m_source")) {
            String channel = data.get("m_source");
            if ("1".equals(channel)) {
                if (!data.containsKey(payloadJsonKey())) {
                    return false;
                }

                NotificationConfig notificationConfig = new NotificationConfig();
                String msg = data.get("msg");
                notificationConfig.setContent(msg);

                String title = data.get("m_title");
                notificationConfig.setTitle(title);

                if (config == null) {
                    notificationConfig.setSmallIcon(0);
                    notificationConfig.setLargeIcon(0);
                    notificationConfig.setLaunchActivityName("");
                } else {
                    notificationConfig.setSmallIcon(config.getSmallIcon());
                    notificationConfig.setLargeIcon(config.getLargeIcon());
                    notificationConfig.setLaunchActivityName(config.getLaunchActivityName());
                }

                String jobj = data.get(payloadJsonKey());
                // An empty payload value skips parsing, but the message is still shown with its
                // msg and title.
                if (!TextUtils.isEmpty(jobj)) {
                    try {
                        JSONObject payloadData = new JSONObject(jobj);
                        LogUtils.d("OperationsSDKBaseModule", "Remote message:" + payloadData.toString());
                        processNotificationData(notificationConfig, payloadData);
                    } catch (Exception e) {
                        // A parse error or a failure in the subclass is only logged; the message
                        // still goes on with whatever fields were set before the failure.
                        LogUtils.e(TAG, "", e);
                    }
                }

                didReceiveRemoteNotifications(application, notificationConfig);
                // True means the message was accepted, not that anything was shown.
                return true;
            }

            LogUtils.d(TAG, "m_source = " + channel + ", ignore.");
            return false;
        }

        LogUtils.d(TAG, "not contain m_source, ignore.");
        return false;
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, JSONObject data, OperationsSDKNotificationConfig config) {
        // Applies the map variant's rules with JSON semantics: a JSON null m_source counts as
        // missing. Because getString coerces, a numeric 1 also passes. If reading m_source throws,
        // that is only logged and the check of the payload key follows.
        if (data == null) {
            return false;
        }

        try {
            if (!data.isNull("m_source")) {
                String channel = data.getString("m_source");
                if (!"1".equals(channel)) {
                    LogUtils.d(TAG, "m_source = " + channel + ", ignore.");
                    return false;
                }
            } else {
                LogUtils.d(TAG, "not contain m_source, ignore.");
                return false;
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // has() is true even for a JSON null value; the isNull check below then skips parsing,
        // much as an empty value does in the map variant.
        if (!data.has(payloadJsonKey())) {
            return false;
        }

        NotificationConfig notificationConfig = new NotificationConfig();
        if (!data.isNull("msg")) {
            try {
                notificationConfig.setContent(data.getString("msg"));
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }
        if (!data.isNull("m_title")) {
            try {
                notificationConfig.setTitle(data.getString("m_title"));
            } catch (JSONException e) {
                LogUtils.e(TAG, "", e);
            }
        }

        if (config == null) {
            notificationConfig.setSmallIcon(0);
            notificationConfig.setLargeIcon(0);
            notificationConfig.setLaunchActivityName("");
        } else {
            notificationConfig.setSmallIcon(config.getSmallIcon());
            notificationConfig.setLargeIcon(config.getLargeIcon());
            notificationConfig.setLaunchActivityName(config.getLaunchActivityName());
        }

        if (!data.isNull(payloadJsonKey())) {
            try {
                // The payload must be JSON object text, or a nested object, which getString turns
                // back into such text.
                JSONObject payloadData = new JSONObject(data.getString(payloadJsonKey()));
                LogUtils.d("OperationsSDKBaseModule", "Remote message:" + payloadData.toString());
                processNotificationData(notificationConfig, payloadData);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        didReceiveRemoteNotifications(application, notificationConfig);
        return true;
    }

    /**
     * notifyController always runs first, even in the background. In the background the message is
     * always shown as a system notification. In the foreground with no EventHub taker, it is
     * optionally shown, then passed to in-game handling. In the foreground with a taker, nothing
     * more happens.
     */
    public void didReceiveRemoteNotifications(final Application application, NotificationConfig config) {
        boolean notified = notifyController(config);
        LogUtils.d("OperationsSDKBaseModule", "notifyControllerResult:" + notified);
        if (!isAppInForeground(application)) {
            // background
            notification(application, config);
        } else if (!notified) {
            // foreground
            if (enableNotificationsInGame) {
                notification(application, config);
            }

            try {
                handleNotificationInGame(application, config);
            } catch (Exception e) {
                LogUtils.e(TAG, "handleNotificationInGame", e);
            }
        }
    }

    /**
     * Does nothing here and is meant to be overridden; the caller catches and logs any exception
     * it throws.
     */
    public void handleNotificationInGame(Application application, NotificationConfig config) {

    }

    /**
     * When set, updateUnreadCount calls it on the caller's thread with each new count.
     */
    public OnUpdateResultCallback<Integer> countCallback = null;

    /** the unread count a module keeps from the messages it receives; the game's countCallback hears each change */
    protected int unreadCount = 0;

    /**
     * The count is stored before the callback runs, so a callback that reads unreadCount sees the
     * new value; it fires even when the count has not changed.
     */
    protected void updateUnreadCount(int count) {
        unreadCount = count;
        if (countCallback != null) {
            countCallback.onResult(count);
        }
    }
}
