/*
 * Compound view that inflates the player layout, then creates an ExPlayerHelper on it and
 * initializes the player during construction, so play can be called as soon as the view exists.
 * The helper's callbacks hide the loading spinner once playback is ready and forward controller
 * visibility changes to an optional outside listener. The host must pass its own lifecycle events
 * through onStart, onResume, onPause, onStop and onDestroy, which forward them to the helper.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.garbelix.photoselector.util.ExPlayerHelper;
import com.garbelix.photoselector.util.ExPlayerView;
import com.brateno.R;

public class VideoPreview extends LinearLayout {

    private ExPlayerView pvPlayerView;
    private ExPlayerHelper exPlayerHelper;
    private ProgressBar pbLoading;
    private ExPlayerHelper.OnPlayerListener onPlayerListener;

    public VideoPreview(Context context) {
        super(context);
        init(context);
    }

    public VideoPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPreview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ops_a_view_ts_videopreview, this, true);
        pbLoading = findViewById(R.id.pb_loading_vpp);
        pvPlayerView = findViewById(R.id.exo_play_view);
        // The inner listener reads onPlayerListener only when a callback fires, so
        // setPlayerListener may be called after construction; visibility changes before that are
        // dropped.
        exPlayerHelper = new ExPlayerHelper(context, pvPlayerView, new ExPlayerHelper.OnPlayerListener() {
            @Override
            public void onReady() {
                pbLoading.setVisibility(GONE);
            }

            @Override
            public void onControllerVisibilityChange(int visibility) {
                if (onPlayerListener != null) {
                    onPlayerListener.onControllerVisibilityChange(visibility);
                }

            }
        });
        exPlayerHelper.initializePlayer();
    }

    /**
     * Only controller visibility changes reach this listener; onReady is handled inside the view
     * by hiding the spinner.
     */
    public void setPlayerListener(ExPlayerHelper.OnPlayerListener onPlayerListener) {
        this.onPlayerListener = onPlayerListener;
    }

    /**
     * Hands the URI to the helper, which initializePlayer already set up in init.
     */
    public void play(Uri playUri) {
        exPlayerHelper.play(playUri);
    }

    public void onStart() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onStart();
        }
    }

    public void onResume() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onResume();
        }
    }

    public void onPause() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onPause();
        }
    }

    public void onStop() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onStop();
        }
    }

    public void onDestroy() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onDestroy();
        }
    }

}
