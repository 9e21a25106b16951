/*
 * Reports whether the app is in the foreground. Below API 21 it asks ActivityManager for the top
 * task and compares the package of that task's top activity with the app's own. From API 21 on it
 * reads a static counter kept through setCount and treats any value above zero as foreground.
 */
package com.garbelix.operations.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.garbelix.wrapper.util.PermissionsChecker;

import java.util.List;

/**
 * @Description : Get the application is foreground or background
 */
public class SDKBackgroundUtil {
    private static final String TAG = "SDKBackgroundUtil";

    /**
     * Read from API 21 on; any positive value means foreground.
     */
    private static int count = 0;

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        SDKBackgroundUtil.count = count;
    }


    public static boolean isAppInForeground(final Context context) {
        if(Build.VERSION.SDK_INT < 21){
            Log.i(TAG,"DeviceUtil.isAppInForeground");
            // Without GET_TASKS this method throws a RuntimeException instead of returning.
            if(PermissionsChecker.lacksPermissions(context,"android.permission.GET_TASKS")){
                throw new RuntimeException("need permission GET_TASKS");
            }
            Log.i(TAG,"Get permission GET_TASKS");
            if (SDKBackgroundUtil.isAppInForegroundUnderAPI21(context)) {
                return true;
            } else {
                return false;
            }
        }else{
            Log.i(TAG,"getCount:" + SDKBackgroundUtil.getCount());
            if(SDKBackgroundUtil.getCount() > 0){
                return true;
            }else{
                return false;
            }
        }
    }

    public static boolean isAppInForegroundUnderAPI21(final Context context) {
        boolean atFront = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one currently on top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(!runningTaskInfos.isEmpty()){
            ComponentName name = ((ActivityManager.RunningTaskInfo)runningTaskInfos.get(0)).topActivity;
            Log.i(TAG, "getPackageName:" + name.getPackageName());
            Log.i(TAG,"getClassName:" + name.getClassName());
            // Only the package is compared, so any activity of this app on top counts as
            // foreground.
            if(name.getPackageName().equals(context.getPackageName())){

                atFront = true;
            }
        }

        return atFront;
    }


}
