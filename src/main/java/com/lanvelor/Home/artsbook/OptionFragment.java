/*
 * Shows two choices for one chapter, exercise solutions and online test, and opens the matching
 * list screen for the choice tapped. onActivityCreated reads the standard, subject and chapter
 * from the arguments, leaves if any is missing, and otherwise calls initViews. initViews fills the
 * header from the user preferences and the sub-header with the chapter name. Each choice adds its
 * screen over this one, passing the same three values under the ArtsBookKeys keys with a back
 * stack name of its own. The home button pops back to the arts subject entry, and a configuration
 * change rebuilds the view while this screen is on top.
 */
package com.lanvelor.Home.artsbook;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.R;
import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook2.SolutionListFragment;
import com.lanvelor.Home.onlinetest.OnlineTestListFragment;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api2.Chapter;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Utils.AppConstants;

public class OptionFragment extends Fragment {

    LoadingDialog loadingDialog;
    UserPrefs settingsManager;
    ImageView menuIcon, homeButton;
    FontTextView headerText, pageInfoText;
    Animation leftAnimation, rightAnimation;
    FontTextView solutionOption, onlineTestOption, thirdOption;
    ModuleStandard standardInfo;
    StandardSubject subjectInfo;
    Chapter chapterItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("ArtsBookOption");
        super.onActivityCreated(savedInstanceState);

        try{
            // A missing Bundle or a value of another type throws here and is caught, which leaves
            // the field null for the check below.
            standardInfo = (ModuleStandard)getArguments().getSerializable(ArtsBookKeys.standardKey);
            subjectInfo = (StandardSubject)getArguments().getSerializable(ArtsBookKeys.subjectKey);
            chapterItem = (Chapter)getArguments().getSerializable(ArtsBookKeys.chapterKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // All three values are passed on to the next screen, so without any one of them the
        // fragment pops itself instead of showing choices.
        if(standardInfo == null || subjectInfo == null || chapterItem == null){
            goBack();
            return;
        }

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option, container, false);
        return view;
    }

    /**
     * Needs the view from onCreateView and the chapter checked in onActivityCreated. It runs again
     * each time the view is rebuilt, making new dialogs and animations.
     */
    void initViews(){

        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        settingsManager = new UserPrefs(getActivity());

        leftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        rightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        // Both slide-ins last 500 ms whatever the animation resources set. The solution choice
        // enters from the right and the online test choice from the left.
        leftAnimation.setDuration(500);
        rightAnimation.setDuration(500);

        menuIcon = (ImageView)getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView)getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView)getView().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView)getView().findViewById(R.id.tv_pageInfo);
        solutionOption = (FontTextView)getView().findViewById(R.id.tv_option1);
        onlineTestOption = (FontTextView)getView().findViewById(R.id.tv_option2);
        thirdOption = (FontTextView)getView().findViewById(R.id.tv_option3);
        // The layout has three choice rows, and only the first two are used here, so the third is
        // hidden.
        thirdOption.setVisibility(View.GONE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToRoot();
            }
        });

        headerText.setText(""+settingsManager.getSelectedModule().getName());
        pageInfoText.setText(""+chapterItem.getChapterName());
        solutionOption.setText(""+getString(R.string.exercise_solution));
        onlineTestOption.setText(""+getString(R.string.online_test));

        solutionOption.startAnimation(rightAnimation);
        onlineTestOption.startAnimation(leftAnimation);

        solutionOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment){

                    // Reached only while this option screen is the fragment shown in the
                    // container, so a tap after the solution list is on top pushes nothing more.
                    Bundle extras = new Bundle();
                    extras.putSerializable(ArtsBookKeys.standardKey, standardInfo);
                    extras.putSerializable(ArtsBookKeys.subjectKey, subjectInfo);
                    extras.putSerializable(ArtsBookKeys.chapterKey, chapterItem);

                    Fragment fragment = new SolutionListFragment();
                    fragment.setArguments(extras);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    // The list is added rather than swapped in, so Back returns here with this
                    // screen kept as it was.
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("ArtsBookSolution");
                    fragmentTransaction.commit();
                }
            }
        });

        onlineTestOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment){

                    // Same values and the same top-of-container check as the solution choice; only
                    // the target OnlineTestListFragment and the back stack name differ.
                    Bundle extras = new Bundle();
                    extras.putSerializable(ArtsBookKeys.standardKey, standardInfo);
                    extras.putSerializable(ArtsBookKeys.subjectKey, subjectInfo);
                    extras.putSerializable(ArtsBookKeys.chapterKey, chapterItem);

                    Fragment fragment = new OnlineTestListFragment();
                    fragment.setArguments(extras);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("ArtsBookOnlineTestSet");
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /*Pops the back stack down to the arts subject entry*/
    void popToRoot(){
        // Same walk as in ChapterListFragment: from the top entry down to index 1, one queued pop
        // for each entry whose name is not AppConstants.artsSubjectKey, ignoring case, stopping at
        // the first that is. For example, with the subject entry at 1 and two screens above it,
        // two pops are queued.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int totalEntries = fragmentManager.getBackStackEntryCount();
        for (int index=totalEntries-1; index>0; index--){
            if(!fragmentManager.getBackStackEntryAt(index).getName().equalsIgnoreCase(AppConstants.artsSubjectKey))
                fragmentManager.popBackStack();
            else
                break;
        }
    }

    public void goBack(){
        // Pops the top back stack entry; onActivityCreated calls it when the standard, subject or
        // chapter is missing.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initViews replaces the dialog when the view is rebuilt, so a dialog that is showing is
        // dismissed before it is lost.
        if(loadingDialog.isShowing())
            loadingDialog.dismiss();

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Only an option screen on top of the container is rebuilt.
        if(currentFragment instanceof OptionFragment){

            /*Detach and attach again so the layout is rebuilt*/
            Fragment fragmentInstance = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            // Detach then attach in one commit recreates this fragment's view and inflates
            // fragment_option for the new configuration. initViews then runs again, and both
            // choices replay their slide-in.
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(fragmentInstance);
            fragTransaction.attach(fragmentInstance);
            fragTransaction.commit();

        }
    }
}
