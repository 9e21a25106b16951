package com.garbelix.operations.migrate.utils.share;

public interface OnShareResultListener {
    void onSuccess();

    void onFailed(String message);
}
