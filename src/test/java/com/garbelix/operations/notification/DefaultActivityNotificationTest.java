package com.garbelix.operations.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system notification of a push: channel "100001", the config's texts, a tap that opens the launch activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultActivityNotificationTest {

    @Test
    public void notificationOpensTheLaunchActivityAndAlwaysHasASmallIcon() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().icon = android.R.drawable.sym_def_app_icon;
        NotificationConfig config = new NotificationConfig();
        config.setTitle("Support");
        config.setContent("A new reply");
        config.setLaunchActivityName(Activity.class.getName());
        new DefaultActivityNotificationImpl().notification(app, config);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("100001", notification.getChannelId());
        assertEquals("TS", manager.getNotificationChannel("100001").getName().toString());
        assertEquals("Support", shadowOf(notification).getContentTitle().toString());
        assertEquals("A new reply", shadowOf(notification).getContentText().toString());
        assertEquals(app.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals(Activity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
