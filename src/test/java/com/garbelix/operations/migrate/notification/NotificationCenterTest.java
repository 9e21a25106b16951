package com.garbelix.operations.migrate.notification;

import org.robolectric.RuntimeEnvironment;

import com.garbelix.operations.migrate.SDKStart;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private final List<Object> got = new ArrayList<>();
    private final NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            got.add(notification.getObject());
        }
    };

    @After
    public void tearDown() {
        ModulesManager.onDestroy();
    }

    @Test
    public void postedNotificationsReachObserversOfThatNameUntilRemoved() throws Exception {
        SDKStart.start(RuntimeEnvironment.getApplication(), "1051029902", "", null);
        ModulesManager.notificationCenter().addObserver("game_id_changed", observer);
        ModulesManager.notificationCenter().postNotification(new Notification("game_id_changed", "a"));
        ModulesManager.notificationCenter().postNotification(new Notification("other", "b"));
        ModulesManager.notificationCenter().removeObserver("game_id_changed", observer);
        ModulesManager.notificationCenter().postNotification(new Notification("game_id_changed", "c"));
        assertEquals(1, got.size());
        assertEquals("a", got.get(0));
    }

    @Test
    public void centerMadeBeforeStartIsKeptForLaterCalls() {
        ModulesManager.notificationCenter().addObserver("ping", observer);
        ModulesManager.notificationCenter().postNotification(new Notification("ping", "x"));
        assertEquals(1, got.size());
    }
}
