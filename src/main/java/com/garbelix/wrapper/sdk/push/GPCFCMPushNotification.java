/*
 * FCM provider for the push base class. It is a lazily created singleton that reports support only
 * when Google Play Services is available, and it supplies the Firebase instance ID token with the
 * FCM type name.
 */
package com.garbelix.wrapper.sdk.push;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garbelix.wrapper.util.LogUtils;

public class GPCFCMPushNotification extends GPCBasePushNotification {

    private static final String TAG = "FCMPush";

    private static GPCFCMPushNotification instance = null;

    /**
     * Synchronized so that concurrent first calls create one instance; the first call needs a
     * current Unity activity for the base constructor.
     */
    public static synchronized GPCFCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new GPCFCMPushNotification();
        }
        return instance;
    }

    private GPCFCMPushNotification() {
    }


    @Override
    public boolean isSupported() {
        int googlePlayServiceCheck;
        try {
            // Any exception from the check is treated as SERVICE_INVALID, so support is reported
            // as false.
            googlePlayServiceCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        } catch (Exception e) {
            // google play service check fail.
            LogUtils.e(TAG, "", e);
            googlePlayServiceCheck = ConnectionResult.SERVICE_INVALID;
        }

        if (googlePlayServiceCheck != ConnectionResult.SUCCESS) {
            LogUtils.w(TAG, "This device FCM is not supported. No valid Google Play Services APK found");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected String getPushToken() {
        String pushToken;
        // An exception yields null, and the base class passes that null to registerDevice
        // unchanged.
        try {
            pushToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            pushToken = null;
        }
        return pushToken;
    }

    @Override
    protected String getPushType() {
        return GPCPushType.FCM.toString();
    }

    @Override
    public void onUninitialized() {
    }

    @Override
    protected void onNeedReregister() {
    }
}
