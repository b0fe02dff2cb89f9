/*
 * Tests the screen opened by the login screen's received-OTP link and the password-reset screen it
 * leads to. otpReceived launches the app, opens that screen and keeps the launcher in a field for
 * the assertions. The first test runs the screen's local checks and then both choices:
 * registration leads to VerificationFragment, and after going back, forgot password leads to
 * ResetPasswordFragment. The second test runs ResetPasswordFragment's checks in validateInputs
 * order and ends with a code the server refuses.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.LoginRegistration.OtpReceivedFragment;
import com.lanvelor.LoginRegistration.ResetPasswordFragment;
import com.lanvelor.LoginRegistration.VerificationFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6 "I received an OTP", and the reset screen it opens (J8's checks). */
@RunWith(RobolectricTestRunner.class)
public class OtpReceivedTest {

    @Rule
    public Backend backend = new Backend();

    LogInRegistrationActivity launcher;

    Fragment otpReceived() {
        launcher = Ui.launch();
        Ui.click(Ui.await(launcher, LoginFragment.class), R.id.ll_receivedOTP);
        return Ui.await(launcher, OtpReceivedFragment.class);
    }

    @Test
    public void checksThenVerificationOrPasswordReset() {
        Fragment received = otpReceived();
        assertTrue(Ui.text(received, R.id.tv_note).startsWith("Enter the code we sent"));
        // Proceeding with nothing filled in marks the number as empty and puts the
        // choose-an-option message in the bar.
        Ui.click(received, R.id.tv_proceed);
        assertEquals(launcher.getString(R.string.MobileNoCannotBeEmpty), Ui.error(received, R.id.et_mobileNo));
        assertEquals(launcher.getString(R.string.select_otp_requested_for_option), Ui.bar(launcher));
        // A nine-digit number fails the local check even with an option chosen.
        Ui.type(received, R.id.et_mobileNo, "900000000");
        Ui.click(received, R.id.radioBtn_registration);
        Ui.click(received, R.id.tv_proceed);
        assertEquals(launcher.getString(R.string.EnterValidMobileNo), Ui.error(received, R.id.et_mobileNo));

        Ui.type(received, R.id.et_mobileNo, "9000000003");
        Ui.click(received, R.id.tv_proceed);
        Fragment verification = Ui.await(launcher, VerificationFragment.class);
        // The resend row is expected to be hidden on this path.
        assertEquals(View.INVISIBLE, verification.getView().findViewById(R.id.ll_resendOTP).getVisibility());

        // Popping the back stack returns to the received-OTP screen, which shows that the move to
        // verification was recorded on it.
        launcher.getSupportFragmentManager().popBackStack();
        received = Ui.await(launcher, OtpReceivedFragment.class);
        Ui.type(received, R.id.et_mobileNo, "9000000001");
        Ui.click(received, R.id.radioBtn_forgotPassword);
        Ui.click(received, R.id.tv_proceed);
        Ui.await(launcher, ResetPasswordFragment.class);
    }

    /** The reset screen's checks in order, then a wrong code refused by the server. */
    @Test
    public void resetChecksAndWrongCode() {
        Fragment received = otpReceived();
        Ui.type(received, R.id.et_mobileNo, "9000000002");
        Ui.click(received, R.id.radioBtn_forgotPassword);
        Ui.click(received, R.id.tv_proceed);
        Fragment reset = Ui.await(launcher, ResetPasswordFragment.class);
        // The reset screen hides resend when its arguments carry no e-mail body, so this path is
        // expected to pass none.
        assertEquals(View.INVISIBLE, reset.getView().findViewById(R.id.ll_resendOTP).getVisibility());

        // Each submit fills in one more field and expects the next check in order to fire, ending
        // with the mismatch error on the confirm field.
        Ui.click(reset, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.PleaseEnterOTP), Ui.error(reset, R.id.et_OTPCode));
        Ui.type(reset, R.id.et_OTPCode, "123456");
        Ui.click(reset, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.EnterNewPassword), Ui.error(reset, R.id.et_newPassword));
        Ui.type(reset, R.id.et_newPassword, "fresh456");
        Ui.click(reset, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.ConfirmNewPassword), Ui.error(reset, R.id.et_confirmNewPassword));
        Ui.type(reset, R.id.et_confirmNewPassword, "fresh457");
        Ui.click(reset, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.PasswordMismatch), Ui.error(reset, R.id.et_confirmNewPassword));
        Ui.type(reset, R.id.et_confirmNewPassword, "fresh456");
        Ui.click(reset, R.id.imgBtn_submit);
        // With all checks passed, the request goes out, and the refusal appears in a dialog, not
        // the bar.
        assertEquals("The OTP is incorrect or has expired.", Ui.dialogMessage());
    }
}
