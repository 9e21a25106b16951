package com.garbelix.operations.permision.ui;

public enum GPCPermissionUIMode {
    DEFAULT, CUSTOM
}
