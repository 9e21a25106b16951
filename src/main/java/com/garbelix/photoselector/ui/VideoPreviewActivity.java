/*
 * Full-screen preview of one media URI. onCreate reads the PlayUri string extra, wires the back
 * and OK buttons and starts playback in a VideoPreview. Controller visibility reported by the
 * player slides the top bar, which stays where its animation ends. Each activity lifecycle step is
 * forwarded to the VideoPreview. OK returns RESULT_OK with the launching intent as data, while
 * back just finishes and leaves the default cancelled result.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.util.AnimationUtil;
import com.garbelix.photoselector.util.ExPlayerHelper;
import com.garbelix.photoselector.util.LanguageUtils;
import com.brateno.R;

import java.util.Locale;

public class VideoPreviewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "VideoPreviewActivity";

    /**
     * Null when the extras are missing or PlayUri is null or empty; play then does nothing.
     */
    protected Uri playUri;

    private RelativeLayout layoutTop;
    private ImageView btnBack;
    private VideoPreview pvPlayerView;

    private TextView tvPercent;
    private Button select;

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the context with the current I18N item's locale; on any exception it logs and
            // uses the plain context instead.
            super.attachBaseContext(LanguageUtils.attachLanguages(newBase, new Locale(I18NHelper.getCurrentI18NItem().getLocale())));
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage());
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ops_a_activity_ts_videopreview);
        layoutTop = findViewById(R.id.layout_top_app);
        btnBack = findViewById(R.id.btn_back_app);
        View backRoot = findViewById(R.id.btn_back_root);
        backRoot.setOnClickListener(this);
        select = findViewById(R.id.bt_select);
        select.setText(I18NHelper.getString("ops_a_ok"));
        tvPercent = findViewById(R.id.tv_percent_app);
        pvPlayerView = findViewById(R.id.play_view);
        tvPercent.setVisibility(View.GONE);
        select.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String uri = bundle.getString("PlayUri");
            if (!TextUtils.isEmpty(uri)) {
                playUri = Uri.parse(uri);
            }
        }
        // Fade-in entry animation, with 0 meaning no exit animation for the screen underneath.
        overridePendingTransition(R.anim.ops_a_activity_alpha_action_in, 0);
        pvPlayerView.setPlayerListener(new ExPlayerHelper.OnPlayerListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onControllerVisibilityChange(int visibility) {
                // 0 is View.VISIBLE, so a shown controller runs the down animation on the top bar
                // and any other value runs the up one; setFillAfter keeps the bar at the
                // animation's end position.
                if (visibility == 0) {
                    new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_down_current)
                        .setInterpolator(new LinearInterpolator())
                        .setFillAfter(true)
                        .startAnimation(layoutTop);
                } else {
                    new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_up)
                        .setInterpolator(new LinearInterpolator())
                        .setFillAfter(true)
                        .startAnimation(layoutTop);
                }
            }
        });
        // Playback starts here, after the listener is set, so the first controller change is
        // already handled.
        play();
    }


    public void play() {
        if (playUri != null) {
            pvPlayerView.play(playUri);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_root) {
            finish();
        } else if (v.getId() == R.id.bt_select) {
            // The launching intent comes back unchanged as result data, so the caller receives the
            // extras it sent, PlayUri included.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle step calls super first and then forwards to the player view.
        super.onStart();
        pvPlayerView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pvPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pvPlayerView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pvPlayerView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pvPlayerView.onDestroy();
    }
}
