/*
 * Translucent dialog with no title that shows the custom_progress layout. Back and outside touches
 * cannot close it, so the code that shows it must call dismiss.
 */
package com.lanvelor.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.lanvelor.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress);
    }
}
