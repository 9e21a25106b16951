package com.garbelix.wrapper.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garbelix.wrapper.sdk.R;
import com.garbelix.wrapper.sdk.account.LoggedInDevice.GPCLoggedInDeviceManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

/** The real-name panels (CN, VN) and the logged-in devices page: each loads its page and closes. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelsTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog shownPanel() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void cnPanelLoadsTheVerifyPageWithTheGamesTokenAndBackCloses() {
        AtomicBoolean closed = new AtomicBoolean();
        GPCRealNameVerificationPanelHelper.showPanel("key", "m1", "g1", "example.com", null, "ua",
                listener -> listener.onGotten("sso-1"), () -> closed.set(true));
        Dialog panel = shownPanel();
        ShadowLooper.idleMainLooper();
        assertEquals("https://verify.example.com/cn/user?sso_token=sso-1&user_id=m1&g_id=g1",
                shadowOf(webViewIn(panel.getWindow().getDecorView())).getLastLoadedUrl());
        panel.findViewById(R.id.rl_back).performClick();
        assertFalse(panel.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(closed.get());
    }

    @Test
    public void vnPanelLoadsTheProfilePageAndThePageCanCloseIt() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        GPCVNRealNameVerificationPanelHelper.showPanel("key", "m1", "g1", "example.com", null, "ua",
                listener -> listener.onGotten("sso-1"), () -> closed.set(true));
        Dialog panel = shownPanel();
        ShadowLooper.idleMainLooper();
        WebView webView = webViewIn(panel.getWindow().getDecorView());
        assertEquals("https://verify.example.com/client/vn/g1/profile?sso_token=sso-1&user_id=m1&g_id=g1",
                shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("webkit");
        bridge.getClass().getMethod("gmoCloseScreen").invoke(bridge);
        assertFalse(panel.isShowing());
        ShadowLooper.idleMainLooper();
        assertTrue(closed.get());
    }

    @Test
    public void loggedInDevicesPageLoadsTheGivenUrlAndBackCloses() {
        AtomicBoolean closed = new AtomicBoolean();
        GPCLoggedInDeviceManager.showPanel("https://account.example.com/devices", null, () -> closed.set(true));
        Dialog panel = shownPanel();
        ShadowLooper.idleMainLooper();
        assertEquals("https://account.example.com/devices", shadowOf(webViewIn(panel.getWindow().getDecorView())).getLastLoadedUrl());
        panel.findViewById(R.id.rl_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(closed.get());
    }
}
