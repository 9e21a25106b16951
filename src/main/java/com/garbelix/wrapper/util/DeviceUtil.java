package com.garbelix.wrapper.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备、应用信息
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    /**
     * Google 广告 ID 信息，须在后台线程调用；取不到时为 null
     */
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getAdvertisingIdInfo", e);
            return null;
        }
    }

    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info info = getAdvertisingIdInfo(context);
        return info == null || info.getId() == null ? "" : info.getId();
    }

    /**
     * 时区偏移，单位小时，如 8 或 -3.5
     */
    public static String getTimeZoneOffset() {
        float hours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
        return hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
    }

    /**
     * 国家码 (ISO 3166-1 alpha-2)：SIM 卡、网络，否则系统区域
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                    return tm.getSimCountryIso();
                }
                if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                    return tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceSerial() {
        try {
            return Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * 应用进程是否在运行
     */
    public static boolean isAPPRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用是否在前台（API 21 以下，需 GET_TASKS 权限）
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    /**
     * 打开当前应用的权限设置页
     */
    public static void gotoAppPermissionSettingPage() {
        Activity activity = UnityPlayer.currentActivity;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "gotoAppPermissionSettingPage", e);
        }
    }

    /**
     * 秒级时间戳转 UTC 时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String timestampToUTC(String secondsTimestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Long.parseLong(secondsTimestamp) * 1000L));
    }
}
