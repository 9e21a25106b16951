/*
 * Application base that, at startup, runs the operations SDK's creation hook, forces early class
 * initialization, and on API 21 and later counts started activities. The count rises on each start
 * and falls on each stop. Every change is copied into SDKActivityStatistics, where
 * SDKBackgroundUtil reads it to decide whether the app is in the foreground.
 */
package com.garbelix.wrapper.util.backgroundcheck;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.wrapper.util.LogUtils;

public class GPCBaseApplication extends MultiDexApplication {

    private static final String TAG = "GPCBaseApplication";

    /**
     * Started minus stopped activities; above zero is treated as foreground. Starting A, then
     * starting B, then stopping A gives 1, 2, 1.
     */
    private int appCount = 0;  // The app`s activity count

    @Override
    public void onCreate() {
        super.onCreate();
        OperationsSDKApplication.onApplicationCreate(this);
        fix();
        if (Build.VERSION.SDK_INT >= 21){
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    appCount--;
                    SDKActivityStatistics.sharedInstance().setCount(appCount);
                    LogUtils.d(TAG, "onActivityStopped:" + appCount);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    appCount++;
                    SDKActivityStatistics.sharedInstance().setCount(appCount);
                    LogUtils.d(TAG,"onActivityStarted:"+appCount);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogUtils.d(TAG,"onActivityPaused:"+appCount);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }
            });
        }

    }

    private void fix(){
        // Class.forName initializes the class on the calling thread, and onCreate runs on the main
        // thread; failures are only printed so startup continues.
        try { //Cause the AsyncTask class to be initialized in the main thread
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        try { //Cause the SDK AsyncTask class to be initialized in the main thread
            Class.forName("com.garbelix.wrapper.util.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    public int getAppCount() {
        return appCount;
    }

    /**
     * Changes only this field; SDKActivityStatistics keeps the old value until the next start or
     * stop callback.
     */
    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
}
