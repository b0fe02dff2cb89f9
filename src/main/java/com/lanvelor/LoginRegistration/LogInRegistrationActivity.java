/*
 * Launcher activity that decides the first screen. On a fresh start it saves the device id, shows
 * a loading dialog and asks AppConfigApi for configdata. The answer carries the server's app
 * version and the stored user's login, verification and blocked flags. A newer version first shows
 * a confirm dialog whose positive button opens the store page and closes the app. Otherwise route
 * picks home, profile update, verification or login, and every screen goes into the one content
 * frame through showScreen.
 */
package com.lanvelor.LoginRegistration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageBar;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.api.AppConfigApi;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

/**
 * The launcher and the host of the login and registration screens (frm_loginRegistrationContent).
 * It saves the device id, loads configdata and then opens home, the OTP verification screen or the
 * login screen, as the stored user's state in the answer says.
 */
public class LogInRegistrationActivity extends FragmentActivity {

    /** The version this build is; configdata's current_app_version is compared with it. */
    static final int APP_VERSION = 13;

    public MessageBar messageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_registration);
        messageHelper = new MessageBar(this, findViewById(android.R.id.content));
        // On recreation the fragment manager restores the screen already shown, so the startup
        // sequence is skipped instead of requesting configdata and replacing the screen again.
        if (savedInstanceState != null) {
            return;
        }
        new DevicePrefs(this).saveDeviceId();
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        new AppConfigApi(this).fetchAppConfig(new AppConfigApi.ConfigCallback() {
            @Override
            public void onConfigLoaded(int appVersionNo, boolean appVersionChangeIsMandatory, String versionMessage,
                                       final boolean preLogInStatus, final boolean isOtpVerified, final boolean isBlocked) {
                loadingDialog.dismiss();
                // Only a strictly newer server version prompts: with APP_VERSION 13, an answer of
                // 14 shows the dialog and 13 routes straight on.
                if (appVersionNo > APP_VERSION) {
                    new MessageDialog(LogInRegistrationActivity.this).showConfirm(versionMessage, false,
                            appVersionChangeIsMandatory, new MessageDialog.DialogCallback() {
                                @Override
                                public void onPositiveClick() {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + getPackageName())));
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                    route(preLogInStatus, isOtpVerified, isBlocked);
                                }
                            });
                } else {
                    route(preLogInStatus, isOtpVerified, isBlocked);
                }
            }

            @Override
            public void onConfigError(String errorMessage) {
                loadingDialog.dismiss();
                // A config failure still lets the user in at the login screen, with the message
                // shown in the bar.
                messageHelper.showMessage("" + errorMessage);
                showScreen(new LoginFragment());
            }
        });
    }

    /**
     * Cases in order: a user who is logged in, verified and not blocked goes home, or to
     * UpdateProfileFragment while the stored district id is "0". A user who is logged in but not
     * verified goes to VerificationFragment with the stored phone. Anyone else gets the login
     * screen, including a user who is logged in and verified but blocked.
     */
    void route(boolean preLogInStatus, boolean isOtpVerified, boolean isBlocked) {
        UserPrefs userPrefs = new UserPrefs(this);
        if (preLogInStatus && isOtpVerified && !isBlocked) {
            if (userPrefs.getDistrictId().equalsIgnoreCase("0")) {
                showScreen(new UpdateProfileFragment());
                return;
            }
            Intent home = new Intent(this, HomeActivity.class);
            // A push notification opened while logged out comes through here.
            if (getIntent().hasExtra("NOTIFICATION_CLASS_KEY")) {
                home.putExtra("NOTIFICATION_CLASS_KEY", getIntent().getStringExtra("NOTIFICATION_CLASS_KEY"));
            }
            startActivity(home);
            // The launcher finishes, so back from home does not return to it.
            finish();
            TransitionUtils.applyFadeTransition(this);
        } else if (preLogInStatus && !isOtpVerified) {
            Fragment verificationFragment = new VerificationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("MOBILE_NO_KEY", userPrefs.getPhone());
            verificationFragment.setArguments(bundle);
            showScreen(verificationFragment);
        } else {
            showScreen(new LoginFragment());
        }
    }

    /**
     * The replace adds no back stack entry, so each routed screen is the only one in the frame.
     * commitAllowingStateLoss lets a late network answer commit even after the activity has saved
     * its state.
     */
    void showScreen(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frm_loginRegistrationContent, fragment)
                .commitAllowingStateLoss();
    }
}
