package com.garbelix.polites;

/**
 * a step-wise animation of a GestureImageView
 */
public interface Animation {

    /**
     * @return true while the animation should go on
     */
    boolean update(GestureImageView view, long elapsedTime);
}
