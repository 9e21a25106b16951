/*
 * Wires an Android Application into the SDK at startup. onApplicationCreate stores the Application
 * in a static field and registers activity lifecycle callbacks. Those callbacks keep a shared list
 * of live activities and a count of started activities. It then turns on debug logging when a
 * system property equals the package name, registers a non-exported broadcast receiver, and
 * initializes the SDK and toast singletons. The receiver parses a JSON extra and, when its version
 * matches, passes three fields to sync, which hands them to the running-time configuration
 * singleton.
 */
package com.garbelix.operations;

import tsh.singletask.launcher.internal.TSHSingleTaskLauncher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.OPSToastUtils;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class OperationsSDKApplication {
    private static final String TAG = "OPSSDKApplication";
    public static Application sApplication;
    private final static String LOGCAT_PROPERTY = "log.tag.opssdk.logcat";
    /**
     * Counts activities that have been started but not yet stopped, and is pushed to
     * SDKBackgroundUtil on each change; for example, A started gives 1, B started gives 2, then A
     * stopped gives 1.
     */
    private static int appCount = 0;

    private static String getAppPackageName(Context context) {
        String packageName = "";
        try {
            // If the lookup throws, the exception is logged and the empty string is returned, so
            // readFlag's comparison with a non-empty flag cannot succeed.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        return packageName;
    }

    /**
     * get system properties
     *
     * @param key
     * @return
     */
    private static String getSystemProperty(String key) {
        // Runs the getprop shell command and keeps only the first line of its output; an
        // IOException leaves the result null.
        String value = null;
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            value = reader.readLine();
        } catch (IOException ex) {
            // property unavailable, value stays null
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Call on Application.onCreate
     *
     * @param app The current Application instance
     */
    public static void onApplicationCreate(Application app) {
        // Must be set before readFlag and registerBroadcastReceiver below, since both read
        // sApplication.
        sApplication = app;
        LogUtils.d(TAG, "onApplicationCreate");

        // Below API 21 no callbacks are registered, so neither the activity list nor appCount is
        // ever updated.
        if (Build.VERSION.SDK_INT >= 21) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    LogUtils.d(TAG, "onActivityCreated:");
                    // Paired with the removal in onActivityDestroyed, so the shared list holds
                    // each activity from creation until destruction.
                    TSHSingleTaskLauncher.sActivities.add(activity);
                    LogUtils.d(TAG, "sActivities size:" + TSHSingleTaskLauncher.sActivities.size());

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    appCount++;
                    SDKBackgroundUtil.setCount(appCount);
                    LogUtils.d(TAG, "onActivityStarted:" + appCount + ",activity:" + activity.getLocalClassName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtils.d(TAG, "onActivityResumed:" + appCount + ",activity:" + activity.getLocalClassName());

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogUtils.d(TAG, "onActivityPaused:" + appCount + ",activity:" + activity.getLocalClassName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    appCount--;
                    SDKBackgroundUtil.setCount(appCount);
                    LogUtils.d(TAG, "onActivityStopped:" + appCount + ",activity:" + activity.getLocalClassName());
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    TSHSingleTaskLauncher.sActivities.remove(activity);
                    LogUtils.d(TAG, "sActivities size:" + TSHSingleTaskLauncher.sActivities.size());
                    LogUtils.d(TAG, "onActivityDestroyed:" + appCount + ",activity:" + activity.getLocalClassName());

                }
            });
        }

        readFlag();
        registerBroadcastReceiver();

        OperationsSDK.sharedInstance();
        OPSToastUtils.sharedInstance().init(app);
    }

    /**
     * read property flag form (log.tag.opssdk.logcat)
     * if equals current application package name enable debug log
     */
    public static void readFlag() {
        try {
            String flag = getSystemProperty(LOGCAT_PROPERTY);
            // TextUtils.isEmpty is true for both null and "", so an unset or unreadable property
            // leaves logging unchanged.
            if (!TextUtils.isEmpty(flag)) {
                String packageName = getAppPackageName(sApplication);
                if (null != flag && flag.equals(packageName)) {
                    // Debug mode is only ever switched on here, never off, so a later mismatch
                    // does not disable it.
                    LogUtils.setDebugModel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE");
        // On API 33 and above the platform overload takes the not-exported flag directly; older
        // versions go through ContextCompat with the same flag. Each call registers a new receiver
        // instance, so calling this twice would make every broadcast run sync twice.
        if (Build.VERSION.SDK_INT >= 33) {
            sApplication.registerReceiver(new GPCSDK_SYNCHRONIZE(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(sApplication, new GPCSDK_SYNCHRONIZE(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * a broadcast receiver listened "GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE"
     */
    public static class GPCSDK_SYNCHRONIZE extends BroadcastReceiver {
        public static final String CURRENT_VERSION = "1";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i(TAG, "rec GPCSDK_SYNCHRONIZE");
            String jsonData = intent.getStringExtra("data");
            LogUtils.d(TAG, "GPCSDK_SYNCHRONIZE:" + jsonData);
            try {
                // Malformed JSON or a field of the wrong type throws, and the catch at the end
                // logs it without calling sync.
                JSONObject jb = new JSONObject(jsonData);
                String version = "";
                // A missing or null "v" counts as the current version, so unversioned payloads are
                // accepted; {"v":"2"} is logged and dropped.
                if (!jb.isNull("v")) {
                    version = jb.getString("v");
                } else {
                    version = CURRENT_VERSION;
                }

                if (!CURRENT_VERSION.equals(version)) {
                    LogUtils.i(TAG, "rec version:" + version);
                    return;
                }
                // Absent or null fields fall back to 0, 0 and "" before they are passed to sync.
                long serverTimestamp = 0;
                if (!jb.isNull("serverTimestamp")) {
                    serverTimestamp = jb.getLong("serverTimestamp");
                }

                long underDeviceStandbyTime = 0;
                if (!jb.isNull("underDeviceStandbyTime")) {
                    underDeviceStandbyTime = jb.getLong("underDeviceStandbyTime");
                }

                String metaConfig = "";
                if (!jb.isNull("metaConfig")) {
                    metaConfig = jb.getString("metaConfig");
                }
                sync(serverTimestamp, underDeviceStandbyTime, metaConfig);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
    }

    public static void sync(long serverTimestamp, long underDeviceStandbyTime, String metaConfig) {
        LogUtils.i(TAG, "sync");
        // A fresh configuration object is built on every call, so sync can also be called directly
        // without the broadcast.
        GPCSyncConfigration cfg = new GPCSyncConfigration();
        cfg.setServerTimestamp(serverTimestamp);
        cfg.setUnderDeviceStandbyTime(underDeviceStandbyTime);
        cfg.setMetaConfig(metaConfig);
        RunningTimeConfiguration.getInstance().syncConfigration(cfg);
    }
}
