package com.garbelix.wrapper.sdk.account.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.wrapper.sdk.GPCEnvHelper;
import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportParamsDefaultProxy;
import com.garbelix.wrapper.sdk.account.passport.view.GPCPassportWebViewActivity;
import com.garbelix.wrapper.sdk.realname.WebPanelsTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class GPCPassportTest {

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    @Test
    public void loginThroughTheAppOpensThePassportDeepLink() {
        GPCPassportHelper.enterNativeApp(7, 1, "g1", "s1", true, "1", "example.com");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("garbelix://garbelixgameassistant/auth?scenario=1&gameid=g1&secrekey=s1&for_audting=1&version=1&family=example.com",
                started.intent.getDataString());
    }

    @Test
    public void loginThroughTheWebLoadsTheSignedAuthPageAndReturnsTheToken() {
        GPCPassportHelper.enterWeb(GPCPassportLoginManager.REQUEST_CODE_LOGIN, 1, "g1", "s1", false, "1", "udid", "uiid", "ua", 0x123456, "example.com", "fam", "en");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GPCPassportLoginManager.REQUEST_CODE_LOGIN, started.requestCode);
        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, started.intent).setup().get();
        WebView webView = WebPanelsTest.webViewIn(page.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://account.example.com/embed/entry?scenario=1&timezone="));
        assertEquals("g1", shadow.getLastAdditionalHttpHeaders().get("x-gpc-game-id"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://account.example.com/embed/result?token=tk-9&is_new_user=1");
        assertTrue(page.isFinishing());
        assertEquals(GPCPassportLoginManager.RESULT_CODE_SUCEESS, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("tk-9", result.getStringExtra(GPCPassportLoginManager.KEY_TOKEN));
        assertTrue(result.getBooleanExtra(GPCPassportLoginManager.KEY_IS_NEW_USER, false));
    }

    @Test
    public void leavingTheWebLoginCancels() {
        GPCPassportHelper.enterWeb(GPCPassportLoginManager.REQUEST_CODE_BIND, 1, "g1", "s1", true, "1", "udid", "uiid", "ua", 0, "example.com", "fam", "en");
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        GPCPassportWebViewActivity page = Robolectric.buildActivity(GPCPassportWebViewActivity.class, intent).setup().get();
        assertTrue(shadowOf(WebPanelsTest.webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl().endsWith("&for_audting=1"));
        page.onBackPressed();
        assertEquals(GPCPassportLoginManager.RESULT_CODE_CANCEL, shadowOf(page).getResultCode());
        assertEquals(GPCPassportLoginManager.CANCEL_CODE, shadowOf(page).getResultIntent().getIntExtra(GPCPassportLoginManager.KEY_EXCEPTION_CODE, 0));
    }

    @Test
    public void requestsAreSignedOverHeadersResourceAndQueryWithTheGameKey() {
        GPCPassportParamsDefaultProxy proxy = new GPCPassportParamsDefaultProxy(1, "g1", "ignored", false, "1", "udid", "uiid", "ua", 0, "example.com", "fam");
        Map<String, String> headers = proxy.getHeaders(GPCEnvHelper.getGPCPassportHost("example.com") + "api/v1/me?b=2&a=1");

        Map<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"x-gpc-nonce", "x-gpc-game-id", "x-gpc-udid", "x-gpc-uiid"}) {
            signed.put(key, headers.get(key));
        }
        signed.put("resource", "api/v1/me");
        signed.put("a", "1");
        signed.put("b", "2");
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            data.append(data.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String key = new MD5().getMD5ofStr("g1").toLowerCase();
        assertEquals(new MD5().getMD5ofStr(data + key), headers.get("x-gpc-sign"));
        assertEquals("fam", headers.get("x-gpc-family"));

        Map<String, String> other = proxy.getHeaders(GPCEnvHelper.getGPCPassportHost("example.com") + "api/v1/me?b=3&a=1");
        assertNotEquals(headers.get("x-gpc-sign"), other.get("x-gpc-sign"));
    }
}
