/*
 * Runs the login screen of the login/registration flow. It checks the mobile number and password,
 * sends them through LoginApi, and on the reply shows UpdateProfileFragment, HomeActivity or
 * VerificationFragment. The same fragment opens the OTP-received and registration screens, and a
 * forgot-password dialog whose request leads to ResetPasswordFragment. Every screen change
 * replaces the content of frm_loginRegistrationContent and goes on the back stack. Views are bound
 * only after onCreateView has inflated the layout. One LoadingDialog is shared by the login and
 * forgot-password requests: it is shown before each request and dismissed in each of its
 * callbacks.
 */
package com.lanvelor.LoginRegistration;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.Utils.ValidationUtils;
import com.lanvelor.registration.ForgotPasswordApi;
import com.lanvelor.registration.LoginApi;
import com.lanvelor.session.UserPrefs;

/**
 * Acts as the click listener for its own login button and three link layouts, so onClick picks the
 * action by view id.
 */
public class LoginFragment extends Fragment implements View.OnClickListener
{
    /**
     * These view fields stay null until initViews runs from onActivityCreated, and onClick relies
     * on them being bound.
     */
    EditText mobileNoField, passwordField;
    FontTextView dialCodeView;
    ImageButton loginButton;
    LinearLayout receivedOtpLayout, signUpLayout, forgotPasswordLayout;

    /**
     * Created once and reused; the null check in initViews keeps the same instance if initViews
     * runs again on this fragment.
     */
    LoadingDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast needs the application object to be a ChhayaApplication, or it throws
        // ClassCastException; the "Login" screen is tracked each time this callback runs.
        ChhayaApplication chhayaApplication = (ChhayaApplication) getActivity().getApplicationContext();
        chhayaApplication.trackScreen("Login");
        super.onActivityCreated(savedInstanceState);

        // The views are looked up through getView() after the super call, so the layout from
        // onCreateView must already be inflated by then.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * Binds the views and hides the dial-code label until a digit is typed. It then applies the
     * custom font to both inputs and routes all four clickable views to onClick.
     */
    void initViews()
    {
        if(progressDialog==null)
            progressDialog=new LoadingDialog(getActivity());
        new MessageDialog(getActivity());

        mobileNoField= (EditText) getView().findViewById(R.id.et_mobileNo);
        passwordField= (EditText) getView().findViewById(R.id.et_password);

        dialCodeView= (FontTextView) getView().findViewById(R.id.tv_dialCode);
        // Concatenating with "" turns countryCodePrefix into a String, whatever its declared type.
        dialCodeView.setText(""+ AppConstants.countryCodePrefix);
        dialCodeView.setVisibility(View.GONE);

        FontApplier fontApplier=new FontApplier(getActivity());
        fontApplier.applyTypeface(new View[]{mobileNoField,passwordField});

        mobileNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the prefix only while the field has text. Typing "9" shows it, and
                // deleting that last character hides it again.
                if(s.length()>0)
                    dialCodeView.setVisibility(View.VISIBLE);
                else
                    dialCodeView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loginButton= (ImageButton) getView().findViewById(R.id.imgBtn_login);
        loginButton.setOnClickListener(this);

        receivedOtpLayout= (LinearLayout) getView().findViewById(R.id.ll_receivedOTP);
        receivedOtpLayout.setOnClickListener(this);

        forgotPasswordLayout= (LinearLayout) getView().findViewById(R.id.ll_forgotPassword);
        forgotPasswordLayout.setOnClickListener(this);

        signUpLayout= (LinearLayout) getView().findViewById(R.id.ll_signUp);
        signUpLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.imgBtn_login:
                // Both fields must be non-empty. They are not trimmed here, so a password of a
                // single space passes this check.
                if(!mobileNoField.getText().toString().equalsIgnoreCase("") && !passwordField.getText().toString().equalsIgnoreCase(""))
                {
                    // Only the trimmed number is validated. Below, the number and password are
                    // sent to LoginApi untrimmed.
                    if(ValidationUtils.isValidPhoneNumber(mobileNoField.getText().toString().trim()))
                    {
                        // The isShowing guard keeps a second tap from calling show() again on a
                        // dialog that is already visible.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // The callbacks below use getActivity() and the fields of this fragment after the
                        // request returns, so they expect the fragment to still be attached.
                        new LoginApi(getActivity()).login(mobileNoField.getText().toString(), passwordField.getText().toString(), new LoginApi.LoginCallback() {
                            // The dialog is dismissed before the attachment check, so it never
                            // stays on screen when the reply arrives after the fragment has left.
                            @Override
                            public void onSuccess(String message, boolean isOtpVerified, boolean isBlocked, String otpEmailBody) {
                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // When detached, the method returns before any navigation, and the
                                // input fields are also left uncleared.
                                if(getActivity()==null)
                                    return;
                                // When isOtpVerified is true, a blocked user only sees the server's
                                // message and anyone else goes to profile setup or home; when it is
                                // false, the server's message is shown and OTP verification follows.
                                if(isOtpVerified)
                                {
                                    if(isBlocked)
                                    {
                                        try {
                                            ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        UserPrefs userPrefs=new UserPrefs(getActivity());
                                        // A stored district id equal to "0" routes to
                                        // UpdateProfileFragment before home; any other value goes
                                        // straight to HomeActivity.
                                        if(userPrefs.getDistrictId().equalsIgnoreCase("0"))
                                        {
                                            Fragment updateFragment=new UpdateProfileFragment();

                                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            FragmentUtils.prepareTransaction(fragmentTransaction);
                                            fragmentTransaction.replace(R.id.frm_loginRegistrationContent, updateFragment);
                                            fragmentTransaction.addToBackStack("UpdateProfile");
                                            // commitAllowingStateLoss is used because this
                                            // callback can arrive after the activity has saved its
                                            // state, where commit() would throw
                                            // IllegalStateException.
                                            fragmentTransaction.commitAllowingStateLoss();
                                        }
                                        else
                                        {
                                            startActivity(new Intent(getActivity(), HomeActivity.class));
                                            // Finishing the host activity removes the login
                                            // screens, so pressing back on HomeActivity does not
                                            // return here.
                                            getActivity().finish();
                                            TransitionUtils.applyFadeTransition(getActivity());
                                        }
                                    }
                                }
                                else
                                {
                                    try {
                                        ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    // Verification gets the trimmed number and the OTP email body.
                                    // Because of the "" + concatenation, a null body arrives as
                                    // the string "null".
                                    Fragment verificationFragment =new VerificationFragment();

                                    Bundle bundle=new Bundle();
                                    bundle.putString("MOBILE_NO_KEY",""+mobileNoField.getText().toString().trim());
                                    bundle.putString("OTP_EMAIL_BODY_KEY",""+otpEmailBody);
                                    verificationFragment.setArguments(bundle);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    FragmentUtils.prepareTransaction(fragmentTransaction);
                                    fragmentTransaction.replace(R.id.frm_loginRegistrationContent, verificationFragment);
                                    fragmentTransaction.addToBackStack("Verification");
                                    fragmentTransaction.commitAllowingStateLoss();
                                }

                                // Reached on every success path after the attachment check,
                                // including the blocked case, so the form is emptied once the
                                // reply has been handled.
                                mobileNoField.setText("");
                                passwordField.setText("");
                            }

                            // On error the dialog is dismissed and the inputs are kept so the user
                            // can retry. If the fragment is detached, the cast of a null activity
                            // throws and the exception is caught, so no message appears.
                            @Override
                            public void onError(String errorMessage) {

                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                try {
                                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + errorMessage);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    else
                    {
                        // Only the mobile field gets the error; the password keeps its text.
                        mobileNoField.setError(getString(R.string.EnterValidMobileNo));
                        mobileNoField.requestFocus();
                    }
                }
                else
                {
                    // The two checks are independent. When both fields are empty, both errors are
                    // set and focus ends on the password field, because it is requested last.
                    if(mobileNoField.getText().toString().equalsIgnoreCase(""))
                    {
                        mobileNoField.setError(getString(R.string.MobileNoCannotBeEmpty));
                        mobileNoField.requestFocus();
                    }

                    if(passwordField.getText().toString().equalsIgnoreCase(""))
                    {
                        passwordField.setError(getString(R.string.PasswordCannotBeEmpty));
                        passwordField.requestFocus();
                    }
                }
                break;
            case R.id.ll_receivedOTP:
                // Unlike the network callbacks, these click-driven changes use commit(), which
                // runs while the user is interacting and the state is not yet saved.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentUtils.prepareTransaction(fragmentTransaction);
                fragmentTransaction.replace(R.id.frm_loginRegistrationContent, new OtpReceivedFragment());
                fragmentTransaction.addToBackStack("OTPReceived");
                fragmentTransaction.commit();
                break;
            case R.id.ll_forgotPassword:
                // The dialog supplies the mobile number to onSubmit. This fragment does not
                // validate or trim it before sending.
                new ForgotPasswordDialog(getActivity(), new ForgotPasswordDialog.ForgotPasswordListener() {
                    @Override
                    public void onSubmit(final String mobileNo) {
                        // The same shared progress dialog as the login request, so only one
                        // spinner shows for whichever request is pending.
                        if(!progressDialog.isShowing())
                            progressDialog.show();
                        new ForgotPasswordApi(getActivity()).sendForgotPassword(mobileNo, new ForgotPasswordApi.ForgotPasswordCallback() {
                            @Override
                            public void onSuccess(String message,String otpEmailBody) {
                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                try {
                                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // Reset password receives the number exactly as the dialog passed
                                // it, along with the OTP email body; a null in either arrives as
                                // "null".
                                Fragment resetPasswordFragment =new ResetPasswordFragment();

                                Bundle bundle=new Bundle();
                                bundle.putString("MOBILE_NO_KEY",""+mobileNo);
                                bundle.putString("OTP_EMAIL_BODY_KEY",""+otpEmailBody);
                                resetPasswordFragment.setArguments(bundle);

                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                FragmentUtils.prepareTransaction(fragmentTransaction);
                                fragmentTransaction.replace(R.id.frm_loginRegistrationContent, resetPasswordFragment);
                                fragmentTransaction.addToBackStack("ResetPassword");
                                // Same reason as in the login callback: the reply can arrive after
                                // the state has been saved.
                                fragmentTransaction.commitAllowingStateLoss();
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // On failure the dialog is closed and the message shown, with no
                                // navigation, so the login form stays in place.
                                if(progressDialog.isShowing())
                                    progressDialog.dismiss();
                                try {
                                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + errorMessage);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Closing the dialog without submitting needs no action, because the login
                    // screen stays unchanged.
                    @Override
                    public void onDismiss() {

                    }
                }).show();
                break;
            case R.id.ll_signUp:
                // The fragmentManager and fragmentTransaction declared in the ll_receivedOTP case
                // are reused here, since all cases of one switch share a single scope.
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                FragmentUtils.prepareTransaction(fragmentTransaction);
                fragmentTransaction.replace(R.id.frm_loginRegistrationContent, new RegistrationFragment());
                fragmentTransaction.addToBackStack("Registration");
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Rebuilds the view only when a LoginFragment is the fragment shown in the container;
     * otherwise the callback just passes to super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        Fragment fragment = fragMgr.findFragmentById(R.id.frm_loginRegistrationContent);
        if (fragment instanceof LoginFragment) {
            fragment = getFragmentManager().findFragmentById(R.id.frm_loginRegistrationContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FragmentManager tempFragmentManager = getFragmentManager();
                FragmentTransaction tempFragmentTransaction = tempFragmentManager.beginTransaction();
                tempFragmentTransaction.setReorderingAllowed(false);
            }

            // Detach and re-attach so the layout is rebuilt for the new configuration
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(fragment);
            fragmentTransaction.attach(fragment);
            // Detaching destroys the current view and attaching runs onCreateView and initViews
            // again, so the layout and listeners match the new configuration. The commit runs
            // asynchronously.
            fragmentTransaction.commit();
        }
    }
}
