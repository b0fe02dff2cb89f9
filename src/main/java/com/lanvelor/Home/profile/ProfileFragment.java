/*
 * Shows the signed-in user's profile read from UserPrefs: name, phone, picture, district and, for
 * students, standard, with a radio button marking the user type. onActivityCreated runs initViews,
 * which finds the views and sizes images from a placeholder, and then populateFields. The edit
 * button opens EditProfileFragment above this screen.
 */
package com.lanvelor.Home.profile;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.CircleTransform;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Utils.AppConstants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ProfileFragment extends Fragment {

    ImageView backButton, homeButton, profileImage, editButton;
    FontTextView nameText, mobileText, districtText, standardText;
    LinearLayout standardLayout;
    RadioButton studentRadio, teacherRadio;

    UserPrefs userSession;
    /**
     * Intrinsic size of picture_placeholder, used to resize the loaded profile picture to the
     * placeholder's box.
     */
    int imageHeight = 0;
    int imageWidth = 0;
    ModuleInfo selectedDistrict = new ModuleInfo();
    ModuleStandard selectedStandard = new ModuleStandard();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) this.getActivity().getApplicationContext()).trackScreen("Profile");
        // initViews must come first because populateFields needs userSession and the views it
        // finds.
        super.onActivityCreated(savedInstanceState);

        initViews();
        populateFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    void initViews() {

        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        userSession = new UserPrefs(getActivity());

        Drawable placeholderDrawable;
        // The themed getDrawable overload exists only from API 21, so older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            placeholderDrawable = getResources().getDrawable(R.drawable.picture_placeholder, getActivity().getApplicationContext().getTheme());
        } else {
            placeholderDrawable = getResources().getDrawable(R.drawable.picture_placeholder);
        }
        imageHeight = placeholderDrawable.getIntrinsicHeight();
        imageWidth = placeholderDrawable.getIntrinsicWidth();

        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);

        nameText = getView().findViewById(R.id.tv_name);
        mobileText = getView().findViewById(R.id.tv_mobileNo);
        standardLayout = getView().findViewById(R.id.ll_standard);
        districtText = getView().findViewById(R.id.tv_district);
        standardText = getView().findViewById(R.id.tv_standard);
        studentRadio = getView().findViewById(R.id.radioBtn_student);
        teacherRadio = getView().findViewById(R.id.radioBtn_teacher);

        profileImage = getView().findViewById(R.id.imgVw_profilePic);
        editButton = getView().findViewById(R.id.imgVw_editProfile);

        backButton.setOnClickListener(view -> goBack());

        homeButton.setVisibility(View.INVISIBLE);

        editButton.setOnClickListener(view -> {
                    // findFragmentById returns the fragment most recently added to that container,
                    // so a second tap while the editor is on top adds nothing. add keeps this
                    // fragment and its view underneath. The EditProfile back-stack entry lets
                    // EditProfileFragment.goBack pop back to this screen.
                    if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof EditProfileFragment)) {
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        FragmentUtils.prepareTransaction(fragmentTransaction);
                        fragmentTransaction.add(R.id.frm_mainContent, new EditProfileFragment());
                        fragmentTransaction.addToBackStack("EditProfile");
                        fragmentTransaction.commit();
                    }
                }
        );
    }


    public void goBack() {
        getFragmentManager().popBackStack();
    }

    public void populateFields() {

        nameText.setText("" + userSession.getName());
        mobileText.setText("" + userSession.getPhone());

        if (userSession.getUserImage().length() > 0) {
            RequestCreator requestCreator = Picasso.get().load(userSession.getUserImage());
            requestCreator.transform(new CircleTransform());
            requestCreator.resize(imageWidth, imageHeight);
            requestCreator.into(profileImage);
        }

        // The last entry whose ID matches the session ID ignoring case wins. Without a match, the
        // empty default objects remain.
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

        districtText.setText("" + selectedDistrict.getItemName());

        // User type "3" is a student
        if (userSession.getUserType().equalsIgnoreCase("3")) {
            // Exactly one radio button is shown and checked: student for type 3, teacher for any
            // other type. The teacher case also hides the standard row.
            studentRadio.setChecked(true);
            teacherRadio.setVisibility(View.GONE);
            studentRadio.setVisibility(View.VISIBLE);

            standardLayout.setVisibility(View.VISIBLE);
            // Name Ten with code ab shows as Ten (AB).
            standardText.setText(selectedStandard.getStandardName() + " (" + selectedStandard.getStandardCode().toUpperCase() + ")");

        } else {
            teacherRadio.setChecked(true);
            teacherRadio.setVisibility(View.VISIBLE);
            studentRadio.setVisibility(View.GONE);

            standardLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
