package com.garbelix.operations.permision.listener;

/**
 * Handed to the game's own permission UI: call one of these when the player answers.
 */
public interface OnPermissionCustomUIOperationListener {
    void onPositiveClick();

    void onNegativeClick();
}
