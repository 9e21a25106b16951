package com.garbelix.operations.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.utils.EventHub;
import com.garbelix.tsh.bean.TSHType;
import com.garbelix.tsh.ui.TSHybridWebViewDialogController;
import com.garbelix.tsh.ui.TSHybridWebViewDialogControllerSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.TestBackend;

/**
 * A web panel in a dialog (the ticket dialog): its page, the bridge's repayment answers, and closing it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPanelDialogTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    @Test
    public void ticketDialogLoadsItsPageAndLetsGoWhenClosed() throws Exception {
        OpsTestSupport.startWithBackend(backend, "u1");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TSHybridWebViewDialogController dialog = TSHybridWebViewDialogControllerSingleton.INSTANCE
                .showPanel(game, TSHType.LIST, null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(dialog.getWebView());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://goto." + backend.server().domain()
                + "/game/service/" + TestBackend.GAME_ID + "?mobile=1&login=1&sso_token="));
        assertTrue(web.getLastLoadedUrl().endsWith("&method=list"));

        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) web.getJavascriptInterface("gpc");
        gpc.onTransactionPurchaseFailed(JavaScriptHandlerImpl.TRANSACTION_PURCHASE_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Repayment.payFailedCallback('100202', 'Transaction Purchase Failed')", web.getLastEvaluatedJavascript());
        gpc.supportTSHSingleTask();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:Repayment.supportTSHSingleTaskCallback('false')", web.getLastEvaluatedJavascript());

        assertTrue(EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION", "{}"));
        gpc.closeView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(EventHub.Companion.postEvent("ACTION_TSH_NOTIFICATION", "{}"));
    }
}
