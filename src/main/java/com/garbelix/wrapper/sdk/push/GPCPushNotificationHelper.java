/*
 * Keeps the push registration data for the Unity game in one local profile file and queues push
 * server calls through GPCTaskManager. The game, user, UDID, UIID and registration ids are written
 * and read under fixed keys of that LocalStorage file. registerDevice() reads them and asks
 * GPCSwitcherOfDeviceRegister whether to proceed. It then builds a JSON body of ids and device
 * details, queues a "push/register" task, and stores the new registration id so the next call can
 * report it as the previous one. mark() queues a "push/set_open" task for a message's state.
 */
package com.garbelix.wrapper.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.push.strategy.GPCSwitcherOfDeviceRegister;
import com.garbelix.wrapper.sdk.task.GPCTaskManager;
import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCPushNotificationHelper {
	private final static String TAG = "PushNotificationHelper";

	/**
	 * Queue that carries both register and set_open requests; each helper instance owns its own.
	 */
	private GPCTaskManager taskManager = new GPCTaskManager();

	static final private String PUSH_PROFILE_FOR_UNITY_FILE_NAME = "push_profile_for_unity.profile";

	static final private String PUSH_GAME_ID_KEY = "push_game_id";
	static final private String PUSH_REGID_KEY = "push_reg_id";
	static final private String PUSH_USER_ID_KEY = "push_user_id";
	static final private String PUSH_UDID_KEY = "push_udid";
	static final private String PUSH_UIID_KEY = "push_uiid";

	static final private String BUSINESS_NAME = "push";
	static final private String FUNCTION_REGISTER_NAME = "register";
	static final private String FUNCTION_SET_OPEN_NAME = "set_open";

	/**
	 * Decides whether a registration goes ahead; its force flag is set through
	 * OnForciblyRegisterForNextTime().
	 */
	private GPCSwitcherOfDeviceRegister switcherOfDeviceRegister = new GPCSwitcherOfDeviceRegister();

	public GPCPushNotificationHelper() {

	}

	/**
	 * Takes the context from UnityPlayer.currentActivity, so it needs a live Unity activity; it
	 * stores game, user, UDID and UIID but leaves the registration id untouched.
	 */
	public static void saveRegisterDeviceInfo(String gameId, String userId, String udid, String uiid) {
		LogUtils.i(TAG, "saveRegisterDeviceInfo gameId：" + gameId);
		Activity activity = UnityPlayer.currentActivity;
		Context context = activity.getApplicationContext();
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		localStorage.writeString(PUSH_GAME_ID_KEY, gameId);
		localStorage.writeString(PUSH_USER_ID_KEY, userId);
		localStorage.writeString(PUSH_UDID_KEY, udid);
		localStorage.writeString(PUSH_UIID_KEY, uiid);

	}

	/**
	 * 下次注册时强制注册
	 */
	public void OnForciblyRegisterForNextTime() {
		switcherOfDeviceRegister.registerForciblyNextTime();
	}

	/**
	 * 获取pushGameId，context为null时返回空字符串
	 */
	public String getPushGameId(Context context) {
		String gameId = "";
		if (context != null) {
			LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
			gameId = localStorage.readString(PUSH_GAME_ID_KEY);
		}
		return gameId;
	}

	/**
	 * Unlike getPushGameId(), this and the other getters pass the context straight to LocalStorage
	 * without a null check.
	 */
	public String getPushUserId(Context context) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		return localStorage.readString(PUSH_USER_ID_KEY);
	}

	public String getPushUDID(Context context) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		return localStorage.readString(PUSH_UDID_KEY);
	}

	public String getPushUIID(Context context) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		return localStorage.readString(PUSH_UIID_KEY);
	}

	public void saveRegId(Context context, String regId) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		localStorage.writeString(PUSH_REGID_KEY, regId);
	}

	/**
	 * 保存userId
	 */
	public void saveUserId(Context context, String userId) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		localStorage.writeString(PUSH_USER_ID_KEY, userId);
	}

	/**
	 * 保存GameId
	 */
	public void saveGameId(Context context, String gameId) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		localStorage.writeString(PUSH_GAME_ID_KEY, gameId);
	}

	public String getRegId(Context context) {
		LocalStorage localStorage = new LocalStorage(context, PUSH_PROFILE_FOR_UNITY_FILE_NAME);
		return localStorage.readString(PUSH_REGID_KEY);
	}

	/**
	 * Returns the negation of the switcher's answer, so true here means registerDevice() stops
	 * early.
	 */
	private boolean canRegister(String gameId, String userId, String regId) {
		return !switcherOfDeviceRegister.canRegister(gameId, userId, regId);
	}

	/**
	 * 注册，userId和gameId从本地存储读取
	 */
	public void registerDevice(Context context, String regId, String messageType) {

		// Registration is skipped entirely until a user id has been saved, for example by
		// saveRegisterDeviceInfo() or saveUserId().
		String userId = getPushUserId(context);
		if (TextUtils.isEmpty(userId)) {
			LogUtils.i(TAG, "UserId is Empty");
			return;
		}
		String gameId = getPushGameId(context);
		LogUtils.i(TAG, "registerDevice gameId：" + gameId);
		registerDevice(context, regId, messageType, userId, gameId);
	}

	/**
	 * 保存当前的regid
	 */
	private void saveCurrentRegId(Context context, String currentRegId) {
		saveRegId(context, currentRegId);
	}

	private String getLastRegId(Context context) {
		return getRegId(context);
	}

	/**
	 * 获取需要提交的旧regid
	 */
	private String getCommitOldRegId(String currentRegId, String lastRegId) {
		// Reports the previous id only when it changed: current "B" with last "A" gives "A", and
		// equal ids give "". A null last id with a different current id is turned into "" below.
		String commitOldRegId = TextUtils.equals(currentRegId, lastRegId) ? "" : lastRegId;
		if (commitOldRegId == null) {
			commitOldRegId = "";
		}
		return commitOldRegId;
	}

	/**
	 * 注册
	 */
	public void registerDevice(Context context, String regId, String messageType, String userId, String gameId) {
		String operator_name = "";
		String operator_code = "";
		// The switcher gets the first say; the emptiness checks below then require user, game,
		// message type and registration id.
		if (canRegister(gameId, userId, regId)) {
			LogUtils.i(TAG, "canRegister");
			return;
		}

		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(messageType) || TextUtils.isEmpty(regId)
				|| TextUtils.isEmpty(regId)) {
			LogUtils.i(TAG, "canRegister1");
			return;
		}

		try {
			JSONObject postDataJson = new JSONObject();
			postDataJson.put("push_messge_type", messageType);
			postDataJson.put("user_id", userId);
			postDataJson.put("gameid", gameId);
			postDataJson.put("reg_id", regId);
			// The stored id is read here, before saveCurrentRegId() overwrites it at the end, so
			// last_reg_id reflects the previous registration.
			String lastRegId = getLastRegId(context);
			String last_reg_id = getCommitOldRegId(regId, lastRegId);
			postDataJson.put("last_reg_id", last_reg_id);
			postDataJson.put("timezone", DeviceUtil.getTimeZoneOffset());
			postDataJson.put("country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
			postDataJson.put("language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
			postDataJson.put("nickname", userId);
			postDataJson.put("adid", DeviceUtil.getAdvertisingId(context));
			postDataJson.put("serial_id", DeviceUtil.getDeviceSerial()); // 序列号
			postDataJson.put("model", Build.MODEL);
			postDataJson.put("manufacturer", Build.MANUFACTURER);

			// os_version
			postDataJson.put("os_version", Build.VERSION.RELEASE);

			// get operator code & operator name
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Each operator lookup has its own try, so a failure leaves that field as an empty
			// string and the request is still queued.
			try {
				operator_code = telephonyManager.getSimOperator();
			} catch (Exception e) {
				e.printStackTrace();
			}

			postDataJson.put("operator_code", operator_code);

			try {
				operator_name = telephonyManager.getNetworkOperatorName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			postDataJson.put("operator_name", operator_name);
			// The new id is saved only after the task is queued; a JSONException above skips both,
			// so the stored id stays the previous one.
			taskManager.addTask(context, BUSINESS_NAME, FUNCTION_REGISTER_NAME, postDataJson);
			// 保存当前的regId
			saveCurrentRegId(context, regId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues a set_open request with the given message id and state; nothing is stored locally.
	 */
	public void mark(Context context, String messageId, String messageState) {
		try {
			JSONObject postDataJson = new JSONObject();
			postDataJson.put("message_id", messageId);
			postDataJson.put("message_state", messageState);
			taskManager.addTask(context, BUSINESS_NAME, FUNCTION_SET_OPEN_NAME, postDataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
