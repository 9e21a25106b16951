/*
 * Writes info and warning lines to the Android log under one fixed tag, each prefixed by the
 * function name in parentheses, e.g. ("load", "done") logs "(load)done".
 */
package com.garbelix.wrapper.util;

import android.util.Log;

public class GPCBusinessFlowLogger {
    private static final String TAG = "BusinessFlow";

    public static void logi(String funcName, String log) {
        Log.i(TAG, printMessage(funcName, log));
    }

    public static void logw(String funcName, String log) {
        Log.w(TAG, printMessage(funcName, log));
    }

    private static String printMessage(String funcName, String log) {
        String message = "(" + funcName + ")" + log;
        return message;
    }
}
