package com.garbelix.operations.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.gamecommunity.ui.GameCommunityWebViewController;
import com.garbelix.livechat.ui.LiveChatWebViewController;
import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OpsTestSupport;
import com.garbelix.operations.dialog.BottomSheetWebDialog;
import com.garbelix.operations.sdk.R;
import com.garbelix.tsh.ui.TSHybridWebViewController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Base64;

import backend.TestBackend;

/**
 * The module web panels as the game opens them, and the gpc bridge their pages call.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {
    @Rule
    public final TestBackend backend = new TestBackend();

    private OperationsSDK sdk;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        sdk = OpsTestSupport.startWithBackend(backend, "u1");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String goTo(String path) {
        return "https://goto." + backend.server().domain() + path;
    }

    @Test
    public void liveChatPanelLoadsItsPageWithTheBridgeThatDrivesIt() {
        sdk.liveChat().showPanel(game);
        ActivityController<LiveChatWebViewController> controller =
                Robolectric.buildActivity(LiveChatWebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
        LiveChatWebViewController panel = controller.get();
        ShadowWebView web = shadowOf(panel.getWebView());
        assertTrue(web.getLastLoadedUrl().startsWith(goTo("/game/livechat/" + TestBackend.GAME_ID + "?sso_token=")));
        assertTrue(web.getLastLoadedUrl().contains("&uid=u1&game_info="));
        assertEquals("0.2", web.getLastAdditionalHttpHeaders().get("x-ops-jsbridge-version"));

        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) web.getJavascriptInterface("gpc");
        gpc.setTitle("Support chat");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Support chat", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        gpc.turnTo("TSH", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TSHybridWebViewController.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());
        controller.destroy();
    }

    @Test
    public void communityPanelOpensTheAskedPage() {
        sdk.gameCommunity().showPanel(game, "topic/7");
        ActivityController<GameCommunityWebViewController> controller =
                Robolectric.buildActivity(GameCommunityWebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
        String url = shadowOf(controller.get().getWebView()).getLastLoadedUrl();
        assertTrue(url.startsWith(goTo("/game/community/" + TestBackend.GAME_ID + "?sso_token=")));
        assertTrue(url.endsWith("&page_url=topic/7"));
        controller.destroy();
    }

    @Test
    public void bridgeOpensOutsideAppsAndTheInAppBrowser() throws Exception {
        sdk.liveChat().showPanel(game);
        ActivityController<LiveChatWebViewController> controller =
                Robolectric.buildActivity(LiveChatWebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
        LiveChatWebViewController panel = controller.get();
        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) shadowOf(panel.getWebView()).getJavascriptInterface("gpc");

        gpc.openNativeWeb("https://example.org/help");
        Intent browser = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/help"), browser.getData());

        gpc.share("Title", "Look", "https://example.org/a.png", "");
        Intent share = shadowOf(panel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look\nhttps://example.org/a.png", share.getStringExtra(Intent.EXTRA_TEXT));

        gpc.sendMail("Bug", "cs@example.org", "It broke", "");
        Intent mail = shadowOf(panel).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("cs@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        gpc.openWebInApp("https://example.org/faq");
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetWebDialog sheet = (BottomSheetWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("https://example.org/faq", shadowOf((WebView) sheet.findViewById(R.id.web)).getLastLoadedUrl());

        assertTrue(JavaScriptHandlerImpl.class.getMethod("openRepaymentDialog").isAnnotationPresent(JavascriptInterface.class));
        controller.destroy();
    }

    @Test
    public void sharedImageIsDownloadedSharedAndReportedToThePage() throws Exception {
        sdk.liveChat().showPanel(game);
        ActivityController<LiveChatWebViewController> controller =
                Robolectric.buildActivity(LiveChatWebViewController.class, shadowOf(game).getNextStartedActivity()).setup();
        LiveChatWebViewController panel = controller.get();
        ShadowWebView web = shadowOf(panel.getWebView());
        JavaScriptHandlerImpl gpc = (JavaScriptHandlerImpl) web.getJavascriptInterface("gpc");
        String url = "https://storage." + backend.server().domain() + "/image/banner.png?w=8&h=8";
        gpc.shareImageURL("Banner", Base64.getEncoder().encodeToString(url.getBytes("UTF-8")), "task-1");
        for (int i = 0; i < 1000 && !String.valueOf(web.getLastEvaluatedJavascript()).contains("GPCShareKit"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:GPCShareKit.shareImageURLCallback('task-1', ") && js.contains("success"));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        controller.destroy();
    }
}
