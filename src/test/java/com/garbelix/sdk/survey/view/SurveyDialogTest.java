package com.garbelix.sdk.survey.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.sdk.survey.R;
import com.garbelix.sdk.survey.listener.JavaScriptHandlerImpl;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SurveyDialogTest {

    private static final String URL = "https://survey.example/s/1";

    @Test
    public void inviteOpensTheSurveyPageWhosePappusBridgeReportsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        List<Integer> results = new ArrayList<>();
        Locale hostLocale = activity.getResources().getConfiguration().locale;

        DialogRouterFragment.showDialog(URL, "fr", true, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        DialogRouterFragment invite = (DialogRouterFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        TextView title = invite.getDialog().findViewById(R.id.tv_title);
        assertEquals("Répondez à un court sondage et recevez une récompense !", title.getText().toString());
        assertEquals(hostLocale, activity.getResources().getConfiguration().locale);

        invite.getDialog().findViewById(R.id.tv_func_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), results);

        WebViewDialogFragment page = (WebViewDialogFragment) activity.getFragmentManager().findFragmentByTag("webview");
        WebView webView = page.getDialog().findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        JavaScriptHandlerImpl pappus = (JavaScriptHandlerImpl) shadowOf(webView).getJavascriptInterface("Pappus");
        pappus.surveyComplete();
        pappus.surveyQuit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 3, 2), results);
        assertNull(activity.getFragmentManager().findFragmentByTag("webview"));
    }

    @Test
    public void closeButtonOfThePageReportsClose() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        DialogRouterFragment.onActionListener = results::add;

        WebViewDialogFragment.showDialog(URL);
        shadowOf(Looper.getMainLooper()).idle();
        WebViewDialogFragment page = (WebViewDialogFragment) UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("webview");
        page.getDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4), results);
        assertNull(UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("webview"));
    }
}
