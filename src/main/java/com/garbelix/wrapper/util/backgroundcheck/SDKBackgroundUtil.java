/*
 * Answers whether the app is in the foreground, using the task list below API 21 and, from API 21
 * on, the started-activity count kept by GPCBaseApplication.
 */
package com.garbelix.wrapper.util.backgroundcheck;

import android.content.Context;
import android.os.Build;

import com.garbelix.wrapper.util.DeviceUtil;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.wrapper.util.PermissionsChecker;

/**
 * Provides the method of judging and distinguishing the application in the background
 *
 */
public class SDKBackgroundUtil {
    private static final String TAG = "GPCSDKBackgroundUtil";

    /**
     * Determine whether it is in the foreground
     */
    public static boolean isGPCSDKAppInForeground(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            LogUtils.i(TAG, "DeviceUtil.isAppInForeground");
            // Without GET_TASKS the check throws a RuntimeException instead of returning false, so
            // callers on old devices must hold that permission.
            if (PermissionsChecker.lacksPermissions(context, "android.permission.GET_TASKS")) {
                throw new RuntimeException("need permission GET_TASKS");
            } else {
                LogUtils.i(TAG, "Get permission GET_TASKS");
                if (DeviceUtil.isAppInForeground(context)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            LogUtils.i(TAG, "GPCSDKActivityStatistics getCount:" + SDKActivityStatistics.sharedInstance().getCount());
            // Only a count above zero means foreground; zero or a negative count gives false.
            return SDKActivityStatistics.sharedInstance().getCount() > 0 ? true : false;
        }
    }
}
