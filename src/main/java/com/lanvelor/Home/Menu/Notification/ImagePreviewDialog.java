/*
 * Shows one image full-screen in a dialog with a transparent window. The content fades in once the
 * dialog is shown and fades out before the dialog is dismissed. onCreate sets the layout that
 * showImage then looks up, so the views exist only after show has run. A tap on the image starts
 * the timed fade-out, and so does registering a cancel listener.
 */
package com.lanvelor.Home.Menu.Notification;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvelor.CustomView.Photoview.PhotoView;
import com.lanvelor.R;
import com.squareup.picasso.Picasso;

public class ImagePreviewDialog extends Dialog{
    LinearLayout parentLayout;
    PhotoView imageView;
    public ImagePreviewDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);

    }

    /**
     * Runs a 500 ms fade to transparent and posts dismiss with the same delay on the current
     * thread's looper, so the dialog closes once the fade has ended.
     */
    public void fadeOutAndDismiss(){
        parentLayout.animate().setDuration(500).alpha(0.0f).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }

    public void showImage(String imageURL){
        if(imageURL.length()>0){
            show();

        }
        else{
            fadeOutAndDismiss();
        }


        // These lookups rely on the content view that onCreate sets, which the call to show above
        // brings about.
        parentLayout = findViewById(R.id.ll_parent);
        parentLayout.setAlpha(0.0f);
        imageView = findViewById(R.id.image_big);
        Picasso.get().load(imageURL).into(imageView);
        parentLayout.animate().alpha(1.0f).start();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fadeOutAndDismiss();
            }
        });


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_image);
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        super.setOnCancelListener(listener);
        fadeOutAndDismiss();
    }
}
