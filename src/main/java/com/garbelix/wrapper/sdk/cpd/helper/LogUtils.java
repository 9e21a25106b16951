/*
 * Both methods log at Android debug level, and only while GPCCommandRunner.DEBUG is true;
 * otherwise they return without logging.
 */
package com.garbelix.wrapper.sdk.cpd.helper;

import android.util.Log;

import com.garbelix.wrapper.sdk.cpd.GPCCommandRunner;

/**
 * 日志工具。
 */
public class LogUtils {

    public static void i(String tag, String message) {
        if (!GPCCommandRunner.DEBUG) {
            return;
        }
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        if (!GPCCommandRunner.DEBUG) {
            return;
        }
        Log.d(tag, message);
    }
}
