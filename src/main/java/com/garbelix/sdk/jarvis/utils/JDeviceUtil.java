package com.garbelix.sdk.jarvis.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 设备、应用信息；取不到时返回 -1 或空
 */
public class JDeviceUtil {

    private static final String TAG = "JDeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
            return "";
        }
    }

    public static long getAppVersionCode(Context context) {
        try {
            return getPackageInfo(context).getLongVersionCode();
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
            return -1;
        }
    }

    /**
     * 电池容量 (mAh)
     */
    public static double getBatteryCapacity(Context context) {
        try {
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            return (Double) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Throwable e) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int chargeCounter = bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            int capacity = bm == null ? 0 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return chargeCounter > 0 && capacity > 0 ? chargeCounter / 10.0 / capacity : -1;
        }
    }

    public static int getCPUNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCPUMaxFreqKHz() {
        int max = -1;
        for (int i = 0; i < getCPUNumCores(); i++) {
            String value = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Integer.parseInt(value.trim()));
            } catch (Exception ignored) {
            }
        }
        return max;
    }

    public static String getCPUName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.HARDWARE;
    }

    /**
     * 内存总量 (byte)
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static long getSystemTotalStorageSize() {
        return getTotalSize(Environment.getDataDirectory());
    }

    public static long getExternalTotalStorageSize() {
        return getTotalSize(Environment.getExternalStorageDirectory());
    }

    private static long getTotalSize(File path) {
        try {
            return new StatFs(path.getPath()).getTotalBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getSystemScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSystemScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 屏幕尺寸 (英寸)
     */
    public static double getScreenSize(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static int getScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
                "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getGLEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null ? "" : info.getGlEsVersion();
    }

    /**
     * 读取系统属性 (android.os.SystemProperties)
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            JLogUtils.e(TAG, "", e);
            return "";
        }
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }
}
