/*
 * Runs a timed online test: it reads the standard, subject, chapter, set number and TestSet from
 * the fragment arguments, loads that chapter's questions for the set through QuestionsApi, and
 * shows them one at a time in a child QuestionFragment. The questions list and currentIndex are
 * the shared state: the navigation buttons move currentIndex, showCurrentQuestion renders that
 * question and sets the button states, and onAnswer records the chosen answer on the question at
 * currentIndex. A CountDownTimer, started after loading, drives the on-screen clock. submitTest
 * reads that clock text back to compute the elapsed minutes before sending the answers through
 * OnlineTestSubmitter. On success a ResultFragment is added on top with totals computed here; on
 * failure the back stack is unwound toward the subject screen.
 */
package com.lanvelor.Home.onlinetest;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.OnlineTestSubmitter;
import com.lanvelor.api2.Question;
import com.lanvelor.api2.QuestionsApi;
import com.lanvelor.api2.TestSet;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OnlineTestFragment extends Fragment implements QuestionFragment.OnAnswerSelectedListener
{

    LoadingDialog loadingDialog;
    MessageDialog messageDialog;

    FontTextView timeText,pageInfoText;
    CountDownTimer countDownTimer;

    ImageButton prevButton,exitButton,submitButton,nextButton;

    /**
     * durationMinutes comes from the TestSet and currentIndex is a zero-based index into
     * questions. setNumber defaults to 1 when the argument is absent and is used only in the
     * submitted title and the result.
     */
    int durationMinutes=0,currentIndex=0,setNumber=1;

    ModuleStandard testSettings;
    StandardSubject courseInfo;
    Chapter questionSet;
    TestSet testInfo;
    /**
     * Filled only by a successful load, which clears and refills it, so it stays empty when
     * loading fails or returns nothing.
     */
    ArrayList<Question> questions=new ArrayList<>();
    LinearLayout refreshLayout;

    Dialog warningDialog;

    public OnlineTestFragment()
    {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Keeps the screen awake during the test so the device does not sleep while the countdown
        // runs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("ArtsBookOnlineTest");

        super.onActivityCreated(savedInstanceState);

        // Any failure while reading the arguments, including a missing arguments bundle, is
        // printed and leaves the unread fields null. The check below turns that into an exit.
        try
        {
            testSettings=(ModuleStandard)getArguments().getSerializable(ArtsBookKeys.standardKey);
            courseInfo=(StandardSubject)getArguments().getSerializable(ArtsBookKeys.subjectKey);
            questionSet=(Chapter)getArguments().getSerializable(ArtsBookKeys.chapterKey);
            setNumber=getArguments().getInt(ArtsBookKeys.onlineTestSetKey,1);
            testInfo=(TestSet)getArguments().getSerializable(ArtsBookKeys.onlineTestKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // All four objects are needed later (chapter id and name, set id, duration, subject name),
        // so if any is missing the fragment pops itself before any view is set up.
        if(testSettings==null||courseInfo==null||questionSet==null||testInfo==null)
        {
            exitTest();
            return;
        }

        // setupViews must run before anything else, because it creates the dialogs and looks up
        // the buttons and clock that the timer, the load callbacks and submitTest all use.
        setupViews();

        // The total duration is a string of whole minutes, and Integer.parseInt throws if it is
        // not numeric.
        durationMinutes=Integer.parseInt(testInfo.getTotalDuration());

        pageInfoText.setText(""+questionSet.getChapterName());

        // Total time is in milliseconds, with one tick per second; for example, 30 minutes gives
        // 30*60*1000 = 1,800,000 ms.
        countDownTimer=new CountDownTimer((durationMinutes*60)*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into hours, minutes within the hour and seconds within
                // the minute. For 3,725,000 ms that is 1 h, 62-60 = 2 min and 3725-3720 = 5 s,
                // shown as "01:02:05". submitTest parses this exact text back by splitting on
                // colons, so the two must stay in step.
                timeText.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {

                // The timeout alert and controls fade only run when the last displayed tick was
                // 00:00:01 or, when the last tick fell under a second, 00:00:00.
                if(timeText.getText().toString().matches("00:00:0[01]"))
                {
                    // Only alpha changes when time runs out; visibility and enabled state are left
                    // as they were.
                    prevButton.animate().alpha(0);
                    exitButton.animate().alpha(0);
                    submitButton.animate().alpha(0);
                    nextButton.animate().alpha(0);
                    timeText.animate().alpha(0);

                    // The positive action cancels the timer and submits. The negative action does
                    // nothing, which leaves the test on screen with its controls faded.
                    messageDialog.showMessage(getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest), false, new MessageDialog.DialogCallback() {
                        @Override
                        public void onPositiveClick()
                        {
                            countDownTimer.cancel();
                            submitTest();
                        }

                        @Override
                        public void onNegativeClick()
                        {

                        }
                    });
                }
            }
        };

        // The loading dialog stays up until the question request answers on either callback.
        if(!loadingDialog.isShowing())
        loadingDialog.show();

        new QuestionsApi(getActivity()).loadQuestions(questionSet.getChapterId(), testInfo.getSetId(), new QuestionsApi.QuestionsCallback() {
            @Override
            public void onQuestionsLoaded(ArrayList<Question> questions)
            {
                if(loadingDialog.isShowing())loadingDialog.dismiss();

                // An empty list is treated as no test being available: a message goes to the
                // activity's message bar and the fragment pops itself, so the timer never starts.
                if(questions.size()==0)
                {
                    try {
                        ((HomeActivity) getActivity()).messageBar.showMessage(getString(R.string.NoOnlineSetQuestionsAtThisTimeNewQuestionsWillBeAddedSoon));
                    }catch (Exception e){e.printStackTrace();}

                    exitTest();
                }
                else
                {
                    // Submit stays hidden here; showCurrentQuestion decides whether it appears,
                    // based on whether the first question is also the last.
                    prevButton.setVisibility(View.VISIBLE);
                    exitButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);

                    prevButton.animate().alpha(1);
                    exitButton.animate().alpha(1);
                    nextButton.animate().alpha(1);
                    timeText.animate().alpha(1);
                    submitButton.animate().alpha(0);

                    // The questions are copied into the field's own list before
                    // showCurrentQuestion runs, because that method reads this list for its bounds
                    // check and button states.
                    OnlineTestFragment.this.questions.clear();
                    OnlineTestFragment.this.questions.addAll(questions);
                    showCurrentQuestion();

                    // The clock starts only after the first question is shown, so loading time is
                    // not counted against the test.
                    countDownTimer.start();
                }
            }

            @Override
            public void onQuestionsError(String message)
            {
                // On error the loading dialog closes and the message is shown, but the fragment
                // stays open with its controls hidden. The refresh area only calls
                // showCurrentQuestion, which returns at once while the list is empty.
                if(loadingDialog.isShowing())loadingDialog.dismiss();

                try {
                    ((HomeActivity) getActivity()).messageBar.showMessage(""+message);
                }catch (Exception e){e.printStackTrace();}
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_online_test,container,false);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Stops the ticks and onFinish once the fragment is destroyed. The timer is still null
            // when the arguments check has already exited.
            if(countDownTimer!=null)countDownTimer.cancel();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onAnswer(String selectedAnswer)
    {
        // Called by the child QuestionFragment. Every index change re-renders the question, so
        // currentIndex always names the question whose fragment produced this answer.
        questions.get(currentIndex).setUserAnswer(selectedAnswer);
    }


    void setupViews()
    {
        loadingDialog=new LoadingDialog(getActivity());
        messageDialog=new MessageDialog(getActivity());
        new UserPrefs(getActivity());

        prevButton=getView().findViewById(R.id.imgBtn_previousQuestion);
        exitButton=getView().findViewById(R.id.imgBtn_exit);
        submitButton=getView().findViewById(R.id.imgBtn_submit);
        nextButton=getView().findViewById(R.id.imgBtn_nextQuestion);

        timeText=getView().findViewById(R.id.tv_timeLeft);
        pageInfoText=getView().findViewById(R.id.tv_pageInfo);

        refreshLayout=getView().findViewById(R.id.ll_refresh);
        // Re-renders the current question by building a fresh QuestionFragment; it does not reload
        // anything from the server.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCurrentQuestion();
            }
        });

        // All controls start invisible, and the successful load callback makes them visible.
        prevButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both arrows are disabled at once, so repeated taps cannot move the index again
                // before the new question is shown. showCurrentQuestion then sets their enabled
                // state for the new position.
                if(currentIndex>0)
                {
                    currentIndex--;
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showCurrentQuestion();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Moves forward only while a later question exists; for 10 questions the index
                // stops at 9.
                if(currentIndex<questions.size()-1)
                {
                    currentIndex++;
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showCurrentQuestion();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new full-screen confirmation dialog is built on each tap. The close icon and
                // the surrounding area only dismiss it; the bouncing submit icon dismisses it and
                // submits.
                warningDialog =new Dialog(getActivity(),R.style.fullScreenDialog);
                warningDialog.setContentView(R.layout.dialog_warning);
                ImageView closeIcon=warningDialog.findViewById(R.id.imgVw_close);
                FrameLayout dismissLayout=warningDialog.findViewById(R.id.ll_dialog_dismiss);
                ImageView submitIcon=warningDialog.findViewById(R.id.imgVw_submit);
                Animation bounceAnim= AnimationUtils.loadAnimation(getActivity(),R.anim.bounce_anim);
                submitIcon.startAnimation(bounceAnim);

                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warningDialog.dismiss();
                    }
                });

                dismissLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warningDialog.dismiss();
                    }
                });

                submitIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warningDialog.dismiss();
                        submitTest();
                    }
                });

                warningDialog.show();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Confirming the exit also submits: it cancels the timer and sends the answers
                // given so far through submitTest.
                messageDialog.showConfirm(getString(R.string.DoYouWantToExitTest), true, false, new MessageDialog.DialogCallback() {
                    @Override
                    public void onPositiveClick() {

                        countDownTimer.cancel();
                        submitTest();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            }
        });
    }

    /**
     * Walks the back stack from the top entry down to index 1, queuing a pop for each entry whose
     * name is not artsSubjectKey and stopping at the first one that is; entry 0 is never examined.
     * For entry names A, artsSubjectKey, X, Y it queues pops for Y and X, then breaks at index 1.
     */
    void popToTestFragment()
    {
        FragmentManager manager= getActivity().getSupportFragmentManager();

        int count=manager.getBackStackEntryCount()-1;

        // popBackStack is asynchronous, so the stack does not change during the loop and count
        // keeps indexing the original entries.
        while (count>0)
        {
            if(manager.getBackStackEntryAt(count).getName().equalsIgnoreCase(AppConstants.artsSubjectKey)==false)
            {
                manager.popBackStack();
            }
            else
            {
                break;
            }

            count--;
        }
    }

    /**
     * Pops the top entry of the manager that holds this fragment. It is used when the arguments
     * are missing and when no questions come back.
     */
    public void exitTest()
    {
        getFragmentManager().popBackStack();
    }

    void submitTest()
    {
        // findFragmentById returns the fragment most recently added to the main container. Once a
        // ResultFragment has been added over this one, a later call, such as the one from the
        // timeout dialog, returns here without submitting again.
        Fragment f=getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);

        if(f instanceof OnlineTestFragment==false)return;

        // Cancelling first means no further tick or onFinish follows the submission.
        countDownTimer.cancel();

        String remainingTime=timeText.getText().toString();

        String[] times=remainingTime.split(":");

        float hours=Float.parseFloat(times[0]);
        float mins=Float.parseFloat(times[1]);
        float secs=Float.parseFloat(times[2]);

        // Only whole minutes count. With 30 minutes allowed and "00:12:40" left, remainingMins is
        // 12 and elapsed is (int)(30 - 12) = 18, so the 40 seconds are dropped.
        float remainingMins=hours*60+mins;

        int elapsed=(int) (((float)durationMinutes-remainingMins));

        if(!loadingDialog.isShowing())loadingDialog.show();

        // The title is the chapter name followed by the localized word for set and the set number
        // in parentheses. Elapsed time is sent as a string of whole minutes.
        new OnlineTestSubmitter(getActivity()).submitOnlineTest(testInfo.getSetId(),
                questionSet.getChapterName() + " (" + getString(R.string.set) + " " + setNumber + ")",
                "" + elapsed, questions, new OnlineTestSubmitter.SubmitCallback() {
                    @Override
                    public void onSuccess(String resultId, String response)
                    {
                        if(loadingDialog.isShowing())loadingDialog.dismiss();

                        // The header values come straight from the TestSet; the counts and marks
                        // below are computed from each question's result.
                        TestResult result=new TestResult();

                        result.setTotalMarks(""+testInfo.getTotalMark());
                        result.setTotalTime(""+testInfo.getTotalDuration());
                        result.setNoOfQuestion(""+testInfo.getTotalQuestion());

                        int totalMarks=0,totalCorrect=0,totalWrong=0,totalqns=0;

                        // Each question's result is compared case-insensitively. "Right" adds the
                        // question's marks (1 when getQuestionMarks does not parse) and counts as
                        // correct and attempted; "Wrong" counts as wrong and attempted; anything
                        // else is not counted. For results Right worth 2, Right worth 2, Wrong and
                        // blank, the totals are 4 marks, 2 correct, 1 wrong and 3 attempted.
                        for(int i=0;i<OnlineTestFragment.this.questions.size();i++)
                        {
                            if(OnlineTestFragment.this.questions.get(i).getResult().equalsIgnoreCase("Right"))
                            {
                                int marks=1;

                                try
                                {
                                    marks=Integer.parseInt(OnlineTestFragment.this.questions.get(i).getQuestionMarks());
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                totalMarks=totalMarks+marks;
                                totalCorrect=totalCorrect+1;
                                totalqns=totalqns+1;
                            }

                            if(OnlineTestFragment.this.questions.get(i).getResult().equalsIgnoreCase("Wrong"))
                            {
                                totalWrong=totalWrong+1;
                                totalqns=totalqns+1;
                            }
                        }

                        result.setObtainedMarks(""+totalMarks);
                        result.setTotalAttempt(""+totalqns);
                        result.setRightAnswerCount(""+totalCorrect);
                        result.setWrongAnswerCount(""+totalWrong);
                        result.setTimeTaken(""+elapsed);
                        result.setObtainedMarks(""+totalMarks);
                        result.setSubjectName(""+courseInfo.getSubjectName());

                        result.setChapterName(""+questionSet.getChapterName());
                        result.setSetNumber(""+setNumber);
                        // The result id returned by the server is stored in the expert review
                        // field.
                        result.setExpertReview(""+resultId);

                        // The same question list, carrying the user answers and results, goes to
                        // the result screen.
                        result.setQuestions(OnlineTestFragment.this.questions);

                        Bundle bundle=new Bundle();
                        bundle.putSerializable(ArtsBookKeys.onlineTestResultKey,result);

                        Fragment testResultFragment=new ResultFragment();
                        testResultFragment.setArguments(bundle);

                        // The result screen is added over this fragment instead of replacing it,
                        // which is what makes the check at the top of submitTest return early
                        // afterwards.
                        FragmentTransaction testTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                        FragmentUtils.prepareTransaction(testTransaction);

                        testTransaction.add(R.id.frm_mainContent,testResultFragment);
                        testTransaction.addToBackStack("ArtsBookOnlineTestResult");
                        testTransaction.commit();
                    }

                    @Override
                    public void onFailure(String message)
                    {
                        if(loadingDialog.isShowing())loadingDialog.dismiss();

                        try {
                            ((HomeActivity) getActivity()).messageBar.showMessage("" + message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // On failure the back stack is unwound toward the entry named
                        // artsSubjectKey, leaving the test.
                        popToTestFragment();
                    }
                });
    }


    void showCurrentQuestion()
    {
        // Guards against an empty list (before loading, or after a failed load) and any
        // out-of-range index, so the refresh tap and the load callback cannot read past the list.
        if(currentIndex<0||currentIndex>=questions.size())
        {
            return;
        }

        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        // A new QuestionFragment for the current question replaces the previous one in the child
        // container, with this fragment as its answer listener.
        transaction.replace(R.id.frm_questions,new QuestionFragment(questions.get(currentIndex),this));
        transaction.commit();


        //on last question submit appears
        int count=questions.size();

        // With a single question, submit appears at once; the arrows only get their drawables, and
        // their enabled state is left as it was.
        if(count==1)
        {
            prevButton.setBackgroundResource(R.drawable.btn_arrow_left);
            nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);

            submitButton.setEnabled(true);

            submitButton.setVisibility(View.VISIBLE);

            submitButton.animate().alpha(1);
        }
        else if(currentIndex==0)
        {
            // First of several questions: previous is disabled, next and exit are enabled, and
            // submit is hidden.
            prevButton.setEnabled(false);

            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            prevButton.animate().alpha(1);
            nextButton.animate().alpha(1);
            submitButton.animate().alpha(0);

            prevButton.setBackgroundResource(R.drawable.btn_arrow_left);

            if(currentIndex>=(questions.size()-1))
            {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);

                submitButton.setEnabled(true);
                exitButton.setEnabled(false);

                submitButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.INVISIBLE);

                submitButton.animate().alpha(1);
                exitButton.animate().alpha(0);
            }
            else
            {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right);

                submitButton.setEnabled(false);
                exitButton.setEnabled(true);

                submitButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.VISIBLE);

                submitButton.animate().alpha(0);
                exitButton.animate().alpha(1);
            }
        }
        else
        {
            // Any later question: previous is enabled. On the last question, next is disabled and
            // submit takes the place of exit; otherwise next and exit are enabled and submit is
            // hidden.
            prevButton.setEnabled(true);
            prevButton.setBackgroundResource(R.drawable.btn_arrow_left1);

            if(currentIndex>=(questions.size()-1))
            {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);

                submitButton.setEnabled(true);
                exitButton.setEnabled(false);

                submitButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.INVISIBLE);

                submitButton.animate().alpha(1);
                exitButton.animate().alpha(0);
            }
            else
            {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right);

                submitButton.setEnabled(false);
                exitButton.setEnabled(true);

                submitButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.VISIBLE);

                submitButton.animate().alpha(0);
                exitButton.animate().alpha(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Closes the loading dialog on a configuration change; the dialog exists only after
        // setupViews has run.
        if(loadingDialog.isShowing())loadingDialog.dismiss();
    }
}
