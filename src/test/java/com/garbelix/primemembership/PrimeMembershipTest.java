package com.garbelix.primemembership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brateno.R;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.primemembership.bean.PrimeMembershipAppearance;
import com.garbelix.primemembership.ui.PrimeMembershipWebViewController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PrimeMembershipTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void linkMessageRefreshesTheStateAndThePanelOpensWithTheSsoToken() throws Exception {
        OperationsSDK sdk = OpsTestSupport.startWithBackend(backend, "prime-user");
        PrimeMembership prime = sdk.primeMembership();
        List<String> results = new ArrayList<>();
        prime.setUnreadMessageCountCallback((showEntry, showNotice) -> results.add(showEntry + "/" + showNotice));
        OpsTestSupport.waitFor(results, 1);

        assertFalse(sdk.didReceiveLinkOneMessage(1, "{\"cmd\":1}"));
        OpsTestSupport.waitFor(results, 2);
        assertEquals(2, results.size());
        sdk.didReceiveLinkOneMessage(1, "not json");
        sdk.didReceiveLinkOneMessage(1, "{\"cmd\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());

        PrimeMembershipAppearance appearance = new PrimeMembershipAppearance();
        appearance.setHeaderBackgroundColor("#202020");
        prime.setAppearance(appearance);
        ActivityController<Activity> gameController = Robolectric.buildActivity(Activity.class).setup();
        Activity game = gameController.get();
        prime.showPanel(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("#202020", intent.getStringExtra("HEADER_BACKGROUND_COLOR"));
        ActivityController<PrimeMembershipWebViewController> panel =
                Robolectric.buildActivity(PrimeMembershipWebViewController.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) panel.get().findViewById(R.id.wv_tsh)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://goto." + backend.server().domain() + "/game/prime/" + TestBackend.GAME_ID + "?sso_token="));
        assertFalse(url.endsWith("sso_token="));
        panel.pause().stop().destroy();
        gameController.pause().stop().destroy();
    }
}
