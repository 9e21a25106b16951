/*
 * Dialog notification config, adding no members to NotificationConfig.
 */
package app.notification.dialog;

import com.garbelix.operations.notification.NotificationConfig;

public class DialogNotificationConfig extends NotificationConfig {
}
