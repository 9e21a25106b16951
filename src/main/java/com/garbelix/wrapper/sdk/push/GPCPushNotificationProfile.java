/*
 * Stores a push registration snapshot in its own LocalStorage file and reports whether that
 * snapshot is older than 24 hours. The snapshot holds the user id, registration id, game id, app
 * version and the time it was last stored. storePushNotificationInfos() writes all five together,
 * so isExpire() measures the time since that call. Setters are synchronized on the instance and
 * turn null strings into empty ones; getters read without locking.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Context;

import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.UtilTool;

public class GPCPushNotificationProfile {
	private static final String TAG = "PushNotificationProfile";
	private static final String APP_VERSION = "appVersion";
	private static final String REGID = "regId";
	private static final String USERID_KEY = UtilTool.getConcealWord() + "" + "Id";
	private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";
	private static final String GPC_PUSH_NOTIFICATION_PROFILE_NAME = UtilTool.getConcealWord() + "_" + "push_storage_message";

	private static final String REGISTER_TIMESTAMP = "last_register_timestamp";

	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms.
	 */
	private static final long EXPIRE_TIMESTAMP = 24 * 3600 * 1000;// 24小时

	private static final String GAMEID = "game_id";

	private LocalStorage storage;

	public GPCPushNotificationProfile(Context context) {
		storage = new LocalStorage(context, GPC_PUSH_NOTIFICATION_PROFILE_NAME);
	}

	public boolean isCustomHandleMessage() {
		return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
	}

	public synchronized void setCustomHandleMessageFlag(boolean flag) {
		storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
	}

	public String currentUserId() {
		return storage.readString(USERID_KEY);
	}

	public synchronized void setUserId(String userId) {
		if (userId == null) {
			userId = "";
		}
		storage.writeString(USERID_KEY, userId);
	}

	public String currentRegId() {
		return storage.readString(REGID);
	}

	public synchronized void setRegId(String regId) {
		if (regId == null) {
			regId = "";
		}
		storage.writeString(REGID, regId);
	}

	public String currentGameId() {
		return storage.readString(GAMEID);
	}

	/**
	 * After writing, the value is read back from storage for the log line.
	 */
	public synchronized void setGameId(String gameId) {
		if (gameId == null) {
			gameId = "";
		}
		storage.writeString(GAMEID, gameId + "");
		LogUtils.i(TAG, "GameId:" + storage.readString(GAMEID));
	}

	public int currentAppVersion() {
		return storage.readInt(APP_VERSION);
	}

	public synchronized void setAppVersion(int appVersion) {
		storage.writeInt(APP_VERSION, appVersion);
	}

	private long currentRegisterTimestamp() {
		return storage.readLong(REGISTER_TIMESTAMP);
	}

	private synchronized void setRegisterTimestamp(long timestamp) {
		storage.writeLong(REGISTER_TIMESTAMP, timestamp);
	}

	/**
	 * True only when strictly more than EXPIRE_TIMESTAMP has passed. Stored at T and checked at T
	 * plus 25 hours gives 90,000,000 > 86,400,000, so true; exactly 24 hours gives false.
	 */
	public boolean isExpire() {
		long curTime = System.currentTimeMillis();
		LogUtils.i(TAG, "currentTimeMillis - currentRegisterTimestamp() = " + (curTime - currentRegisterTimestamp()));
		return curTime - currentRegisterTimestamp() > EXPIRE_TIMESTAMP;
	}

	/**
	 * The timestamp is written last, after the four values, using the time of this call.
	 */
	public void storePushNotificationInfos(String userId, String regId, String gameId, int appVersion) {
		setUserId(userId);
		setRegId(regId);
		setGameId(gameId);
		setAppVersion(appVersion);
		setRegisterTimestamp(System.currentTimeMillis());
	}

}
