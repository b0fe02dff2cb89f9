/*
 * Robolectric tests of the launcher's routing against the Backend rule. With no stored user, the
 * launcher loads config and lands on LoginFragment. With a stored signed-in user, it finishes and
 * starts HomeActivity. With a stored token that a later login replaced, it clears the stored user
 * and restarts itself, and a fresh launch then lands on login.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start and J10 token expiry at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void nobodyLoggedInSeesLoginWithConfigLoaded() {
        LogInRegistrationActivity launcher = Ui.launch();
        assertTrue(Ui.await(launcher, LoginFragment.class) != null);
        // The device id is saved at start. The config answer's content is checked against the
        // backend's data: four districts, the fourth standard's name, a terms URL built on the
        // backend's root and the support phone.
        assertFalse(new DevicePrefs(launcher).getDeviceId().isEmpty());
        assertEquals(4, AppConstants.districtList.size());
        assertEquals("Class Twelve", AppConstants.standardList.get(3).getStandardName());
        assertEquals(backend.root + "newversion/termsandconditions", AppConstants.termsUrl);
        assertEquals("5550100199", AppConstants.supportPhone);
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void storedValidUserGoesHome() throws Exception {
        // Signing in before launch leaves a stored user, so the config answer reports a logged-in
        // account and the launcher goes home.
        backend.signIn(RuntimeEnvironment.getApplication(), "9000000001", "student123");
        LogInRegistrationActivity launcher = Ui.launch();
        Backend.waitUntil(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha Student", new UserPrefs(launcher).getName());
    }

    /** J10: configdata answers -3 for a replaced token; the user is cleared and the launcher restarts. */
    @Test
    public void staleTokenIsClearedAndLauncherRestarts() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "9000000001", "student123");
        // A second login for the same account replaces the token that signIn stored, so the
        // launcher starts with a stale one.
        backend.post("login", java.util.Map.of("phone", "9000000001", "password", "student123"));
        LogInRegistrationActivity launcher = Ui.launch();
        Backend.waitUntil(launcher::isFinishing);
        assertEquals(LogInRegistrationActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The stored hash key is emptied, and a new launch then finds nobody logged in.
        assertEquals("", new UserPrefs(launcher).getHashKey());
        assertTrue(Ui.await(Ui.launch(), LoginFragment.class) != null);
    }
}
