package com.garbelix.operations.utils;

public interface KeyboardVisibilityListener {
    void onVisibilityChanged(boolean softKeyboardShow, int rootViewHeight, int softKeyboardHeight);
}
