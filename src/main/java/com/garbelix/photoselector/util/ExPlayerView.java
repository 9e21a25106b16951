package com.garbelix.photoselector.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * the surface the preview's video plays on
 */
public class ExPlayerView extends VideoView {

    public ExPlayerView(Context context) {
        super(context);
    }

    public ExPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
