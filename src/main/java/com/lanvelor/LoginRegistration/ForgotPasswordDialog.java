/*
 * Dialog that collects a mobile number for a password reset. The submit click trims and checks the
 * number and marks the field when a check fails; a valid number goes to the listener's onSubmit
 * and the dialog closes. dismiss is overridden so every close reports onDismiss, which means a
 * successful submit produces onSubmit followed by onDismiss. The listener given to the constructor
 * must be non-null, because both paths call it without a check.
 */
package com.lanvelor.LoginRegistration;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.ValidationUtils;

/**
 * Asks for the mobile number a password-reset code is sent to. The number is checked the way the
 * login screen checks it, then handed to the listener; any close of the dialog is reported too.
 */
public class ForgotPasswordDialog extends Dialog {

    EditText mobileNoField;
    FontTextView submitButton;
    ForgotPasswordListener listener;

    public ForgotPasswordDialog(Context context, ForgotPasswordListener listener) {
        super(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forgot_password);

        // A transparent window background lets the layout's own shape show, and MATCH_PARENT makes
        // the dialog span the screen width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mobileNoField = (EditText) findViewById(R.id.et_mobileNo);
        submitButton = (FontTextView) findViewById(R.id.tv_submit);

        FontApplier fontApplier = new FontApplier(getContext());
        fontApplier.applyTypeface(new View[]{mobileNoField});

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = mobileNoField.getText().toString().trim();
                // The number is trimmed first, so one made only of spaces counts as empty.
                if (mobileNo.equalsIgnoreCase("")) {
                    mobileNoField.setError(getContext().getString(R.string.MobileNoCannotBeEmpty));
                    mobileNoField.requestFocus();
                } else if (!ValidationUtils.isValidPhoneNumber(mobileNo)) {
                    mobileNoField.setError(getContext().getString(R.string.EnterValidMobileNo));
                    mobileNoField.requestFocus();
                } else {
                    // onSubmit runs before dismiss, so the listener gets the number before it
                    // hears of the close.
                    listener.onSubmit(mobileNo);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener.onDismiss();
    }

    public interface ForgotPasswordListener {
        void onSubmit(String mobileNo);
        void onDismiss();
    }
}
