/*
 * Wraps android.util.Log so every message gets the "[OPS]" prefix and is also passed to an
 * optional adapter. Two static switches gate output. sEnabel silences every level. sDebugModel
 * must additionally be true for debug and verbose, while info, warn and error ignore it. A static
 * initializer hands the migrate Log class an adapter that routes each of its calls back into these
 * methods, so messages logged there obey the same switches and prefix. An exception thrown by
 * sAdapter is swallowed so it does not reach the caller.
 */
package com.garbelix.operations.utils;

import com.garbelix.operations.migrate.utils.Log;

/**
 * @Description : 日志工具，输出时加上[OPS]前缀
 */
public class LogUtils {

    /**
     * Prepended to the message text only, never to the tag.
     */
    public static final String PREFIX = "[OPS]";
    // default setting
    public static boolean sDebugModel = false;
    /**
     * Checked first by every logging method; false drops all output, errors included.
     */
    public static boolean sEnabel = true;
    /**
     * Second sink set through setAdapter; while null, output goes only to logcat.
     */
    private static Log.LogAdapter sAdapter = null;

    static {
        // Runs once when the class loads, before any method here is used.
        Log.setsAdapter(new Log.LogAdapter() {
            @Override
            public void d(String tag, String msg) {
                LogUtils.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                LogUtils.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtils.i(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                LogUtils.v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtils.w(tag, msg);
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                LogUtils.d(tag, msg, tr);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                LogUtils.e(tag, msg, tr);
            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                LogUtils.i(tag, msg, tr);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                LogUtils.w(tag, msg, tr);
            }
        });
    }

    /**
     * Logs with an empty tag.
     */
    public static void d(String msg) {
        d("", msg);
    }

    public static void d(String tag, String msg) {
        if (!isEnabel()) {
            return;
        }

        if (!isDebugModel()) {
            return;
        }

        // The adapter receives the same prefixed text that goes to logcat, after logcat has been
        // written.
        android.util.Log.d(tag, PREFIX + msg);

        // Any exception from the adapter is ignored so logging cannot fail the calling code.
        try {
            if (sAdapter != null) {
                sAdapter.d(tag, PREFIX + msg);
            }
        } catch (Exception e) {
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!isEnabel()) {
            return;
        }

        if (!isDebugModel()) {
            return;
        }

        android.util.Log.d(tag, PREFIX + msg, tr);
        try {
            if (sAdapter != null) {
                sAdapter.d(tag, PREFIX + msg, tr);
            }
        } catch (Exception e) {
        }
    }

    public static void e(String tag, String msg) {
        // Passes a null throwable so one method handles both the plain and the throwable form.
        e(tag, msg, null);
    }

    /**
     * Errors are gated only by sEnabel, so they appear even with debug mode off.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (!isEnabel()) {
            return;
        }

        android.util.Log.e(tag, PREFIX + msg, tr);
        try {
            if (sAdapter != null) {
                sAdapter.e(tag, PREFIX + msg, tr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Info is gated only by sEnabel, not by debug mode.
     */
    public static void i(String tag, String msg) {
        if (!isEnabel()) {
            return;
        }

        android.util.Log.i(tag, PREFIX + msg);
        try {
            if (sAdapter != null) {
                sAdapter.i(tag, PREFIX + msg);
            }
        } catch (Exception e) {
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!isEnabel()) {
            return;
        }

        android.util.Log.i(tag, PREFIX + msg, tr);
        try {
            if (sAdapter != null) {
                sAdapter.i(tag, PREFIX + msg, tr);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isDebugModel() {
        return sDebugModel;
    }

    public static boolean isEnabel() {
        return sEnabel;
    }

    /**
     * Replaces any previous adapter; null stops forwarding.
     */
    public static void setAdapter(Log.LogAdapter adapter) {
        LogUtils.sAdapter = adapter;
    }

    public static void setDebugModel(boolean debugModel) {
        LogUtils.sDebugModel = debugModel;
    }

    public static void setEnabel(boolean enabel) {
        LogUtils.sEnabel = enabel;
    }

    /**
     * Verbose, like debug, needs both switches on and has no throwable overload.
     */
    public static void v(String tag, String msg) {
        if (!isEnabel()) {
            return;
        }

        if (!isDebugModel()) {
            return;
        }

        android.util.Log.v(tag, PREFIX + msg);
        try {
            if (sAdapter != null) {
                sAdapter.v(tag, PREFIX + msg);
            }
        } catch (Exception e) {
        }
    }

    public static void w(String tag, String msg) {
        // Delegates with a null throwable; warnings ignore debug mode.
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!isEnabel()) {
            return;
        }

        android.util.Log.w(tag, PREFIX + msg, tr);
        try {
            if (sAdapter != null) {
                sAdapter.w(tag, PREFIX + msg, tr);
            }
        } catch (Exception e) {
        }
    }

}
