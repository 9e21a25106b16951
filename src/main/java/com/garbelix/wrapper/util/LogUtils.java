/*
 * Static facade that forwards logging calls to JLogUtils. The sEnable flag, switched by setEnabel,
 * gates every level method. sIsLoadDefaultLogAdapters decides whether init loads the default
 * adapters, so setShadowIsLoadDefaultLogAdapters only matters when called before init. Adapter,
 * debug-mode and init calls pass through without the flag check.
 */
package com.garbelix.wrapper.util;

import android.content.Context;

import com.garbelix.sdk.jarvis.utils.JLogUtils;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;

/**
 * 日志辅助类，暂时没有支持保存文件
 */
public class LogUtils {

    public static final String MODULE_APPCONF = "AppConf";

    private static Context context;

    /**
     * Starts true, so logging is on until setEnabel(false) is called.
     */
    protected static boolean sEnable = true;

    protected static boolean sIsLoadDefaultLogAdapters = true;

    /**
     * The anchor is assigned before JLogUtils.init runs, and the adapters are loaded only after
     * it.
     */
    public static void init(Context context) {
        JLogUtils.ANCHOR = "GPC";
        JLogUtils.init(context);
        if (sIsLoadDefaultLogAdapters) {
            JLogUtils.loadDefaultLogAdapters();
        }
    }

    public static void addLogAdapter(JLogAdapter logAdapter) {
        JLogUtils.addLogAdapter(logAdapter);
    }

    public static void clearLogAdapters() {
        JLogUtils.clearLogAdapters();
    }

    public static void v(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.v(tag, msg);
    }

    /**
     * Logs with an empty tag through the two-argument overload.
     */
    public static void d(String msg) {
        if (!sEnable) {
            return;
        }
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        JLogUtils.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (!sEnable) {
            return;
        }
        // Forwards with a null throwable, so both overloads end in the same JLogUtils call.
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        // Has no flag check of its own; the three-argument overload applies it.
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!sEnable) {
            return;
        }
        JLogUtils.e(tag, msg, tr);
    }

    public static void loadDefaultLogAdapters() {
        JLogUtils.loadDefaultLogAdapters();
    }

    public static void setDebugMode(boolean isDebugMode) {
        JLogUtils.setDebugMode(isDebugMode);
    }

    public static void setEnabel(boolean enable) {
        sEnable = enable;
    }

    public static boolean isDebugMode() {
        return JLogUtils.isDebugMode();
    }

    public static void setShadowIsLoadDefaultLogAdapters(
            boolean shadowIsLoadDefaultLogAdapters) {
        sIsLoadDefaultLogAdapters = shadowIsLoadDefaultLogAdapters;
    }
}
