package com.garbelix.gamecommunity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garbelix.gamecommunity.ui.GameCommunityWebViewController;
import com.garbelix.operations.base.OperationsSDKBaseModule;
import com.garbelix.operations.helper.ServerMessagePayload;
import com.garbelix.operations.notification.DefaultActivityNotificationImpl;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.service.IMessageStateManager;
import com.garbelix.operations.service.OnUpdateResultCallback;
import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONObject;

/**
 * The game community module: its panel, its pushes and long-link messages, and the unread count.
 */
public class GameCommunity extends OperationsSDKBaseModule {
    private static final String TAG = "GameCommunity";

    /**
     * @param panel the community page to open (page_url), or null for the home page
     */
    public void showPanel(Activity activity, String panel) {
        LogUtils.i(TAG, "showPanel:" + panel);
        GameCommunityWebViewController.showPanel(activity, panel);
        updateUnreadCount(0);
    }

    public void closePanel() {
        LogUtils.i(TAG, "closePanel");
        EventHub.Companion.postEvent("ACTION_PANEL_CLOSE", Constant.Modules.GAME_COMMUNITY);
    }

    public void setUnreadMessageCountCallback(final GameCommunityUnreadMessageCountCallback callback) {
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
        // the community keeps no state on the server: the count comes from the messages received
        return null;
    }

    @Override
    public String payloadJsonKey() {
        return "m_community";
    }

    @Override
    public void processNotificationData(NotificationConfig config, JSONObject payloadData) {
    }

    @Override
    public void didReceiveRemoteNotifications(Application application, NotificationConfig config) {
        updateUnreadCount(unreadCount + 1);
        super.didReceiveRemoteNotifications(application, config);
    }

    @Override
    public void notification(Application application, NotificationConfig config) {
        new DefaultActivityNotificationImpl().notification(application, config);
    }

    @Override
    public boolean didReceiveLinkOneMessage(int category, String payloadJson) {
        if (Constant.Categroy.COMMUNITY != category) {
            return false;
        }
        LogUtils.i(TAG, "didReceiveLinkOneMessage category:" + category);
        ServerMessagePayload bean = ServerMessagePayload.create(payloadJson);
        if (bean == null) {
            LogUtils.e(TAG, "payload format conversion failed.");
            return false;
        }
        if (Constant.CMD.COMMUNITY_CMD_UPDATE == bean.getCmd()) {
            updateUnreadCount(unreadCount + 1);
            return true;
        }
        LogUtils.w(TAG, "unknown cmd:" + bean.getCmd());
        return false;
    }
}
