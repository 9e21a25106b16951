package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garbelix.livechat.ui.LiveChatWebViewController;
import com.garbelix.operations.utils.SDKBackgroundUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pushes and long-link messages as the game hands them to OperationsSDK: each module takes its own,
 * shows the system notification and counts what is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {
    private Application app;
    private OperationsSDK sdk;
    private final List<Integer> liveChatCounts = new ArrayList<>();
    private final List<Integer> communityCounts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OperationsSDKApplication.onApplicationCreate(app);
        sdk = OperationsSDK.sharedInstance();
        sdk.liveChat().setUnreadMessageCountCallback(liveChatCounts::add);
        sdk.gameCommunity().setUnreadMessageCountCallback(communityCounts::add);
        sdk.setNotificationsEnabledInGame(false);
    }

    private Map<String, String> push(String source, String key) {
        Map<String, String> push = new HashMap<>();
        push.put("m_source", source);
        push.put("msg", "hello");
        push.put("m_title", "Support");
        push.put(key, "{\"type\":\"1\"}");
        return push;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundPushShowsANotificationThatOpensTheModulePanel() throws Exception {
        SDKBackgroundUtil.setCount(0);
        OperationsSDKNotificationConfig config = new OperationsSDKNotificationConfig();
        config.setSmallIcon(android.R.drawable.ic_dialog_info);
        assertTrue(sdk.didReceiveRemoteNotifications(app, push("1", "m_livechat"), config));
        Notification notification = notifications().get(0);
        assertEquals("Support", shadowOf(notification).getContentTitle().toString());
        assertEquals("hello", shadowOf(notification).getContentText().toString());
        assertEquals(LiveChatWebViewController.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        JSONObject json = new JSONObject(push("1", "m_community"));
        config.setLaunchActivityName(Activity.class.getName());
        assertTrue(sdk.didReceiveRemoteNotifications(app, json, config));
        assertEquals(2, notifications().size());
        assertCountedOnce();
    }

    /** The counts are kept by the SDK singleton: each callback got the count it had, then one more. */
    private void assertCountedOnce() {
        assertEquals(List.of(liveChatCounts.get(0), liveChatCounts.get(0) + 1), liveChatCounts);
        assertEquals(List.of(communityCounts.get(0), communityCounts.get(0) + 1), communityCounts);
    }

    @Test
    public void otherPushesAreLeftToTheGame() {
        SDKBackgroundUtil.setCount(0);
        assertFalse(sdk.didReceiveRemoteNotifications(app, push("2", "m_livechat"), null));
        assertFalse(sdk.didReceiveRemoteNotifications(app, push("1", "m_other"), null));
        assertEquals(0, notifications().size());
    }

    @Test
    public void inGameNotificationOnlyWhenEnabled() {
        SDKBackgroundUtil.setCount(1);
        sdk.didReceiveRemoteNotifications(app, push("1", "m_livechat"), null);
        assertEquals(0, notifications().size());
        sdk.setNotificationsEnabledInGame(true);
        sdk.didReceiveRemoteNotifications(app, push("1", "m_livechat"), null);
        assertEquals(1, notifications().size());
    }

    @Test
    public void longLinkMessagesCountForTheirModule() {
        assertTrue(sdk.didReceiveLinkOneMessage(3, "{\"cmd\":1}"));
        assertTrue(sdk.didReceiveLinkOneMessage(2, "{\"cmd\":1}"));
        assertFalse(sdk.didReceiveLinkOneMessage(3, "{\"cmd\":9}"));
        assertFalse(sdk.didReceiveLinkOneMessage(3, "not json"));
        assertCountedOnce();
    }
}
