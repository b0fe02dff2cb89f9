/*
 * Collects a new user's name, mobile number, district, standard (students only), password and an
 * optional profile photo, checks them, and sends them through RegistrationRequest, moving to
 * VerificationFragment on success. setupViews runs from onActivityCreated and must come before any
 * listener fires, since it creates the dialogs, fixes where photoFile lives and wires every view.
 * The photo path runs gallery (request 1) or camera (request 2) into photoFile, then CropImage
 * (request 3), then a circular Picasso preview. userType, selectedDistrict, selectedStandard and
 * photoFile are shared between the listeners, validateForm and submitRegistration.
 */
package com.lanvelor.LoginRegistration;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.LoginRegistration.selection.SearchableSelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.CircleTransform;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.MimeContentProvider;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.Utils.ValidationUtils;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.registration.RegistrationRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RegistrationFragment extends Fragment {

    /**************************** Header section **************************/
    ImageView backImage;

    /**************************** Add user information section **************************/

    LinearLayout standardLayout;

    EditText nameField;
    EditText mobileField, passwordField, confirmPasswordField;

    ImageButton cameraButton, galleryButton, registerButton;
    ImageView profileImage;
    FontTextView dialCodeView, standardView, districtView;
    CheckBox agreeCheckBox;
    RadioGroup userTypeGroup;
    RadioButton teacherRadio, studentRadio;

    SearchableSelectDialog pickerDialog;
    LoadingDialog progressDialog;
    MessageDialog messageDialog;
    TermsDialog termsDialog;

    /******************** Profile image size **********************/
    int imageHeight = 0;
    int imageWidth = 0;
    /**
     * "3" is the value the radio listener sets for the student button and "4" for any other
     * choice; starting at "3" means validateForm requires a standard until the group reports a
     * different selection.
     */
    String userType = "3";

    /**
     * Both selections start as empty objects rather than null, so validateForm can always read
     * their ids; it treats an id shorter than one character as nothing chosen.
     */
    ModuleInfo selectedDistrict = new ModuleInfo();
    ModuleStandard selectedStandard = new ModuleStandard();

    /**
     * One temporary file serves the whole photo flow: the gallery copy, the camera output, the
     * crop input, the preview source and the file handed to register.
     */
    private File photoFile = null;

    /*******************
     * Start cropping the photo
     **************************/
    private void startCrop() {
        Intent i = new Intent(getActivity(), CropImage.class);
        i.putExtra("image-path", photoFile.getPath());
        i.putExtra("circleCrop", true);

        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);

        startActivityForResult(i, 3);

        TransitionUtils.applyFadeTransition(getActivity());
    }

    /*******************
     * Open Camera
     **************************/
    private void openCamera() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        try {

            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();

            // With external storage mounted, the file is shared through the FileProvider authority
            // so the camera app may write to it; otherwise the fixed MimeContentProvider.baseUri
            // is passed instead.
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                mImageCaptureUri = FileProvider.getUriForFile(getActivity(), "com.lanvelor.fileprovider", photoFile);

            } else {

                mImageCaptureUri = MimeContentProvider.baseUri;
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            cameraIntent.putExtra("return-data", true);

            startActivityForResult(cameraIntent, 2);

            TransitionUtils.applyFadeTransition(getActivity());

        } catch (ActivityNotFoundException e) {

            // With no camera app installed, the tap does nothing beyond logging the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * The view exists by this point because onCreateView has returned, so setupViews can use
     * getView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("Registration");

        super.onActivityCreated(savedInstanceState);

        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks leave photoFile and the preview untouched.
        if (resultCode != Activity.RESULT_OK) {

            return;
        }

        switch (requestCode) {

            // The picked content URI is copied byte for byte into photoFile so the crop can work
            // on a plain file path; any failure, including a null data intent, skips the crop and
            // leaves the preview as it was.
            case 1:

                try {

                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                    AppConstants.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    startCrop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2:

                startCrop();
                break;

            case 3:

                // A null path ends the method early, without the preview and without the super
                // call below.
                String path = data.getStringExtra("image-path");
                if (path == null) {

                    return;
                }

                // Caching is switched off because every crop reuses the same file path, and a
                // cached bitmap would show the previous photo.
                RequestCreator requestCreator = Picasso.get().load(photoFile);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);

                requestCreator.transform(new CircleTransform());
                // The size was measured from the placeholder drawable in setupViews, so the
                // cropped photo occupies the same space.
                requestCreator.resize(imageWidth, imageHeight);

                requestCreator.into(profileImage);

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the view for this fragment
        return inflater.inflate(R.layout.fragment_registration, container, false);
    }

    /**
     * Builds the dialogs, sizes the preview, prepares photoFile and attaches every listener; it
     * relies on getView() being non-null.
     */
    void setupViews() {

        pickerDialog = new SearchableSelectDialog(getActivity());
        progressDialog = new LoadingDialog(getActivity());

        messageDialog = new MessageDialog(getActivity());
        termsDialog = new TermsDialog(getActivity());

        Drawable drawable = null;

        // The overload that takes a theme is only available from API 21, so older devices use the
        // plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            drawable = getResources().getDrawable(R.drawable.red_user_image, getActivity().getApplicationContext().getTheme());

        } else {

            drawable = getResources().getDrawable(R.drawable.red_user_image);
        }

        imageHeight = drawable.getIntrinsicHeight();
        imageWidth = drawable.getIntrinsicWidth();

        String state = Environment.getExternalStorageState();

        // The temporary photo goes to external storage when it is mounted and to the app's
        // internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            photoFile = new File(Environment.getExternalStorageDirectory(), "temp_fhgfgphoto.jpg");

        } else {

            photoFile = new File(getActivity().getFilesDir(), "temp_fhgfgphoto.jpg");
        }

        // Deleting any leftover from an earlier run means the file only ever holds a photo picked
        // in this session.
        if (photoFile.exists()) {

            photoFile.delete();
        }

        /****************************** Find references from XML *****************************/

        nameField = (EditText) getView().findViewById(R.id.et_name);

        mobileField = (EditText) getView().findViewById(R.id.et_mobileNo);
        passwordField = (EditText) getView().findViewById(R.id.et_password);
        confirmPasswordField = (EditText) getView().findViewById(R.id.et_confirmPassword);

        dialCodeView = (FontTextView) getView().findViewById(R.id.tv_dialCode);
        // The dial code prefix starts hidden and is shown by the watcher below only while the
        // mobile field has text.
        dialCodeView.setText("" + AppConstants.countryCodePrefix);
        dialCodeView.setVisibility(View.GONE);

        agreeCheckBox = (CheckBox) getView().findViewById(R.id.ckBx_iAgreeTC);

        profileImage = (ImageView) getView().findViewById(R.id.imgVw_profilePic);
        backImage = (ImageView) getView().findViewById(R.id.imgVw_back);

        cameraButton = (ImageButton) getView().findViewById(R.id.imgBtn_camera);
        galleryButton = (ImageButton) getView().findViewById(R.id.imgBtn_galley);

        standardLayout = (LinearLayout) getView().findViewById(R.id.ll_standard);

        districtView = getView().findViewById(R.id.tv_district);
        standardView = getView().findViewById(R.id.tv_standard);

        userTypeGroup = getView().findViewById(R.id.radioGrp_studentTeacher);

        studentRadio = getView().findViewById(R.id.radioBtn_student);
        teacherRadio = getView().findViewById(R.id.radioBtn_teacher);

        registerButton = (ImageButton) getView().findViewById(R.id.imgBtn_registration);

        /***************************** Set font style for view *******************************/
        FontApplier fontApplier = new FontApplier(getActivity());
        fontApplier.applyTypeface(new View[]{
                nameField, mobileField, passwordField, confirmPasswordField, studentRadio, teacherRadio
        });

        // Toggles the dial code on each change, for example typing the first digit shows it and
        // deleting the last one hides it again.
        mobileField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() > 0) {

                    dialCodeView.setVisibility(View.VISIBLE);

                } else {

                    dialCodeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*********************************** Back To Login Screen **************************************/
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openLogin();
            }
        });

        // Checking student shows the standard row and sets "3"; any other checked id hides it and
        // sets "4", which makes validateForm skip the standard check.
        userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radioBtn_student) {

                    standardLayout.setVisibility(View.VISIBLE);
                    userType = "3";

                } else {

                    standardLayout.setVisibility(View.GONE);
                    userType = "4";
                }
            }
        });

        /*********************************** Open District Dialog **************************************/
        districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's tag holds the last chosen ModuleInfo, which is restored here and
                // handed to the dialog as the current selection.
                if (districtView.getTag() != null) {

                    selectedDistrict = (ModuleInfo) districtView.getTag();
                }

                // One picker dialog instance serves both districts and standards, so it is not
                // reopened while already showing.
                if (!pickerDialog.isShowing()) {

                    pickerDialog.showDistricts(selectedDistrict, new SearchableSelectDialog.OnDistrictSelectedListener() {
                        @Override
                        public void onDistrictSelected(ModuleInfo moduleInfo) {

                            selectedDistrict = moduleInfo;

                            districtView.setText("" + selectedDistrict.getItemName());
                            districtView.setTag(selectedDistrict);
                        }
                    });
                }
            }
        });

        /*********************************** Open Standard Dialog **************************************/
        standardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (standardView.getTag() != null) {

                    selectedStandard = (ModuleStandard) standardView.getTag();
                }

                if (!pickerDialog.isShowing()) {

                    pickerDialog.showStandards(selectedStandard, new SearchableSelectDialog.OnStandardSelectedListener() {
                        @Override
                        public void onStandardSelected(ModuleStandard moduleStandard) {

                            selectedStandard = moduleStandard;
                            // The label is the name followed by the upper-cased code in brackets,
                            // for example a name "Tenth" with code "ssc" shows "Tenth (SSC)".
                            standardView.setText("" + selectedStandard.getStandardName() + " " + "(" + selectedStandard.getStandardCode().toUpperCase() + ")");
                            standardView.setTag(selectedStandard);
                        }
                    });
                }
            }
        });

        /*********************************** Open Camera for New User Registration **************************************/

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The camera opens only when both storage and camera permissions are already
                // granted; otherwise both are requested through the activity with code 7, so the
                // result is delivered to the activity rather than to this listener.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {

                    openCamera();

                } else {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, 7);
                }

            }
        });

        /*********************************** Open Gallery for New User Registration **************************************/

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery needs only the storage permission and requests it with code 8 when
                // missing.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");

                    startActivityForResult(photoPickerIntent, 1);

                    TransitionUtils.applyFadeTransition(getActivity());

                } else {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
                }

            }
        });

        /*********************************** Submit New User Registration **************************************/

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submitRegistration();
            }
        });

        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checking the box opens the terms; the listener then sets the box to
                // whatever the dialog reports, so closing it without accepting unchecks the box
                // again. Unchecking triggers nothing.
                if (agreeCheckBox.isChecked()) {

                    termsDialog.showWithListener(AppConstants.termsUrl, new TermsDialog.TermsListener() {
                        @Override
                        public void onResult(boolean accepted) {

                            agreeCheckBox.setChecked(accepted);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears old errors, then checks in a fixed order and stops at the first failure, marking and
     * focusing that field: name, mobile, district, standard (students only), password,
     * confirmation, matching passwords, terms, then phone format. Because the order is fixed, a
     * password mismatch is reported before a badly formatted number. Passwords are compared after
     * trimming, so "abc " matches "abc".
     */
    boolean validateForm() {

        nameField.setError(null);
        mobileField.setError(null);
        districtView.setError(null);
        standardView.setError(null);
        passwordField.setError(null);
        confirmPasswordField.setError(null);

        if (nameField.getText().toString().trim().length() < 1) {

            nameField.setError(getString(R.string.EnterYourName));
            nameField.requestFocus();
            return false;

        } else if (mobileField.getText().toString().trim().length() < 1) {

            mobileField.setError(getString(R.string.EnterYourMobileNumber));
            mobileField.requestFocus();
            return false;

        } else if (selectedDistrict.getItemId().length() < 1) {

            districtView.setError(getString(R.string.select_district));
            districtView.requestFocus();
            return false;

        } else if (userType.equalsIgnoreCase("3") && selectedStandard.getStandardId().length() < 1) {

            standardView.setError(getString(R.string.select_standard));
            standardView.requestFocus();
            return false;

        } else if (passwordField.getText().toString().trim().length() < 1) {

            passwordField.setError(getString(R.string.EnterPassword));
            passwordField.requestFocus();
            return false;

        } else if (confirmPasswordField.getText().toString().trim().length() < 1) {

            confirmPasswordField.setError(getString(R.string.EnterConfirmPassword));
            confirmPasswordField.requestFocus();
            return false;

        } else if (!confirmPasswordField.getText().toString().trim().equals(passwordField.getText().toString().trim())) {

            confirmPasswordField.setError(getString(R.string.PasswordMismatch));
            confirmPasswordField.requestFocus();
            return false;

        } else if (!agreeCheckBox.isChecked()) {

            // The terms failure has no field to mark, so it is reported in a message dialog whose
            // callbacks do nothing beyond closing it.
            messageDialog.showMessage(getString(R.string.AcceptTermsAndCondition), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });

            return false;
        }

        else if (mobileField.getText().toString().trim().length() > 0 && !ValidationUtils.isValidPhoneNumber(mobileField.getText().toString().trim())) {

            mobileField.setError(getString(R.string.EnterValidMobileNo));
            mobileField.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Replaces the shared content container with a new LoginFragment and adds it to the back stack
     * under "Login", so back returns to this form.
     */
    public void openLogin() {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragmentUtils.prepareTransaction(transaction);
        transaction.replace((R.id.frm_loginRegistrationContent), new LoginFragment());
        transaction.addToBackStack("Login");
        transaction.commit();
    }

    /**
     * Runs only after validateForm passes; it shows the progress dialog and sends the trimmed text
     * fields together with userType, both selections and photoFile. selectedStandard is sent
     * whatever the user type is.
     */
    public void submitRegistration() {

        if (validateForm()) {

            /*******************
             * Call to API for registration
             **************************/
            if (!progressDialog.isShowing()) {

                progressDialog.show();
            }

            new RegistrationRequest(getActivity()).register(
                    nameField.getText().toString().trim(),
                    mobileField.getText().toString().trim(),
                    userType,
                    selectedDistrict,
                    selectedStandard,
                    passwordField.getText().toString().trim(),
                    photoFile, new RegistrationRequest.RegistrationCallback() {
                        @Override
                        public void onFailure(String failureReason) {

                            // Each callback closes the progress dialog first so it does not stay
                            // on screen after the request ends.
                            if (progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }

                            // The cast and the call sit in a try block because the fragment may be
                            // detached or hosted by another activity, and the exception is only
                            // logged.
                            try {

                                ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage(failureReason + "");

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onSuccess(String info, String emailBody) {

                            if (progressDialog.isShowing()) {

                                progressDialog.dismiss();
                            }

                            try {

                                ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage(info + "");

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            // String concatenation turns a null emailBody into the text "null"
                            // rather than a missing value.
                            Fragment verification = new VerificationFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("MOBILE_NO_KEY", mobileField.getText().toString().trim() + "");
                            bundle.putString("OTP_EMAIL_BODY_KEY", emailBody + "");
                            verification.setArguments(bundle);

                            // Nothing is shown if the fragment was detached before the
                            // response arrived.
                            if (getActivity() == null) {
                                return;
                            }

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            FragmentUtils.prepareTransaction(transaction);
                            transaction.replace(R.id.frm_loginRegistrationContent, verification);
                            transaction.addToBackStack("Verification");
                            // The state-loss variant keeps the commit from throwing when the
                            // response arrives after the activity has already saved its state.
                            transaction.commitAllowingStateLoss();
                        }
                    });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
}
