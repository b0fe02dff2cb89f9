/*
 * Shows one question and its answer from a chapter's solution list in two WebViews, with previous,
 * next, zoom, back and home controls. The constructor supplies the chapter, the question list and
 * the start index. onActivityCreated checks these, then initViews binds the views, renders the
 * question at currentIndex and sets up the listeners. Moving to another question never re-renders
 * in place: showQuestion pops this fragment's back-stack entry and adds a fresh instance with the
 * new index, so each instance holds a fixed index. A configuration change detaches and reattaches
 * the shown fragment to rebuild its view.
 */
package com.lanvelor.Home.exercise.solution;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.content.Answer;
import com.lanvelor.content.Chapter;
import com.lanvelor.content.Question;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Navigation builds a new instance with constructor arguments instead of a Bundle, so its state is
 * not kept across recreation.
 */
@SuppressLint("ValidFragment")
public class QuestionAnswerFragment extends Fragment {

    LoadingDialog loadingDialog;
    UserPrefs sessionManager;
    ImageView backImage, homeImage, zoomImage;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout, noDataLayout;
    FontTextView noDataText, questionNumberText;
    ImageButton previousButton, nextButton;
    FrameLayout questionFrame;
    WebView questionWebView, answerWebView;
    /**
     * Tracks a single zoom step; the zoom button toggles between one zoomIn and one zoomOut, so
     * this never counts more than one level.
     */
    boolean isZoomed = false;
    LinearLayout refreshLayout;
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Zero-based position in questions; the shown label is this plus one, so index 0 reads as
     * question 1.
     */
    int currentIndex = 0;
    Chapter solutionSet;

    /**
     * The list is stored as passed, not copied, so every instance made by showQuestion shares the
     * same list object.
     */
    public QuestionAnswerFragment(Chapter solutionSet, ArrayList<Question> questions, int currentIndex) {
        this.questions = questions;
        this.solutionSet = solutionSet;
        this.currentIndex = currentIndex;
    }

    /**
     * Used when the system makes the fragment again; it then has no questions and goes back.
     */
    public QuestionAnswerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_answer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the device awake while this screen is up by setting the flag on the activity's
        // window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookExerciseSolutionQuestionAnswer");
        super.onActivityCreated(savedInstanceState);
        // solutionSet is checked first because initViews reads it and the list; an instance built
        // with the no-argument constructor leaves it null and so pops itself at once.
        if (solutionSet == null) {
            goBack();
            return;
        }
        initViews();
        // With an empty list initViews has already replaced currentIndex 0 by -1, so this branch
        // only decides which of the question frame or the no-data panel stays visible.
        if (questions.size() == 0) {
            questionFrame.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.no_data_available));
        } else {
            questionFrame.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());
        backImage = getView().findViewById(R.id.imgVw_back);
        homeImage = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        questionNumberText = getView().findViewById(R.id.tv_questionNumber);
        previousButton = getView().findViewById(R.id.imgBtn_previousQuestion);
        nextButton = getView().findViewById(R.id.imgBtn_nextQuestion);
        refreshLayout = getView().findViewById(R.id.ll_refresh);
        questionFrame = getView().findViewById(R.id.frm_questions);
        zoomImage = getView().findViewById(R.id.imgVw_zoomInOut);
        questionWebView = getView().findViewById(R.id.webView_question);
        answerWebView = getView().findViewById(R.id.webView_answer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            questionWebView.setNestedScrollingEnabled(false);
            answerWebView.setNestedScrollingEnabled(false);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        // Concatenating with an empty string turns the module name into a String before it is set
        // as text.
        headerText.setText("" + sessionManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.question_list) + " (" + solutionSet.getChapterName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);
        // An index one past the end falls back to the last question
        if (currentIndex == questions.size())
            currentIndex -= 1;
        questionNumberText.setText(getString(R.string.q) + (currentIndex + 1));
        // The circle drawable is chosen by index, so the number badge's look follows the
        // question's position.
        questionNumberText.setBackgroundResource(DrawableCycler.getNumberCircle(currentIndex));
        questionWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBackground));
        // The question title is rendered as HTML with no base URL. Zoom is enabled but the
        // on-screen zoom controls are hidden, so only the zoom button and pinch gestures scale the
        // page.
        questionWebView.loadDataWithBaseURL(null, questions.get(currentIndex).getTitle(), "text/html", "utf-8", null);
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        questionWebView.reload();
        answerWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBackground));
        // The answer HTML comes from the first entry of the question's options, cast to Answer.
        // This requires every question to have at least one option and that entry to be an Answer.
        answerWebView.loadDataWithBaseURL(null, ((Answer) questions.get(currentIndex).getOptions().get(0)).getAnswer(), "text/html", "utf-8", null);
        answerWebView.getSettings().setBuiltInZoomControls(true);
        answerWebView.getSettings().setDisplayZoomControls(false);
        answerWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        answerWebView.reload();

        // Enabled state and drawable are set together so the arrow's look matches whether it can
        // be pressed. For example, at index 0 the previous arrow is disabled. With 5 questions at
        // index 4, the check 4 >= 4 disables next.
        if (currentIndex == 0) {
            previousButton.setEnabled(false);
            previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
        } else {
            previousButton.setEnabled(true);
            previousButton.setBackgroundResource(R.drawable.btn_arrow_left1);
        }
        if (currentIndex >= (questions.size() - 1)) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_arrow_right);
        }

        // Tapping refresh calls showQuestion with the unchanged index, which swaps in a new
        // instance of the same question.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops the index going below 0. Both arrows are disabled before the
                // swap so further taps cannot queue more transactions while this instance is being
                // replaced.
                if (currentIndex > 0) {
                    currentIndex = currentIndex - 1;
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showQuestion();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check lets the index reach questions.size(). showQuestion's own range check
                // then ignores an index past the end, so no fragment is added for it.
                if (questions.size() > currentIndex) {
                    currentIndex = currentIndex + 1;
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showQuestion();
                }
            }
        });
        zoomImage.setImageResource(R.drawable.ic_zoom_in);
        zoomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both WebViews are zoomed together and scrolled back to the top, so question and
                // answer stay at the same scale and start from their beginning.
                if (!isZoomed) {
                    questionWebView.zoomIn();
                    questionWebView.scrollTo(0, 0);
                    answerWebView.zoomIn();
                    answerWebView.scrollTo(0, 0);
                    zoomImage.setImageResource(R.drawable.ic_zoom_out);
                    isZoomed = true;
                } else {
                    questionWebView.zoomOut();
                    questionWebView.scrollTo(0, 0);
                    answerWebView.zoomOut();
                    answerWebView.scrollTo(0, 0);
                    zoomImage.setImageResource(R.drawable.ic_zoom_in);
                    isZoomed = false;
                }
            }
        });
    }

    // Pops the back stack until the science home entry is on top
    void goHome() {
        // Pops one entry per pass from the top down and stops at the science home entry or at
        // index 1, so the bottom entry is never popped. For example, with entries [A, home, X, Y],
        // the loop pops at i=3 and i=2 and stops at i=1.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0 && !fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.scienceHomeKey); i--) {
            fragmentManager.popBackStack();
        }
    }

    void showQuestion() {
        if (currentIndex >= 0 && currentIndex < questions.size()) {
            // The transaction is begun before goBack, but the pop is queued first. The current
            // entry is therefore removed and the new instance added in its place, so moving
            // between questions does not grow the back stack.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            goBack();
            Fragment fragment = new QuestionAnswerFragment(solutionSet, questions, currentIndex);
            fragmentTransaction.add(R.id.frm_mainContent, fragment);
            // Each instance goes on the back stack under the same screen name, so back or goBack
            // leaves this screen in one step.
            fragmentTransaction.addToBackStack("ScienceBookExerciseSolutionQuestionAnswer");
            fragmentTransaction.commit();
        }
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The loading dialog is dismissed first because its window would otherwise outlive the
        // view rebuilt below.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Only acts when the fragment shown in the main content container is one of these.
        // Detaching and then attaching in one transaction rebuilds its view from the layout, so
        // resources for the new configuration are used.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof QuestionAnswerFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(currentFragment);
            ft.attach(currentFragment);
            ft.commit();
        }
    }
}
