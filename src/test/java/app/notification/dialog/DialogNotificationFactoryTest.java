package app.notification.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garbelix.operations.notification.NotificationConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ticket-dialog model's notification: a tap opens the game activity, which shows the ticket in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogNotificationFactoryTest {

    @Test
    public void ticketReplyOpensTheTicketDialogInTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationConfig config = new NotificationConfig();
        config.setTitle("Ticket");
        config.setContent("A new reply");
        config.setSmallIcon(android.R.drawable.ic_dialog_info);
        config.setTicketId("T-42");
        config.setLaunchActivityName(Activity.class.getName());
        NotificationShower shower = new DialogNotificationFactory();
        shower.showNotification(app, config, null);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("SHOW_TICKET_DETAIL", tap.getStringExtra("KEY_TSH_DIALOG"));
        assertEquals("T-42", tap.getStringExtra("TICKET_DETAIL_ID"));
    }

    @Test
    public void anOlderReplyStillOpensItsOwnTicket() {
        Application app = RuntimeEnvironment.getApplication();
        for (String ticketId : new String[]{"T-1", "T-2"}) {
            NotificationConfig config = new NotificationConfig();
            config.setSmallIcon(android.R.drawable.ic_dialog_info);
            config.setTicketId(ticketId);
            config.setLaunchActivityName(Activity.class.getName());
            new DialogNotificationFactory().showNotification(app, config, null);
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> opened = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            opened.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("TICKET_DETAIL_ID"));
        }
        assertEquals(new HashSet<>(Arrays.asList("T-1", "T-2")), opened);
    }
}
