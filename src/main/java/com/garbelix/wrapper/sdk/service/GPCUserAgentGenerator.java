/*
 * Builds a user-agent string from Unity's current activity: the push game id, a slash, the app
 * version name, a space, the system http.agent property, then a fixed SDK tag followed by the SDK
 * version.
 */
package com.garbelix.wrapper.sdk.service;

import com.garbelix.wrapper.sdk.push.GPCPushNotificationHelper;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.VersionUtil;
import com.unity3d.player.UnityPlayer;

public class GPCUserAgentGenerator {

    public String generate(){

        return new GPCPushNotificationHelper().getPushGameId(UnityPlayer.currentActivity)+"/"+
                DeviceUtil.getAppVersionName(UnityPlayer.currentActivity)+" "+
                System.getProperty("http.agent")+" IGGSDK/"+ VersionUtil.getGPCSDKVersion();

    }
}
