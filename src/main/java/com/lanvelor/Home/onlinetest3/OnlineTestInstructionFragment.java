/*
 * Shows the screen shown before an online test starts. It reads four serializable objects and a
 * set number from the fragment arguments and fills in the title, set, question count, total marks
 * and time limit. On start it adds OnlineTestFragment on top with the same five values. If any of
 * the four objects is missing, it pops itself at once. onActivityCreated must follow onCreateView,
 * because initViews finds its views through getView(). On a configuration change it detaches and
 * re-attaches itself so the layout is inflated again.
 */
package com.lanvelor.Home.onlinetest3;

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
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;

public class OnlineTestInstructionFragment extends Fragment {

    com.lanvelor.api.subject.ModuleStandard onlineTest;
    com.lanvelor.api.subject.StandardSubject testConfig;
    com.lanvelor.chapter.Chapter testInfo;
    com.lanvelor.chapter.QuestionSet testSummary;
    /**
     * Starts at 1, and getInt also falls back to 1 when the key is absent. So a screen opened
     * without a set number shows and passes on set 1.
     */
    int setNumber = 1;

    com.lanvelor.session.UserPrefs sessionManager;
    com.lanvelor.CustomView.LoadingDialog loadingDialog;

    ImageView backButton, homeButton;
    FontTextView headerText, pageInfoText, testNameText, descriptionText, totalQuestionsText, totalMarksText, timeLimitText;
    CircularTextView startTestButton;
    LinearLayout pageInfoLayout;

    public OnlineTestInstructionFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Screen tracking runs before the argument check, so it is recorded even when the screen
        // closes straight away.
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("ShikhakOnlineTestInstruction");
        super.onActivityCreated(savedInstanceState);

        // An exception here is printed and swallowed. Examples are getArguments() returning null
        // or a cast failing. Fields read before the failure keep their values, and the rest stay
        // null for the check below.
        try {
            onlineTest = (com.lanvelor.api.subject.ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            testConfig = (com.lanvelor.api.subject.StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
            testInfo = (com.lanvelor.chapter.Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
            setNumber = getArguments().getInt(FragmentKeys.onlineTestSetNoClassKey, 1);
            testSummary = (com.lanvelor.chapter.QuestionSet) getArguments().getSerializable(FragmentKeys.onlineTestClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All four objects are dereferenced in initViews and passed on to the test screen. A
        // missing one sends the user back instead of reaching those calls.
        if (onlineTest == null || testConfig == null || testInfo == null || testSummary == null) {
            goBack();
            return;
        }

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_test_instruction, container, false);
    }

    /**
     * Needs the inflated view, since every lookup goes through getView(). Wires the clicks, then
     * writes the test details into the text views.
     */
    void initViews() {
        loadingDialog = new com.lanvelor.CustomView.LoadingDialog(getActivity());
        com.lanvelor.CustomView.MessageDialog messageDialog = new com.lanvelor.CustomView.MessageDialog(getActivity());
        sessionManager = new com.lanvelor.session.UserPrefs(getActivity());

        backButton = (ImageView) getView().findViewById(R.id.imgVw_back);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        // The home button is hidden, and its click listener below does nothing.
        homeButton.setVisibility(View.INVISIBLE);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        testNameText = (FontTextView) getView().findViewById(R.id.tv_testName);
        descriptionText = (FontTextView) getView().findViewById(R.id.tv_description);
        totalQuestionsText = (FontTextView) getView().findViewById(R.id.tv_totalQuestions);
        totalMarksText = (FontTextView) getView().findViewById(R.id.tv_totalMarks);
        timeLimitText = (FontTextView) getView().findViewById(R.id.tv_testTimeLimit);
        startTestButton = (CircularTextView) getView().findViewById(R.id.tv_startTest);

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

        // Prefixing with "" turns numbers and other values into text. A null value shows as the
        // word "null"; a null module object would still throw.
        headerText.setText("" + sessionManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.online_test));
        pageInfoLayout.setVisibility(View.VISIBLE);

        testNameText.setText("" + testInfo.getChapterName());
        // The set label, then a space, then the number. For example, setNumber 2 gives the label
        // followed by " 2".
        descriptionText.setText(getString(R.string.set) + " " + setNumber);
        totalQuestionsText.setText("" + testSummary.getTotalQuestion());
        totalMarksText.setText("" + testSummary.getTotalMark());
        timeLimitText.setText("" + testSummary.getTotalDuration());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this fragment is the one currently in frm_mainContent. The test
                // screen is added over it rather than replacing it, so a tap that reaches this
                // covered screen starts no second test.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment) {
                    // Same five values under the same keys, so the test screen reads its arguments
                    // exactly as this screen did.
                    Bundle args = new Bundle();
                    args.putSerializable(FragmentKeys.standardClassKey, onlineTest);
                    args.putSerializable(FragmentKeys.subjectClassKey, testConfig);
                    args.putSerializable(FragmentKeys.chapterClassKey, testInfo);
                    args.putInt(FragmentKeys.onlineTestSetNoClassKey, setNumber);
                    args.putSerializable(FragmentKeys.onlineTestClassKey, testSummary);

                    Fragment fragment = new OnlineTestFragment();
                    fragment.setArguments(args);

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    // add keeps this fragment alive under the test screen. Popping the named back
                    // stack entry therefore returns to it.
                    transaction.add(R.id.frm_mainContent, fragment);
                    transaction.addToBackStack("ShikhakOnlineTest");
                    transaction.commit();
                }
            }
        });

    }

    /**
     * Queues a pop of the top back stack entry; the pop runs later, not during this call.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the loading dialog before the layout is rebuilt.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Rebuilds only when this fragment is on top of frm_mainContent, so a covered instruction
        // screen does not redraw itself under another screen.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment) {

            // Detach and re-attach so the layout is rebuilt for the new configuration
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Detach removes the view and attach creates it again in the same commit. onCreateView
            // then inflates the layout with the new configuration's resources.
            transaction.detach(currentFragment);
            transaction.attach(currentFragment);

            transaction.commit();
        }
    }
}
