package com.garbelix.primemembership;

/**
 * whether the game shows the membership entry and its unread notice
 */
public interface PrimeMembershipUnreadMessageCallback {
    void onResult(boolean showEntry, boolean showNotice);
}
