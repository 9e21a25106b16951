/*
 * Moves a view by a velocity that decays on every frame, and reports each step to a listener. The
 * animation ends once both velocity components fall to the threshold or below.
 */
package com.garbelix.polites;

/**
 * Represents a fling animation with velocity and deceleration
 */
public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = .95f;
	private float threshold = 10f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long elapsedTime) {

		float seconds = elapsedTime / 1000f;
		float moveX = velocityX * seconds;
		float moveY = velocityY * seconds;

		// Decay happens per call, not per second. With a velocity of 1000 and a factor of .95, the
		// 90th update is the first to leave it at 10 or below, whatever the frame interval.
		velocityX *= factor;
		velocityY *= factor;

		boolean active = Math.abs(velocityX) > threshold
				|| Math.abs(velocityY) > threshold;

		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (!active) { listener.onComplete(); }
		}

		return active;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
