/*
 * Serves users who already hold an OTP. They enter a mobile number and pick whether the OTP was
 * for registration or for forgot password, and Proceed then opens VerificationFragment or
 * ResetPasswordFragment with the trimmed number as its argument. No request is made here; the
 * screen only validates input and navigates. Both Back and Skip push a fresh LoginFragment onto
 * the back stack through openLoginScreen. The note text comes from AppConstants.pendingMessage and
 * is rendered as HTML.
 */
package com.lanvelor.LoginRegistration;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.ValidationUtils;
import androidx.core.text.HtmlCompat;

/**
 * All listeners are anonymous classes set in initViews, which onActivityCreated calls after the
 * layout has been inflated.
 */
public class OtpReceivedFragment extends Fragment
{
    ImageView backButton;

    EditText mobileNoField;
    FontTextView dialCodeView;

    RadioGroup optionGroup;
    RadioButton registrationRadio, forgotPasswordRadio;
    FontTextView noteView,proceedButton,skipButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ChhayaApplication chhayaApplication = (ChhayaApplication) getActivity().getApplicationContext();
        chhayaApplication.trackScreen("OTPReceived");
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp_received, container, false);
    }

    void initViews()
    {
        new LoadingDialog(getActivity());
        new MessageDialog(getActivity());

        backButton= (ImageView) getView().findViewById(R.id.imgVw_back);

        mobileNoField= (EditText) getView().findViewById(R.id.et_mobileNo);
        dialCodeView= (FontTextView) getView().findViewById(R.id.tv_dialCode);
        // Same behaviour as the login screen: the prefix is set once and then hidden until the
        // number field has text.
        dialCodeView.setText(""+ AppConstants.countryCodePrefix);
        dialCodeView.setVisibility(View.GONE);

        optionGroup= (RadioGroup) getView().findViewById(R.id.radioBtn_registrationForgotPassword);
        registrationRadio= (RadioButton) getView().findViewById(R.id.radioBtn_registration);
        forgotPasswordRadio= (RadioButton) getView().findViewById(R.id.radioBtn_forgotPassword);

        noteView= (FontTextView) getView().findViewById(R.id.tv_note);
        proceedButton= (FontTextView) getView().findViewById(R.id.tv_proceed);
        skipButton= (FontTextView) getView().findViewById(R.id.tv_skip);

        FontApplier fontApplier=new FontApplier(getActivity());
        fontApplier.applyTypeface(new View[]{mobileNoField,registrationRadio,forgotPasswordRadio});

        // Back does not pop the back stack. It pushes a new LoginFragment, so each round trip adds
        // an entry.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginScreen();
            }
        });

        mobileNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0)
                    dialCodeView.setVisibility(View.VISIBLE);
                else
                    dialCodeView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // FROM_HTML_MODE_LEGACY parses the constant's markup, so tags in it render as styled text
        // rather than as literal characters.
        noteView.setText(HtmlCompat.fromHtml(AppConstants.pendingMessage,HtmlCompat.FROM_HTML_MODE_LEGACY));

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option is read once up front so that both the main check and the error
                // branch use the same value.
                int option=getSelectedOption();
                // Emptiness is judged on the trimmed text here, so an entry of only spaces counts
                // as empty.
                if(mobileNoField.getText().toString().trim().length()>0 && option!=-1)
                {
                    if(ValidationUtils.isValidPhoneNumber(mobileNoField.getText().toString().trim()))
                    {
                        System.out.println(""+option);
                        // Option 1 passes only MOBILE_NO_KEY; unlike the login flow, no OTP email
                        // body is sent to VerificationFragment.
                        if(option==1)
                        {
                            Fragment verificationFragment =new VerificationFragment();

                            Bundle bundle=new Bundle();
                            bundle.putString("MOBILE_NO_KEY",""+mobileNoField.getText().toString().trim());
                            verificationFragment.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            FragmentUtils.prepareTransaction(fragmentTransaction);
                            fragmentTransaction.replace(R.id.frm_loginRegistrationContent, verificationFragment);
                            fragmentTransaction.addToBackStack("Verification");
                            fragmentTransaction.commit();
                        }
                        // The option values are exclusive, so at most one of these two blocks runs
                        // for a given click.
                        if(option==2)
                        {
                            Fragment resetPasswordFragment =new ResetPasswordFragment();

                            Bundle bundle=new Bundle();
                            bundle.putString("MOBILE_NO_KEY",""+mobileNoField.getText().toString().trim());
                            resetPasswordFragment.setArguments(bundle);

                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            FragmentUtils.prepareTransaction(fragmentTransaction);
                            fragmentTransaction.replace(R.id.frm_loginRegistrationContent, resetPasswordFragment);
                            fragmentTransaction.addToBackStack("ForgotPassword");
                            fragmentTransaction.commit();
                        }
                    }
                    else
                    {
                        mobileNoField.setError(getString(R.string.EnterValidMobileNo));
                        mobileNoField.requestFocus();
                    }
                }
                else
                {
                    // This branch runs when the number is empty, no option is picked, or both.
                    // Each case gets its own feedback, so both can appear together.
                    if(mobileNoField.getText().toString().equalsIgnoreCase(""))
                    {
                        mobileNoField.setError(getString(R.string.MobileNoCannotBeEmpty));
                        mobileNoField.requestFocus();
                    }

                    if(option==-1)
                    {
                        // If the host is not a LogInRegistrationActivity, the cast throws, the
                        // exception is caught, and the user sees no message.
                        try {
                            ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage(getString(R.string.select_otp_requested_for_option));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLoginScreen();
            }
        });
    }

    // 1 = registration, 2 = forgot password, -1 = nothing selected
    int getSelectedOption()
    {
        // Stays -1 when getCheckedRadioButtonId returns -1 because nothing is checked, or when a
        // checked id matches neither case.
        int option=-1;
        switch (optionGroup.getCheckedRadioButtonId())
        {
            case R.id.radioBtn_registration:
                option=1;
                break;
            case R.id.radioBtn_forgotPassword:
                option=2;
                break;
        }

        return option;
    }

    /**
     * Shared by the Back and Skip buttons. Each call creates a new LoginFragment, so none of the
     * earlier login form's input is restored.
     */
    public void openLoginScreen()
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        FragmentUtils.prepareTransaction(fragmentTransaction);
        fragmentTransaction.replace(R.id.frm_loginRegistrationContent, new LoginFragment());
        fragmentTransaction.addToBackStack("Login");
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds only when this fragment type is currently shown in the container, which keeps other
     * screens in the container untouched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        Fragment fragment = fragMgr.findFragmentById(R.id.frm_loginRegistrationContent);
        if (fragment instanceof OtpReceivedFragment) {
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
            // Detaching and re-attaching runs onCreateView and initViews again, so the selected
            // option and typed number are not carried over by this code.
            fragmentTransaction.commit();
        }
    }
}
