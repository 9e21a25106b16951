/*
 * Posts a notification that opens an activity when tapped: the one named in the config, or
 * otherwise the app's launcher activity. It builds the intent, wraps it in a PendingIntent and
 * registers the channel on Android 8.0 and later. It then builds the notification with the
 * inherited notificationBuilder and posts it under a random id.
 */
package com.garbelix.operations.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.operations.utils.LogUtils;

/**
 * 默认 Activity 的消息推送
 */
public class DefaultActivityNotificationImpl extends BaseNotificationFactory {

    private static final String TAG = "DefaultActivityNotification";

    public void notification(Application application, NotificationConfig config) {
        LogUtils.d(TAG, "notification");
        Intent intent = null;
        // A non-empty launchActivityName wins and is set as-is, so it must be the full class name
        // of an activity in this application's package.
        if (!TextUtils.isEmpty(config.getLaunchActivityName())) {
            intent = new Intent();
            intent.setClassName(application, config.getLaunchActivityName());
        } else {
            LogUtils.d(TAG,"notification show default Activity");
            Class<?> launchActivity = getLaunchActivity(application);

            // If the launcher class cannot be loaded, nothing is posted.
            if (launchActivity == null) {
                LogUtils.e(TAG,"launchActivity is null.");
                return;
            }
            LogUtils.d(TAG,"launchActivity:"+launchActivity.getName());
            intent = new Intent(application, launchActivity);
        }

        //获取 NotificationManager
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass FLAG_UPDATE_CURRENT alone.
        // Every call uses the same request code, so for the same target activity the system reuses
        // one PendingIntent and FLAG_UPDATE_CURRENT overwrites it with the newest intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //SDK版本大于等于6.0时的处理
            pendingIntent = PendingIntent.getActivity(application, NOTIFICATION_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(application, NOTIFICATION_REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 兼容 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建 Channel
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            //注册通道
            notificationManager.createNotificationChannel(channel);
        }

        // On 8.0 and later the channel is created on every call. Creating an existing channel
        // again does not reset its importance. The builder always targets NOTIFICATION_CHANNEL_ID.
        Notification notification = notificationBuilder(application, pendingIntent, config).build();

        // 展示消息
        notificationManager.notify(randomIntValue(), notification);

    }


}
