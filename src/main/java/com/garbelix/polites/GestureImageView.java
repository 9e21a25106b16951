package com.garbelix.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * the image view the polites animations move
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
