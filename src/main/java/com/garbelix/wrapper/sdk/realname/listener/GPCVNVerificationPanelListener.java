/*
 * Callback interface with a single method, onClose, for a verification panel closing.
 */
package com.garbelix.wrapper.sdk.realname.listener;

public interface GPCVNVerificationPanelListener {

    void onClose();
}
