/*
 * Callback that receives only the ImageView for an outside-photo tap.
 */
package com.lanvelor.CustomView.Photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
