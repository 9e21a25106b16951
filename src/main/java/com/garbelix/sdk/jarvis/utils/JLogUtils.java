/*
 * A static logging facade that turns each call into a JLogEntity carrying an android.util.Log
 * priority and passes it to every adapter in one shared static list, in insertion order. Before
 * init the list holds only the adapter built in the static block. init stores the context and
 * swaps in an empty list, so loadDefaultLogAdapters, which builds adapters from that context,
 * belongs after init. Each adapter gets its own clone of the entity, and anything an adapter
 * throws is swallowed, so a log call never throws to its caller. The debug flag is kept apart from
 * logging and is only set and read.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.util.Log;

import com.garbelix.sdk.jarvis.utils.log.adapter.JFileLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.adapter.JUnconditionalLogcatAdapter;
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity;
import com.garbelix.sdk.jarvis.utils.log.format.JLogcatFormat;

import java.util.ArrayList;
import java.util.List;

public class JLogUtils {

    public static String ANCHOR = "GPC";

    private static boolean sIsDebugMode = false;
    /**
     * init and clearLogAdapters replace this list with a new one rather than clearing it.
     */
    private static List<JLogAdapter> sLogBridges = new ArrayList<>();

    static {
        sLogBridges = new ArrayList<>();
        sLogBridges.add(new JUnconditionalLogcatAdapter(new JLogcatFormat()));
    }

    private static Context context;

    /**
     * Replacing the list drops the adapter added in the static block, so after init, log calls
     * reach nothing until adapters are added.
     */
    public static void init(Context context) {
        JLogUtils.context = context;
        sLogBridges = new ArrayList<>();
    }

    /**
     * Uses the context stored by init, which is null if init has not run; calling this twice
     * registers each adapter twice, so each entry is written twice.
     */
    public static void loadDefaultLogAdapters() {
        sLogBridges.add(new JLogcatAdapter(context));
        sLogBridges.add(new JFileLogAdapter(context));
    }

    public static void addLogAdapter(JLogAdapter logAdapter) {
        sLogBridges.add(logAdapter);
    }

    public static void clearLogAdapters() {
        sLogBridges = new ArrayList<>();
    }

    public static void v(String tag, String msg) {
        log(new JLogEntity(tag, msg, Log.VERBOSE, null));
    }

    public static void d(String msg) {
        // Logs with an empty tag.
        d("", msg);
    }

    public static void d(String tag, String msg) {
        log(new JLogEntity(tag, msg, Log.DEBUG, null));
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(new JLogEntity(tag, msg, Log.DEBUG, tr));
    }

    public static void i(String tag, String msg) {
        log(new JLogEntity(tag, msg, Log.INFO, null));
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(new JLogEntity(tag, msg, Log.INFO, tr));
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(new JLogEntity(tag, msg, Log.WARN, tr));
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(new JLogEntity(tag, msg, Log.ERROR, tr));
    }

    private static void log(JLogEntity logEntity) {
        // The outer catch covers failures of the loop itself, such as the list being changed while
        // it is iterated.
        try {
            for (JLogAdapter logAdapter : sLogBridges) {
                try {
                    // A clone per adapter keeps one adapter's changes to the entity from reaching
                    // the next; if one adapter throws, the remaining adapters still run.
                    logAdapter.log(logEntity.clone());
                } catch (Exception err) {
                    // ignored
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public static void setDebugMode(boolean isDebugMode) {
        sIsDebugMode = isDebugMode;
    }

    public static boolean isDebugMode() {
        return sIsDebugMode;
    }
}
