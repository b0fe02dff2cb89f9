/*
 * Callback for a view drag, handed the view and two float offsets.
 */
package com.lanvelor.CustomView.Photoview;

import android.view.View;

public interface OnViewDragListener {
    void onViewDrag(View view, float dx, float dy);
}
