/*
 * Collects a district and a standard through one shared searchable picker, checks that both were
 * chosen, and sends them with the stored name and user type as a profile update. Views and helpers
 * are created in setupViews, which runs from onActivityCreated once the view exists, so every
 * click handler works on bound fields. Each text field keeps its last choice as its view tag, and
 * the selected fields are refreshed from that tag. A successful update opens HomeActivity and
 * finishes the host. A failed one only shows the message and leaves the form for another try.
 */
package com.lanvelor.LoginRegistration;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.selection.SearchableSelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.profile.ProfileUpdateService;
import com.lanvelor.session.UserPrefs;

/**
 * Lets the user pick a district and a standard, then sends them along with the stored user name
 * and user type as a profile update. On success it opens HomeActivity and finishes the host
 * activity.
 */
public class UpdateProfileFragment extends Fragment {
    FontTextView districtText;
    FontTextView standardText;

    ImageView backImage;
    ImageView submitImage;

    SearchableSelectDialog picker;
    /**
     * These start as empty objects rather than null, so validateInputs can read their ids before
     * the user has picked anything.
     */
    ModuleInfo selectedDistrict;
    ModuleStandard selectedStandard;

    LoadingDialog loadingDialog;
    UserPrefs prefs;

    public UpdateProfileFragment() {
        selectedDistrict = new ModuleInfo();
        selectedStandard = new ModuleStandard();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast requires the application object to be a ChhayaApplication, and the screen is
        // recorded before the views are set up.
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("UpdateProfile");
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    void setupViews() {
        // One picker instance serves both fields. The isShowing checks in the click handlers keep
        // a second tap from reopening it while a list is open.
        picker = new SearchableSelectDialog(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        prefs = new UserPrefs(getActivity());

        districtText = (FontTextView) getView().findViewById(R.id.tv_district);
        standardText = (FontTextView) getView().findViewById(R.id.tv_standard);
        backImage = (ImageView) getView().findViewById(R.id.imgVw_back);
        submitImage = (ImageView) getView().findViewById(R.id.imgBtn_submit);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        districtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the district last chosen here, and that district is passed to the
                // picker as the current choice. Until the first pick, the empty one from the
                // constructor is passed.
                if(districtText.getTag() != null)
                    selectedDistrict = (ModuleInfo) districtText.getTag();
                if(!picker.isShowing()) {
                    picker.showDistricts(selectedDistrict, new SearchableSelectDialog.OnDistrictSelectedListener() {
                        @Override
                        public void onDistrictSelected(ModuleInfo district) {
                            // The text and the tag are both updated, so a later tap and validation
                            // see the same district.
                            selectedDistrict = district;
                            districtText.setText(selectedDistrict.getItemName() + "");
                            districtText.setTag(selectedDistrict);
                        }
                    });
                }
            }
        });

        standardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(standardText.getTag() != null)
                    selectedStandard = (ModuleStandard) standardText.getTag();
                if(!picker.isShowing()) {
                    picker.showStandards(selectedStandard, new SearchableSelectDialog.OnStandardSelectedListener() {
                        @Override
                        public void onStandardSelected(ModuleStandard standard) {
                            selectedStandard = standard;
                            // This assumes getStandardCode() is non-null. A null code throws
                            // NullPointerException when the picker returns.
                            standardText.setText(selectedStandard.getStandardName() + " (" + selectedStandard.getStandardCode().toUpperCase() + ")");
                            standardText.setTag(selectedStandard);
                        }
                    });
                }
            }
        });

        submitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
    }

    boolean validateInputs() {

        // Reset errors.
        districtText.setError(null);
        standardText.setError(null);

        View focusView;

        // Only the first missing selection is reported.
        if (selectedDistrict.getItemId().length() < 1) {
            // An empty item id counts as no district. For example, if neither value was picked,
            // only the district error is set and the standard error stays cleared.
            districtText.setError(getString(R.string.select_district));
            focusView = districtText;
        } else {
            // This is reached only with a district chosen, and a non-empty standard id then passes
            // validation.
            if (selectedStandard.getStandardId().length() >= 1) {
                return true;
            }
            standardText.setError(getString(R.string.select_standard));
            focusView = standardText;
        }
        // Focus the field with the error.
        focusView.requestFocus();
        return false;
    }

    public void goBack(){
        // Pops this fragment off the back stack and returns to the screen that added it.
        getFragmentManager().popBackStack();
    }

    public void submitLogin() {
        if(!validateInputs()){
            return;
        }

        // Validation runs first, so an incomplete form never shows the dialog, and show is skipped
        // when it is already visible.
        if(!loadingDialog.isShowing())
            loadingDialog.show();

        ProfileUpdateService service = new ProfileUpdateService(getActivity());
        // The user name is trimmed; the stored user type decides whether the standard is sent.
        service.updateProfile(prefs.getName().trim(), prefs.getUserType(), selectedDistrict, selectedStandard, null, new ProfileUpdateService.ProfileUpdateListener() {
            @Override
            public void onSuccess(String message) {
                if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // The message goes through the host's messageHelper. Any exception, such as a host
                // that is not a LogInRegistrationActivity, is caught and printed, so navigation
                // still happens.
                try{
                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // HomeActivity starts before the host finishes, and the fade transition is applied
                // to the finishing host.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
                TransitionUtils.applyFadeTransition(getActivity());
            }

            @Override
            public void onError(String message) {
                // On failure the chosen values and tags stay as they were, so the user can change
                // them and submit again.
                if(loadingDialog.isShowing())
                    loadingDialog.dismiss();
                try{
                    ((LogInRegistrationActivity) getActivity()).messageHelper.showMessage("" + message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
