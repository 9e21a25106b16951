/*
 * Holds one signed-in user's session data (user id, bind flag, access key, expiry string,
 * third-platform id and key, extras and a cached web SSO token), decides whether it has expired
 * and supplies the web SSO token. Most accessors are synchronized on the instance, but the
 * ssoToken getter and setter are not. The string setters turn null into an empty string, so a
 * string getter returns null only for a field that was never set. requestSSOTokenForWeb answers
 * from the cached token when it is valid, and otherwise asks SessionServiceAGImpl and caches the
 * token it returns.
 */
package com.garbelix.operations.migrate.account;

import android.text.TextUtils;

import com.garbelix.operations.migrate.account.service.RequestSSOTokenListener;
import com.garbelix.operations.migrate.account.service.SessionServiceAGImpl;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.error.ErrorCodeMaps;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEventHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Map;

public class Session {

    public static final String TAG = "Session";
    private String userId;// 用户IGX ID

    private boolean hasBind;

    private String accessKey;

    private String timeToVerify;//过期时间（UTC，yyyy-MM-dd HH:mm:ss）

    private String thirdPlatformId;

    private String thirdPlatformAccessKey;

    /**
     * Memory cache for the web SSO token. It is written by setSsoToken and by a successful request
     * in requestSSOTokenForWeb, and it is read without holding the lock.
     */
    private SSOToken ssoToken;

    private Map<String, String> extras;

    public Session() {
        Log.d(TAG, "Session " + this.hashCode() + " create");
    }

    /**
     * Both access keys are masked with asterisks, while the id, expiry, bind state and
     * third-platform id are printed as they are.
     */
    public synchronized void dumpToLogCat() {
        Log.i(TAG, "Session Id: " + userId);
        Log.d(TAG, "Session accessKey: ***");
        Log.d(TAG, "Session accessKey timeToVerify: " + timeToVerify);
        Log.d(TAG, "Session bind state: " + hasBind);
        Log.d(TAG, "Session thirdPlatformId: " + thirdPlatformId);
        Log.d(TAG, "Session thirdPlatformAccessKey: ***");
    }

    public synchronized String getAccesskey() {
        return accessKey;
    }

    public synchronized Map<String, String> getExtra() {
        return extras;
    }

    public SSOToken getSsoToken() {
        return ssoToken;
    }

    @Deprecated
    public synchronized String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    public synchronized String getThirdPlatformId() {
        return thirdPlatformId;
    }

    public synchronized String getTimeToVerify() {
        return timeToVerify;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized boolean isHasBind() {
        return hasBind;
    }

    /**
     * Parses timeToVerify as UTC with the yyyy-MM-dd HH:mm:ss pattern and compares it with the
     * current time; a time equal to the expiry already counts as expired. An empty string means no
     * expiry and returns false. A null value or a string that does not match the pattern makes
     * parsing throw, and the catch logs it and returns false, so such values read as not expired.
     */
    public boolean isSessionExpired() {
        boolean result = false;
        try {
            String tsUTC = getTimeToVerify();
            if (!TextUtils.equals("", tsUTC)) {
                Date now = new Date();
                // Locale.US and a fixed UTC zone keep the device locale and time zone from
                // shifting the parsed instant.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date targetFormatDate = format.parse(tsUTC);
                if (now.getTime() >= targetFormatDate.getTime()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return result;
    }

    /**
     * When the cached token is valid, the listener is called at once on the caller's thread;
     * otherwise it is called later from the request callback. A cached token that exists but is
     * not valid is ignored here, and a new request is sent.
     */
    public synchronized void requestSSOTokenForWeb(final String accessToken, final RequestSSOTokenForWebListener listener) {
        if (ssoToken != null) {
            Log.d(TAG, "Web SSO Token memory cache exist.");
            if (ssoToken.isValid()) {
                Log.d(TAG, "cached Web SSO Token is valid. ExpiresAt:" + ssoToken.getExpiresAt());
                listener.onComplete(GPCException.noneException(), ssoToken.getSsoToken());
                return;
            }
        }

        new SessionServiceAGImpl().requestSSOToken(accessToken, new RequestSSOTokenListener() {
            @Override
            public void onFinished(GPCException gpcException, SSOToken ssoToken) {
                // On failure, a non-empty cached token, even one that failed isValid above, is
                // still returned as a success, and the failure is only recorded as an SDK event.
                // With no usable cache, the error is mapped through REQUEST_SSO_TOKEN_MAP with
                // 115004 and the result is null.
                if (gpcException.isOccurred()) {
                    if (Session.this.ssoToken != null && !TextUtils.isEmpty(Session.this.ssoToken.getSsoToken())) {
                        listener.onComplete(GPCException.noneException(), Session.this.ssoToken.getSsoToken());
                        SDKEventHelper.Companion.logSSOTokenFailedEvent(gpcException, accessToken);
                    } else {
                        listener.onComplete(
                                GPCException.createException(gpcException, ErrorCodeMaps.REQUEST_SSO_TOKEN_MAP,
                                        "115004"), null);
                    }
                    return;
                }
                // The new token replaces the cache, so later calls can answer without a request
                // while it stays valid.
                Session.this.ssoToken = ssoToken;
                listener.onComplete(GPCException.noneException(), Session.this.ssoToken.getSsoToken());
            }
        });
    }

    public synchronized void setAccesskey(String accesskey) {
        this.accessKey = accesskey == null ? "" : accesskey;
    }

    public synchronized void setExtra(Map<String, String> extras) {
        this.extras = extras;
    }

    public synchronized void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public void setSsoToken(SSOToken ssoToken) {
        this.ssoToken = ssoToken;
    }

    @Deprecated
    public synchronized void setThirdPlatformAccessKey(String thirdPlatformAccessKey) {
        this.thirdPlatformAccessKey = thirdPlatformAccessKey == null ? "" : thirdPlatformAccessKey;
    }

    public synchronized void setThirdPlatformId(String thirdPlatformId) {
        this.thirdPlatformId = thirdPlatformId == null ? "" : thirdPlatformId;
    }

    public synchronized void setTimeToVerify(String timeToVerify) {
        this.timeToVerify = timeToVerify == null ? "" : timeToVerify;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public interface RequestSSOTokenForWebListener {
        /***
         * @param resultTokenString If the request success, return secure token string, otherwise return null
         */
        void onComplete(GPCException gpcException, String resultTokenString);
    }
}
