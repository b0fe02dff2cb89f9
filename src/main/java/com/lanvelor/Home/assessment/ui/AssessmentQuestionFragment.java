/*
 * Runs one assessment as a sequence of questions: it loads the questions for the assessment in its
 * arguments, shows one at a time in a child fragment, stores the chosen option on the question on
 * screen, and submits all answers to open the result screen. currentIndex is shared by the
 * previous and next handlers, showCurrentQuestion and onOptionSelected, so an answer is stored on
 * the question at the current index. showCurrentQuestion both swaps the child fragment and sets
 * the navigation buttons; the last question, or the only one, shows and enables submit. After a
 * successful submit, an AssessmentResultData in the arguments carries the subject, the assessment,
 * the server's result and the answered questions to AssessmentResultFragment.
 */
package com.lanvelor.Home.assessment.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.AssessmentItem;
import com.lanvelor.papers.AttemptSaver;
import com.lanvelor.papers.QuestionAttempt;
import com.lanvelor.papers.QuestionsLoader;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.papers.ValueHolder;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class AssessmentQuestionFragment extends Fragment implements AssessmentQuestionFragment2.OptionListener {
    ImageView backButton,homeButton;
    LoadingDialog progressDialog;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    LinearLayout refreshLayout;
    ImageButton previousButton;
    ImageButton submitButton;
    ImageButton nextButton;
    SubjectItem book;
    AssessmentItem assessment;
    /**
     * Questions together with the user's answers; this same list object goes to the saver and into
     * the result data, so answers stored here are the ones submitted and shown.
     */
    ArrayList<QuestionAttempt> questions = new ArrayList<>();
    /**
     * Index of the question on screen; the button handlers keep it between 0 and size - 1.
     */
    int currentIndex = 0;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Keeps the display awake while the questions are being answered.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookAssessmentQuestion");
        super.onActivityCreated(savedInstanceState);
        try {
            book = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
            assessment = (AssessmentItem) getArguments().getSerializable(BookClassKeys.assessmentClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // goBack only queues a back-stack pop, so return here; with a null
        // assessment, initViews fails when it reads the title.
        if (book==null||assessment==null){
            goBack();
            return;
        }
        initViews();
        // The fields outlive the view, so questions already loaded are not requested again when
        // the view is rebuilt.
        if(questions.size() == 0){
            if(!progressDialog.isShowing()) progressDialog.show();
            new QuestionsLoader(getActivity()).loadQuestions(assessment.getId(), new QuestionsLoader.QuestionsCallback() {
                @Override
                public void onSuccess(ArrayList<QuestionAttempt> items) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    // With no questions there is nothing to answer, so a message is shown and the
                    // screen is popped.
                    if(items.size()==0){
                        try {
                            ((HomeActivity) getActivity()).messageBar.showMessage(getString(R.string.NoOnlineSetQuestionsAtThisTimeNewQuestionsWillBeAddedSoon));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        goBack();
                    }
                    else{
                        // The arrows are made visible here; showCurrentQuestion then sets their
                        // enabled state and drawables for index 0.
                        previousButton.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.animate().alpha(1);
                        nextButton.animate().alpha(1);
                        submitButton.animate().alpha(0);
                        // Clearing before addAll means a repeated load replaces the list instead
                        // of appending a second copy.
                        questions.clear();
                        questions.addAll(items);
                        showCurrentQuestion();
                    }
                }

                @Override
                public void onError(String error) {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    try {
                        ((HomeActivity) getActivity()).messageBar.showMessage(""+error);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assessment, container, false);
    }

    @Override
    public void onOptionSelected(String optionId) {
        // Called by the child question fragment; stores optionId on the question at currentIndex,
        // which is the one that fragment was built for.
        questions.get(currentIndex).setUserAnswer(optionId);
    }

    /**
     * Needs the inflated view (for getView()) and a non-null assessment, whose title is read
     * below.
     */
    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        new UserPrefs(getActivity());
        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);
        homeButton.setVisibility(View.INVISIBLE);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        refreshLayout = getView().findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the refresh area rebuilds the child fragment for the current question.
                showCurrentQuestion();
            }
        });
        previousButton = getView().findViewById(R.id.imgBtn_previousQuestion);
        submitButton = getView().findViewById(R.id.imgBtn_submit);
        nextButton = getView().findViewById(R.id.imgBtn_nextQuestion);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        pageInfoText.setText(""+assessment.getTitle());
        pageInfoLayout.setVisibility(View.VISIBLE);
        // All three buttons start hidden and submit disabled until questions arrive.
        previousButton.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        submitButton.setEnabled(false);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIndex > 0) {
                    currentIndex--;
                    // Both arrows are disabled here; showCurrentQuestion, called right after, sets
                    // each arrow's enabled state for the new index.
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showCurrentQuestion();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward only while a later question exists; with 5 questions, index 4
                // stays at 4.
                if (questions.size() - 1 > currentIndex) {
                    currentIndex++;
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showCurrentQuestion();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!progressDialog.isShowing()) progressDialog.show();
                // Sends the whole questions list with whatever answers have been stored, answered
                // or not.
                new AttemptSaver(getActivity()).saveAttempt(assessment.getId(), questions, new AttemptSaver.AttemptSaveCallback() {
                    @Override
                    public void onSuccess(String resultTitle, String adviceComment, ArrayList<ValueHolder> results, String message) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        // Opens the result screen only while this fragment is the one in the main
                        // container, so once a result screen is on top a late callback does not
                        // add another.
                        if(getParentFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof AssessmentQuestionFragment){
                            Bundle bundle = new Bundle();
                            AssessmentResultData data = new AssessmentResultData();
                            data.setBook(book);
                            data.setAssessment(assessment);
                            data.setResultTitle(resultTitle);
                            data.setAdviceComment(adviceComment);
                            data.setResults(results);
                            data.setQuestions(questions);
                            bundle.putSerializable(BookClassKeys.assessmentResultClassKey,data);

                            Fragment fragment = new AssessmentResultFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            FragmentUtils.prepareTransaction(ft);
                            // add, not replace, keeps this fragment underneath, so popping the
                            // result entry comes back to the questions.
                            ft.add(R.id.frm_mainContent, fragment);
                            ft.addToBackStack("MCQBookAssessmentResult");
                            ft.commit();
                        }
                    }
                    @Override
                    public void onFailure(String error) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        try {
                            ((HomeActivity) getActivity()).messageBar.showMessage(""+error);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    public void goBack(){
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike the list screen, the view is not rebuilt here; only the dialog is closed.
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }

    void showCurrentQuestion() {
        // Does nothing when the index is out of range, including when no questions are loaded.
        if (currentIndex >= 0 && currentIndex < questions.size()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Replaces any earlier child with a new AssessmentQuestionFragment2 for the current
            // question, passing this fragment as its option listener.
            transaction.replace(R.id.frm_questions, new AssessmentQuestionFragment2(questions.get(currentIndex),this));
            transaction.commit();
            // With a single question, submit is shown and enabled at once and only the arrow
            // drawables change; their enabled state is left as it was.
            if(questions.size()==1){
                previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.animate().alpha(1);
            }else{
                // For example, with 3 questions: index 0 leaves previous disabled, next enabled
                // and submit hidden; index 1 enables both arrows; index 2 enables previous,
                // disables next and shows and enables submit.
                if (currentIndex == 0) {
                    previousButton.setEnabled(false);
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.animate().alpha(1);
                    nextButton.animate().alpha(1);
                    submitButton.animate().alpha(0);
                    previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
                }
                else {
                    previousButton.setEnabled(true);
                    previousButton.setBackgroundResource(R.drawable.btn_arrow_left1);
                }

                if (currentIndex < questions.size() - 1) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.btn_arrow_right);
                    submitButton.setEnabled(false);
                    submitButton.setVisibility(View.INVISIBLE);
                    submitButton.animate().alpha(0);
                }
                else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.animate().alpha(1);
                }
            }
        }
    }
}
