package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garbelix.livechat.ui.LiveChatWebViewController;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.bean.GotoForwardResult;
import com.garbelix.tsh.ui.TSHybridWebViewController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.TestBackend;

/**
 * contactCustomerService: the server's /cs/goto/forward type picks the live chat or the ticket panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCustomerServiceTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private Activity activity;
    private final List<GPCException> done = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String nextPanel() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void serverTypeOpensLiveChat() throws Exception {
        OperationsSDK sdk = OpsTestSupport.startWithBackend(backend, "u1");
        sdk.contactCustomerService(activity, done::add);
        OpsTestSupport.waitFor(done, 1);
        assertTrue(done.get(0).isNone());
        assertEquals(LiveChatWebViewController.class.getName(), nextPanel());
    }

    @Test
    public void withoutTokenOrWithUnknownTypeTheTicketPanelOpens() throws Exception {
        OperationsSDK sdk = OpsTestSupport.startWithBackend(backend, "u1");
        sdk.setProxy(OpsTestSupport.gameProxy("u1", TestBackend.GAME_ID, null));
        sdk.contactCustomerService(activity, done::add);
        assertEquals("90000002", done.get(0).getCode());
        assertEquals(TSHybridWebViewController.class.getName(), nextPanel());

        GotoForwardResult other = new GotoForwardResult();
        other.setType("Other");
        new GotoForwardCallback(new WebSsoTokenCallback(sdk, activity, done::add, null))
                .onResult(GPCException.noneException(), other);
        assertTrue(done.get(1).isNone());
        assertEquals(TSHybridWebViewController.class.getName(), nextPanel());
    }
}
