package com.garbelix.wrapper.sdk.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garbelix.wrapper.util.LogUtils;

/**
 * Registers each refreshed token as type FCM, using a new helper for every refresh.
 */
public class GPCFCMInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMInstanceIDService";
    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.d(TAG, "Refreshed token: " + refreshedToken);

        // Register the new token on a background thread
        register(refreshedToken);
    }

    /**
     * Registers the device on a background thread.
     */
    private void register(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GPCPushNotificationHelper helper = new GPCPushNotificationHelper();
                // The service's own application context is used, so no Unity activity is needed
                // here.
                helper.registerDevice(getApplicationContext(), token, GPCPushType.FCM.toString());
            }
        }).start();
    }
}
