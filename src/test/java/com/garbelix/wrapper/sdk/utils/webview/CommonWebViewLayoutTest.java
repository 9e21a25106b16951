package com.garbelix.wrapper.sdk.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbelix.wrapper.sdk.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewLayoutTest {

    @Test
    public void pageThatTimesOutShowsTheErrorViewAndReloadLoadsItAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewLayout layout = new CommonWebViewLayout(activity);
        activity.setContentView(layout);
        layout.setI18n("{\"web_reload\":\"Retry\",\"web_load_failed\":\"Could not load\"}");
        ProgressBar progress = layout.findViewById(R.id.webview_content_load_progress);
        progress.setProgress(30);
        assertEquals(30, progress.getProgress());

        layout.loadUrl("http://127.0.0.1/help");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);

        View error = layout.findViewById(R.id.webview_rl_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.webview_content).getVisibility());
        assertEquals("Could not load", ((TextView) layout.findViewById(R.id.webview_text_reload)).getText().toString());
        Button reload = layout.findViewById(R.id.webview_btn_reload);
        assertEquals("Retry", reload.getText().toString());
        assertTrue(reload.getBackground() instanceof RippleDrawable);

        layout.getWebView().loadUrl("about:blank");
        reload.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("http://127.0.0.1/help", shadowOf(layout.getWebView()).getLastLoadedUrl());
    }
}
