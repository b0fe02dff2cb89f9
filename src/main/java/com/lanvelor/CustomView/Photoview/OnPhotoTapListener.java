/*
 * Callback that receives an ImageView and a tap position as two floats.
 */
package com.lanvelor.CustomView.Photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView imageView, float x, float y);
}
