package com.garbelix.sdk.jarvis.utils;

/**
 * 解压进度回调
 */
public interface JIExtractCallback {

    void onProgressUpdate(int finishSteps, int totalSteps);
}
