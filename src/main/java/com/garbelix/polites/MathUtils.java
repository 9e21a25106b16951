package com.garbelix.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Various math functions
 */
public class MathUtils {

    /**
     * Returns the distance between two TouchPoints
     */
    public static float distance(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the distance between two points
     */
    public static float distance(PointF a, PointF b) {
        float x = a.x - b.x;
        float y = a.y - b.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Computes the mid point between the two touch points and sets the value in
     * {@code point}
     */
    public static void midpoint(MotionEvent event, PointF point) {
        midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), point);
    }

    /**
     * Computes the midpoint between the two points and sets the value in
     * {@code point}
     */
    public static void midpoint(float x1, float y1, float x2, float y2, PointF point) {
        // Sums first, then halves. For example, (2,4) and (6,8) give (4,6).
        float x = x1 + x2;
        float y = y1 + y2;
        point.x = x / 2;
        point.y = y / 2;
    }

    /**
     * Rotates a point around an origin
     */
    public void rotate(PointF point, PointF origin, float angle) {

        float x1 = point.x;
        float y1 = point.y;
        float x2 = origin.x;
        float y2 = origin.y;

        // Rotates in place by angle in radians. x1 and y1 keep the old values so y uses the
        // unrotated x. For example, (1,0) about (0,0) by π/2 gives (0,1).
        point.x = (float) (Math.cos(angle) * (x1 - x2) - Math.sin(angle) * (y1 - y2) + x2);
        point.y = (float) (Math.sin(angle) * (x1 - x2) + Math.cos(angle) * (y1 - y2) + y2);
    }

    /**
     * Return the angle between two points
     *
     * @return Value in radians
     */
    public static float angle(PointF a, PointF b) {
        return angle(a.x, a.y, b.x, b.y);
    }

    /**
     * Return the angle between two points
     *
     * @return Value in radians
     */
    public static float angle(float x1, float y1, float x2, float y2) {
        // Angle of the vector from the first point to the second, in (-π, π]. For example, (0,0)
        // to (0,1) gives π/2.
        return (float) Math.atan2(y2 - y1, x2 - x1);
    }
}
