/*
 * Persists and reads back a single FCM token string in LocalStorage named fcm_push_session_info,
 * under the key token.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Context;

import com.garbelix.wrapper.util.LocalStorage;

public class GPCFCMPushSession {

    public static final String FCM_PUSH_SESSION_INFO = "fcm_push_session_info";
    public static final String TOKEN = "token";

    private LocalStorage storage;

    public GPCFCMPushSession(Context context) {
        this.storage = new LocalStorage(context, FCM_PUSH_SESSION_INFO);
    }

    public String currentToken() {
        return storage.readString(TOKEN);
    }

    /**
     * Overwrites any previously stored token.
     */
    public void updateToken(String token) {
        storage.writeString(TOKEN, token);
    }
}
