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
import androidx.fragment.app.i;
import androidx.fragment.app.n;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.section.chapter.onlinetest.TestSetListFragment;
import com.lanvelor.Home.section.chapter.solution.SolutionListFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

/**
 * Shows the two choices for a chapter, the solution list and the online test sets, and passes the
 * same three models on to each.
 */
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
    public void J0(Bundle savedInstanceState) {
        ((ChhayaApplication) Y().getApplicationContext()).trackScreen("ShikhakOption");
        super.J0(savedInstanceState);
        try {
            standardModel = (ModuleStandard) d0().getSerializable(FragmentKeys.standardClassKey);
            subjectModel = (StandardSubject) d0().getSerializable(FragmentKeys.subjectClassKey);
            chapterModel = (Chapter) d0().getSerializable(FragmentKeys.chapterClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goBack pops the stack, but initViews still runs and reads chapterModel.
        if (standardModel == null || subjectModel == null || chapterModel == null)
            goBack();

        initViews();
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option, container, false);
    }

    void initViews() {
        loadingDialog = new LoadingDialog(Y());
        new MessageDialog(Y());
        dataManager = new UserPrefs(Y());
        enterLeftAnimation = AnimationUtils.loadAnimation(Y(), R.anim.enter_from_left);
        enterRightAnimation = AnimationUtils.loadAnimation(Y(), R.anim.enter_from_right);
        // Both entry animations last 500 ms, whatever the resource sets.
        enterLeftAnimation.setDuration(500);
        enterRightAnimation.setDuration(500);

        menuButton = A0().findViewById(R.id.imgVw_menu);
        homeButton = A0().findViewById(R.id.img_btnHome);
        headerText = A0().findViewById(R.id.tv_header);
        pageInfoText = A0().findViewById(R.id.tv_pageInfo);

        option1Text = A0().findViewById(R.id.tv_option1);
        option2Text = A0().findViewById(R.id.tv_option2);
        option3Text = A0().findViewById(R.id.tv_option3);

        // Only two choices are offered; the third option view stays hidden.
        option3Text.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToMainScreen();
            }
        });
        headerText.setText("" + dataManager.getSelectedModule().getStandardId());
        pageInfoText.setText("" + chapterModel.getChapterName());

        option1Text.setText("" + y0(R.string.solution_of_test_yourself));
        option2Text.setText("" + y0(R.string.online_test));

        // The two options slide in from opposite sides at the same time.
        option1Text.startAnimation(enterRightAnimation);
        option2Text.startAnimation(enterLeftAnimation);

        option1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come after another screen has been pushed over this one, so
                // one screen is pushed per tap.
                if (!(Y().l().d(R.id.frm_mainContent) instanceof OptionFragment))
                    return;
                Bundle bundle = new Bundle();
                bundle.putSerializable(FragmentKeys.standardClassKey, standardModel);
                bundle.putSerializable(FragmentKeys.subjectClassKey, subjectModel);
                bundle.putSerializable(FragmentKeys.chapterClassKey, chapterModel);
                Fragment fragment = new SolutionListFragment();
                fragment.V1(bundle);
                n transaction = Y().l().b();
                FragmentUtils.prepareTransaction(transaction);
                transaction.c(R.id.frm_mainContent, fragment);
                // Each back-stack name identifies the target screen. popToMainScreen compares
                // these names with the subject key, so they must not match that key.
                transaction.f("ShikhakSolution");
                transaction.h();
            }
        });
        option2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Y().l().d(R.id.frm_mainContent) instanceof OptionFragment))
                    return;
                Bundle bundle = new Bundle();
                bundle.putSerializable(FragmentKeys.standardClassKey, standardModel);
                bundle.putSerializable(FragmentKeys.subjectClassKey, subjectModel);
                bundle.putSerializable(FragmentKeys.chapterClassKey, chapterModel);
                Fragment fragment = new TestSetListFragment();
                fragment.V1(bundle);
                n transaction = Y().l().b();
                FragmentUtils.prepareTransaction(transaction);
                transaction.c(R.id.frm_mainContent, fragment);
                transaction.f("ShikhakOnlineTestSet");
                transaction.h();
            }
        });
    }

    /**
     * Pops back to the subject screen's entry, keeping it and everything below. The first entry
     * always stays.
     */
    void popToMainScreen() {
        i fragmentManager = Y().l();
        for (int i = fragmentManager.f() - 1; i > 0; i--) {
            if (fragmentManager.e(i).a().equalsIgnoreCase(AppConstants.shikhakSubjectKey))
                break;
            else
                fragmentManager.i();
        }
    }

    public void goBack() {
        k0().i();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Only the fragment on top rebuilds its layout; fragments lower on the back stack keep
        // theirs until they return.
        if (!(Y().l().d(R.id.frm_mainContent) instanceof OptionFragment))
            return;

        // Detach and re-attach this fragment so its layout is rebuilt
        Fragment me = k0().d(R.id.frm_mainContent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            k0().b().q(false);
        n transaction = k0().b();
        // Detaching and attaching in one commit recreates the view, and J0 re-runs the entry
        // animations.
        transaction.j(me);
        transaction.g(me);
        transaction.h();
    }
}
