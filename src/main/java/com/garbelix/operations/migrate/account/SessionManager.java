/*
 * Keeps the process-wide current Session in a static field and joins the module lifecycle through
 * the Module callbacks. quickCreate builds a Session from login results and either installs it as
 * the current one or copies its fields into the existing one, then reports the user id change
 * through ModulesManager. onPreInit subscribes to the service layer's expiry notification and
 * posts it again under this module's own name with the current session attached. onDestroy and
 * onIGXIdChange drop the current session.
 */
package com.garbelix.operations.migrate.account;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

public class SessionManager implements Module {

    private static final String TAG = "SessionManager";	//NON-NLS

    /**
     * Static, so every caller shares it. It is null until the first quickCreate and becomes null
     * again after onDestroy or a matching onIGXIdChange.
     */
    private static Session currentSession;
    private static SessionManager sInstance;
    private NotificationCenter.Observer observer = null;

    private void notifySessionExpired() {
        ModulesManager.notificationCenter().postNotification(new Notification(
                "session_has_been_expired", currentSession));
    }

    /**
     * Creates the single instance lazily on the first call, without any locking.
     */
    public static SessionManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public Session currentSession() {
        return currentSession;
    }

    /**
     * Only posts the invalid notification; currentSession stays in place and is returned
     * unchanged.
     */
    public Session invalidateCurrentSession() {
        Log.d(TAG, "invalidateCurrentSession"); //NON-NLS
        ModulesManager.notificationCenter().postNotification(new Notification("session_has_been_invalid"));
        return currentSession;
    }

    @Override
    public void onAsyncInit() {
        Log.d(TAG, "从缓存中恢复 Session 数据"); //NON-NLS
    }

    @Override
    public void onDestroy() {
        currentSession = null;
    }

    @Override
    public void onGameIdChange(String original, String current) {

    }

    @Override
    public void onIGXIdChange(String original, String current) {
        // Clears the session only when the id really changed and the current session still carries
        // the old id. original must not be null, since equals is called on it.
        if (currentSession != null && !original.equals(current)
                && currentSession.getUserId().equals(original)) {
            currentSession = null;
            Log.d(TAG, "onIGXIdChange"); //NON-NLS
        }
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onPreInit(Context applicationContext, Configuration configuration) {
        // The observer is kept in a field. Each service-layer expiry notification triggers
        // notifySessionExpired, which sends currentSession as it is at that moment, possibly null.
        observer = new NotificationCenter.Observer() {
            @Override
            public void onNotification(Notification notification) {
                Log.d(TAG, "notifySessionExpired"); //NON-NLS
                notifySessionExpired();
            }
        };
        ModulesManager.notificationCenter().addObserver("service_session_has_been_expired",
                observer);
    }

    @Override
    public void onSessionIdChange(String original, String current) {

    }

    /**
     * @deprecated It has its own SsoToken param now.
     * @see #quickCreate(String, String, String, boolean, String, String, String, SSOToken)
     */
    @Deprecated
    public Session quickCreate(String loginType, String userId, String accesskey, boolean hasBind, String timeToVerify, String thirdPlatformAccessKey, String thirdPlatformId) {
        return quickCreate(loginType, userId, accesskey, hasBind, timeToVerify, thirdPlatformAccessKey, thirdPlatformId, null);
    }

    /**
     * 创建新的session；已有当前session时更新其数据
     *
     * @param loginType              登录类型，仅用于日志
     * @param userId                 用户的IGX ID
     * @param accesskey              accessKey
     * @param hasBind                绑定状态
     * @param timeToVerify           过期时间戳，非空时转为UTC时间
     * @param thirdPlatformAccessKey 第三方平台的accessKey
     * @param thirdPlatformId        第三方平台的id
     * @param ssoToken               sso token
     */
    public Session quickCreate(String loginType,
                               String userId,
                               String accesskey,
                               boolean hasBind,
                               String timeToVerify,
                               String thirdPlatformAccessKey,
                               String thirdPlatformId,
                               SSOToken ssoToken) {
        Session session = new Session();
        session.setUserId(userId);
        session.setHasBind(hasBind);
        session.setThirdPlatformAccessKey(thirdPlatformAccessKey);
        session.setThirdPlatformId(thirdPlatformId);
        session.setAccesskey(accesskey);
        // A null or empty expiry skips the conversion and is stored as an empty string, which
        // isSessionExpired treats as never expiring.
        if (timeToVerify != null && !timeToVerify.equals("")) {
            timeToVerify = DeviceUtil.timestampToUTC(timeToVerify);
        }
        session.setTimeToVerify(timeToVerify);
        session.setSsoToken(ssoToken);

        Log.d(TAG, "quickCreate => loginType: " + loginType + "|IGXId: "
                + userId + "|accesskey: ***" + "|hasBind: "
                + hasBind + "|timeToVerify(UTC):" + timeToVerify
                + "|thirdPlatformAccessKey:***"
                + "|thirdPlatformId:" + session.getThirdPlatformId());

        if (currentSession == null) {
            Log.w(TAG, "quickCreate currentSession is null!!");
            currentSession = session;
        } else {
            String oldUserId = currentSession.getUserId();
            Log.d(TAG, "quickCreate update currentSession data");
            currentSession.setUserId(session.getUserId());
            currentSession.setAccesskey(session.getAccesskey());
            currentSession.setTimeToVerify(session.getTimeToVerify());
            currentSession.setHasBind(session.isHasBind());
            currentSession.setThirdPlatformId(session.getThirdPlatformId());
            currentSession.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
            currentSession.setExtra(session.getExtra());
            currentSession.setSsoToken(session.getSsoToken());
            // Runs after the fields are overwritten. It passes the previous user id and the userId
            // argument as given, which can be null even though the session stores an empty string.
            ModulesManager.onIGXIdChange(oldUserId, userId);
        }
        return currentSession;
    }

}
