package com.garbelix.wrapper.sdk.primemembership;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.primemembership.ui.PrimeMembershipWebViewController;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/** The game's prime-membership calls reach the operations SDK's module and its server state. */
@RunWith(RobolectricTestRunner.class)
public class PrimeMembershipHelperTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void unreadStateReachesTheGameAndThePanelOpens() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u-prime");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity game = controller.get();
        UnityPlayer.currentActivity = game;
        List<String> results = new ArrayList<>();
        PrimeMembershipHelper.setUnreadMessageCountCallback((showEntry, showNotice) -> results.add(showEntry + "," + showNotice));
        OpsTestSupport.waitFor(results, 1);
        assertEquals(1, results.size());

        PrimeMembershipHelper.showPanel();
        assertEquals(PrimeMembershipWebViewController.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
