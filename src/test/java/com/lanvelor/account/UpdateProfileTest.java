/*
 * Logs in as the seeded user whose district is "0" and lands on the profile update screen.
 * Submitting first reports the missing district, then the missing standard. After both picks,
 * submitting finishes the launcher, starts HomeActivity and stores user type "3" locally. The
 * backend's login echo then shows district 1, standard 11 and type 3 saved on the server.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.UpdateProfileFragment;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J9: the user with district "0" logs in, completes the profile and goes home. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void districtAndStandardRequiredThenStoredAndHome() throws Exception {
        LogInRegistrationActivity launcher = Ui.logIn("9000000005", "newuser123");
        Fragment update = Ui.await(launcher, UpdateProfileFragment.class);
        Ui.click(update, R.id.imgBtn_submit);
        // The district is checked before the standard, so only the district error is expected at
        // this point.
        assertEquals(launcher.getString(R.string.select_district), Ui.error(update, R.id.tv_district));

        Ui.click(update, R.id.tv_district);
        Ui.pick("north");
        Ui.click(update, R.id.imgBtn_submit);
        assertEquals(launcher.getString(R.string.select_standard), Ui.error(update, R.id.tv_standard));
        Ui.click(update, R.id.tv_standard);
        Ui.pick("eleven");
        // The row matched by "eleven" writes its full label into the field.
        assertEquals("Class Eleven (XI)", Ui.text(update, R.id.tv_standard));

        Ui.click(update, R.id.imgBtn_submit);
        Backend.waitUntil(launcher::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", new UserPrefs(launcher).getUserType());
        JSONObject stored = backend.post("login", Map.of("phone", "9000000005", "password", "newuser123"));
        // The field still shows the picked district's full name after the launcher has finished.
        assertEquals("North District", Ui.text(update, R.id.tv_district));
        assertEquals("1", stored.getString("district_id"));
        assertEquals("11", stored.getString("standard_id"));
        assertEquals("3", stored.getString("user_type"));
    }
}
