/*
 * Callback for one scale step: the factor and the focus point's x and y.
 */
package com.lanvelor.CustomView.Photoview;

public interface OnScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
