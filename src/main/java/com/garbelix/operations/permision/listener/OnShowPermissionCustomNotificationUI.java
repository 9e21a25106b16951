package com.garbelix.operations.permision.listener;

public interface OnShowPermissionCustomNotificationUI {
    void showRequestNotificationUI(OnPermissionCustomUIOperationListener listener);

    void showNoAskedNotificationUI(OnPermissionCustomUIOperationListener listener);
}
