/*
 * Package-private sink through which TouchHandler reports drags, scale steps and flings.
 */
package com.lanvelor.CustomView.Photoview;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
