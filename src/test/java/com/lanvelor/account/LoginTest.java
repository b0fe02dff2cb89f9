/*
 * Drives the login screen reached from the launcher. A successful student login ends in
 * HomeActivity with the user id and a hash key stored. The second test runs the local checks and
 * then the server's refusals, one after another on the same screen.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 log in from the launcher's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void studentLogsInAndGoesHome() {
        LogInRegistrationActivity launcher = Ui.logIn("9000000001", "student123");
        Backend.waitUntil(launcher::isFinishing);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        UserPrefs prefs = new UserPrefs(launcher);
        assertEquals("1", prefs.getUserId());
        assertFalse(prefs.getHashKey().isEmpty());
    }

    @Test
    public void localChecksAndServerRefusals() {
        // With both fields empty, both fields get their errors in one attempt.
        LogInRegistrationActivity launcher = Ui.logIn("", "");
        Fragment login = Ui.top(launcher);
        assertEquals(launcher.getString(R.string.MobileNoCannotBeEmpty), Ui.error(login, R.id.et_mobileNo));
        assertEquals(launcher.getString(R.string.PasswordCannotBeEmpty), Ui.error(login, R.id.et_password));

        // A nine-digit number fails the local mobile-number check before any request is sent.
        Ui.type(login, R.id.et_mobileNo, "900000000");
        Ui.type(login, R.id.et_password, "student123");
        Ui.click(login, R.id.imgBtn_login);
        assertEquals(launcher.getString(R.string.EnterValidMobileNo), Ui.error(login, R.id.et_mobileNo));

        Ui.type(login, R.id.et_mobileNo, "9000000001");
        Ui.type(login, R.id.et_password, "wrong");
        Ui.click(login, R.id.imgBtn_login);
        // A wrong password reaches the server, and its refusal appears in the message bar.
        Backend.waitUntil(() -> Ui.bar(launcher) != null);
        assertEquals("The password is incorrect.", Ui.bar(launcher));

        Ui.type(login, R.id.et_mobileNo, "9000000004");
        Ui.type(login, R.id.et_password, "blocked123");
        Ui.click(login, R.id.imgBtn_login);
        // For the blocked account, the test waits for the mobile field to be emptied, then for the
        // bar message. It expects the launcher to stay open on LoginFragment.
        Backend.waitUntil(() -> ((android.widget.EditText) login.getView().findViewById(R.id.et_mobileNo)).length() == 0);
        Ui.awaitBar(launcher, "Your account has been blocked. Please contact support.");
        assertFalse(launcher.isFinishing());
        assertEquals(LoginFragment.class, Ui.top(launcher).getClass());
    }
}
