/*
 * Holds one push message's text and metadata, decides whether it may be shown, and posts an
 * Android notification whose tap opens the app's launch activity. notify applies the suppression
 * rules and the optional filter. It then builds an intent carrying the message id and the arrival
 * state from GPCMessageMarker and records the arrival through GPCMessageMarker.receiveMessage. It
 * posts with a channel on API 26 and up, with Notification.Builder on API 20 to 25, or with the
 * legacy constructor below that. Two factories build instances from a Bundle or a JSONObject using
 * the m_ field names.
 */
package com.garbelix.wrapper.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garbelix.wrapper.sdk.push.strategy.GPCPushMessageFliter;
import com.garbelix.wrapper.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.json.JSONObject;

public class GPCPushMessage {

    private static final String TAG = "GPCPushMessage";

    private String msg;
    private String crmInfo;
    private String messageId;
    private String display;
    private String messageSource;
    /**
     * Optional; when null, only the fixed rules in isShowNotification decide.
     */
    private GPCPushMessageFliter fliter;

    public GPCPushMessage(String msg, String crmInfo, String messageId, String display, String messageSource) {
        this.msg = msg;
        this.crmInfo = crmInfo;
        this.messageId = messageId;
        this.display = display;
        this.messageSource = messageSource;
    }

    public void setPushMessageFliter(GPCPushMessageFliter fliter) {
        this.fliter = fliter;
    }

    /**
     * largeIconId and smallIconId are drawable resource ids; notifyId is the NotificationManager
     * id, so reusing it replaces an earlier notification still on screen.
     */
    public void notify(Context context, int largeIconId, int smallIconId, String title, int notifyId, boolean notifyWhileInGame) {
        showNotificationIfNeed(context, largeIconId, smallIconId, title, notifyId, notifyWhileInGame);
    }

    private void showNotificationIfNeed(Context context, int largeIconId, int smallIconId, String title, int notifyId, boolean notifyWhileInGame) {
        if (isShowNotification()) {
            showNotification(context, largeIconId, smallIconId, title, notifyId, notifyWhileInGame);
        }
    }

    private boolean isShowNotification() {
        // Suppressed when crmInfo is non-empty, msg is empty or null, or messageSource is "1"; for
        // example, msg "hi" with empty crm and source goes on to the filter.
        if (!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg) || (!TextUtils.isEmpty(messageSource) && TextUtils.equals(messageSource, "1"))) {
            LogUtils.w(TAG, "!TextUtils.isEmpty(crmInfo) || TextUtils.isEmpty(msg)|| (!TextUtils.isEmpty(messageSource) && TextUtils.equals(messageSource, \"1\"))");
            return false;
        }

        if (fliter != null) {
            return fliter.canShow(true);
        }

        return true;
    }

    /**
     * Returns a value from 0 to 49999, used as the PendingIntent request code.
     */
    private int randomIntValue() {
        Random random = new Random();
        int value = random.nextInt(50000);
        LogUtils.i(TAG, "randomIntValue:" + value);
        return value;
    }

    /**
     * id is the large icon resource id.
     */
    private void showNotification(Context context, int id, int smallIconId, String title, int notifyId, boolean notifyWhileInGame) {
        Class<?> activity = getLaunchActivity(context);
        // Without a resolvable launch activity, nothing is marked or posted.
        if (activity == null) {
            return;
        }

        String messageState = GPCMessageMarker.getMessageState(context);
        LogUtils.i(TAG, "messageState:" + messageState + " notify in game:" + notifyWhileInGame);
        Intent intent = new Intent(context, activity);
        Bundle bundle = new Bundle();
        bundle.putString(GPCMessageMarker.MESSAGE_ID, messageId);
        bundle.putString(GPCMessageMarker.MESSAGE_STATE, messageState);
        intent.putExtras(bundle);
        // SINGLE_TOP with CLEAR_TOP reuses a running launch activity, which then receives the
        // intent through onNewIntent rather than as a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Arrival is recorded before the in-game check, so a foreground message is marked 5 even
        // when no notification is posted.
        GPCMessageMarker.receiveMessage(context, intent);

        // With notifyWhileInGame false, a message arriving while the app is in foreground is only
        // marked, not shown.
        if (!notifyWhileInGame && GPCMessageMarker.MESSAGE_STATE_ONLINE_ARRIVAL.equals(messageState)) {
            return;
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent;
        // FLAG_IMMUTABLE keeps the receiver from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, randomIntValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // SDK_INT above 25 means API 26 or later, where a notification channel is required.
        if (Build.VERSION.SDK_INT > 25) {
            notifyCompatForApi25(context, id, smallIconId, title, pendingIntent, notifyId);
        } else {
            Notification notification;
            if (Build.VERSION.SDK_INT > 19) {
                notification = getNotificationCompatForApi19(context, id, smallIconId, title, pendingIntent);
            } else {
                notification = getNotification(context, id, smallIconId, title, pendingIntent);
            }
            // Auto-cancel and default lights are set by hand only on this pre-26 path; the channel
            // path uses setAutoCancel and channel lights instead.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, notification);
        }
    }

    @SuppressWarnings("deprecation")
    private Notification getNotification(Context context, int id, int smallIconId, String title, PendingIntent pendingIntent) {
        Notification notification = new Notification();
        notification.icon = smallIconId;
        notification.largeIcon = BitmapFactory.decodeResource(context.getResources(), id);

        try {
            //Calling the method via reflection.
            Class<?> notificationClass = notification.getClass();
            // If the lookup or call fails, the failure is only logged, and the notification is
            // returned with its icons but no title, text or tap intent.
            Method method = notificationClass.getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
            method.invoke(notification, context, title, msg, pendingIntent);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LogUtils.w(TAG, "Method not found", e);
        }
        return notification;
    }

    private Notification getNotificationCompatForApi19(Context context, int id, int smallIconId, String title, PendingIntent pendingIntent) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), id);
        return new Notification.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(smallIconId)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .build();
    }

    private void notifyCompatForApi25(Context context, int id, int smallIconId, String title, PendingIntent pendingIntent, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses channel id "1"; re-creating an existing channel does not change
        // its importance or lights, so the settings here take effect only when the channel is
        // first created.
        NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(context, "1");
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), id);
        builder.setSmallIcon(smallIconId)
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(msg)
                .setNumber(1);
        manager.notify(notifyId, builder.build());
    }

    /**
     * Keys mirror those read by create(Bundle), except that m_source is left out and m_state
     * carries the arrival state computed at call time.
     */
    private Bundle getBundle(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putString("m_qid", messageId);
        bundle.putString("m_display", display);
        bundle.putString("m_crm", crmInfo);
        bundle.putString("m_state", GPCMessageMarker.getMessageState(context));
        return bundle;
    }

    public Class<?> getLaunchActivity(Context context) {
        Class<?> c = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            // Resolves the launcher activity class by name; any failure, including a package with
            // no launch intent, is printed and yields null.
            c = Class.forName(context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * A null bundle gives null, and missing keys leave the corresponding fields null.
     */
    public static GPCPushMessage create(Bundle bundle) {
        if (bundle != null) {
            GPCPushMessage message;
            String msg = bundle.getString("msg");
            String crm = bundle.getString("m_crm");
            String qid = bundle.getString("m_qid");
            String display = bundle.getString("m_display");
            String source = bundle.getString("m_source");
            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display + ",source:" + source);
            message = new GPCPushMessage(msg, crm, qid, display, source);
            return message;
        }
        return null;
    }

    public static GPCPushMessage create(JSONObject jsonObject) {
        GPCPushMessage message;
        try {
            // msg and m_qid are required: if either is absent, getString throws and the method
            // returns null.
            String msg = jsonObject.getString("msg");
            String qid = jsonObject.getString("m_qid");

            String crm;
            // isNull is true for a missing key or a JSON null, so the three optional fields
            // default to an empty string.
            if (!jsonObject.isNull("m_crm")) {
                crm = jsonObject.getString("m_crm");
            } else {
                crm = "";
            }

            String display;
            if (!jsonObject.isNull("m_display")) {
                display = jsonObject.getString("m_display");
            } else {
                display = "";
            }

            String source;
            if (!jsonObject.isNull("m_source")) {
                source = jsonObject.getString("m_source");
            } else {
                source = "";
            }

            LogUtils.d(TAG, "msg:" + msg + ",crm:" + crm + ",qid:" + qid + ",display:" + display + ",source:" + source);
            message = new GPCPushMessage(msg, crm, qid, display, source);
            return message;
        } catch (Exception error) {
            // Any exception, not only a JSON one, is printed and turned into a null result.
            error.printStackTrace();
            return null;
        }
    }

    public String getMsg() {
        return msg;
    }

    public String getCrmInfo() {
        return crmInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDisplay() {
        return display;
    }


}
