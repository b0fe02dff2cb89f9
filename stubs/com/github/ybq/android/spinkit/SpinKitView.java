// Stand-in for Android-SpinKit's SpinKitView (no registry serves it): a plain indeterminate
// ProgressBar, so layouts that name it inflate.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    /**
     * Shows the platform spinner, not SpinKit's animated sprites.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
