package com.garbelix.sdk.survey.listener;

/**
 * Callback that reports a single integer result code.
 */
public interface OnActionListener {
    public void onResult(int resultCode);
}
