/*
 * Static shortcuts to the game community object held by the shared OperationsSDK instance. They
 * let a caller register an unread-message callback or open a named panel on the current Unity
 * activity. Each call fetches the object again instead of caching it.
 */
package com.garbelix.wrapper.sdk.gamecommunity;

import com.garbelix.gamecommunity.GameCommunity;
import com.garbelix.gamecommunity.GameCommunityUnreadMessageCountCallback;
import com.garbelix.operations.OperationsSDK;
import com.unity3d.player.UnityPlayer;

public class GameCommunityHelper {

    public static GameCommunity getGameCommunity() {
        return OperationsSDK.sharedInstance().gameCommunity();
    }

    public static void setUnreadMessageCountCallback(GameCommunityUnreadMessageCountCallback callback) {
        GameCommunity gameCommunity = getGameCommunity();
        gameCommunity.setUnreadMessageCountCallback(callback);
    }

    public static void showPanel(String panel) {
        GameCommunity gameCommunity = getGameCommunity();
        gameCommunity.showPanel(UnityPlayer.currentActivity, panel);
    }
}
