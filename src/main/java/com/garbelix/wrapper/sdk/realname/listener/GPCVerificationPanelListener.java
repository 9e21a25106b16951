/*
 * Callback interface whose only method, onClose, reports that a verification panel closed.
 */
package com.garbelix.wrapper.sdk.realname.listener;

public interface GPCVerificationPanelListener {

    void onClose();
}
