/*
 * Checks the profile screen and its edit screen, reached from the side menu, for a student account
 * and a teacher account. Edits are made by typing into fields, picking rows from list dialogs and
 * feeding the gallery and crop results back by hand before submitting. Results are read from the
 * message bar through Menu.message, from UserPrefs, and from a fresh login request whose reply
 * holds the stored user. The validation test expects the edit screen to check one field at a time
 * and send nothing while a check fails.
 */
package com.lanvelor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Map;

/** J30-J32: the profile screen and its edit screen, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void profileShowsTheUserWithDistrictAndClassNames() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        Menu.open(home, R.id.ll_myProfile);
        View profile = Screens.top(home).getView();
        assertEquals("Asha Student", Screens.text(profile, R.id.tv_name));
        assertEquals("9000000001", Screens.text(profile, R.id.tv_mobileNo));
        assertEquals("North District", Screens.text(profile, R.id.tv_district));
        assertEquals("Class Ten (X)", Screens.text(profile, R.id.tv_standard));
        assertTrue(((RadioButton) profile.findViewById(R.id.radioBtn_student)).isChecked());
        // Students see only the student option; the teacher option is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.radioBtn_teacher).getVisibility());
    }

    @Test
    public void editProfileSavesNameDistrictClassPhotoAndPassword() throws Exception {
        // Storage permission is granted up front so the gallery pick is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        View edit = openEdit(home);
        type(edit, R.id.et_name, "Asha Kumari");
        // District row 2 and class row 3 are asserted after saving as East District and Class
        // Twelve, with ids 3 and 12.
        pick(edit, R.id.tv_district, 2);
        pick(edit, R.id.tv_standard, 3);
        type(edit, R.id.et_oldPassword, "student123");
        type(edit, R.id.et_newPassword, "asha2024");
        type(edit, R.id.et_confirmNewPassword, "asha2024");

        // a photo from the gallery, through the crop screen
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The resolver answers the picked URI with a fixed 64-byte stream, so the crop screen has
        // content to open.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[64]));
        ImageView photo = edit.findViewById(R.id.imgVw_profilePic);
        // The placeholder is kept so the wait below can detect the image view holding a different
        // drawable.
        Drawable placeholder = photo.getDrawable();
        Screens.click(edit.findViewById(R.id.imgBtn_galley));
        // Answers the gallery request with the picked URI; the app then queues a start of the crop
        // screen.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(home).getNextStartedActivity();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // The crop activity's own result code and intent are passed back to home as the reply to
        // the crop request.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.awaitPicture(photo, placeholder);

        Screens.click(edit.findViewById(R.id.imgBtn_submit));
        // With the password fields filled, success shows the password message rather than the
        // profile message the teacher test waits for.
        Backend.waitUntil(() -> Menu.message(home).equals("Your password has been changed."));
        assertEquals("Asha Kumari", Screens.text(home.menuFragment.getView(), R.id.tv_name));
        assertEquals("East District", Screens.text(edit, R.id.tv_district));
        assertEquals("Class Twelve (XII)", Screens.text(edit, R.id.tv_standard));
        UserPrefs prefs = new UserPrefs(home);
        assertEquals("3 12", prefs.getDistrictId() + " " + prefs.getStandardId());
        // The uploaded image path sits under backend.root, and the login reply below must hold the
        // same path.
        assertEquals(backend.root + "files/uploads/user1_1.jpg", prefs.getUserImage());

        // Logging in with the new password returns the stored user, so one request confirms both
        // the password and the saved fields.
        JSONObject stored = backend.post("login", Map.of("phone", "9000000001", "password", "asha2024"));
        assertEquals("Asha Kumari 3 12", stored.getString("name") + " " + stored.getString("district_id") + " " + stored.getString("standard_id"));
        assertEquals(prefs.getUserImage(), stored.getString("profile_image"));
    }

    @Test
    public void teacherHasNoClassAndSavesWithoutOne() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000002", "teacher123");
        Menu.open(home, R.id.ll_myProfile);
        View profile = Screens.top(home).getView();
        assertTrue(((RadioButton) profile.findViewById(R.id.radioBtn_teacher)).isChecked());
        // Teachers have no class row on either screen, and the save stores class id 0.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_standard).getVisibility());
        View edit = openEdit(home);
        assertEquals(View.GONE, edit.findViewById(R.id.ll_standard).getVisibility());
        pick(edit, R.id.tv_district, 0);
        Screens.click(edit.findViewById(R.id.imgBtn_submit));
        Backend.waitUntil(() -> Menu.message(home).equals("Your profile has been updated."));
        JSONObject stored = backend.post("login", Map.of("phone", "9000000002", "password", "teacher123"));
        // Joined so one assertion covers user type, district and class.
        assertEquals("4 1 0", stored.getString("user_type") + " " + stored.getString("district_id") + " " + stored.getString("standard_id"));
    }

    @Test
    public void editChecksStopAtTheFirstMistake() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        View edit = openEdit(home);
        // A name of one space counts as empty, and the name error comes first even though a new
        // password is also set.
        type(edit, R.id.et_name, " ");
        type(edit, R.id.et_newPassword, "x1");
        assertEquals(home.getString(R.string.EnterYourName), submitError(edit, R.id.et_name));
        // The old password shows no error yet, which shows the checks stop at the first failure.
        assertNull(((EditText) edit.findViewById(R.id.et_oldPassword)).getError());
        type(edit, R.id.et_name, "Asha Student");
        assertEquals(home.getString(R.string.EnterOldPassword), submitError(edit, R.id.et_oldPassword));
        type(edit, R.id.et_oldPassword, "student123");
        assertEquals(home.getString(R.string.ConfirmNewPassword), submitError(edit, R.id.et_confirmNewPassword));
        // X1 differs from x1 only in case, so the match is case-sensitive.
        type(edit, R.id.et_confirmNewPassword, "X1");
        assertEquals(home.getString(R.string.PasswordMismatch), submitError(edit, R.id.et_confirmNewPassword));
        // No message bar and a still-working old password show that no request reached the server.
        assertEquals("", Menu.message(home));
        assertTrue(Menu.logsIn(backend, "9000000001", "student123"));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndThenTheNewOneLogsIn() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        View edit = openEdit(home);
        type(edit, R.id.et_oldPassword, "wrong");
        type(edit, R.id.et_newPassword, "fresh99");
        type(edit, R.id.et_confirmNewPassword, "fresh99");
        Screens.click(edit.findViewById(R.id.imgBtn_submit));
        Backend.waitUntil(() -> Menu.message(home).equals("The old password is incorrect."));
        // A wrong old password leaves the typed new password in place; after success the field is
        // cleared.
        assertEquals("fresh99", ((EditText) edit.findViewById(R.id.et_newPassword)).getText().toString());

        type(edit, R.id.et_oldPassword, "student123");
        Screens.click(edit.findViewById(R.id.imgBtn_submit));
        Backend.waitUntil(() -> Menu.message(home).equals("Your password has been changed."));
        assertEquals("", ((EditText) edit.findViewById(R.id.et_newPassword)).getText().toString());
        assertTrue(Menu.logsIn(backend, "9000000001", "fresh99"));
        assertFalse(Menu.logsIn(backend, "9000000001", "student123"));
    }

    /**
     * Opens the profile, then its edit icon; the edit screen is then the top fragment.
     */
    private static View openEdit(HomeActivity home) {
        Menu.open(home, R.id.ll_myProfile);
        Screens.click(Screens.top(home).getView().findViewById(R.id.imgVw_editProfile));
        return Screens.top(home).getView();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps save and returns the error the field then shows. */
    private static String submitError(View screen, int id) {
        Screens.click(screen.findViewById(R.id.imgBtn_submit));
        CharSequence error = ((android.widget.TextView) screen.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /** Opens the picker under the view and taps the row at the position. */
    private static void pick(View screen, int id, int position) {
        Screens.click(screen.findViewById(id));
        // The picker is the latest dialog, and its rows are tapped through their ll_text view.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcyvw_list);
        Screens.click(Screens.row(list, position).findViewById(R.id.ll_text));
    }
}
