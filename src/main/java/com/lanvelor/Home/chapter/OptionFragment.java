/*
 * Offers two actions for the chapter passed in its arguments, together with its standard and
 * subject. One opens SolutionListFragment and the other TestSetListFragment; each is added on top
 * of frm_mainContent with the same three arguments and its own back-stack entry. onActivityCreated
 * reads the arguments and goes back if any is missing; otherwise initViews builds the views and
 * click handlers, and the two option labels play their entry animations. The home button pops back
 * to the subject screen, and a configuration change rebuilds the view when this fragment is on
 * top.
 */
package com.lanvelor.Home.chapter;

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

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.onlinetest3.TestSetListFragment;
import com.lanvelor.Home.paperview.SolutionListFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

public class OptionFragment extends Fragment {
    ModuleStandard standardModel;
    StandardSubject subjectModel;
    Chapter chapterModel;

    LoadingDialog loadingDialog;
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;
    UserPrefs dataManager;

    FontTextView option1Text;
    FontTextView option2Text;
    FontTextView option3Text;

    Animation enterLeftAnimation;
    Animation enterRightAnimation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakOption");
        super.onActivityCreated(savedInstanceState);
        // A null Bundle or a value of the wrong type throws here. The exception is printed and the
        // fields stay null, so the check below sends the user back.
        try {
            standardModel = (ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            subjectModel = (StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
            chapterModel = (Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goBack only pops the stack, so return here: initViews reads chapterModel.
        if (standardModel == null || subjectModel == null || chapterModel == null) {
            goBack();
            return;
        }

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option, container, false);
    }

    /**
     * Must run after onCreateView has inflated fragment_option and after all three models are set,
     * since it reads getView() and chapterModel.
     */
    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        dataManager = new UserPrefs(getActivity());
        enterLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        enterRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        // The 500 ms duration set here replaces whatever duration the animation resources declare.
        enterLeftAnimation.setDuration(500);
        enterRightAnimation.setDuration(500);

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);

        option1Text = getView().findViewById(R.id.tv_option1);
        option2Text = getView().findViewById(R.id.tv_option2);
        option3Text = getView().findViewById(R.id.tv_option3);

        // Only two options are offered, so the third label in the layout is hidden.
        option3Text.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToMainScreen();
            }
        });
        // The header shows the module name stored in UserPrefs, so getSelectedModule() must return
        // a module at this point.
        headerText.setText("" + dataManager.getSelectedModule().getName());
        pageInfoText.setText("" + chapterModel.getChapterName());

        option1Text.setText("" + getString(R.string.solution_of_test_yourself));
        option2Text.setText("" + getString(R.string.online_test));

        // Each rebuild of the view, including one after a configuration change, replays these
        // slide-ins: option 1 uses enter_from_right and option 2 uses enter_from_left.
        option1Text.startAnimation(enterRightAnimation);
        option2Text.startAnimation(enterLeftAnimation);

        option1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap unless this fragment is on top of frm_mainContent. A tap that
                // lands after a screen has already been added therefore cannot add a second one.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment))
                    return;
                Bundle bundle = new Bundle();
                // SolutionListFragment gets the same three models under the same keys this
                // fragment read them from.
                bundle.putSerializable(FragmentKeys.standardClassKey, standardModel);
                bundle.putSerializable(FragmentKeys.subjectClassKey, subjectModel);
                bundle.putSerializable(FragmentKeys.chapterClassKey, chapterModel);
                Fragment fragment = new SolutionListFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                transaction.add(R.id.frm_mainContent, fragment);
                // Pressing back pops this entry and returns to the options.
                transaction.addToBackStack("ShikhakSolution");
                transaction.commit();
            }
        });
        option2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same top-of-container check as the first option, so only one test-set screen is
                // added per visit.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment))
                    return;
                Bundle bundle = new Bundle();
                bundle.putSerializable(FragmentKeys.standardClassKey, standardModel);
                bundle.putSerializable(FragmentKeys.subjectClassKey, subjectModel);
                bundle.putSerializable(FragmentKeys.chapterClassKey, chapterModel);
                Fragment fragment = new TestSetListFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                transaction.add(R.id.frm_mainContent, fragment);
                // This entry name is not the subject key, so popToMainScreen pops this entry like
                // any other above the subject screen.
                transaction.addToBackStack("ShikhakOnlineTestSet");
                transaction.commit();
            }
        });
    }

    /**
     * Same walk as in ChapterListFragment: it queues a pop for each entry above the one named
     * AppConstants.shikhakSubjectKey and never touches index 0. For example, with entries x,
     * subject, chapters and options, the options and chapters entries are popped.
     */
    void popToMainScreen() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey))
                break;
            else
                fragmentManager.popBackStack();
        }
    }

    /**
     * Pops the top entry. The pop is queued, so onActivityCreated returns right after calling
     * this.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dialog is dismissed before the check, so even a covered instance hides it.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Only the instance that frm_mainContent shows rebuilds; one covered by a solution or
        // test-set screen stays as it is.
        if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment))
            return;

        // Detach and re-attach this fragment so its layout is rebuilt
        Fragment me = getFragmentManager().findFragmentById(R.id.frm_mainContent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getFragmentManager().beginTransaction().setReorderingAllowed(false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Detaching and attaching in one commit recreates the view, and onActivityCreated re-runs the entry
        // animations.
        transaction.detach(me);
        transaction.attach(me);
        transaction.commit();
    }
}
