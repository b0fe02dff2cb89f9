/*
 * Callback for a fling with its two motion events and x and y velocities.
 */
package com.lanvelor.CustomView.Photoview;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
