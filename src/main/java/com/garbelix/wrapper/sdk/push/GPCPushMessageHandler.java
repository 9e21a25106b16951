/*
 * Turns an incoming push intent into a GPCPushMessage and shows a notification for it. handle()
 * parses the intent's extras, attaches the configured filter, then offers the message to
 * generateNotification(); only when that hook returns false does it call the message's own
 * notify() with the icons, title, id and in-game flag the subclass supplies.
 */
package com.garbelix.wrapper.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.garbelix.wrapper.sdk.push.strategy.GPCPushMessageFliter;
import com.garbelix.wrapper.util.LogUtils;

public abstract class GPCPushMessageHandler {

	private final static String TAG = "GPCPushMessageHandler";
	private Context context;

	/**
	 * Filter handed to every parsed message; it stays null until setPushMessageFliter() is called.
	 */
	private GPCPushMessageFliter fliter;

	public GPCPushMessageHandler(Context context) {
		this.context = context;
	}

	public void setPushMessageFliter(GPCPushMessageFliter pushMessageFliter) {
		this.fliter = pushMessageFliter;
	}

	public void handle(Intent intent) {
		LogUtils.d(TAG, "GPCPushMessageHandler:receiveMessage");
		GPCPushMessage pushMessage = GPCPushMessage.create(intent.getExtras());
		// When create() yields null for these extras, handling ends and no notification is shown.
		if (pushMessage == null) {
			return;
		}
		pushMessage.setPushMessageFliter(fliter);
		// A subclass that builds its own notification skips the default one
		if (generateNotification(context, pushMessage.getMsg(), pushMessage.getMessageId(), GPCMessageMarker.getMessageState(context),
				pushMessage.getLaunchActivity(context))) {
			return;
		}

		pushMessage.notify(context, notificationLargeIcon(), notificationSmallIcon(), notificationTitle(), notificationId(),
				areNotificationsEnabledInGame());
	}

	protected abstract boolean areNotificationsEnabledInGame();

	protected abstract int notificationId();

	protected abstract int notificationLargeIcon();

	protected abstract int notificationSmallIcon();

	protected abstract String notificationTitle();

	/**
	 * Hook for subclasses; the default returns false, so handle() falls through to the standard
	 * notification.
	 */
	protected boolean generateNotification(Context context, String message, String messageId, String messageState, Class<?> launchClass) {
		return false;

	}
}
