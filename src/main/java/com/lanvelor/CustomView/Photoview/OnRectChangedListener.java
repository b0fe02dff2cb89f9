/*
 * Callback that is handed the new RectF when a rectangle changes.
 */
package com.lanvelor.CustomView.Photoview;

import android.graphics.RectF;

public interface OnRectChangedListener {

    void onRectChanged(RectF newRect);
}
