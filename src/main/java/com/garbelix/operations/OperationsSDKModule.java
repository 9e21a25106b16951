/*
 * Contract each feature module implements so OperationsSDK can pass on notifications, link
 * messages and the in-game notification switch; the boolean results report whether the module
 * handled the input.
 */
package com.garbelix.operations;

import android.app.Application;

import java.util.Map;

import org.json.JSONObject;

public interface OperationsSDKModule {
    boolean didReceiveLinkOneMessage(int category, String content);

    boolean didReceiveRemoteNotifications(Application application,
                                          JSONObject extras, OperationsSDKNotificationConfig config);

    boolean didReceiveRemoteNotifications(Application application,
                                          Map<String, String> extras, OperationsSDKNotificationConfig config);

    void setNotificationsEnabledInGame(boolean flag);
}
