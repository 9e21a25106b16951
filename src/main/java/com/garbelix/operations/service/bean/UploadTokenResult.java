/*
 * Holds an upload token with its host and expiry, parsed from JSON by create, and tells whether
 * the token has expired.
 */
package com.garbelix.operations.service.bean;

import com.garbelix.operations.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTokenResult {
    private String host;
    private String token;
    private long expireAt;
    private static final String TAG = "UploadTokenResult";
    public static UploadTokenResult create(String string) {
        try {
            JSONObject json = new JSONObject(string);
            UploadTokenResult result = new UploadTokenResult();
            if(!json.isNull("host"))
                result.host = json.getString("host");
            if(!json.isNull("token"))
                result.token = json.getString("token");
            if(!json.isNull("expires_at"))
                result.expireAt = json.getLong("expires_at");
            // This is read after expires_at, so when both keys are present expireTime wins.
            if(!json.isNull("expireTime"))
                result.expireAt = json.getLong("expireTime");

            return result;
        } catch (JSONException exception) {
            LogUtils.e(TAG, "", exception);
            return null;
        }
    }

    public long getExpireAt() {
        return expireAt;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }

    /**
     * Compares against the current time in whole seconds. With expireAt 1700 and a clock of
     * 1699500 ms (1699 s) the token is valid; at 1700000 ms it is not. A token parsed without
     * either expiry key keeps 0 and is never valid.
     */
    public boolean isValid() {
        return this.expireAt > System.currentTimeMillis() / 1000;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
