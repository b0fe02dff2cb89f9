/*
 * Drives the forgot-password and reset flow from the login activity against the server run by the
 * Backend rule, using the Ui helpers that wait for fragments and dialogs. The first test checks
 * the number validation in the dialog and the resend that replaces the stored code. It also checks
 * that, after the reset, the old password is refused and the new one opens home. The second test
 * taps each request while the activity is stopped and expects the next screen to appear once it
 * resumes.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.ForgotPasswordDialog;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.LoginRegistration.ResetPasswordFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J7 forgot password and J8 reset password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void forgotPasswordResetsItAndOnlyTheNewOneLogsIn() {
        LogInRegistrationActivity launcher = Ui.launch();
        Fragment login = Ui.await(launcher, LoginFragment.class);
        Ui.click(login, R.id.ll_forgotPassword);
        Dialog dialog = Ui.dialog();
        assertTrue(dialog instanceof ForgotPasswordDialog);
        EditText number = dialog.findViewById(R.id.et_mobileNo);
        // A five-digit number is rejected in the dialog, so no request goes out and the error sits
        // on the field.
        number.setText("90000");
        Ui.click(dialog.findViewById(R.id.tv_submit));
        assertEquals(launcher.getString(R.string.EnterValidMobileNo), number.getError());
        number.setText("9000000001");
        Ui.click(dialog.findViewById(R.id.tv_submit));

        Fragment reset = Ui.await(launcher, ResetPasswordFragment.class);
        // A visible resend row means the reset screen received a non-empty e-mail body in its
        // arguments.
        assertEquals(View.VISIBLE, reset.getView().findViewById(R.id.ll_resendOTP).getVisibility());
        // Reads the current code and then waits until the resend has replaced it, so the code
        // typed below is the new one.
        String first = backend.otp("9000000001", "reset");
        Ui.click(reset, R.id.tv_resendOTP);
        Backend.waitUntil(() -> !first.equals(backend.otp("9000000001", "reset")));

        Ui.type(reset, R.id.et_OTPCode, backend.otp("9000000001", "reset"));
        Ui.type(reset, R.id.et_newPassword, "fresh456");
        Ui.type(reset, R.id.et_confirmNewPassword, "fresh456");
        Ui.click(reset, R.id.imgBtn_submit);
        login = Ui.await(launcher, LoginFragment.class);

        Ui.type(login, R.id.et_mobileNo, "9000000001");
        Ui.type(login, R.id.et_password, "student123");
        Ui.click(login, R.id.imgBtn_login);
        // The old password must now be refused; the bar text is compared exactly.
        Ui.awaitBar(launcher, "The password is incorrect.");
        Ui.type(login, R.id.et_mobileNo, "9000000001");
        Ui.type(login, R.id.et_password, "fresh456");
        Ui.click(login, R.id.imgBtn_login);
        // Logging in with the new password finishes the launcher and starts HomeActivity.
        Backend.waitUntil(launcher::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answersThatComeWhileTheAppIsAwayStillLeadOn() {
        ActivityController<LogInRegistrationActivity> screen = Ui.start();
        Ui.click(Ui.await(screen.get(), LoginFragment.class), R.id.ll_forgotPassword);
        ((EditText) Ui.dialog().findViewById(R.id.et_mobileNo)).setText("9000000001");
        Ui.away(screen, Ui.dialog().findViewById(R.id.tv_submit));
        Fragment reset = Ui.await(screen.get(), ResetPasswordFragment.class);
        Ui.type(reset, R.id.et_OTPCode, backend.otp("9000000001", "reset"));
        Ui.type(reset, R.id.et_newPassword, "fresh456");
        Ui.type(reset, R.id.et_confirmNewPassword, "fresh456");
        // Ui.away stops the activity and saves its state before the tap, so the answer arrives
        // after state is saved; the login screen must still appear after resume.
        Ui.away(screen, reset.getView().findViewById(R.id.imgBtn_submit));
        Ui.await(screen.get(), LoginFragment.class);
    }
}
