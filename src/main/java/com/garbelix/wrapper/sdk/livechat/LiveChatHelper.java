/*
 * Static pass-throughs to the live chat object held by the OperationsSDK singleton. Callers can
 * fetch it, register an unread-message-count callback, or open its panel on the current Unity
 * activity.
 */
package com.garbelix.wrapper.sdk.livechat;

import com.garbelix.livechat.LiveChat;
import com.garbelix.livechat.LiveChatUnreadMessageCountCallback;
import com.garbelix.operations.OperationsSDK;
import com.unity3d.player.UnityPlayer;

public class LiveChatHelper {

    public static LiveChat getLiveChat(){
        return OperationsSDK.sharedInstance().liveChat();
    }

    public static void setUnreadMessageCountCallback(LiveChatUnreadMessageCountCallback callback) {
        OperationsSDK.sharedInstance().liveChat().setUnreadMessageCountCallback(callback);
    }

    public static void showPanel() {
        OperationsSDK.sharedInstance().liveChat().showPanel(UnityPlayer.currentActivity);
    }

}
