/*
 * Extracts the pointer index packed into the high bits of a multi-touch action, for pointer down
 * and up handling in the gesture classes.
 */
package com.lanvelor.CustomView.Photoview;

import android.view.MotionEvent;

/**
 * Helpers for the gesture classes of this package.
 */
class Util {

    /**
     * The index of the pointer an ACTION_POINTER_DOWN/UP action is about.
     */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
