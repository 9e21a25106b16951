package com.garbelix.polites;

public interface FlingAnimationListener {

    void onMove(float x, float y);

    void onComplete();
}
