/*
 * Runs a timed online test for one chapter's question set. The arguments give the standard,
 * subject, chapter and set, and the fragment pops itself if any of these is missing. It fetches
 * the set's questions and shows them one at a time in a child fragment, which reports each chosen
 * option back through onOptionSelected into the shared questions list. A countdown timer starts
 * only once the questions have loaded. Submitting, whether from the submit button, the exit
 * confirmation or the time-up dialog, sends that list with the minutes used, then opens the result
 * screen or unwinds the back stack.
 */
package com.lanvelor.Home.onlinetest3;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.chapter.QuestionSet;
import com.lanvelor.chapter.SaveAttemptApi;
import com.lanvelor.chapter.SetQuestion;
import com.lanvelor.chapter.SetQuestionsApi;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class OnlineTestFragment extends Fragment implements OnlineTestQuestionFragment.OptionSelectListener {

    /**
     * The standard, subject, chapter and set come only from the fragment arguments; if any is null
     * after reading, onActivityCreated leaves the screen before the views are built.
     */
    ModuleStandard testCategory;
    StandardSubject subject;
    Chapter testInfo;
    QuestionSet testDetails;
    LoadingDialog loadingDialog;
    /**
     * Shared state: filled once the load succeeds, updated in place as options are chosen, and
     * read by submitTest for both the upload and the local scoring.
     */
    ArrayList<SetQuestion> questions= new ArrayList<>();
    int totalMinutes=0;
    /**
     * Index of the question on screen; the previous and next handlers keep it within 0..size-1,
     * and showQuestion ignores any value outside that range.
     */
    int currentIndex=0;
    /**
     * Defaults to 1 when the arguments hold no set number; it is only used in the submitted title
     * and the result details.
     */
    int setNumber=1;

    MessageDialog messageDialog;
    ImageButton previousButton,exitButton,submitButton,nextButton;
    FontTextView timeLeftText,pageInfoText;
    CountDownTimer countDownTimer;
    LinearLayout refreshLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_online_test,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Keeping the screen on stops the display from sleeping while the test clock runs.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakOnlineTest");
        super.onActivityCreated(savedInstanceState);
        // Any failure while reading the arguments leaves the affected fields null, and the null
        // check below turns that into goBack.
        try{
            testCategory=(ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            subject=(StandardSubject)getArguments().getSerializable(FragmentKeys.subjectClassKey);
            testInfo=(Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
            setNumber=getArguments().getInt(FragmentKeys.onlineTestSetNoClassKey,1);
            testDetails=(QuestionSet) getArguments().getSerializable(FragmentKeys.onlineTestClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(testCategory==null || subject==null || testInfo==null || testDetails==null){
            goBack();
            return;
        }
        initViews();
        // The set's total duration must be an integer string of minutes, e.g. "30", which becomes
        // a timer of 30*60*1000 = 1,800,000 ms.
        totalMinutes=Integer.parseInt(testDetails.getTotalDuration());
        pageInfoText.setText(""+testInfo.getChapterName());

        countDownTimer=new CountDownTimer(1000*60*totalMinutes,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into zero-padded hours, minutes and seconds,
                // e.g. 3,725,000 ms gives 1 h, 62-60 = 2 min and 3725-3720 = 5 s, shown as
                // "01:02:05". submitTest later parses this same text.
                timeLeftText.setText(String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }
            @Override
            public void onFinish() {
                // Compares the last shown time as a string; with the fixed-width zero-padded
                // format, string order matches time order, so "00:00:01" and anything below it
                // pass.
                if(timeLeftText.getText().toString().compareTo("00:00:01") <= 0){
                    // Fades out every control so that, once time is up, the dialog's positive
                    // action is the only route left, and that route submits.
                    previousButton.animate().alpha(0f);
                    exitButton.animate().alpha(0f);
                    submitButton.animate().alpha(0f);
                    nextButton.animate().alpha(0f);
                    timeLeftText.animate().alpha(0f);
                    messageDialog.showMessage(getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest), false,
                            new MessageDialog.DialogCallback() {
                                @Override
                                public void onPositiveClick() {
                                    countDownTimer.cancel();
                                    submitTest();
                                }
                                @Override
                                public void onNegativeClick() { }
                            });
                }
            }
        };
            //1 hour: 60 minutes: 60*60 seconds=3600
            //5 hours: 5*3600
            //minute (10 minutes): 10min*60sec*1000 milliseconds

        if(!loadingDialog.isShowing()){ loadingDialog.show(); }
        // The timer is built above but only started in the success callback, so the clock does not
        // run during the fetch.
        new SetQuestionsApi(getActivity()).fetchSetQuestions(testInfo.getChapterId(), testDetails.getSetId(),
                new SetQuestionsApi.SetQuestionsCallback() {
                    @Override
                    public void onError(String error) {
                        // On a fetch error the loading dialog is closed and the message shown, and
                        // the controls stay invisible as initViews left them.
                        if(loadingDialog.isShowing()){ loadingDialog.dismiss(); }
                        try{
                            ((HomeActivity)getActivity()).messageBar.showMessage(""+error);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onSetQuestionsLoaded(ArrayList<SetQuestion> setQuestions) {
                        if(loadingDialog.isShowing()){ loadingDialog.dismiss(); }
                        // An empty set is reported and the fragment pops itself instead of showing
                        // a blank test.
                        if(setQuestions.size()==0){
                            try{
                                ((HomeActivity)getActivity()).messageBar.showMessage(getString(R.string.NoOnlineSetQuestionsAtThisTimeNewQuestionsWillBeAddedSoon));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            goBack();
                            return;
                        }
                        previousButton.setVisibility(View.VISIBLE);
                        exitButton.setVisibility(View.VISIBLE);
                        // Submit stays hidden here; showQuestion reveals it only on the last
                        // question, or at once when there is just one.
                        submitButton.setVisibility(View.INVISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        timeLeftText.setVisibility(View.VISIBLE);
                        previousButton.animate().alpha(1f);
                        exitButton.animate().alpha(1f);
                        nextButton.animate().alpha(1f);
                        timeLeftText.animate().alpha(1f);
                        submitButton.animate().alpha(0f);
                        // The list is cleared before copying so repeated loads never duplicate
                        // questions; currentIndex is still 0, so the first question is shown.
                        questions.clear();
                        questions.addAll(setQuestions);
                        showQuestion();
                        countDownTimer.start();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching this fragment's views after
        // it is destroyed.
        super.onDestroy();
        try{
            if(countDownTimer!=null) {
                countDownTimer.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Needs getView() to be non-null, so it can only run after onCreateView; onActivityCreated
     * calls it only after the arguments check passes.
     */
    void initViews(){
        loadingDialog=new LoadingDialog(getActivity());
        messageDialog=new MessageDialog(getActivity());
        new UserPrefs(getActivity());
        previousButton=getView().findViewById(R.id.imgBtn_previousQuestion);
        exitButton=getView().findViewById(R.id.imgBtn_exit);
        submitButton=getView().findViewById(R.id.imgBtn_submit);
        nextButton=getView().findViewById(R.id.imgBtn_nextQuestion);
        timeLeftText=getView().findViewById(R.id.tv_timeLeft);
        pageInfoText=getView().findViewById(R.id.tv_pageInfo);
        refreshLayout=getView().findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion();
            }
        });
        // All controls start hidden and are revealed by the load callback once there are questions
        // to move through.
        previousButton.setVisibility(View.INVISIBLE);
        exitButton.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        timeLeftText.setVisibility(View.INVISIBLE);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentIndex>0){
                    currentIndex-=1;
                    // Both arrows are disabled before the move; showQuestion then enables them
                    // again according to the new index.
                    previousButton.setEnabled(false);
                    nextButton.setEnabled(false);
                    showQuestion();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is size-1, so with 5 questions the index stops at 4 and a tap on
                // the last question does nothing.
                if(currentIndex<questions.size()-1){
                currentIndex+=1;
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                    showQuestion();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new full-screen warning dialog is built on every tap and kept in warningDialog
                // so its own click handlers can dismiss it.
                warningDialog=new Dialog(getActivity(), R.style.fullScreenDialog);
                warningDialog.setContentView(R.layout.dialog_warning);

                ImageView imgClose,imgSubmit;
                FrameLayout dismissLayout;
                imgClose=warningDialog.findViewById(R.id.imgVw_close);
                dismissLayout=warningDialog.findViewById(R.id.ll_dialog_dismiss);
                imgSubmit=warningDialog.findViewById(R.id.imgVw_submit);
                imgSubmit.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.bounce_anim));

                imgClose.setOnClickListener(new View.OnClickListener() {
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
                imgSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before submitTest, so it is gone before the
                        // loading dialog appears.
                        warningDialog.dismiss();
                        submitTest();
                    }
                });

                warningDialog.show();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.showConfirm(getString(R.string.DoYouWantToExitTest), true,
                        false, new MessageDialog.DialogCallback() {
                            @Override
                            public void onPositiveClick() {
                                // Leaving the test still submits it: a confirmed exit stops the
                                // clock and sends the answers given so far.
                                countDownTimer.cancel();
                                submitTest();
                            }
                            @Override
                            public void onNegativeClick() { }
                        });
            }
        });
    }
    Dialog warningDialog;
    /**
     * Index 0 is never popped because the loop stops at i > 0. popBackStack is asynchronous, so
     * each getBackStackEntryAt read still sees the unchanged stack, walking from the top downward.
     */
    void popToHome(){
        String className = AppConstants.shikhakSubjectKey;
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        // pop back stack entries until the subject screen is on top
        for (int i=fragmentManager.getBackStackEntryCount()-1; i>0; i--){
            String name=fragmentManager.getBackStackEntryAt(i).getName();
            if(name.equalsIgnoreCase(className)){ break; }
            fragmentManager.popBackStack();
        }
    }
    public void goBack(){
        // Pops this fragment's own back-stack entry; it is used when arguments are missing or the
        // set is empty.
        getFragmentManager().popBackStack();
    }
    void submitTest(){
        // Works only while the main container still reports an OnlineTestFragment. Once the result
        // fragment has been added on top, a second submit (for example from the time-up dialog)
        // does nothing.
        if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestFragment){
            countDownTimer.cancel();
            // Reads the remaining time back from the "hh:mm:ss" text that onTick wrote, so a test
            // whose timer never ticked still shows the layout's initial text here.
            String[] tm=timeLeftText.getText().toString().split(":");
            float h=Float.parseFloat(tm[0]);
            float m=Float.parseFloat(tm[1]);
            float s=Float.parseFloat(tm[2]);
            // minutes used: total minus the hours and minutes still left
            int timeTaken=(int)(totalMinutes-(h*60 + m));
            if(!loadingDialog.isShowing()){ loadingDialog.show(); }
            // The attempt title is the chapter name followed by the set label and number in
            // brackets, e.g. setNumber 2 gives "<chapter> (<set label> 2)".
            new SaveAttemptApi(getActivity()).submitAttempt(testDetails.getSetId(),
                    testInfo.getChapterName()+" ("+getString(R.string.set)+" "+setNumber+")",
                    ""+timeTaken, questions, new SaveAttemptApi.SaveAttemptCallback() {
                        @Override
                        public void onError(String error) {
                            if(loadingDialog.isShowing()){ loadingDialog.dismiss(); }
                            try{
                                ((HomeActivity)getActivity()).messageBar.showMessage(""+error);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // On a save error the test is left by unwinding to the subject screen,
                            // not back to the set list.
                            popToHome();
                        }
                        @Override
                        public void onSuccess(String summary, String responseText) {
                            if(loadingDialog.isShowing()){ loadingDialog.dismiss(); }
                            int marksObtained=0,totalAttempt=0;
                            int rightCount=0,wrongCount=0;
                            // Only "Right" and "Wrong" results are counted, case-insensitively, so
                            // any other result counts as unattempted. Example: results Right
                            // (marks "2"), Wrong and blank give 2 marks, 1 right, 1 wrong and 2
                            // attempted.
                            for(int x=0; x<questions.size(); x++){
                                int marks=0;
                                if(questions.get(x).getResult().equalsIgnoreCase("Right")){
                                    try{ marks=Integer.parseInt(questions.get(x).getMarks());
                                    }catch (Exception e){ e.printStackTrace(); marks=1; }
                                    marksObtained+=marks;
                                    rightCount+=1;
                                    totalAttempt+=1;
                                }
                                if(questions.get(x).getResult().equalsIgnoreCase("Wrong")){
                                    wrongCount+=1;
                                    totalAttempt+=1;
                                }
                            }
                            OnlineTestDetails details=new OnlineTestDetails();
                            details.setTotalMarks(""+testDetails.getTotalMark());
                            details.setTotalTime(""+testDetails.getTotalDuration());
                            details.setNoOfQuestion(""+testDetails.getTotalQuestion());
                            details.setMarksObtained(""+marksObtained);
                            details.setTotalAttempt(""+totalAttempt);
                            details.setRightAnswerCount(""+rightCount);
                            details.setWrongAnswerCount(""+wrongCount);
                            details.setTimeTaken(""+timeTaken);
                            details.setMarksObtained(""+marksObtained);
                            details.setSubjectName(""+subject.getSubjectName());
                            details.setChapterName(""+testInfo.getChapterName());
                            details.setSetNumber(""+setNumber);
                            details.setExpertReview(""+summary);
                            details.setQuestions(questions);

                            Bundle b=new Bundle();
                            b.putSerializable(FragmentKeys.onlineTestResultClassKey, details);
                            // The result screen is added on top of this fragment rather than
                            // replacing it, so the test stays in the container under it with its
                            // timer already cancelled.
                            Fragment fragment=new OnlineTestResultFragment();
                            fragment.setArguments(b);

                            FragmentTransaction t=getActivity().getSupportFragmentManager().beginTransaction();
                            FragmentUtils.prepareTransaction(t);
                            t.add(R.id.frm_mainContent, fragment);
                            t.addToBackStack("ShikhakOnlineTestResult");
                            t.commit();
                        }
                    });
        }
    }
    @Override
    public void onOptionSelected(String id) {
        // Stores the chosen option on the question object in the shared list, so submitTest sends
        // it without any separate copy.
        questions.get(currentIndex).setSelectedAnswer(id);
    }
    void showQuestion(){
        // Also covers the empty list, e.g. a tap on the refresh area before any questions have
        // loaded.
        if(currentIndex<0 || currentIndex>=questions.size()){ return; }
        FragmentTransaction t=getChildFragmentManager().beginTransaction();
        // A new question fragment is created for every move, with this fragment as its listener,
        // replacing the one before in the child container.
        t.replace(R.id.frm_questions, new OnlineTestQuestionFragment(questions.get(currentIndex),this));
        t.commit();

        // With a single question there is nothing to move to, so submit is shown at once and the
        // arrows get their inactive artwork.
        if(questions.size()==1){
            previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
            nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.animate().alpha(1f);
        }else{
            // On the first question the previous arrow is disabled and greyed; on any later one it
            // is enabled again.
            if(currentIndex==0){
                previousButton.setEnabled(false);
                previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previousButton.animate().alpha(1f);
                nextButton.animate().alpha(1f);
                submitButton.animate().alpha(0f);
            }else{
                previousButton.setEnabled(true);
                previousButton.setBackgroundResource(R.drawable.btn_arrow_left1);
            }
            // Any question but the last shows exit and hides submit; the last one swaps them.
            // Example: with 5 questions, index 4 disables next and shows submit.
            if(currentIndex<questions.size()-1){
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right);
                submitButton.setEnabled(false);
                exitButton.setEnabled(true);
                submitButton.setVisibility(View.INVISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                submitButton.animate().alpha(0f);
                exitButton.animate().alpha(1f);
            }else{
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
                submitButton.setEnabled(true);
                exitButton.setEnabled(false);
                submitButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.INVISIBLE);
                submitButton.animate().alpha(1f);
                exitButton.animate().alpha(0f);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change only closes a loading dialog that is showing; any request in
        // progress is left to finish.
        if(loadingDialog.isShowing()){ loadingDialog.dismiss(); }
    }
}
