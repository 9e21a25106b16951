package com.garbelix.operations.permision.listener;

public interface OnShowPermissionCustomMediaUI {
    void showRequestMediaUI(OnPermissionCustomUIOperationListener listener);

    void showNoAskedMediaUI(OnPermissionCustomUIOperationListener listener);
}
