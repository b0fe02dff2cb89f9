/*
 * Shows a finished online test report taken from the fragment arguments. onActivityCreated reads
 * the OnlineTestReport, binds the views, writes each summary value, fills the shared questions
 * list that ResultAdapter displays, and hides each row whose value is an empty string. The view
 * must already be inflated by onCreateView, because bindViews finds every view through getView().
 * Tapping a question opens a QuestionReviewDialog, the home button pops the back stack down to the
 * science home entry, and the expert review button fades the review text in or out. A
 * configuration change detaches and re-attaches the fragment, so the whole binding runs again.
 */
package com.lanvelor.Home.onlinetest2;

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
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.Home.adapters.ResultAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.content.OnlineQuestion;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Shows the summary, the expert review and the per question results of an online test
 */
public class ResultFragment extends Fragment {

    FontTextView totalMarksText, totalTimeText, noOfQuestionText, perQuestionMarksText, negativeMarkingText, marksObtainedText;
    FontTextView totalAttemptText, rightAnswerText, wrongAnswerText, timeTakenText;
    FontTextView subjectNameText, chapterNameText, expertReviewText;
    LinearLayout expertReviewLayout;

    ImageView expertReviewButton, homeButton;

    LinearLayout totalMarksLayout, totalTimeLayout, noOfQuestionLayout, perQuestionMarksLayout, negativeMarkingLayout;
    LinearLayout marksObtainedLayout, totalAttemptLayout, rightAnswerLayout, wrongAnswerLayout, timeTakenLayout;

    RecyclerView resultList;
    ResultAdapter resultAdapter;

    LoadingDialog progressDialog;

    /**
     * Report read from the arguments in onActivityCreated; when it stays null the screen leaves at
     * once.
     */
    OnlineTestReport result;

    /**
     * The same list object is handed to ResultAdapter in bindViews, so it is refilled in place
     * rather than replaced.
     */
    ArrayList<OnlineQuestion> questions = new ArrayList<OnlineQuestion>();

    /**
     * Answered count parsed from the report; it stays 0 when that text is not an integer, which
     * sends onActivityCreated into the branch that hides the expert review.
     */
    int attemptCount = 0;

    /**
     * True while a fade of the review text runs; toggleExpertReview ignores taps until the
     * animator reports end or cancel.
     */
    boolean animating = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the screen on while the activity window is shown; this class never clears the
        // flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // report the screen name
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookOnlineTestResult");

        super.onActivityCreated(savedInstanceState);

        //read the fragment arguments
        try {
            // Any failure here, including missing arguments, leaves result null, which is handled
            // just below.
            result = (OnlineTestReport) getArguments().getSerializable(ScienceBookConstants.onlineTestResultClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finishScreen only pops the back stack, so execution stops here when there is no result.
        if (result == null) {
            finishScreen();
            return;
        }

        // Views are looked up through getView(), the fragment's root view, so this step needs the view
        // from onCreateView to exist already.
        bindViews();

        //set data in text views
        totalMarksText.setText("" + result.getTotalMarks());
        // The time limit is followed by a space and the minutes string from resources, so "30"
        // becomes "30 " plus that label.
        totalTimeText.setText(result.getTimeLimit() + " " + getString(R.string.mins));
        noOfQuestionText.setText("" + result.getTotalQuestions());
        perQuestionMarksText.setText("" + result.getPerQuestionMarks());
        negativeMarkingText.setText("" + result.getNegativeMarking());

        marksObtainedText.setText("" + result.getScore());
        // parseInt throws NumberFormatException for text such as "" or "3.0"; the catch keeps
        // attemptCount at 0.
        try {
            attemptCount = Integer.parseInt(result.getAnsweredCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        totalAttemptText.setText("" + attemptCount);
        if (attemptCount > 0) {
            // The review text starts fully transparent, so the toggle that follows takes the alpha
            // == 0 branch and fades it in to 1.
            expertReviewLayout.setVisibility(View.VISIBLE);
            expertReviewText.setText("" + result.getExpertReview());
            expertReviewText.setAlpha(0);
            toggleExpertReview();
        } else {
            expertReviewLayout.setVisibility(View.GONE);
            expertReviewLayout.setBackground(null);
            expertReviewText.setText("");
        }
        rightAnswerText.setText("" + result.getCorrectCount());
        wrongAnswerText.setText("" + result.getWrongCount());
        timeTakenText.setText(result.getTimeTaken() + " " + getString(R.string.mins));

        subjectNameText.setText("" + result.getTestName());
        // The chapter line is the description, then the set label and the attempt number in
        // brackets joined by a hyphen; for example, description "Motion" and attempt 2 give
        // "Motion (" + set label + "-2)".
        chapterNameText.setText(result.getDescription() + " (" + getString(R.string.set) + "-" + result.getAttemptNumber() + ")");

        //load data
        questions.clear();
        // The clear above keeps a rebuild after a configuration change from listing each question
        // twice; the adapter then redraws from the shared list.
        questions.addAll(result.getQuestions());
        resultAdapter.notifyDataSetChanged();

        //hide the fields that have no value
        if (result.getTotalMarks().length() == 0) {
            totalMarksLayout.setVisibility(View.GONE);
        } else {
            totalMarksLayout.setVisibility(View.VISIBLE);
        }
        if (result.getTimeLimit().length() == 0) {
            totalTimeLayout.setVisibility(View.GONE);
        } else {
            totalTimeLayout.setVisibility(View.VISIBLE);
        }
        if (result.getTotalQuestions().length() == 0) {
            noOfQuestionLayout.setVisibility(View.GONE);
        } else {
            noOfQuestionLayout.setVisibility(View.VISIBLE);
        }
        if (result.getPerQuestionMarks().length() == 0) {
            perQuestionMarksLayout.setVisibility(View.GONE);
        } else {
            perQuestionMarksLayout.setVisibility(View.VISIBLE);
        }
        if (result.getNegativeMarking().length() == 0) {
            negativeMarkingLayout.setVisibility(View.GONE);
        } else {
            negativeMarkingLayout.setVisibility(View.VISIBLE);
        }

        if (result.getScore().length() == 0) {
            marksObtainedLayout.setVisibility(View.GONE);
        } else {
            marksObtainedLayout.setVisibility(View.VISIBLE);
        }
        if (result.getAnsweredCount().length() == 0) {
            totalAttemptLayout.setVisibility(View.GONE);
        } else {
            totalAttemptLayout.setVisibility(View.VISIBLE);
        }
        // This check runs after the attempt branch and overrides it: an empty review hides the
        // section even when answers were counted, and a non-empty one shows it even when
        // attemptCount is 0.
        if (result.getExpertReview().length() == 0) {
            expertReviewLayout.setVisibility(View.GONE);
        } else {
            expertReviewLayout.setVisibility(View.VISIBLE);
        }
        if (result.getCorrectCount().length() == 0) {
            rightAnswerLayout.setVisibility(View.GONE);
        } else {
            rightAnswerLayout.setVisibility(View.VISIBLE);
        }
        if (result.getWrongCount().length() == 0) {
            wrongAnswerLayout.setVisibility(View.GONE);
        } else {
            wrongAnswerLayout.setVisibility(View.VISIBLE);
        }
        if (result.getTimeTaken().length() == 0) {
            timeTakenLayout.setVisibility(View.GONE);
        } else {
            timeTakenLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_online_test_result, container, false);
        return fragmentView;
    }

    /**
     * Must run after onCreateView has returned, since each lookup goes through getView(). It also
     * creates the adapter and the loading dialog that onConfigurationChanged reads later.
     */
    void bindViews() {
        //bind the views
        progressDialog = new LoadingDialog(getActivity());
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
        perQuestionMarksText = (FontTextView) getView().findViewById(R.id.tv_perQuestionMarks);
        negativeMarkingLayout = (LinearLayout) getView().findViewById(R.id.ll_negativeMarking);
        negativeMarkingText = (FontTextView) getView().findViewById(R.id.tv_negativeMarking);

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
        // The review stays hidden until onActivityCreated decides from the attempt count.
        expertReviewLayout.setVisibility(View.GONE);

        resultList = (RecyclerView) getView().findViewById(R.id.rcyVw_questionResult);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setHasFixedSize(true);
        resultList.setNestedScrollingEnabled(false);
        // The adapter shares the questions field, which onActivityCreated fills after this call
        // before notifying the adapter.
        resultAdapter = new ResultAdapter(getActivity(), questions, new ResultAdapter.ResultClickListener() {
            @Override
            public void onResultClick(OnlineQuestion question) {
                // Each tapped row opens its own review dialog for that question.
                QuestionReviewDialog reviewDialog = new QuestionReviewDialog(getActivity(), question);
                reviewDialog.show();
            }
        });
        resultList.setAdapter(resultAdapter);

        //set button listeners
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToHome();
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
     * Walks the back stack from the top entry down, queuing one pop per entry until it meets an
     * entry named AppConstants.scienceHomeKey, compared ignoring case; entry 0 is never checked or
     * popped. Because popBackStack is queued, the indexes read in the loop still refer to the
     * unpopped stack. Example: entries A, scienceHome, X, Y give a pop at index 3, a pop at index
     * 2 and a stop at index 1, which leaves the science home screen on top.
     */
    void popBackToHome() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        //pop all fragments till science home is reached
        for (int index = manager.getBackStackEntryCount() - 1; index > 0; index--) {
            if (manager.getBackStackEntryAt(index).getName().equalsIgnoreCase(AppConstants.scienceHomeKey)) {
                break;
            } else {
                manager.popBackStack();
            }
        }
    }

    /**
     * Fades expertReviewText between alpha 0 and 1: an alpha of exactly 0 fades in and any other
     * alpha fades out. The animating flag is set before the start and cleared by the listener on
     * end or cancel, so a tap during a fade is dropped rather than reversing it.
     */
    void toggleExpertReview() {
        if (!animating) {
            float alpha = expertReviewText.getAlpha();
            animating = true;

            if (alpha == 0) {
                expertReviewText.animate()
                        .alpha(1)
                        .setListener(new Animator.AnimatorListener() {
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
                expertReviewText.animate()
                        .alpha(0)
                        .setListener(new Animator.AnimatorListener() {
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
    }

    /**
     * Leaves by returning to the science home entry, not by popping only this fragment.
     */
    public void finishScreen() {
        popBackToHome();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A loading dialog that is showing is closed before the views are rebuilt.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //detach and re-attach the fragment to rebuild its views
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ResultFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detach and attach are committed in the same transaction, so the fragment instance
            // keeps fields such as result while its view is rebuilt.
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }
}
