package com.garbelix.livechat;

/**
 * Told the number of live chat messages received since the panel was last opened.
 */
public interface LiveChatUnreadMessageCountCallback {
    void onResult(int count);
}
