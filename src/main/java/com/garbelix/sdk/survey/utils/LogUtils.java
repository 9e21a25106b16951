/*
 * Static wrappers over android.util.Log that put PREFIX before every message and check two
 * process-wide flags. sEnabel silences every level, while verbose and debug output also need
 * sDebugModel, which starts false.
 */
package com.garbelix.sdk.survey.utils;

import android.util.Log;

public class LogUtils {

    public static final String PREFIX = "[PPS]";

    protected static boolean sEnabel = true;
    /**
     * Info, warning and error ignore this flag and log whenever sEnabel is true.
     */
    protected static boolean sDebugModel = false;

    public static void v(String tag, String msg) {
        if (!isEnabel()) return;
        if(!isDebugModel()) return;
        Log.v(tag, PREFIX + msg);
    }

    public static void d(String msg) {
        // Uses an empty tag.
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (!isEnabel()) return;
        if(!isDebugModel()) return;
        Log.d(tag, PREFIX + msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!isEnabel()) return;
        if(!isDebugModel()) return;
        Log.d(tag, PREFIX + msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!isEnabel()) return;
        Log.i(tag, PREFIX + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!isEnabel()) return;
        Log.i(tag, PREFIX + msg, tr);
    }

    public static void w(String tag, String msg) {
        // Passes a null Throwable, so Log.w prints only the message; e does the same.
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!isEnabel()) return;
        Log.w(tag, PREFIX + msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!isEnabel()) return;
        Log.e(tag, PREFIX + msg, tr);
    }

    public static boolean isEnabel() {
        return sEnabel;
    }

    public static void setEnabel(boolean enabel) {
        // Changes output for all later calls in the process, since the flags are static.
        sEnabel = enabel;
    }

    public static boolean isDebugModel() {
        return sDebugModel;
    }

    public static void setDebugModel(boolean debugModel) {
        sDebugModel = debugModel;
    }
}
