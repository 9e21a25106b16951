/*
 * Static shortcuts to the prime membership component of the OperationsSDK shared instance:
 * fetching it, setting the unread message count callback, and opening its panel on the current
 * Unity activity.
 */
package com.garbelix.wrapper.sdk.primemembership;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.primemembership.PrimeMembershipUnreadMessageCallback;
import com.unity3d.player.UnityPlayer;

public class PrimeMembershipHelper {

    public static PrimeMembership getPrimeMembership() {
        return OperationsSDK.sharedInstance().primeMembership();
    }

    public static void setUnreadMessageCountCallback(PrimeMembershipUnreadMessageCallback callback) {
        OperationsSDK.sharedInstance().primeMembership().setUnreadMessageCountCallback(callback);
    }

    public static void showPanel() {
        OperationsSDK.sharedInstance().primeMembership().showPanel(UnityPlayer.currentActivity);
    }
}
