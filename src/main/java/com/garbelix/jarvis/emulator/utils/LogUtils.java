/*
 * Thin wrappers over android.util.Log that drop every message unless EmulatorManager's debug flag
 * is set, so logging is silent by default.
 */
package com.garbelix.jarvis.emulator.utils;

import android.util.Log;

import com.garbelix.jarvis.emulator.EmulatorManager;

public class LogUtils {

    public static void i(String tag, String message) {
        // Callers still build the message string before this check runs, even when nothing is
        // logged.
        if (!EmulatorManager.isDebug()) {
            return;
        }

        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if (!EmulatorManager.isDebug()) {
            return;
        }

        Log.e(tag, message);
    }
}
