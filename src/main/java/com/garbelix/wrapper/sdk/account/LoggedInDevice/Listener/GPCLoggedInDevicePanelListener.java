/*
 * Callback the logged-in device panel invokes each time it is dismissed.
 */
package com.garbelix.wrapper.sdk.account.LoggedInDevice.Listener;

public interface GPCLoggedInDevicePanelListener {

    void onClose();
}
