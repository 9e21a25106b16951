package com.garbelix.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * loads an animation resource and runs it on a view
 */
public class AnimationUtil {

    private final Animation animation;

    public AnimationUtil(Context context, int animRes) {
        animation = AnimationUtils.loadAnimation(context, animRes);
    }

    public AnimationUtil setLinearInterpolator() {
        return setInterpolator(new LinearInterpolator());
    }

    public AnimationUtil setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationUtil setFillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    public void startAnimation(View view) {
        view.startAnimation(animation);
    }
}
