/*
 * Collects the shared pieces for building notifications: the channel id and name, the request
 * code, and a few helpers. The helpers look up the app's icon bitmap and launch activity class
 * through PackageManager, build a NotificationCompat builder from a NotificationConfig, and pick a
 * random notification id. DefaultActivityNotificationImpl combines them. It passes its own
 * PendingIntent to notificationBuilder and posts the result under randomIntValue().
 */
package com.garbelix.operations.notification;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.app.NotificationCompat;

import com.garbelix.operations.utils.LogUtils;

import java.util.Random;

/**
 * 创建Notification的抽象类型
 */
public abstract class BaseNotificationFactory {

    /**
     * These static fields are public and not final, so any code can change the channel or request
     * code used by every later notification.
     */
    public static int NOTIFICATION_REQUEST_CODE = 1;
    // 通知渠道的id
    public static String NOTIFICATION_CHANNEL_ID = "100001";
    // 用户可以看到的通知渠道的名字.
    public static String NOTIFICATION_CHANNEL_NAME = "TS";

    private static final String TAG = "BaseNotificationFactory";

    /**
     * Returns null when the package lookup fails or when the icon is not a BitmapDrawable, for
     * example an adaptive icon, where the cast throws. The exception is only logged.
     */
    public synchronized Bitmap getApplicationIconBitmap(Context context) {
        Bitmap bitmap = null;

        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

            BitmapDrawable bd = (BitmapDrawable) packageManager.getApplicationIcon(applicationInfo);
            bitmap = bd.getBitmap();

        } catch (Exception e) {
            LogUtils.d(TAG, "getBitmap: ");
        }
        return bitmap;
    }

    /**
     * Reads the class name of the launcher intent's component and loads it with Class.forName,
     * returning null if loading fails. A package with no launcher activity yields a null intent,
     * and the next line then throws rather than returning null.
     */
    public Class<?> getLaunchActivity(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        //与 AndroidManifest 的 Activity 中的 name 一致
        String launchActivityName = intent.getComponent().getClassName();
        Class<?> launchClass = null;
        try {
            launchClass = Class.forName(launchActivityName);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return launchClass;
    }

    /**
     * 创建Builder模式
     */
    public NotificationCompat.Builder notificationBuilder(Application application,
                                                          PendingIntent resultPendingIntent, NotificationConfig config) {
        // A small icon of 0 in config falls back to the app's manifest icon. Auto-cancel removes
        // the notification once it is tapped, and the tap fires resultPendingIntent.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(application,
                NOTIFICATION_CHANNEL_ID).setContentTitle(config.getTitle()).setContentText(config.getContent()).
                setWhen(config.getWhen()).setSmallIcon(config.getSmallIcon() != 0 ? config.getSmallIcon() : application.getApplicationInfo().icon).setAutoCancel(true).setContentIntent(resultPendingIntent);

        // A positive large-icon id is decoded from resources. Otherwise the app icon bitmap is
        // tried, and if that is null no large icon is set.
        if (config.getLargeIcon() > 0) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), config.getLargeIcon()));
        } else {
            Bitmap icon = getApplicationIconBitmap(application);
            if (icon != null) {
                notificationBuilder.setLargeIcon(icon);
            }
        }
        return notificationBuilder;
    }

    /**
     * 生成随机值，作为通知的 id。
     *
     * @return
     */
    public int randomIntValue() {
        // nextInt(50000) yields 0 to 49999, so ids differ only by chance. Two posts that draw the
        // same id replace each other.
        Random random = new Random();
        int i = random.nextInt(50000);
        LogUtils.i(TAG, "randomIntValue:" + i);
        return i;
    }

}
