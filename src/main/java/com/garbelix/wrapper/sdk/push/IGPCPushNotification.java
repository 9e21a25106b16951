/*
 * Lifecycle a push backend provides: setup, teardown and a support check.
 */
package com.garbelix.wrapper.sdk.push;

public interface IGPCPushNotification {
	void initialize();

	void onDestroy();

	void uninitialize();

	boolean isSupported();
}
