/*
 * Static entry point that decrypts using a fresh GPCServerListDecryptUtil on Unity's current
 * activity.
 */
package com.garbelix.wrapper.sdk.service.request;

import com.unity3d.player.UnityPlayer;

public class GPCServerListDecryptUtilsWrapper {

    public static String decrypt(String data){
        return new GPCServerListDecryptUtil().decrypt(UnityPlayer.currentActivity, data);
    }
}
