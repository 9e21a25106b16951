/*
 * Posts a high-importance system notification whose tap opens an activity. With no ticket id, it
 * targets the configured activity name or the app's launch activity with a plain intent. With a
 * ticket id, TSHIntentHelper.getDialogTicketPanel builds the intent from that activity, the id and
 * the appearance. The intent is wrapped in a PendingIntent and a channel is created on Android O
 * and later. The base builder's notification is then posted under a random id.
 */
package app.notification.dialog;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.garbelix.operations.notification.BaseNotificationFactory;
import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.tsh.bean.TSHybridAppearance;
import com.garbelix.tsh.helper.TSHIntentHelper;

public class DialogNotificationFactory extends BaseNotificationFactory implements NotificationShower {

    private static final String TAG = "TSHDialogNotification";

    @Override
    public void showNotification(Application application, NotificationConfig notificationConfig, TSHybridAppearance appearance) {
        PendingIntent pendingIntent;
        Intent intent;

        // TextUtils.isEmpty treats null and "" alike; on this branch the appearance is not used.
        if (TextUtils.isEmpty(notificationConfig.getTicketId())) {
            LogUtils.e(TAG, "getTicketId is null.");
            if (!TextUtils.isEmpty(notificationConfig.getLaunchActivityName())) {
                intent = new Intent();
                intent.setClassName(application, notificationConfig.getLaunchActivityName());
            } else {
                LogUtils.d(TAG, "notification show default Activity");
                // When the base class finds no launch activity, nothing can be opened, so no
                // notification is posted.
                Class<?> launchActivity = getLaunchActivity(application);
                if (launchActivity == null) {
                    LogUtils.e(TAG, "launchActivity is null.");
                    return;
                }
                LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());
                intent = new Intent(application, launchActivity);
            }
        } else {
            LogUtils.e(TAG, "getTicketId is " + notificationConfig.getTicketId());
            if (!TextUtils.isEmpty(notificationConfig.getLaunchActivityName())) {
                LogUtils.d(TAG, "notification show Activity:" + notificationConfig.getLaunchActivityName());
                // Both ticket branches make the same helper call and differ only in the activity
                // name passed.
                intent = TSHIntentHelper.getDialogTicketPanel(application, notificationConfig.getLaunchActivityName(), notificationConfig.getTicketId(), appearance);
            } else {
                LogUtils.d(TAG, "notification show default Activity");
                Class<?> launchActivity = getLaunchActivity(application);
                if (launchActivity == null) {
                    LogUtils.e(TAG, "launchActivity is null.");
                    return;
                }
                LogUtils.d(TAG, "launchActivity:" + launchActivity.getName());
                intent = TSHIntentHelper.getDialogTicketPanel(application, launchActivity.getName(), notificationConfig.getTicketId(), appearance);
            }
        }

        // One value serves as request code and notification id, so different values give separate
        // notifications, and FLAG_UPDATE_CURRENT only refreshes a pending intent with the same
        // request code.
        int notifyId = randomIntValue();
        // FLAG_IMMUTABLE exists from API 23, so older versions pass FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(application, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(application, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26; creating an existing channel again keeps user-changed
        // settings, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // The base class builder gets the config and the pending intent to attach.
        Notification notification = notificationBuilder(application, pendingIntent, notificationConfig).build();
        notificationManager.notify(notifyId, notification);
    }


}
