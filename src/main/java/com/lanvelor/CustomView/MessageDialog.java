/*
 * Reusable translucent dialog that shows the custom_alertdialog layout with a message and one or
 * two buttons, fading in and out through alpha animations on its root layout. Each show method
 * first calls super.show(), so onCreate has bound the views, which stay null until that first
 * show. It then cancels any pending fade-out and fills in the text, the buttons and the click
 * listeners. dismiss runs a 300 ms fade-out and closes the dialog only when that ends. The show
 * methods, dismiss and the click guards all share the fadeOutAnimator field.
 */
package com.lanvelor.CustomView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanvelor.R;

public class MessageDialog extends Dialog {

    Context context;
    FontTextView messageText, positiveButton, negativeButton;
    LinearLayout layout;
    /**
     * The fade-out started by the last dismiss; it is null when none has run yet or after
     * cancelFadeOut.
     */
    ObjectAnimator fadeOutAnimator;

    /**
     * Button callbacks. Each runs after dismiss has started the fade-out, so the dialog may still
     * be on screen while it runs.
     */
    public interface DialogCallback {
        public void onPositiveClick();

        public void onNegativeClick();
    }

    public MessageDialog(Context context) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
    }

    /**
     * Shows either OK alone (isOneButton) or Yes plus the negative button, and sets back and
     * outside-touch cancelling from isCancelableOutsideClick.
     */
    public void showConfirm(String message, boolean isCancelableOutsideClick, boolean isOneButton, final DialogCallback callback) {
        super.show();
        // Must follow super.show() so that a fade-out still running from an earlier dismiss cannot
        // close the dialog being shown now.
        cancelFadeOut();
        messageText.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        if (isOneButton) {
            positiveButton.setText("" + context.getString(R.string.Ok));
            negativeButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText("" + context.getString(R.string.Yes));
            negativeButton.setVisibility(View.VISIBLE);
        }

        // Both flags are set on every call because the same instance can be shown again. showMessage
        // (String, DialogCallback) and showInternetError leave them as they last were.
        if (isCancelableOutsideClick) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        // Prefixing "" turns a null message into the text "null" instead of failing.
        messageText.setText("" + message);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFadingOut()) return;
                // dismiss only starts the 300 ms fade-out, so the callback below runs while the
                // dialog is still visible. A callback that shows this dialog again cancels that
                // fade-out through cancelFadeOut.
                dismiss();
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFadingOut()) return;
                dismiss();
                if (callback != null) {
                    callback.onNegativeClick();
                }
            }
        });

        // Alpha goes from 0 to 1 over 300 ms; starting at 0 also resets a layout left transparent
        // by an earlier fade-out.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();

    }

    /**
     * Shows the fixed no-internet string with OK only. The negative button ends up GONE, so only
     * onPositiveClick can be called.
     */
    public void showInternetError(final DialogCallback callback) {
        super.show();
        cancelFadeOut();
        messageText.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);

        messageText.setText(context.getString(R.string.InternetNotAvailableCrossCheckYourInternetConnectivityAndTryAgain));
        positiveButton.setText("" + context.getString(R.string.Ok));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFadingOut()) return;
                dismiss();
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });
        negativeButton.setVisibility(View.GONE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * One-button message with OK. Any listener left on the negative button stays, but that button
     * is GONE, so only onPositiveClick can fire.
     */
    public void showMessage(String message, final DialogCallback callback) {
        super.show();
        cancelFadeOut();
        messageText.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);

        messageText.setText("" + message);
        positiveButton.setText("" + context.getString(R.string.Ok));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFadingOut()) return;
                dismiss();
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });
        negativeButton.setVisibility(View.GONE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Back and outside-touch cancels also end in dismiss through Dialog.cancel, so they fade out
     * too.
     */
    @Override
    public void dismiss() {
        // Fade out first, then really dismiss the dialog
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 1, 0);
        fadeOutAnimator = objectAnimator;
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The actual close; until this runs, isShowing stays true and isFadingOut sees the
                // animator as running.
                MessageDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /** True while a button's dismiss is still fading the dialog out, so a second tap does nothing. */
    private boolean isFadingOut() {
        return fadeOutAnimator != null && fadeOutAnimator.isRunning();
    }

    private void cancelFadeOut() {
        if (fadeOutAnimator != null) {
            // Listeners are removed first because Animator.cancel also calls onAnimationEnd, which
            // would otherwise close the dialog that is being shown.
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
    }

    /**
     * Same as showMessage(String, DialogCallback), but also sets whether back and outside touches can dismiss.
     */
    public void showMessage(String message, boolean isCancelableOutsideClick, final DialogCallback callback) {
        super.show();
        cancelFadeOut();
        if (!isCancelableOutsideClick) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        messageText.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);

        messageText.setText("" + message);
        positiveButton.setText("" + context.getString(R.string.Ok));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFadingOut()) return;
                dismiss();
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });
        negativeButton.setVisibility(View.GONE);

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.ALPHA, 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Runs once, on the first show, and binds the four view fields that the show methods use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alertdialog);
        // A transparent window background at MATCH_PARENT size leaves the whole window's look to
        // the custom_alertdialog layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layout = (LinearLayout) findViewById(R.id.ll_customDialog);
        messageText = (FontTextView) findViewById(R.id.tv_dialog_message);
        positiveButton = (FontTextView) findViewById(R.id.tv_positive);
        negativeButton = (FontTextView) findViewById(R.id.tv_negative);
    }
}
