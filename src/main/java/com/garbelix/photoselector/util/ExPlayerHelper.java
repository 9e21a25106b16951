package com.garbelix.photoselector.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;

/**
 * plays one video on an ExPlayerView with play/pause controls, following the activity's lifecycle
 */
public class ExPlayerHelper {

    public interface OnPlayerListener {
        void onReady();

        void onControllerVisibilityChange(int visibility);
    }

    private final Context context;
    private final ExPlayerView playerView;
    private final OnPlayerListener listener;
    private int position;

    public ExPlayerHelper(Context context, ExPlayerView playerView, OnPlayerListener listener) {
        this.context = context;
        this.playerView = playerView;
        this.listener = listener;
    }

    public void initializePlayer() {
        MediaController controller = new MediaController(context) {
            @Override
            public void show(int timeout) {
                super.show(timeout);
                listener.onControllerVisibilityChange(View.VISIBLE);
            }

            @Override
            public void hide() {
                super.hide();
                listener.onControllerVisibilityChange(View.GONE);
            }
        };
        controller.setAnchorView(playerView);
        playerView.setMediaController(controller);
        playerView.setOnPreparedListener(mp -> listener.onReady());
    }

    public void play(Uri uri) {
        playerView.setVideoURI(uri);
        playerView.start();
    }

    public void onStart() {
    }

    public void onResume() {
        if (position > 0) {
            playerView.seekTo(position);
            playerView.start();
        }
    }

    public void onPause() {
        position = playerView.getCurrentPosition();
        playerView.pause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        playerView.stopPlayback();
    }
}
