/*
 * Shows the outcome of a finished test from a TestResult passed in the arguments. The screen lists
 * the summary figures, the subject, and the chapter with its set. It also has an expert-review
 * text that fades in and out, and a list of questions whose rows each open a review dialog. Each
 * summary row is hidden when its value is an empty string. Home pops the back stack down to the
 * entry named by the arts subject key, and the same pop runs when no result was passed; the
 * window's keep-screen-on flag is set when the fragment is created, and a configuration change
 * detaches and re-attaches it so its layout is inflated again.
 */
package com.lanvelor.Home.onlinetest;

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
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.Home.adapter.ResultAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.api2.Question;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ResultFragment extends Fragment {

    /**
     * Set once from the arguments in onActivityCreated. Every field read from it below is a
     * String, which is empty when the result never set it.
     */
    TestResult testResult;

    LoadingDialog loadingDialog;

    ImageView homeButton;

    ImageView expertReviewButton;

    LinearLayout totalMarksLayout;
    LinearLayout totalTimeLayout;
    LinearLayout noOfQuestionLayout;

    LinearLayout perQuestionMarksLayout;
    LinearLayout negativeMarkingLayout;

    FontTextView totalMarksText;
    FontTextView totalTimeText;
    FontTextView noOfQuestionText;

    LinearLayout marksObtainedLayout;

    LinearLayout totalAttemptLayout;
    LinearLayout rightAnswerLayout;
    LinearLayout wrongAnswerLayout;
    LinearLayout timeTakenLayout;

    FontTextView marksObtainedText;
    FontTextView totalAttemptText;
    FontTextView rightAnswerText;
    FontTextView wrongAnswerText;
    FontTextView timeTakenText;

    FontTextView subjectNameText;
    FontTextView chapterNameText;

    RecyclerView questionResultList;
    ResultAdapter resultAdapter;

    FontTextView expertReviewText;
    LinearLayout expertReviewLayout;

    /**
     * Owned by this fragment and shared with the result adapter, which was built on this same
     * list.
     */
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Parsed from the result's total-attempt text. It stays 0 when that text is empty or not a
     * whole number.
     */
    int attemptCount = 0;
    /**
     * True while an alpha animation on the review text is running, so calls during a fade return
     * without starting a second one.
     */
    boolean animating = false;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
       // Added before anything else, including the null check, so the flag is set even when the
       // fragment pops itself.
       getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ArtsBookOnlineTestResult");

        super.onActivityCreated(savedInstanceState);

        try {
            // A missing key or a value of another type leaves testResult null, which the check
            // below handles.
            testResult = (TestResult) getArguments().getSerializable(ArtsBookKeys.onlineTestResultKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onMissingResult() only pops back-stack entries, so setup returns here when testResult is
        // null.
        if (testResult == null) {
            onMissingResult();
            return;
        }

        // The views must be bound here, before the setText calls that follow.
        setupViews();

        totalMarksText.setText("" + testResult.getTotalMarks());
        totalTimeText.setText(testResult.getTotalTime() + " " + getString(R.string.mins));
        noOfQuestionText.setText("" + testResult.getNoOfQuestion());

        marksObtainedText.setText("" + testResult.getMarksObtained());
        try {
            // For example, "3" gives 3, while "" throws NumberFormatException; that is caught, so
            // attemptCount keeps 0.
            attemptCount = Integer.parseInt(testResult.getTotalAttempt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalAttemptText.setText("" + attemptCount);

        // With at least one attempt, the review text starts fully transparent.
        // toggleExpertReview() then fades it to opaque, because its current alpha is 0.
        if (attemptCount > 0) {
            expertReviewLayout.setVisibility(View.VISIBLE);
            expertReviewText.setText("" + testResult.getExpertReview());
            expertReviewText.setAlpha(0f);
            toggleExpertReview();
        } else {
            // With no attempts, the review text and background are cleared. The empty-value check
            // further down can still make the layout visible.
            expertReviewLayout.setVisibility(View.GONE);
            expertReviewLayout.setBackground(null);
            expertReviewText.setText("");
        }

        rightAnswerText.setText("" + testResult.getRightAnswerCount());
        wrongAnswerText.setText("" + testResult.getWrongAnswerCount());
        timeTakenText.setText(testResult.getTimeTaken() + " " + getString(R.string.mins));

        subjectNameText.setText("" + testResult.getSubjectName());
        // For chapter Algebra and set 2, this reads the chapter name, a space, then the set
        // string, a hyphen and 2 in brackets, e.g. Algebra (Set-2) when the set string is Set.
        chapterNameText.setText(testResult.getChapterName() + " (" + getString(R.string.set) + "-" + testResult.getSetNumber() + ")");

        // The adapter was built on this same list, so it is filled in place and then notifyDataSetChanged() is
        // called.
        questions.clear();
        questions.addAll(testResult.getQuestions());
        resultAdapter.notifyDataSetChanged();

        // Hide every row whose value is empty
        if (testResult.getTotalMarks().length() == 0) {
            totalMarksLayout.setVisibility(View.GONE);
        } else {
            totalMarksLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getTotalTime().length() == 0) {
            totalTimeLayout.setVisibility(View.GONE);
        } else {
            totalTimeLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getNoOfQuestion().length() == 0) {
            noOfQuestionLayout.setVisibility(View.GONE);
        } else {
            noOfQuestionLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getPerQuestionMarks().length() == 0) {
            perQuestionMarksLayout.setVisibility(View.GONE);
        } else {
            perQuestionMarksLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getNegativeMarking().length() == 0) {
            negativeMarkingLayout.setVisibility(View.GONE);
        } else {
            negativeMarkingLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getMarksObtained().length() == 0) {
            marksObtainedLayout.setVisibility(View.GONE);
        } else {
            marksObtainedLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getTotalAttempt().length() == 0) {
            totalAttemptLayout.setVisibility(View.GONE);
        } else {
            totalAttemptLayout.setVisibility(View.VISIBLE);
        }

        // This check runs after the attempt-count branch above, so it decides the review layout's
        // final visibility. A non-empty review shows the layout even with zero attempts, and an
        // empty one hides it even after a fade-in has started.
        if (testResult.getExpertReview().length() == 0) {
            expertReviewLayout.setVisibility(View.GONE);
        } else {
            expertReviewLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getRightAnswerCount().length() == 0) {
            rightAnswerLayout.setVisibility(View.GONE);
        } else {
            rightAnswerLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getWrongAnswerCount().length() == 0) {
            wrongAnswerLayout.setVisibility(View.GONE);
        } else {
            wrongAnswerLayout.setVisibility(View.VISIBLE);
        }

        if (testResult.getTimeTaken().length() == 0) {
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
     * Binds the views through getView(), so it must run after onCreateView. It also creates the
     * loading dialog that onConfigurationChanged later checks, and builds the result adapter over
     * the shared questions list.
     */
    void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        new UserPrefs(getActivity());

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
        // The review layout starts hidden; onActivityCreated decides whether to show it.
        expertReviewLayout.setVisibility(View.GONE);

        questionResultList = (RecyclerView) getView().findViewById(R.id.rcyVw_questionResult);
        questionResultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        questionResultList.setHasFixedSize(true);
        questionResultList.setNestedScrollingEnabled(false);
        resultAdapter = new ResultAdapter(getActivity(), questions, new ResultAdapter.OnResultClickListener() {
            @Override
            public void onResultClick(Question question) {
                // Tapping a result row opens a review dialog for that one question.
                QuestionReviewDialog dialog = new QuestionReviewDialog(getActivity(), question);
                dialog.show();
            }
        });
        questionResultList.setAdapter(resultAdapter);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToSubjectFragment();
            }
        });

        expertReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpertReview();
            }
        });
    }

    /**
     * Walks the activity's back stack from the newest entry down to index 1, queuing one pop per
     * entry until it reaches one whose name matches the arts subject key, ignoring case. With
     * entries [0 X, 1 subject, 2 instruction, 3 result], indexes 3 and 2 each queue a pop, and
     * index 1 ends the loop, leaving the subject entry on top. Entry 0 is never checked, so this
     * loop never pops it.
     */
    void popToSubjectFragment() {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.artsSubjectKey)) {
                break;
            } else {
                // popBackStack() only queues the pop, so the count and indexes this loop reads do
                // not shift while it runs.
                fm.popBackStack();
            }
        }
    }

    /**
     * Fades the review text to whichever end it is not at: an alpha of exactly 0 fades to 1, and
     * any other alpha fades to 0. The animating flag is raised before the fade starts and cleared
     * by the listener on end or cancel, so a call made mid-fade returns without effect.
     */
    void toggleExpertReview() {
        if (animating) {
            return;
        }

        float alpha = expertReviewText.getAlpha();

        animating = true;

        if (alpha == 0f) {
            expertReviewText.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } else {
            expertReviewText.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    /**
     * Runs when no result arrived, and returns to the subject entry the same way the home button
     * does.
     */
    public void onMissingResult() {
        popToSubjectFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Relies on setupViews() having already created loadingDialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The view is rebuilt only while this fragment is the one shown in the main container.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ResultFragment) {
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
