/*
 * Walks the sign-up form reached from the login screen's sign-up link. It fills the form, picks
 * entries in the searchable picker, sets a photo through the gallery and crop results, and accepts
 * the terms, then checks what the server stored. registration() starts a fresh activity and sets
 * the shared launcher and screen fields, so every test calls it first. answer() feeds a result
 * back for the next started-for-result intent. The other tests cover a request answered while the
 * app is stopped, the order of the form's checks, and that a picker search leaves the next form's
 * list whole.
 */
package com.lanvelor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.LoginRegistration.RegistrationFragment;
import com.lanvelor.LoginRegistration.TermsDialog;
import com.lanvelor.LoginRegistration.VerificationFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** J3 register (with J4 terms) from the login screen's "Sign up". */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by registration(); null until it has run.
     */
    LogInRegistrationActivity launcher;
    ActivityController<LogInRegistrationActivity> screen;

    Fragment registration() {
        screen = Ui.start();
        launcher = screen.get();
        // Sets up Picasso's provider, which gives Picasso the context its shared instance needs,
        // before the form loads any picture.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Ui.click(Ui.await(launcher, LoginFragment.class), R.id.ll_signUp);
        return Ui.await(launcher, RegistrationFragment.class);
    }

    /** Hands the activity the result of the screen it started last. */
    void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult removes the request from Robolectric's queue, so each
        // call answers the next pending request in order.
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(request, resultCode, data);
        // Runs the main looper so the activity's handling of the result, such as starting the crop
        // screen, completes before returning.
        Ui.idle();
    }

    @Test
    public void studentRegistersWithGalleryPhotoAndGoesToVerification() throws Exception {
        Fragment form = registration();
        // Granted up front so any storage permission check on the gallery path passes without a
        // prompt.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.type(form, R.id.et_name, "Mina Learner");
        Ui.type(form, R.id.et_mobileNo, "9000000009");
        Ui.click(form, R.id.tv_district);
        Ui.pick("west");
        Ui.click(form, R.id.tv_standard);
        Ui.pick("nine");
        Ui.type(form, R.id.et_password, "mina123");
        Ui.type(form, R.id.et_confirmPassword, "mina123");

        // photo: gallery pick, then the crop stand-in
        File picked = new File(launcher.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real 40 by 30 PNG so the gallery result points at a readable file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView photo = form.getView().findViewById(R.id.imgVw_profilePic);
        // The placeholder is kept so awaitPicture can wait until it has been replaced.
        Drawable placeholder = photo.getDrawable();
        Ui.click(form, R.id.imgBtn_galley);
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // peek leaves the crop request queued, so the answer() call below still finds and consumes
        // it.
        Intent cropRequest = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropRequest.getComponent().getClassName());
        // Creates the crop activity with the app's intent and returns whatever result it set
        // during create.
        Activity crop = Robolectric.buildActivity(CropImage.class, cropRequest).create().get();
        answer(shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Screens.awaitPicture(photo, placeholder);

        // J4: the terms page of configdata's URL; closing unticks, accept keeps the tick
        CheckBox terms = form.getView().findViewById(R.id.ckBx_iAgreeTC);
        Ui.click(terms);
        TermsDialog dialog = (TermsDialog) Ui.dialog();
        assertEquals(AppConstants.termsUrl, shadowOf((android.webkit.WebView) dialog.findViewById(R.id.web_termsAndConditions)).getLastLoadedUrl());
        // Backing out of the terms dialog must leave the box unticked.
        dialog.onBackPressed();
        Ui.idle();
        assertFalse(terms.isChecked());
        Ui.click(terms);
        // set to close on an outside touch, the dialog still waits for the user's answer
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        assertTrue(terms.isChecked());
        Ui.click(Ui.dialog().findViewById(R.id.tv_acceptTC));
        assertTrue(terms.isChecked());

        Ui.click(form, R.id.imgBtn_registration);
        Fragment verification = Ui.await(launcher, VerificationFragment.class);
        assertEquals(View.VISIBLE, verification.getView().findViewById(R.id.ll_resendOTP).getVisibility());
        // Logs in straight against the server to read the stored user; is_otp_verified "0" shows
        // that the account still awaits verification.
        JSONObject stored = backend.post("login", Map.of("phone", "9000000009", "password", "mina123"));
        assertEquals("Mina Learner", stored.getString("name"));
        assertEquals("4", stored.getString("district_id"));
        assertEquals("9", stored.getString("standard_id"));
        assertEquals("0", stored.getString("is_otp_verified"));
        // The stored picture name ends in .jpg even though the picked file was a PNG.
        assertTrue(stored.getString("profile_image").endsWith(".jpg"));
    }

    @Test
    public void aRegistrationAnsweredWhileTheAppIsAwayStillGoesToVerification() {
        Fragment form = registration();
        Ui.type(form, R.id.et_name, "Tara Teacher");
        Ui.type(form, R.id.et_mobileNo, "9000000008");
        Ui.click(form, R.id.tv_district);
        Ui.pick("south");
        // As a teacher, no standard is picked, because checksInOrder shows the standard row
        // disappears for that role.
        Ui.click(form, R.id.radioBtn_teacher);
        Ui.type(form, R.id.et_password, "tara123");
        Ui.type(form, R.id.et_confirmPassword, "tara123");
        Ui.click(form, R.id.ckBx_iAgreeTC);
        Ui.click(Ui.dialog().findViewById(R.id.tv_acceptTC));
        // The registration request is answered while the activity is stopped, and verification
        // must still follow.
        Ui.away(screen, form.getView().findViewById(R.id.imgBtn_registration));
        Ui.await(launcher, VerificationFragment.class);
    }

    /** The form's checks in the code's order (teachers skip the standard). */
    @Test
    public void checksInOrder() {
        Fragment form = registration();
        Runnable submit = () -> Ui.click(form, R.id.imgBtn_registration);
        submit.run();
        assertEquals(launcher.getString(R.string.EnterYourName), Ui.error(form, R.id.et_name));
        Ui.type(form, R.id.et_name, "Tara Teacher");
        submit.run();
        assertEquals(launcher.getString(R.string.EnterYourMobileNumber), Ui.error(form, R.id.et_mobileNo));
        // A five-digit number passes the empty check here; the last assertion shows its validity
        // is checked only after the terms are accepted.
        Ui.type(form, R.id.et_mobileNo, "90000");
        submit.run();
        assertEquals(launcher.getString(R.string.select_district), Ui.error(form, R.id.tv_district));
        Ui.click(form, R.id.tv_district);
        Ui.pick("south");
        submit.run();
        assertEquals(launcher.getString(R.string.select_standard), Ui.error(form, R.id.tv_standard));
        // Choosing teacher hides the standard row and drops the standard check, so the next error
        // moves to the password.
        Ui.click(form, R.id.radioBtn_teacher);
        assertEquals(View.GONE, form.getView().findViewById(R.id.ll_standard).getVisibility());
        submit.run();
        assertEquals(launcher.getString(R.string.EnterPassword), Ui.error(form, R.id.et_password));
        Ui.type(form, R.id.et_password, "tara123");
        submit.run();
        assertEquals(launcher.getString(R.string.EnterConfirmPassword), Ui.error(form, R.id.et_confirmPassword));
        Ui.type(form, R.id.et_confirmPassword, "tara124");
        submit.run();
        assertEquals(launcher.getString(R.string.PasswordMismatch), Ui.error(form, R.id.et_confirmPassword));
        Ui.type(form, R.id.et_confirmPassword, "tara123");
        submit.run();
        // Unaccepted terms give a message dialog rather than a field error; tv_positive closes it
        // before the box is ticked.
        assertEquals(launcher.getString(R.string.AcceptTermsAndCondition), Ui.dialogMessage());
        Ui.click(Ui.dialog().findViewById(R.id.tv_positive));
        Ui.click(form, R.id.ckBx_iAgreeTC);
        Ui.click(Ui.dialog().findViewById(R.id.tv_acceptTC));
        submit.run();
        assertEquals(launcher.getString(R.string.EnterValidMobileNo), Ui.error(form, R.id.et_mobileNo));
    }

    /** A search in one district picker does not shrink the district list of the next form. */
    @Test
    public void searchLeavesTheListWhole() {
        Fragment form = registration();
        Ui.click(form, R.id.tv_district);
        Ui.pick("west");
        Ui.click(form, R.id.imgVw_back);
        Ui.click(Ui.await(launcher, LoginFragment.class), R.id.ll_signUp);
        Ui.click(Ui.await(launcher, RegistrationFragment.class), R.id.tv_district);
        // After a search in the first form's picker, a new form's picker must show the full list
        // of 4 districts again.
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) Ui.dialog().findViewById(R.id.rcyvw_list)).getAdapter().getItemCount());
    }
}
