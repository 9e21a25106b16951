package com.garbelix.tsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brateno.R;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.utils.PackageHelperKt;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.garbelix.sdk.payment.IGPCRepayment;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCRepaymentItem;
import com.garbelix.sdk.payment.listener.IGPCRepaymentListener;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.garbelix.tsh.base.TSHybridDialogSingleton;
import com.garbelix.tsh.bridge.GPCBridgeDispatcher;
import com.garbelix.tsh.helper.TSHIntentHelper;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.garbelix.tsh.ui.TSHybridWebViewDialogController;
import com.garbelix.tsh.ui.TSHybridWebViewSingleTaskController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tsh.singletask.launcher.internal.TSHSingleTaskLauncher;

@RunWith(RobolectricTestRunner.class)
public class TSHPanelTest {

    /** the game's repayment (the payment stack is another module): one product, buying it fails with 120704 */
    static class GameRepayment implements IGPCRepayment {
        IGPCRepaymentListener listener;
        GPCRepaymentCompatProxy proxy;
        final List<String> bought = new ArrayList<>();

        @Override public void setRepaymentCompatProxy(GPCRepaymentCompatProxy compatProxy) { proxy = compatProxy; }
        @Override public void initialize(Activity activity, IGPCRepaymentListener l) { listener = l; }
        @Override public void destroy() { }
        @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

        @Override
        public void repay(GPCRepaymentItem item) {
            bought.add(item.id);
            listener.onTransactionPurchaseFailed(GPCException.exception("120704"), item);
        }

        @Override
        public void queryProducts(IQueryRepaymentProductsListener l) {
            GPCProduct product = new GPCProduct();
            product.id = "fraud.1";
            product.currencyCode = "USD";
            product.priceAmountMicros = 990000;
            l.onQueried(GPCException.noneException(), false, Collections.singletonList(product));
        }
    }

    private Activity game;
    /** panels the test opened, closed after it (they listen on EventHub) */
    private final List<Runnable> closers = new ArrayList<>();

    @Before
    public void setUp() {
        PackageHelperKt.setCustomAppName("Game");
        OperationsSDKApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        CompatProxyManager.sharedInstance().setProxy(new OperationsCompatProxy() {
            @Override public String getUserId() { return "u-1"; }
            @Override public String getGameId() { return "1051029902"; }
            @Override public String getSecretKey() { return "k"; }
            @Override public void getSSOTokenForWeb(GetWebSSOTokenListener listener) { listener.onComplete(null, "sso-1"); }
        });
        ActivityController<Activity> gameController = Robolectric.buildActivity(Activity.class).setup();
        closers.add(() -> gameController.pause().stop().destroy());
        game = gameController.get();
    }

    @After
    public void tearDown() {
        for (Runnable closer : closers) {
            closer.run();
        }
        idle();
        RunningTimeConfiguration.getInstance().isTSHDialogModel = false;
        TSHybridKotlin.Companion.sharedInstance().supportTSHSingleTask(false);
        GPCBridgeDispatcher.sharedInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ticketPanelOffersRepaymentAndTheBridgeAnswersThePage() {
        TSHybridKotlin tsh = OperationsSDK.sharedInstance().ticketService();
        assertSame(TSHybridKotlin.Companion.sharedInstance(), tsh);
        GameRepayment repayment = new GameRepayment();
        tsh.registerRepayment(repayment);

        tsh.showTicketPanel(game, "T-9");
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<TSHybridWebViewController> controller = Robolectric.buildActivity(TSHybridWebViewController.class, intent).setup();
        closers.add(() -> controller.pause().stop().destroy());
        TSHybridWebViewController panel = controller.get();
        idle();
        WebView webView = panel.findViewById(R.id.wv_tsh);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/game/service/1051029902?") && url.contains("sso_token=sso-1")
                && url.contains("question_id=T-9") && url.contains("is_payable=1") && url.contains("method=detail"));
        assertEquals("1", shadowOf(webView).getLastAdditionalHttpHeaders().get("x-gpc-ticket-hybrid"));
        assertEquals("u-1", repayment.proxy.getIGGID());

        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) shadowOf(webView).getJavascriptInterface("gpc");
        gpc.loadPayItems();
        idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:Repayment.payItemsLoadCallback('100101'") && js.contains("fraud.1")
                && js.contains("990000") && js.contains("USD"));

        gpc.buyItem("fraud.1", "1");
        idle();
        assertEquals(Collections.singletonList("fraud.1"), repayment.bought);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:Repayment.payFailedCallback('100204'"));
    }

    @Test
    public void singleTaskPanelIsActiveUntilClosed() {
        TSHybridKotlin tsh = TSHybridKotlin.Companion.sharedInstance();
        OperationsSDK.sharedInstance().setSupportTSHSingleTask(true);
        assertTrue(tsh.isSupportTSHSingleTask());

        tsh.showPanel(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TSHybridWebViewSingleTaskController.class.getName(), intent.getComponent().getClassName());
        ActivityController<TSHybridWebViewSingleTaskController> controller = Robolectric.buildActivity(TSHybridWebViewSingleTaskController.class, intent).setup();
        closers.add(() -> controller.pause().stop().destroy());
        TSHybridWebViewSingleTaskController panel = controller.get();
        idle();
        assertTrue(TSHSingleTaskLauncher.INSTANCE.isActive(panel));
        assertTrue(shadowOf((WebView) panel.findViewById(R.id.wv_tsh)).getLastLoadedUrl().contains("sso_token=sso-1"));

        panel.handleClose();
        assertTrue(panel.isFinishing());
        assertFalse(TSHSingleTaskLauncher.INSTANCE.isActive(panel));
    }

    @Test
    public void dialogModelOpensThePageTheNotificationNamed() {
        Intent fromNotification = TSHIntentHelper.getDialogTicketPanel(game, Activity.class.getName(), "T-9", null);
        ActivityController<Activity> launchedController = Robolectric.buildActivity(Activity.class, fromNotification).setup();
        closers.add(() -> launchedController.pause().stop().destroy());
        Activity launched = launchedController.get();

        TSHybridDialogSingleton.INSTANCE.get().showPanel(launched);
        idle();
        assertTrue(RunningTimeConfiguration.getInstance().isTSHDialogModel);
        TSHybridWebViewDialogController dialog = (TSHybridWebViewDialogController) ShadowDialog.getLatestDialog();
        closers.add(dialog::dismiss);
        String url = shadowOf(dialog.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("question_id=T-9") && url.contains("method=detail"));

        TSHybridDialogSingleton.INSTANCE.get().showPanel(launched);
        idle();
        dialog = (TSHybridWebViewDialogController) ShadowDialog.getLatestDialog();
        closers.add(dialog::dismiss);
        assertTrue(shadowOf(dialog.getWebView()).getLastLoadedUrl().endsWith("&method="));

        // the game's close button, called on the main thread: it returns and the panel is gone
        TSHybridDialogSingleton.INSTANCE.get().closePanel();
        idle();
        assertFalse(dialog.isShowing());
    }
}
