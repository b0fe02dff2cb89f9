/*
 * Lets the signed-in user edit name, district, standard and profile picture, and optionally change
 * the password, starting from values read out of UserPrefs. onActivityCreated runs initViews and
 * then populateFields. A gallery pick or camera capture writes into tempImageFile, which is then
 * cropped and shown. saveProfile validates the form and skips the profile request when nothing
 * changed and no picture is waiting. Otherwise it calls ProfileUpdateService and, after success,
 * chains updatePassword when any password field was filled. The shared loadingDialog is shown
 * before each request and dismissed in each callback.
 */
package com.lanvelor.Home.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.selection.SearchableSelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.CircleTransform;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.MimeContentProvider;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.profile.ChangePasswordService;
import com.lanvelor.profile.ProfileUpdateService;
import com.lanvelor.session.UserPrefs;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class EditProfileFragment extends Fragment {

    ImageView backButton, homeButton, profileImage;
    ImageButton cameraButton, galleryButton, submitButton;
    EditText nameEdit, oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    LinearLayout standardLayout;
    FontTextView districtText, standardText;

    LoadingDialog loadingDialog;
    SearchableSelectDialog selectionDialog;

    UserPrefs userSession;
    /**
     * Set in initViews from the placeholder drawable's intrinsic size. Every Picasso load here
     * resizes to these values, so a loaded picture fills the same box as the placeholder.
     */
    int imageHeight = 0;
    int imageWidth = 0;
    /**
     * Deleted in initViews, so its existence later means a picture was picked or captured on this
     * screen. saveProfile relies on that to decide whether a new picture must be sent.
     */
    private File tempImageFile = null;
    /**
     * Both start as empty objects and are replaced by populateFields and the selection dialogs.
     * validateForm and saveProfile read their IDs.
     */
    ModuleInfo selectedDistrict = new ModuleInfo();
    ModuleStandard selectedStandard = new ModuleStandard();

    // Request codes: 1 = gallery pick, 2 = camera capture, 3 = crop
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick, capture or crop returns here without calling super. A file
        // already copied or captured before a cancelled crop stays in tempImageFile, so
        // saveProfile still sends it uncropped.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                try {
                    // The gallery returns a content URI, so its bytes are copied into
                    // tempImageFile, the one path the crop screen and the upload use. Any failure,
                    // including a null data Intent, is only printed and no crop starts.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(tempImageFile);
                    AppConstants.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    launchCrop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                // When storage is mounted, the camera wrote straight into tempImageFile through
                // the FileProvider URI set in launchCamera, so only the crop is left to start.
                launchCrop();
                break;

            case 3:
                // A crop result without an image-path extra is ignored and the preview stays
                // unchanged.
                if (data.getStringExtra("image-path") == null) {
                    return;
                }

                // Both caches are bypassed because every pick reuses the same file path, and a
                // cached bitmap for that path would show the previous picture. CircleTransform and
                // the placeholder size match the load in populateFields.
                RequestCreator requestCreator = Picasso.get().load(tempImageFile);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                requestCreator.transform(new CircleTransform());
                requestCreator.resize(imageWidth, imageHeight);
                requestCreator.into(profileImage);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks a camera app to save its photo to EXTRA_OUTPUT. That is a FileProvider URI for
     * tempImageFile when external storage is mounted, and MimeContentProvider.baseUri otherwise.
     * getUriForFile needs a FileProvider declared with the same authority string. With no camera
     * app installed, the ActivityNotFoundException is only printed and nothing opens.
     */
    private void launchCamera() {
        Intent imagePickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            imagePickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, "mounted".equals(Environment.getExternalStorageState()) ? FileProvider.getUriForFile(getActivity(), "com.lanvelor.fileprovider", tempImageFile) : MimeContentProvider.baseUri);
            imagePickerIntent.putExtra("return-data", true);
            // Request code 2 sends the result to the camera branch of onActivityResult.
            startActivityForResult(imagePickerIntent, 2);
            TransitionUtils.applyFadeTransition(getActivity());

        } catch (ActivityNotFoundException anfe) {

            anfe.printStackTrace();
        }
    }

    /**
     * Starts CropImage for a circular 1:1 crop of tempImageFile and waits on request code 3. Both
     * the gallery copy and the camera capture lead here, so every new picture passes through the
     * crop.
     */
    private void launchCrop() {

        Intent cropIntent = new Intent(getActivity(), CropImage.class);
        // The crop works on tempImageFile itself, so onActivityResult reloads that same path after request code
        // 3.
        cropIntent.putExtra("image-path", tempImageFile.getPath());
        cropIntent.putExtra("circleCrop", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        startActivityForResult(cropIntent, 3);
        TransitionUtils.applyFadeTransition(getActivity());

    }

    /**
     * initViews must run first because it creates userSession and finds the views that
     * populateFields fills. getView() works inside initViews because the layout from onCreateView
     * already exists at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) this.getActivity().getApplicationContext()).trackScreen("EditProfile");
        super.onActivityCreated(savedInstanceState);

        initViews();
        populateFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    /**
     * Shows the loading dialog unless it is already up and sends the old and new password to
     * ChangePasswordService. Both outcomes dismiss the dialog and pass the returned message to
     * HomeActivity's message bar.
     */
    void updatePassword(String oldPassword, String newPassword, String confirmNewPassword) {

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ChangePasswordService service = new ChangePasswordService(getActivity());
        service.changePassword(oldPassword, newPassword, new ChangePasswordService.ChangePasswordListener() {
            @Override
            public void onSuccess(String message, String response) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // If the host is not a HomeActivity, or the fragment is detached, the cast or call
                // throws and is only printed. The dialog has already been dismissed by then.
                try {

                    ((HomeActivity) getActivity()).messageBar.showMessage(message + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The fields are cleared after success so a later save does not find filled
                // password fields and send the change again.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                confirmPasswordEdit.setText("");
            }

            @Override
            public void onError(String message) {

                // On error, the typed passwords are kept so the user can correct them and submit
                // again.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {

                    ((HomeActivity) getActivity()).messageBar.showMessage(message + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the dialogs and the session, sizes images from the placeholder, resets tempImageFile
     * and wires every click handler.
     */
    void initViews() {

        selectionDialog = new SearchableSelectDialog(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());

        userSession = new UserPrefs(getActivity());

        Drawable placeholderDrawable;
        // The themed getDrawable overload exists only from API 21, so older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            placeholderDrawable = getResources().getDrawable(R.drawable.red_user_image, getActivity().getApplicationContext().getTheme());
        } else {
            placeholderDrawable = getResources().getDrawable(R.drawable.red_user_image);
        }

        imageHeight = placeholderDrawable.getIntrinsicHeight();
        imageWidth = placeholderDrawable.getIntrinsicWidth();

        // The temp file goes to external storage when it is mounted and to app-private storage
        // otherwise. This follows the same test launchCamera uses to choose between the
        // FileProvider URI and MimeContentProvider.baseUri.
        tempImageFile = "mounted".equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "temp_fhgfgphoto.jpg")
                : new File(getActivity().getFilesDir(), "temp_fhgfgphoto.jpg");

        // A file left from an earlier visit is removed so saveProfile cannot send an old picture.
        if (tempImageFile.exists()) {
            tempImageFile.delete();
        }


        nameEdit = getView().findViewById(R.id.et_name);
        standardLayout = getView().findViewById(R.id.ll_standard);
        districtText = getView().findViewById(R.id.tv_district);
        standardText = getView().findViewById(R.id.tv_standard);

        oldPasswordEdit = getView().findViewById(R.id.et_oldPassword);
        newPasswordEdit = getView().findViewById(R.id.et_newPassword);
        confirmPasswordEdit = getView().findViewById(R.id.et_confirmNewPassword);

        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);

        profileImage = getView().findViewById(R.id.imgVw_profilePic);
        backButton = getView().findViewById(R.id.imgVw_back);
        cameraButton = getView().findViewById(R.id.imgBtn_camera);
        galleryButton = getView().findViewById(R.id.imgBtn_galley);
        submitButton = getView().findViewById(R.id.imgBtn_submit);

        FontApplier fontApplier = new FontApplier(getActivity());
        fontApplier.applyTypeface(
                new View[]{
                        nameEdit, oldPasswordEdit, newPasswordEdit, confirmPasswordEdit
                }
        );

        backButton.setOnClickListener(view -> goBack());

        homeButton.setVisibility(View.INVISIBLE);

        // The tag holds the last district picked in the dialog, so it overrides selectedDistrict
        // before the dialog opens with it preselected. Before the first pick the tag is null and
        // the value from populateFields is used. The isShowing check stops a second tap from
        // opening the dialog twice.
        districtText.setOnClickListener(view -> {
            if (districtText.getTag() != null) {
                selectedDistrict = (ModuleInfo) districtText.getTag();
            }
            if (!selectionDialog.isShowing()) {
                selectionDialog.showDistricts(selectedDistrict, district -> {
                    selectedDistrict = district;
                    districtText.setText(selectedDistrict.getItemName() + "");
                    districtText.setTag(selectedDistrict);
                });
            }
        });

        standardText.setOnClickListener(view -> {
            if (standardText.getTag() != null) {
                selectedStandard = (ModuleStandard) standardText.getTag();
            }
            if (!selectionDialog.isShowing()) {
                selectionDialog.showStandards(selectedStandard, standard -> {
                    selectedStandard = standard;
                    // The label is the name plus the upper-cased code, as in populateFields: name
                    // Ten with code ab gives Ten (AB).
                    standardText.setText(selectedStandard.getStandardName() + " (" + selectedStandard.getStandardCode().toUpperCase() + ")");
                    standardText.setTag(selectedStandard);
                });
            }
        });


        // The camera needs both storage and camera permission; if either is missing, both are
        // requested with code 7. The request is made through the activity, so its result reaches
        // the activity's permission callback, not this fragment.
        cameraButton.setOnClickListener(v -> {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissionArray, 7);
            }
        });

        galleryButton.setOnClickListener(v -> {
            // The gallery needs only storage permission, requested with code 8 when missing. A
            // granted pick returns on request code 1.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent imagePickerIntent = new Intent(Intent.ACTION_PICK);
                imagePickerIntent.setType("image/*");
                startActivityForResult(imagePickerIntent, 1);
                TransitionUtils.applyFadeTransition(getActivity());
            } else {
                String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissionArray, 8);
            }
        });


        submitButton.setOnClickListener(view -> saveProfile());
    }

    /**
     * Clears every old error first, then checks fields in a fixed order and stops at the first
     * failure, setting that field's error and focus. This way only one field is flagged at a time.
     * Password fields are checked only when validatePassword is true.
     */
    boolean validateForm(boolean validatePassword) {

        nameEdit.setError(null);
        districtText.setError(null);
        standardText.setError(null);

        oldPasswordEdit.setError(null);
        newPasswordEdit.setError(null);
        confirmPasswordEdit.setError(null);

        String name = nameEdit.getText().toString().trim();

        if (name.length() < 1) {
            nameEdit.setError(getString(R.string.EnterYourName));
            nameEdit.requestFocus();
            return false;
        }
        // A district with an empty ID fails here, so the user must pick one from the dialog.
        if (selectedDistrict.getItemId().length() < 1) {
            districtText.setError(getString(R.string.select_district));
            districtText.requestFocus();
            return false;
        }

        // User type "3" is a student, the only type with a standard
        if (userSession.getUserType().equalsIgnoreCase("3")) {
            if (selectedStandard.getStandardId().length() < 1) {
                standardText.setError(getString(R.string.select_standard));
                standardText.requestFocus();
                return false;
            }
        }
        if (validatePassword) {

            String oldPassword = oldPasswordEdit.getText().toString().trim();

            if (oldPassword.length() < 1) {
                oldPasswordEdit.setError(getString(R.string.EnterOldPassword));
                oldPasswordEdit.requestFocus();
                return false;
            }

            String newPassword = newPasswordEdit.getText().toString().trim();

            if (newPassword.length() < 1) {
                newPasswordEdit.setError(getString(R.string.EnterNewPassword));
                newPasswordEdit.requestFocus();
                return false;
            }

            String confirmNewPassword = confirmPasswordEdit.getText().toString().trim();

            if (confirmNewPassword.length() < 1) {
                confirmPasswordEdit.setError(getString(R.string.ConfirmNewPassword));
                confirmPasswordEdit.requestFocus();
                return false;
            }

            // Both values were trimmed, so "abc " and "abc" match. The old password is checked
            // here only for being non-empty.
            if (!confirmNewPassword.equals(newPassword)) {
                confirmPasswordEdit.setError(getString(R.string.PasswordMismatch));
                confirmPasswordEdit.requestFocus();
                return false;
            }
        }
        return true;
    }


    /**
     * Pops the top back-stack entry. When this screen was opened from ProfileFragment, that is the
     * EditProfile entry it added.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Fills the form from UserPrefs. It is also called after a successful save to show the stored
     * values again.
     */
    public void populateFields() {

        nameEdit.setText("" + userSession.getName());

        if (userSession.getUserImage().length() > 0) {
            RequestCreator requestCreator = Picasso.get().load(userSession.getUserImage());
            requestCreator.transform(new CircleTransform());
            requestCreator.resize(imageWidth, imageHeight);
            requestCreator.into(profileImage);
        }

        // There is no break, so the last district whose ID equals the session's ignoring case
        // wins. With no match, the earlier value stays, which at first is the empty ModuleInfo.
        for (int i = 0; i < AppConstants.districtList.size(); i++) {
            ModuleInfo district = AppConstants.districtList.get(i);
            if (district.getItemId().equalsIgnoreCase(userSession.getDistrictId())) {
                selectedDistrict = district;
            }
        }

        for (int i = 0; i < AppConstants.standardList.size(); i++) {
            ModuleStandard standard = AppConstants.standardList.get(i);
            if (standard.getStandardId().equalsIgnoreCase(userSession.getStandardId())) {
                selectedStandard = standard;
            }
        }

        // The empty-string prefix turns a null name into the text null instead of throwing.
        districtText.setText("" + selectedDistrict.getItemName());

        // Only students see the standard row. For other users the row is hidden, but
        // selectedStandard still takes part in saveProfile's no-change check.
        if (userSession.getUserType().equalsIgnoreCase("3")) {
            standardLayout.setVisibility(View.VISIBLE);
            standardText.setText(selectedStandard.getStandardName() + " (" + selectedStandard.getStandardCode().toUpperCase() + ")");

        } else {

            standardLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Ends in one of three ways: nothing sent, a password change only, or a profile update
     * optionally followed by a password change.
     */
    public void saveProfile() {

        boolean hasPasswordDetails = false;
        // Any non-blank password field counts as a request to change the password, which makes
        // validateForm check all three fields.
        if (oldPasswordEdit.getText().toString().trim().length() > 0
                || newPasswordEdit.getText().toString().trim().length() > 0
                || confirmPasswordEdit.getText().toString().trim().length() > 0) {

            hasPasswordDetails = true;
        }

        if (!validateForm(hasPasswordDetails)) {
            return;
        }

        // Profile unchanged and no new picture: only the password may need updating
        if (nameEdit.getText().toString().trim().equalsIgnoreCase(userSession.getName())
                && selectedDistrict.getItemId().trim().equalsIgnoreCase(userSession.getDistrictId())
                && selectedStandard.getStandardId().trim().equalsIgnoreCase(userSession.getStandardId())
        ) {

            // Edited values are trimmed and compared ignoring case, so changing a name from ABC to
            // abc counts as unchanged. With no picture waiting, only the password change is sent,
            // or nothing at all and no message when the password fields are blank. A waiting
            // picture falls through to the full update.
            if (!tempImageFile.exists()) {
                if (hasPasswordDetails) {
                    updatePassword(oldPasswordEdit.getText().toString().trim(),

                            newPasswordEdit.getText().toString().trim(),

                            confirmPasswordEdit.getText().toString().trim());
                }
                return;
            }
        }


        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Sends the trimmed name, the user type, the chosen district and standard, and
        // tempImageFile. The file object is passed whether or not it exists.
        ProfileUpdateService service = new ProfileUpdateService(getActivity());

        // The local is copied into a final one because hasPasswordDetails is reassigned and the
        // anonymous listener can read only effectively final locals.
        final boolean finalHasPasswordDetails = hasPasswordDetails;
        service.updateProfile(
                nameEdit.getText().toString().trim(),
                userSession.getUserType(),
                selectedDistrict,
                selectedStandard,
                tempImageFile,
                new ProfileUpdateService.ProfileUpdateListener() {
                    @Override
                    public void onError(String message) {

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        try {

                            ((HomeActivity) getActivity()).messageBar.showMessage(message + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String message) {

                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        try {

                            ((HomeActivity) getActivity()).messageBar.showMessage(message + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Refreshes this form and the profile in HomeActivity's menu fragment on
                        // the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateFields();
                                ((HomeActivity) getActivity()).menuFragment.loadProfile();
                            }
                        });

                        // Chained after the profile update so the two requests never share the
                        // loading dialog at the same time.
                        // The service answers on OkHttp's thread; the password change shows its dialog on the UI thread.
                        if (finalHasPasswordDetails) getActivity().runOnUiThread(() -> {
                            updatePassword(oldPasswordEdit.getText().toString().trim(),

                                    newPasswordEdit.getText().toString().trim(),

                                    confirmPasswordEdit.getText().toString().trim());
                        });
                    }
                }
        );
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
