package com.garbelix.gamecommunity;

/**
 * Told the number of game community messages received since the panel was last opened.
 */
public interface GameCommunityUnreadMessageCountCallback {
    void onResult(int count);
}
