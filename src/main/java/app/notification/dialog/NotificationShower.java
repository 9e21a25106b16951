/*
 * Contract for posting a notification from a config and an appearance, implemented by
 * DialogNotificationFactory.
 */
package app.notification.dialog;

import android.app.Application;

import com.garbelix.operations.notification.NotificationConfig;
import com.garbelix.tsh.bean.TSHybridAppearance;

public interface NotificationShower {
    void showNotification(Application application, NotificationConfig notificationConfig, TSHybridAppearance appearance);
}
