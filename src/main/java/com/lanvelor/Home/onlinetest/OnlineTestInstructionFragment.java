/*
 * Shows the details of one test set before it starts. It reads the standard, subject, chapter, set
 * number and test set from the fragment's arguments. It fills the header and the name, set,
 * question-count, marks and time fields. When Start is tapped, it adds the test screen on top and
 * passes on the same five values. If any of the four objects is missing, it pops the back stack
 * instead of drawing; the layout is inflated in onCreateView, bound later through getView() in
 * onActivityCreated, and rebuilt by a detach and re-attach on a configuration change.
 */
package com.lanvelor.Home.onlinetest;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.CircularTextView;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.TestSet;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

public class OnlineTestInstructionFragment extends Fragment {

    UserPrefs userPrefs;

    ImageView backButton;
    ImageView homeButton;
    FontTextView headerText;

    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    FontTextView testNameText;
    FontTextView descriptionText;
    FontTextView totalQuestionsText;

    FontTextView totalMarksText;
    FontTextView timeLimitText;

    CircularTextView startButton;

    ModuleStandard moduleStandard;
    StandardSubject standardSubject;
    Chapter chapter;
    TestSet testSet;
    /**
     * Starts at 1 and is overwritten from the arguments, where a missing key also gives 1. It is
     * only displayed as "Set N" and passed on to the test screen.
     */
    int setNumber = 1;

    LoadingDialog loadingDialog;

    /**
     * Views are looked up through getView(), so this runs after the layout is inflated in onCreateView;
     * setupViews() depends on that order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ArtsBookOnlineTestInstruction");

        super.onActivityCreated(savedInstanceState);

        try {
            // Each read casts a serialized argument. A missing key yields null, while a value of
            // another type (or null arguments) throws; the catch swallows that, leaving this field
            // and every one read after it at its previous value.
            moduleStandard = (ModuleStandard) getArguments().getSerializable(ArtsBookKeys.standardKey);
            standardSubject = (StandardSubject) getArguments().getSerializable(ArtsBookKeys.subjectKey);
            chapter = (Chapter) getArguments().getSerializable(ArtsBookKeys.chapterKey);
            setNumber = getArguments().getInt(ArtsBookKeys.onlineTestSetKey, 1);
            testSet = (TestSet) getArguments().getSerializable(ArtsBookKeys.onlineTestKey);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // goBack() only queues a pop, so return here; with any of these null,
        // setupViews() would dereference chapter or testSet.
        if (moduleStandard == null || standardSubject == null || chapter == null || testSet == null) {
            goBack();
            return;
        }

        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_test_instruction, container, false);
    }

    void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        userPrefs = new UserPrefs(getActivity());

        backButton = (ImageView) getView().findViewById(R.id.imgVw_back);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        // The home button is made invisible, so only the back and start buttons are reachable on
        // this screen.
        homeButton.setVisibility(View.INVISIBLE);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);

        pageInfoText = (FontTextView) getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_pageInfo);
        // The page-info bar is hidden while the views are looked up, and shown again further down
        // once its text is filled.
        pageInfoLayout.setVisibility(View.GONE);
        testNameText = (FontTextView) getView().findViewById(R.id.tv_testName);
        descriptionText = (FontTextView) getView().findViewById(R.id.tv_description);
        totalQuestionsText = (FontTextView) getView().findViewById(R.id.tv_totalQuestions);

        totalMarksText = (FontTextView) getView().findViewById(R.id.tv_totalMarks);
        timeLimitText = (FontTextView) getView().findViewById(R.id.tv_testTimeLimit);

        startButton = (CircularTextView) getView().findViewById(R.id.tv_startTest);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The header comes from the module stored in user preferences rather than from the
        // fragment's arguments.
        headerText.setText("" + userPrefs.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.online_test));
        pageInfoLayout.setVisibility(View.VISIBLE);
        testNameText.setText(chapter.getChapterName() + "");
        // With setNumber 2 this reads the set string, a space, then 2.
        descriptionText.setText(getString(R.string.set) + " " + setNumber);
        totalQuestionsText.setText(testSet.getTotalQuestion() + "");

        totalMarksText.setText(testSet.getTotalMark() + "");
        // The duration is shown as the raw value, with no unit appended.
        timeLimitText.setText(testSet.getTotalDuration() + "");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this fragment is the one showing in the main container. Once the
                // test screen has been added on top, further taps do nothing.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(ArtsBookKeys.standardKey, moduleStandard);
                    arguments.putSerializable(ArtsBookKeys.subjectKey, standardSubject);
                    arguments.putSerializable(ArtsBookKeys.chapterKey, chapter);
                    arguments.putInt(ArtsBookKeys.onlineTestSetKey, setNumber);
                    arguments.putSerializable(ArtsBookKeys.onlineTestKey, testSet);

                    // The test screen receives exactly the keys this fragment read, so it has the
                    // same standard, subject, chapter, set and test set.
                    Fragment fragment = new OnlineTestFragment();
                    fragment.setArguments(arguments);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    // Using add rather than replace keeps this fragment underneath the test
                    // screen, so popping the named back-stack entry brings it back.
                    transaction.add(R.id.frm_mainContent, fragment);
                    transaction.addToBackStack("ArtsBookOnlineTest");
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Pops the top back-stack entry of the manager returned by getFragmentManager().
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Relies on setupViews() having already created loadingDialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The view is rebuilt only while this fragment is on top of the main container; behind the
        // test screen it is left alone.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            // Detach and re-attach so the layout is rebuilt for the new configuration
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(currentFragment);
            transaction.attach(currentFragment);
            transaction.commit();
        }
    }
}
