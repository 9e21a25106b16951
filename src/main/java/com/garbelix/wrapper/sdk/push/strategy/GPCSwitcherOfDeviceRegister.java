/*
 * Throttles device registration. canRegister answers true when the game id, user id or push token
 * differs from the last accepted call, or when at least ten seconds have passed since that call,
 * and it records the values and time of each accepted call. registerForciblyNextTime clears that
 * record, so the time since zero is far past the interval and the next check passes.
 */
package com.garbelix.wrapper.sdk.push.strategy;

import android.text.TextUtils;

public class GPCSwitcherOfDeviceRegister {
    private static final long INTERVAL_OF_CAN_REPEATEDLY_REGISTER = 10 * 1000L;

    private String lastGameId;
    private String lastUserId;
    private String lastPushToken;
    private long lastRegisteredDatetime;

    public GPCSwitcherOfDeviceRegister() {
        lastGameId = "";
        lastUserId = "";
        lastPushToken = "";
        lastRegisteredDatetime = 0;
    }

    public void registerForciblyNextTime() {
        lastGameId = "";
        lastUserId = "";
        lastPushToken = "";
        lastRegisteredDatetime = 0;
    }

    public boolean canRegister(String gameId, String userId, String pushToken) {
        long currentDatetime = System.currentTimeMillis();

        // Rejected calls leave the record untouched, so the window is measured from the last
        // accepted call. For example, if the last call was accepted at 1000 ms, the same values at
        // 9000 ms give 8000 and false, and at 11000 ms give 10000 and true.
        boolean canRegisterNow = interval(currentDatetime) >= INTERVAL_OF_CAN_REPEATEDLY_REGISTER
                || !TextUtils.equals(gameId, lastGameId)
                || !TextUtils.equals(userId, lastUserId)
                || !TextUtils.equals(pushToken, lastPushToken);
        if (canRegisterNow) {
            cacheCurrentRegisteredInfo(gameId, userId, pushToken, currentDatetime);
        }
        return canRegisterNow;
    }

    private void cacheCurrentRegisteredInfo(String gameId, String userId, String pushToken, long currentDatetime) {
        lastGameId = gameId;
        lastUserId = userId;
        lastPushToken = pushToken;
        lastRegisteredDatetime = currentDatetime;
    }

    private long interval(long currentDatetime) {
        return currentDatetime - lastRegisteredDatetime;
    }
}
