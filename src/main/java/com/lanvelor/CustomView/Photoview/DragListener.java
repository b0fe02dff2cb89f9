/*
 * Callback that receives a drag as two float offsets, dx and dy.
 */
package com.lanvelor.CustomView.Photoview;

public interface DragListener {
    void onDrag(float dx, float dy);
}
