/*
 * Checks a one-time code for the mobile number passed in the fragment arguments and routes the
 * user by the server's answer. onActivityCreated binds the views through setupViews first and
 * reads the arguments afterwards, because the help and resend rows it shows or hides must already
 * be bound. When an email body argument is present, support contacts and a resend action become
 * available, and the help row fades in after a delay. A verified, unblocked user goes to
 * UpdateProfileFragment when the stored district id is "0" and to HomeActivity otherwise. A
 * configuration change while this fragment fills the container detaches and reattaches it, so its
 * view is rebuilt.
 */
package com.lanvelor.LoginRegistration;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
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
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.appmodules.AppModule;
import com.lanvelor.registration.OtpApi;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class VerificationFragment extends androidx.fragment.app.Fragment {

    ImageView backImage;
    EditText otpField;
    ImageButton submitButton;
    FontTextView resendText;
    LoadingDialog loadingDialog;
    MessageDialog messageDialog;
    LinearLayout resendLayout;
    LinearLayout noOtpLayout;
    FontTextView mobileOtpText;
    FontTextView mobileTimeText;
    FontTextView emailOtpText;
    FontTextView emailTimeText;
    String mobileNumber;
    /**
     * Body text for the support email. When it is empty, the help and resend rows stay hidden.
     */
    String otpEmailBody;

    public VerificationFragment() {
        // Empty defaults that onActivityCreated replaces from the arguments.
        mobileNumber = "";
        otpEmailBody = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("Verification");
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // getArguments must be non-null here. A missing key falls back to an empty string, and
        // that value is still passed to the resend and verify calls as it is.
        mobileNumber = getArguments().getString("MOBILE_NO_KEY", "");
        otpEmailBody = getArguments().getString("OTP_EMAIL_BODY_KEY", "");
        // Any non-empty email body turns on the help rows. The resend listener is attached only in
        // this branch, so without a body the resend text has no click handler.
        if(otpEmailBody.length() > 0){
            resendLayout.setVisibility(View.VISIBLE);
            noOtpLayout.setVisibility(View.VISIBLE);
            // The help row is made visible but fully transparent, then fades to full opacity after
            // a 5000 ms delay.
            noOtpLayout.setAlpha(0);
            noOtpLayout.animate().alpha(1.0f).setStartDelay(5000).start();
            mobileOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the support number filled in, and the user
                    // still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppConstants.supportPhone, null));
                    startActivity(intent);
                    TransitionUtils.applyFadeTransition(getActivity());
                }
            });

            emailOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The email body passed in the arguments becomes the message text.
                    AppConstants.sendEmail(getActivity(), AppConstants.supportEmail, AppConstants.otpIssueSubject, otpEmailBody);
                }
            });

            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show is skipped when the dialog is already open, so repeated taps do not
                    // stack dialogs. Each tap still sends a resend request.
                    if(!loadingDialog.isShowing())
                        loadingDialog.show();
                    OtpApi api = new OtpApi(getActivity());
                    api.resendOtp(mobileNumber, new OtpApi.ResendOtpCallback() {
                        @Override
                        public void onSuccess(String message) {
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            // Both outcomes only report the message through the host's
                            // messageHelper. A failed cast or any other exception is printed
                            // instead of ending the app.
                            try {
                                ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            try{
                                ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }else{
            // Repeats the hiding done in setupViews, so both rows stay invisible when no email
            // body was given.
            resendLayout.setVisibility(View.INVISIBLE);
            noOtpLayout.setVisibility(View.INVISIBLE);
        }
    }

    void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());

        backImage = (ImageView) getView().findViewById(R.id.imgVw_back);
        otpField = (EditText) getView().findViewById(R.id.et_OTPCode);
        resendText = (FontTextView) getView().findViewById(R.id.tv_resendOTP);
        submitButton = (ImageButton) getView().findViewById(R.id.imgBtn_submit);
        resendLayout = (LinearLayout) getView().findViewById(R.id.ll_resendOTP);
        // Both help rows start hidden, and onActivityCreated decides afterwards whether to show
        // them.
        resendLayout.setVisibility(View.INVISIBLE);
        noOtpLayout = (LinearLayout) getView().findViewById(R.id.ll_noOTPReceived);
        noOtpLayout.setVisibility(View.INVISIBLE);
        emailOtpText = (FontTextView) getView().findViewById(R.id.tv_OTPEmail);
        emailTimeText = (FontTextView) getView().findViewById(R.id.tv_OTPEmailTime);
        mobileOtpText = (FontTextView) getView().findViewById(R.id.tv_OTPMobile);
        mobileTimeText = (FontTextView) getView().findViewById(R.id.tv_OTPMobileTime);

        // The empty-string prefix turns each constant into a String for setText.
        emailOtpText.setText("" + AppConstants.supportEmail);
        emailTimeText.setText("" + AppConstants.emailSupportHours);
        mobileOtpText.setText("" + AppConstants.supportPhone);
        mobileTimeText.setText("" + AppConstants.phoneSupportHours);

        // typeface
        FontApplier fontApplier = new FontApplier(getActivity());
        // Only the code field gets the custom typeface here.
        fontApplier.applyTypeface(new View[]{otpField});

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string. A code of just spaces, such as "
                // ", trims to empty and is rejected before any request is made.
                if(otpField.getText().toString().trim().matches("")) {
                    otpField.setError(getString(R.string.PleaseEnterOTP));
                    return;
                }

                if(!loadingDialog.isShowing())
                    loadingDialog.show();

                OtpApi api = new OtpApi(getActivity());
                // The trimmed code is the one sent for verification.
                api.verifyOtp(mobileNumber, otpField.getText().toString().trim(), new OtpApi.OtpVerifyCallback() {
                    @Override
                    public void onSuccess(String message, boolean isOtpVerified, boolean isBlocked, ArrayList<AppModule> bookList) {
                        if(loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // The shared book list is replaced before any routing branch. That makes
                        // it current even when isOtpVerified is false and nothing else happens.
                        AppConstants.sharedBookList.clear();
                        AppConstants.sharedBookList.addAll(bookList);
                        // When isOtpVerified is false, the dialog is dismissed and the list
                        // stored, but no message is shown and no navigation happens.
                        if(isOtpVerified){
                            // A blocked user only sees the message and stays on this screen. Other
                            // users are routed by profile status.
                            if(isBlocked) {
                                try{
                                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else if(new UserPrefs(getActivity()).getDistrictId().equalsIgnoreCase("0")){
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                FragmentUtils.prepareTransaction(transaction);
                                // UpdateProfileFragment's goBack pops this entry, which returns
                                // the user to this verification screen.
                                transaction.replace(R.id.frm_loginRegistrationContent,new UpdateProfileFragment());
                                transaction.addToBackStack("UpdateProfile");
                                // commitAllowingStateLoss does not throw if the activity's state
                                // was saved while the request was running, which plain commit
                                // would.
                                transaction.commitAllowingStateLoss();
                            }else{
                                // The activity starts before the host finishes, and the fade
                                // transition is applied to the finishing host.
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                getActivity().finish();
                                TransitionUtils.applyFadeTransition(getActivity());
                            }
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if(loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        // Errors use the modal MessageDialog rather than messageHelper. Both
                        // callbacks are empty, so the user stays on this screen to try again.
                        messageDialog.showMessage("" + message, new MessageDialog.DialogCallback() {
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

    public void goToLogin(){
        // Returns to login through a new replace transaction rather than a pop, and records it on
        // the back stack as "Login". Plain commit throws if the activity state was already saved.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragmentUtils.prepareTransaction(transaction);
        LoginFragment loginFragment = new LoginFragment();
        transaction.replace(R.id.frm_loginRegistrationContent,loginFragment);
        transaction.addToBackStack("Login");
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuild runs only when this fragment is the one currently shown in the login
        // container.
        if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_loginRegistrationContent) instanceof VerificationFragment){
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_loginRegistrationContent);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detaching and reattaching in one transaction destroys and recreates this fragment's
            // view, so the layout is inflated again under the new configuration.
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }

}
