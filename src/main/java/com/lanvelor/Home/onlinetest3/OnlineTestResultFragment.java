/*
 * Shows the result of a finished online test from an OnlineTestDetails object passed in the
 * arguments. The screen has summary rows, a list of per-question results (tapping one opens a
 * QuestionReviewDialog) and an expert review text that fades in and out. Each summary row is
 * hidden when its string is empty. The home button, and a missing result, pop the back stack down
 * to the entry named by AppConstants.shikhakSubjectKey. The window is kept on while this runs. On
 * a configuration change the fragment detaches and re-attaches itself to rebuild its layout.
 */
package com.lanvelor.Home.onlinetest3;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.Home.standard.adapter2.QuestionResultAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.chapter.SetQuestion;

import java.util.ArrayList;

public class OnlineTestResultFragment extends Fragment {

    /**
     * Null until read from the arguments in onActivityCreated. Nothing after the null check runs
     * without it.
     */
    OnlineTestDetails testDetails;

    com.lanvelor.CustomView.LoadingDialog loadingDialog;

    ImageView homeButton, expertReviewButton;
    LinearLayout totalMarksLayout, totalTimeLayout, noOfQuestionLayout, perQuestionMarksLayout,
            negativeMarkingLayout, marksObtainedLayout, totalAttemptLayout, rightAnswerLayout,
            wrongAnswerLayout, timeTakenLayout, expertReviewLayout;
    FontTextView totalMarksText, totalTimeText, noOfQuestionText, marksObtainedText, totalAttemptText,
            rightAnswerText, wrongAnswerText, timeTakenText, subjectNameText, chapterNameText, expertReviewText;
    RecyclerView questionsRecycler;
    QuestionResultAdapter resultAdapter;
    /**
     * Handed to resultAdapter at construction, and cleared and refilled in place before
     * notifyDataSetChanged. The list field itself is never reassigned.
     */
    ArrayList<SetQuestion> questions = new ArrayList<>();

    /**
     * Parsed from the total-attempt string. It stays 0 when that string is empty or is not a whole
     * number.
     */
    int attemptCount = 0;
    /**
     * True while a fade of the review text is running. toggleExpertReview ignores calls until the
     * animation's end or cancel callback sets it back to false.
     */
    boolean isAnimating = false;

    public OnlineTestResultFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display from sleeping while the result screen is set up.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("ShikhakOnlineTestResult");
        super.onActivityCreated(savedInstanceState);

        try {
            testDetails = (OnlineTestDetails) getArguments().getSerializable(FragmentKeys.onlineTestResultClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no result there is nothing to show, so the fragment leaves before initViews or any
        // of the setText calls run.
        if (testDetails == null) {
            close();
            return;
        }

        initViews();

        totalMarksText.setText("" + testDetails.getTotalMarks());
        totalTimeText.setText(testDetails.getTotalTime() + " " + getString(R.string.mins));
        noOfQuestionText.setText("" + testDetails.getNoOfQuestion());
        marksObtainedText.setText("" + testDetails.getMarksObtained());

        // For example, "3" parses to 3 and the review block is shown. An empty string throws
        // NumberFormatException, which is printed, leaving 0 and taking the else branch.
        try {
            attemptCount = Integer.parseInt(testDetails.getTotalAttempt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalAttemptText.setText("" + attemptCount);

        // With at least one attempt, the review text is made fully transparent first, so
        // toggleExpertReview takes its fade-in branch and brings it to full opacity.
        if (attemptCount > 0) {
            expertReviewLayout.setVisibility(View.VISIBLE);
            expertReviewText.setText("" + testDetails.getExpertReview());
            expertReviewText.setAlpha(0.0f);
            toggleExpertReview();
        } else {
            // With no attempts, the review row loses its background and its text is cleared.
            expertReviewLayout.setVisibility(View.GONE);
            expertReviewLayout.setBackground(null);

            expertReviewText.setText("");
        }

        rightAnswerText.setText("" + testDetails.getRightAnswerCount());
        wrongAnswerText.setText("" + testDetails.getWrongAnswerCount());
        timeTakenText.setText(testDetails.getTimeTaken()+ " " + getString(R.string.mins));
        subjectNameText.setText("" + testDetails.getSubjectName());
        // Chapter name, a space, then the set label and number joined by "-" inside brackets. For
        // example, chapter name X and set 2 gives "X (label-2)".
        chapterNameText.setText(testDetails.getChapterName() + " (" + getString(R.string.set) + "-" + testDetails.getSetNumber() + ")");
        questions.clear();
        questions.addAll(testDetails.getQuestions());
        resultAdapter.notifyDataSetChanged();

        // Each row from here on is visible only when its string has length above 0, so a value
        // left at the empty default of OnlineTestDetails hides its row.
        if (testDetails.getTotalMarks().length() == 0) {
            totalMarksLayout.setVisibility(View.GONE);
        } else {
            totalMarksLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getTotalTime().length() == 0) {
            totalTimeLayout.setVisibility(View.GONE);
        } else {
            totalTimeLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getNoOfQuestion().length() == 0) {
            noOfQuestionLayout.setVisibility(View.GONE);
        } else {
            noOfQuestionLayout.setVisibility(View.VISIBLE);
        }
        // These two rows only change visibility; no text is written into them anywhere in this
        // class.
        if (testDetails.getPerQuestionMarks().length() == 0) {
            perQuestionMarksLayout.setVisibility(View.GONE);
        } else {
            perQuestionMarksLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getNegativeMarking().length() == 0) {
            negativeMarkingLayout.setVisibility(View.GONE);
        } else {
            negativeMarkingLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getMarksObtained().length() == 0) {
            marksObtainedLayout.setVisibility(View.GONE);
        } else {
            marksObtainedLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getTotalAttempt().length() == 0) {
            totalAttemptLayout.setVisibility(View.GONE);
        } else {
            totalAttemptLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the attempt check above and overrides it. An empty review hides the row
        // even when there were attempts, and a non-empty review shows the row even with zero
        // attempts, whose text was cleared above.
        if (testDetails.getExpertReview().length() == 0) {
            expertReviewLayout.setVisibility(View.GONE);
        } else {
            expertReviewLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getRightAnswerCount().length() == 0) {
            rightAnswerLayout.setVisibility(View.GONE);
        } else {
            rightAnswerLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getWrongAnswerCount().length() == 0) {
            wrongAnswerLayout.setVisibility(View.GONE);
        } else {
            wrongAnswerLayout.setVisibility(View.VISIBLE);
        }
        if (testDetails.getTimeTaken().length() == 0) {
            timeTakenLayout.setVisibility(View.GONE);
        } else {
            timeTakenLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_test_result, container, false);
    }

    /**
     * Finds every view through getView(), so it must run after onCreateView. It builds the result
     * adapter over the questions list and wires the home, review and per-question clicks.
     */
    void initViews() {

        loadingDialog = new com.lanvelor.CustomView.LoadingDialog(getActivity());
        com.lanvelor.CustomView.MessageDialog messageDialog = new com.lanvelor.CustomView.MessageDialog(getActivity());
        com.lanvelor.session.UserPrefs sessionManager = new com.lanvelor.session.UserPrefs(getActivity());

        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        totalMarksLayout = (LinearLayout) getView().findViewById(R.id.ll_totalMarks);
        totalMarksText = (FontTextView) getView().findViewById(R.id.tv_totalMarks);
        totalTimeLayout = (LinearLayout) getView().findViewById(R.id.ll_totalTime);
        totalTimeText = (FontTextView) getView().findViewById(R.id.tv_totalTime);
        noOfQuestionLayout = (LinearLayout) getView().findViewById(R.id.ll_noOfQuestion);
        noOfQuestionText = (FontTextView) getView().findViewById(R.id.tv_noOfQuestion);
        perQuestionMarksLayout = (LinearLayout) getView().findViewById(R.id.ll_perQuestionMarks);
        negativeMarkingLayout = (LinearLayout) getView().findViewById(R.id.ll_negativeMarking);
        marksObtainedLayout = (LinearLayout) getView().findViewById(R.id.ll_marksObtained);
        marksObtainedText = (FontTextView) getView().findViewById(R.id.tv_marksObtained);
        totalAttemptLayout = (LinearLayout) getView().findViewById(R.id.ll_totalAttempt);
        totalAttemptText = (FontTextView) getView().findViewById(R.id.tv_totalAttempt);
        rightAnswerLayout = (LinearLayout) getView().findViewById(R.id.ll_rightAnswerCount);
        rightAnswerText = (FontTextView) getView().findViewById(R.id.tv_rightAnswerCount);
        wrongAnswerLayout = (LinearLayout) getView().findViewById(R.id.ll_wrongAnswerCount);
        wrongAnswerText = (FontTextView) getView().findViewById(R.id.tv_wrongAnswerCount);
        timeTakenLayout = (LinearLayout) getView().findViewById(R.id.ll_timeTaken);
        timeTakenText = (FontTextView) getView().findViewById(R.id.tv_timeTaken);
        subjectNameText = (FontTextView) getView().findViewById(R.id.tv_subjectName);
        chapterNameText = (FontTextView) getView().findViewById(R.id.tv_chapterName);
        expertReviewButton = (ImageView) getView().findViewById(R.id.imgBtn_expertReview);
        expertReviewText = (FontTextView) getView().findViewById(R.id.tv_expertReview);
        expertReviewLayout = (LinearLayout) getView().findViewById(R.id.ll_expertReview);

        // Kept hidden until onActivityCreated decides from the attempt count and the review text.
        expertReviewLayout.setVisibility(View.GONE);
        questionsRecycler = (RecyclerView) getView().findViewById(R.id.rcyVw_questionResult);
        questionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        questionsRecycler.setHasFixedSize(true);
        questionsRecycler.setNestedScrollingEnabled(false);


        resultAdapter = new QuestionResultAdapter(getActivity(), questions, new QuestionResultAdapter.ResultClickListener() {
            @Override
            public void onResultClick(SetQuestion question) {
                // Each tap builds and shows a new dialog for the tapped question.
                QuestionReviewDialog reviewDialog = new QuestionReviewDialog(getActivity(), question);
                reviewDialog.show();
            }
        });

        questionsRecycler.setAdapter(resultAdapter);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStackToTest();
            }
        });

        expertReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpertReview();
            }
        });
    }

    // Pops back stack entries until the subject screen's entry is on top
    void popBackStackToTest() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Walks from the top entry (index count minus 1) down to index 1, queueing one pop per
        // entry until a name matches the key, ignoring case. Index 0 is never checked or popped.
        // Pops are queued rather than run at once, so the loop reads the unchanged stack. Example:
        // entries 0 to 4 with the key at 1 queue pops for 4, 3 and 2, then stop at 1.
        for (int i = (manager.getBackStackEntryCount() - 1); i > 0; i--) {
            if(manager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey)) {
                break;
            } else {
                manager.popBackStack();
            }
        }
    }

    /**
     * Fades the review text to opaque when its alpha is exactly 0, and to transparent otherwise. A
     * half-faded text therefore counts as visible and fades out. Calls made during a fade are
     * ignored.
     */
    void toggleExpertReview() {
        if (!isAnimating) {
            if (expertReviewText.getAlpha() == 0.0f) {
                isAnimating = true;
                // The view's animator is reused, so this listener replaces the one set by the
                // previous fade. Both the end and cancel callbacks release the isAnimating lock.
                expertReviewText.animate().alpha(1.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            } else {
                isAnimating = true;
                expertReviewText.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        }
    }

    /**
     * Leaves the same way as the home button, back to the entry named by the subject key.
     */
    public void close() {
        popBackStackToTest();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the loading dialog before the layout is rebuilt.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Rebuilds only when this result screen is on top of frm_mainContent.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestResultFragment) {

            // Detach and re-attach so the layout is rebuilt for the new configuration
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Detach and attach in one commit drop and recreate the view, so the layout is
            // inflated again for the new configuration.
            transaction.detach(currentFragment);
            transaction.attach(currentFragment);

            transaction.commit();
        }
    }
}
