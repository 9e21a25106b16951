/*
 * Base for push providers. Subclasses supply the token, the type name and the support check, and
 * this class registers them through GPCPushNotificationHelper. initialize registers on a new
 * thread when supported, while SDKValueChanged saves a changed game or user id and re-registers
 * synchronously on the caller's thread.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public abstract class GPCBasePushNotification implements IGPCPushNotification{

	private static final String TAG = "GPCBasePushNotification";

	protected Context context;

	private GPCPushNotificationHelper helper;

	public GPCBasePushNotification()
	{
		// Needs UnityPlayer.currentActivity to be set when the instance is created; the
		// application context is kept, so no activity is held.
		this.context = UnityPlayer.currentActivity.getApplicationContext();


		helper = new GPCPushNotificationHelper();
	}
	public void OnForciblyRegisterForNextTime()
	{
		helper.OnForciblyRegisterForNextTime();
	}
	/**
	 * Keys other than gameId and userId are ignored.
	 */
	public void SDKValueChanged(String key,String value){
		if(TextUtils.equals("gameId",key)){
			helper.saveGameId(context,value);
			helper.registerDevice(context,getPushToken(),getPushType());
		}

		if(TextUtils.equals("userId",key)){
			helper.saveUserId(context,value);
			helper.registerDevice(context,getPushToken(),getPushType());
		}
	}

	public void initialize()
	{
		if (isSupported()) {
			register();
		}
	}

	/**
	 * Registers the device on a background thread.
	 */
	private void register()
	{
		new Thread(new Runnable() {

			@Override
			public void run() {
				helper.registerDevice(context,getPushToken(),getPushType());
			}
		}).start();
	}

	public void uninitialize() {
		uninitializePushService();
	}

	public void onDestroy() {
	}

	private void uninitializePushService() {
		if (isSupported()) {
			onUninitialized();
		}
	}

	protected abstract String getPushToken();
	protected abstract String getPushType();
	protected abstract void onUninitialized();
	protected abstract void onNeedReregister();
}
