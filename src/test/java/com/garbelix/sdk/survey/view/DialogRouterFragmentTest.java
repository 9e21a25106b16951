package com.garbelix.sdk.survey.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbelix.sdk.survey.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The survey invitation as the game opens it: texts in the game's language, then the survey page. */
@RunWith(RobolectricTestRunner.class)
public class DialogRouterFragmentTest {

    private final List<Integer> results = new ArrayList<>();

    private View showInvitation(String lang, boolean hasBonus) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        DialogRouterFragment.showDialog("http://127.0.0.1/survey", lang, hasBonus, results::add);
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentByTag("dialog").getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void invitationInTheGameLanguageOpensTheSurveyOnOk() {
        View view = showInvitation("zh-TW", true);
        assertEquals("參與問卷調查即可領取獎勵！", text(view, R.id.tv_title));
        assertEquals("下次再說", text(view, R.id.tv_func_left));
        assertEquals("好的", text(view, R.id.tv_func_right));

        view.findViewById(R.id.tv_func_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), results);
        Activity activity = UnityPlayer.currentActivity;
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
        View page = activity.getFragmentManager().findFragmentByTag("webview").getView();
        assertEquals("http://127.0.0.1/survey", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void unlistedLanguageFallsBackToTheDefaultAndNextCloses() {
        View view = showInvitation("xx", false);
        assertEquals("Would you like to take a short survey?", text(view, R.id.tv_title));
        assertEquals("Next time", text(view, R.id.tv_func_left));

        view.findViewById(R.id.tv_func_left).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(0), results);
        assertNull(UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("dialog"));
    }
}
