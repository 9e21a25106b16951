package com.garbelix.wrapper.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.garbelix.wrapper.sdk.livechat.LiveChatHelper;
import com.garbelix.wrapper.util.backgroundcheck.SDKApplication;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A push as FCM delivers it to the game's service: the SDK's own notification, or OperationsSDK's module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class FCMMessagingTest {

    /** The game's service, as a game declares it. */
    public static class GameMessagingService extends GPCFCMMessagingService {
        static final List<Bundle> handled = new ArrayList<>();

        @Override
        protected GPCPushMessageHandler getGPCPushMessageHandler() {
            return new GPCPushMessageHandler(getApplicationContext()) {
                @Override
                public void handle(android.content.Intent intent) {
                    handled.add(intent.getExtras());
                }
                @Override protected boolean areNotificationsEnabledInGame() { return true; }
                @Override protected int notificationId() { return 1; }
                @Override protected int notificationLargeIcon() { return android.R.drawable.sym_def_app_icon; }
                @Override protected int notificationSmallIcon() { return android.R.drawable.sym_def_app_icon; }
                @Override protected String notificationTitle() { return "Game"; }
            };
        }
    }

    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void gamePushesGoToTheHandlerAndLiveChatPushesToOperationsSdk() {
        com.garbelix.operations.utils.SDKBackgroundUtil.setCount(0); // the game is in the background
        GameMessagingService service = Robolectric.setupService(GameMessagingService.class);
        GameMessagingService.handled.clear();
        service.onMessageReceived(message("msg", "Your troops are back", "m_qid", "q-1"));
        assertEquals(1, GameMessagingService.handled.size());
        assertEquals("q-1", GameMessagingService.handled.get(0).getString("m_qid"));

        List<Integer> unread = new ArrayList<>();
        LiveChatHelper.setUnreadMessageCountCallback(unread::add);
        service.onMessageReceived(message("msg", "An agent replied", "m_title", "Support", "m_source", "1",
                "m_livechat", "{\"type\":\"1\"}"));
        assertEquals(1, GameMessagingService.handled.size());
        assertEquals(Integer.valueOf(1), unread.get(unread.size() - 1));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shadowOf(shown.get(0)).getContentText().toString().contains("An agent replied"));

        service.onMessageReceived(message("af-uinstall-tracking", "1"));
        assertEquals(1, GameMessagingService.handled.size());
    }
}
