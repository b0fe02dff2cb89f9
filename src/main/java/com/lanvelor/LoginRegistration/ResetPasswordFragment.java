/*
 * Shows the password-reset form for the mobile number in the fragment arguments. Once the activity
 * is created, it reads that number and an optional e-mail body, then wires the back arrow, the
 * resend link and the submit button. Submit runs validateInputs first, which stops at the first
 * empty or mismatched field, and then sends the number, code and new password through
 * ForgotPasswordApi. On success the server's text goes to the activity's message bar and the
 * screen moves to login; on failure it goes to a MessageDialog. Each of these outcomes dismisses
 * the shared loading dialog first.
 */
package com.lanvelor.LoginRegistration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.registration.ForgotPasswordApi;

/**
 * Collects the password-reset code sent to the mobile number in the arguments together with a new
 * password, and resets the password. As on the verification screen, resending the code is offered
 * only when an e-mail body came with the arguments (from the forgot-password request).
 */
public class ResetPasswordFragment extends Fragment {

    /**
     * These are set in setupViews and stay null until onActivityCreated has run, so the listeners
     * and validateInputs depend on that order.
     */
    ImageView backImage;
    EditText otpField, newPasswordField, confirmPasswordField;
    ImageButton submitButton;
    LinearLayout resendLayout;
    FontTextView resendText;
    LoadingDialog loadingDialog;
    MessageDialog messageDialog;
    /**
     * Both start as empty strings and are replaced from the arguments, with an empty string as the
     * fallback for a missing key.
     */
    String mobileNumber;
    String otpEmailBody;

    public ResetPasswordFragment() {
        mobileNumber = "";
        otpEmailBody = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reports the screen name to the application's tracking before any view work.
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("ResetPassword");
        super.onActivityCreated(savedInstanceState);
        // Must run before the visibility line below, which uses the resendLayout found here.
        setupViews();
        // getArguments() must return a Bundle here, so the fragment has to be created with
        // arguments or this call throws.
        mobileNumber = getArguments().getString("MOBILE_NO_KEY", "");
        otpEmailBody = getArguments().getString("OTP_EMAIL_BODY_KEY", "");
        // INVISIBLE rather than GONE keeps the row's space in the layout. For example, arguments
        // without the body key give "", whose length is 0, so the link is hidden but the form does
        // not shift.
        resendLayout.setVisibility(otpEmailBody.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    void setupViews() {
        // One loading dialog is shared by every callback, so whichever answer arrives can dismiss
        // the spinner that the tap showed.
        loadingDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());

        backImage = (ImageView) getView().findViewById(R.id.imgVw_back);
        otpField = (EditText) getView().findViewById(R.id.et_OTPCode);
        newPasswordField = (EditText) getView().findViewById(R.id.et_newPassword);
        confirmPasswordField = (EditText) getView().findViewById(R.id.et_confirmNewPassword);
        submitButton = (ImageButton) getView().findViewById(R.id.imgBtn_submit);
        resendLayout = (LinearLayout) getView().findViewById(R.id.ll_resendOTP);
        resendText = (FontTextView) getView().findViewById(R.id.tv_resendOTP);

        FontApplier fontApplier = new FontApplier(getActivity());
        // Only the three input fields get the custom typeface.
        fontApplier.applyTypeface(new View[]{otpField, newPasswordField, confirmPasswordField});

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check before show keeps a second tap, during a running request, from showing
                // the spinner again.
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                // Resends for the same number. Both outcomes go to showMessage, which hides the
                // spinner and puts the server's text in the activity's message bar.
                new ForgotPasswordApi(getActivity()).resendForgotOtp(mobileNumber, new ForgotPasswordApi.ForgotOtpCallback() {
                    @Override
                    public void onSuccess(String message) {
                        showMessage(message);
                    }

                    @Override
                    public void onError(String error) {
                        showMessage(error);
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input returns before the spinner shows, so nothing is sent and the first
                // failing field carries the error.
                if (!validateInputs())
                    return;
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                // The code and password are sent as typed, while validateInputs checks their
                // trimmed forms.
                new ForgotPasswordApi(getActivity()).resetPassword(mobileNumber, otpField.getText().toString(),
                        newPasswordField.getText().toString(), new ForgotPasswordApi.ResetPasswordCallback() {
                    @Override
                    public void onSuccess(String message) {
                        showMessage(message);
                        // showMessage has already hidden the spinner; the message bar belongs to
                        // the activity, not to this fragment that is about to be replaced.
                        goToLogin();
                    }

                    @Override
                    public void onError(String error) {
                        // Dismissed first so that only the error dialog remains on screen.
                        if (loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // Concatenating with "" turns a null error into the text "null" instead of
                        // passing null on.
                        messageDialog.showMessage("" + error, new MessageDialog.DialogCallback() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Checks the fields in order and marks only the first one that fails.
     */
    boolean validateInputs() {
        // Both passwords are compared after trimming, so "abc " and "abc" count as equal.
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        EditText errorField;
        int error;
        // The order decides which field is marked. With every field empty, only the code field
        // gets an error. With all three filled but the passwords different, the confirm field gets
        // PasswordMismatch.
        if (otpField.getText().toString().trim().length() < 1) {
            errorField = otpField;
            error = R.string.PleaseEnterOTP;
        } else if (newPassword.length() < 1) {
            errorField = newPasswordField;
            error = R.string.EnterNewPassword;
        } else if (confirmPassword.length() < 1) {
            errorField = confirmPasswordField;
            error = R.string.ConfirmNewPassword;
        } else if (!confirmPassword.equals(newPassword)) {
            errorField = confirmPasswordField;
            error = R.string.PasswordMismatch;
        } else {
            return true;
        }
        // Only the chosen field gets the error text and focus; errors already set on other fields
        // are left as they were.
        errorField.setError(getString(error));
        errorField.requestFocus();
        return false;
    }

    void showMessage(String message) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // The cast expects the host to be LogInRegistrationActivity. Any exception here is printed
        // and swallowed, so a caller such as the reset success path still goes on to goToLogin.
        try {
            ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this screen with a new LoginFragment, recorded on the back stack as "Login", as the
     * verification screen does.
     */
    public void goToLogin() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragmentUtils.prepareTransaction(transaction);
        transaction.replace(R.id.frm_loginRegistrationContent, new LoginFragment());
        // Because the transaction is on the back stack, pressing back on login reverses it and
        // brings this reset screen back.
        transaction.addToBackStack("Login");
        // Allows state loss, as the answer to a reset can come after the app went to the background.
        transaction.commitAllowingStateLoss();
    }
}
