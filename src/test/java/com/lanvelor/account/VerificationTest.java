/*
 * Walks the OTP screen's cases in turn. An empty code gives a field error, and a wrong code brings
 * the server's refusal in a message dialog. A resend replaces the code and confirms it in the
 * message bar. It then checks that the help row's phone opens the dialer and that the support
 * email is shown. Finally it submits the current code, which finishes the launcher into
 * HomeActivity.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.VerificationFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the unverified seed user logs in and verifies the number with the OTP. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void unverifiedUserVerifiesWithTheOtpAndGoesHome() {
        LogInRegistrationActivity launcher = Ui.logIn("9000000003", "pending123");
        Fragment verification = Ui.await(launcher, VerificationFragment.class);

        Ui.click(verification, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.PleaseEnterOTP), Ui.error(verification, R.id.et_OTPCode));

        // A fixed wrong code; the server's refusal arrives in a dialog, dismissed with tv_positive
        // before the next step.
        Ui.type(verification, R.id.et_OTPCode, "000000");
        Ui.click(verification, R.id.imgBtn_submit);
        assertEquals("The OTP is incorrect or has expired.", Ui.dialogMessage());
        Ui.click(Ui.dialog().findViewById(R.id.tv_positive));

        String first = backend.otp("9000000003", "registration");
        Ui.click(verification, R.id.tv_resendOTP);
        // Waits first for the server to hold a new code, then for the bar to confirm that it was
        // sent.
        Backend.waitUntil(() -> !first.equals(backend.otp("9000000003", "registration")));
        Backend.waitUntil(() -> "A new OTP has been sent to 9000000003.".equals(Ui.bar(launcher)));

        // the "no OTP received" help: support phone opens the dialer
        assertEquals(View.VISIBLE, verification.getView().findViewById(R.id.ll_noOTPReceived).getVisibility());
        Ui.click(verification, R.id.tv_OTPMobile);
        // The tap starts an activity with a tel: URI; getNextStartedActivity removes it from the
        // queue.
        Intent dial = shadowOf(launcher).getNextStartedActivity();
        assertEquals("tel:5550100199", dial.getDataString());
        assertEquals("support@mail.example", ((android.widget.TextView) verification.getView().findViewById(R.id.tv_OTPEmail)).getText().toString());

        // Reads the code after the resend, because the first one was replaced.
        Ui.type(verification, R.id.et_OTPCode, backend.otp("9000000003", "registration"));
        Ui.click(verification, R.id.imgBtn_submit);
        Backend.waitUntil(launcher::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
