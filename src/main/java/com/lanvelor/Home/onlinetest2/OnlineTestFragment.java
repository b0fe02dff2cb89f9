/*
 * Runs a timed online test: it reads the subject, attempt number and test details from its
 * arguments, fetches the questions, shows them one at a time in a child fragment and counts down
 * the time limit. Answers chosen in the question screen come back through onOptionSelected and are
 * stored on the shared questions list at currentIndex, which the navigation buttons move and
 * showQuestion reads. Submitting by the submit button, the exit confirmation or the time-up dialog
 * stops the timer and sends the list and the elapsed minutes to the server. On success it builds
 * an OnlineTestReport and opens the result screen on top of this one.
 */
package com.lanvelor.Home.onlinetest2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.OnlineQuestion;
import com.lanvelor.content.OnlineTest;
import com.lanvelor.content.OnlineTestQuestionsApi;
import com.lanvelor.content.SaveAttemptApi;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the OptionListener handed to each QuestionFragment, so selections flow back here instead
 * of staying in the child screen.
 */
public class OnlineTestFragment extends Fragment implements QuestionFragment.OptionListener {
	
	LoadingDialog loadingDialog;
	MessageDialog confirmDialog;
	
	/**
	 * Created in onActivityCreated but started only after the questions load; cancelled on submit,
	 * on exit and in onDestroy.
	 */
	CountDownTimer countDownTimer;
	
	ImageButton previousButton, exitButton, submitButton, nextButton;
	FontTextView timeLeftText, pageInfoText;
	LinearLayout refreshLayout;
	
	Dialog warningDialog;

	StandardSubject test;
	OnlineTest testInfo;

	/**
	 * Shared answer store: the fetched questions, changed in place by onOptionSelected and passed
	 * whole to SaveAttemptApi and to the report.
	 */
	ArrayList<OnlineQuestion> questions = new ArrayList<>();
	
	/**
	 * Time limit in minutes, parsed from the test's time value; it sizes the timer and is the base
	 * from which submitTest works out the elapsed minutes.
	 */
	int timeLimitMinutes = 0;
	/**
	 * Index of the question on screen; the navigation handlers keep it within 0..size-1, and
	 * showQuestion does nothing outside that range.
	 */
	int currentIndex = 0;
	int attemptNumber = 1;
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		
		// Keeps the display awake during the test so the screen does not sleep while the countdown
		// runs.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("ScienceBookOnlineTest");
		
		super.onActivityCreated(savedInstanceState);
		
		try{
			// Any failure while reading the arguments is swallowed, leaving the fields null (or
			// attemptNumber at its default of 1) so the check below sends the user back.
			test = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
			attemptNumber = getArguments().getInt(ScienceBookConstants.onlineTestSetNoClassKey, 1);
			testInfo = (OnlineTest) getArguments().getSerializable(ScienceBookConstants.onlineTestClassKey);
			
		}catch (Exception e){e.printStackTrace();}
		
		// goBack only pops the back stack, so return here; a null testInfo would otherwise
		// reach the dereference below.
		if(test == null || testInfo == null){
			goBack();
			return;
		}

		// Views and dialogs must be bound before the timer and the fetch callbacks touch them.
		bindViews();
		
		// Throws NumberFormatException if the time value is not a plain integer string.
		timeLimitMinutes = Integer.parseInt(testInfo.getTimeElapsed());
		
		pageInfoText.setText(""+testInfo.getTestTitle());

		// Total duration in milliseconds with a tick each second; a 30-minute limit gives
		// 30*60*1000 = 1,800,000 ms.
		countDownTimer = new CountDownTimer((timeLimitMinutes*60)* 1000, 1000) {
			@Override public void onTick(final long millisUntilFinished) {
				
				// Splits the remaining time into HH:MM:SS by subtracting the whole hours and
				// minutes already counted. For 3,725,000 ms that is 1 h, then 62-60 = 2 min and
				// 3725-3720 = 5 s, shown as 01:02:05. submitTest parses this text back.
				timeLeftText.setText(String.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
				
			}
			
			// The final onTick leaves "00:00:01" or "00:00:00" on screen, so this check holds when the
			// timer really runs out. A cancelled timer never reaches onFinish.
			@Override public void onFinish() {
				// Only act when the last tick left at most one second on the display
				
				if(timeLeftText.getText().toString().matches("00:00:0[01]")){
					
					// Fades the controls out so the time-up dialog is the focus.
					previousButton.animate().alpha(0f);
					exitButton.animate().alpha(0f);
					submitButton.animate().alpha(0f);
					nextButton.animate().alpha(0f);
					timeLeftText.animate().alpha(0f);
					
					// Accepting submits the attempt with whatever answers are stored; declining
					// leaves the test open with the timer already finished.
					confirmDialog.showMessage(getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest), false, new MessageDialog.DialogCallback() {
						@Override public void onPositiveClick() {
							countDownTimer.cancel();
							submitTest();
						}
						
						@Override public void onNegativeClick() {
						
						}
					});
				}
			}
		};

		// Covers the screen while the questions load; both callbacks dismiss it.
		if(!loadingDialog.isShowing())
			loadingDialog.show();
		
		new OnlineTestQuestionsApi(getActivity()).fetchOnlineTestQuestions(testInfo.getOnlineTestId(), new OnlineTestQuestionsApi.QuestionsCallback() {
			@Override public void onError(final String message) {
				
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();

				try{((HomeActivity)getActivity()).messageBar.showMessage(""+message);}catch(Exception e){e.printStackTrace();}
			}
			
			@Override public void onQuestionsLoaded(final ArrayList<OnlineQuestion> onlineQuestions) {

				if(loadingDialog.isShowing())
					loadingDialog.dismiss();
				
				// An empty set means there is nothing to take: the user is told and returned to
				// the previous screen, and the timer is never started.
				if(onlineQuestions.size() == 0){

					// List is empty
					try{((HomeActivity)getActivity()).messageBar.showMessage(getString(R.string.NoOnlineSetQuestionsAtThisTimeNewQuestionsWillBeAddedSoon));}catch(Exception e){e.printStackTrace();}

					goBack();
				}else{

					previousButton.setVisibility(View.VISIBLE);
					exitButton.setVisibility(View.VISIBLE);
					// Submit stays hidden here; showQuestion decides when to reveal it, which
					// happens on the last question or when there is only one.
					submitButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.VISIBLE);
					timeLeftText.setVisibility(View.VISIBLE);

					previousButton.animate().alpha(1f);
					exitButton.animate().alpha(1f);
					nextButton.animate().alpha(1f);
					timeLeftText.animate().alpha(1f);
					submitButton.animate().alpha(0f);

					// Clears any earlier content so the indices follow the order of the fetched
					// list.
					questions.clear();
					questions.addAll(onlineQuestions);

					showQuestion();

					// The countdown starts only after the first question is shown, so loading time
					// does not count against the limit.
					countDownTimer.start();
				}
				
			}
		});
		
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_online_test, container, false);
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		
		// Stops the countdown so later ticks and onFinish no longer reach this fragment's views
		// once it is destroyed.
		try{
			if(countDownTimer != null)
				countDownTimer.cancel();

		}catch(Exception e){e.printStackTrace();}
	}
	
	@Override public void onOptionSelected(String selectedOption) {
		
		// Records the answer on the question shown now; this relies on currentIndex still pointing
		// at that question when the child reports a choice.
		questions.get(currentIndex).setSelectedAnswer(selectedOption);
	}
	
	/**
	 * Must run after the fragment view exists, since every lookup goes through getView(). All
	 * navigation buttons start invisible and appear only once questions load.
	 */
	void bindViews() {
		loadingDialog = new LoadingDialog(getActivity());
		confirmDialog = new MessageDialog(getActivity());

		new UserPrefs(getActivity());

		previousButton = getView().findViewById(R.id.imgBtn_previousQuestion);
		exitButton = getView().findViewById(R.id.imgBtn_exit);
		submitButton = getView().findViewById(R.id.imgBtn_submit);
		nextButton = getView().findViewById(R.id.imgBtn_nextQuestion);
		timeLeftText = getView().findViewById(R.id.tv_timeLeft);
		pageInfoText = getView().findViewById(R.id.tv_pageInfo);
		
		// Tapping this area rebuilds the current question screen through showQuestion.
		refreshLayout = getView().findViewById(R.id.ll_refresh);
		
		refreshLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				showQuestion();
			}
		});

		previousButton.setVisibility(View.INVISIBLE);
		exitButton.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		timeLeftText.setVisibility(View.INVISIBLE);

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				if(currentIndex > 0){
					
					currentIndex--;
					
					// Both arrows stay disabled until showQuestion enables them again for the new
					// position, so quick taps cannot queue several moves before the next question
					// is drawn.
					previousButton.setEnabled(false);
					nextButton.setEnabled(false);
					
					showQuestion();
				}
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// Moves forward only while a later question exists; a tap on the last question is
				// ignored.
				if(currentIndex < questions.size() - 1){
					
					currentIndex++;
					
					previousButton.setEnabled(false);
					nextButton.setEnabled(false);
					
					showQuestion();
				}
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// A new full-screen warning dialog is built on each tap. Only its submit image
				// goes on to submitTest; the close icon and the outer layout just dismiss it.
				warningDialog = new Dialog(getActivity(), R.style.fullScreenDialog);
				warningDialog.setContentView(R.layout.dialog_warning);
				
				ImageView closeImgVw = warningDialog.findViewById(R.id.imgVw_close);
				FrameLayout dismissLayout = warningDialog.findViewById(R.id.ll_dialog_dismiss);
				ImageView submitImgVw = warningDialog.findViewById(R.id.imgVw_submit);
				
				// Apply animation to Submit ImageView
				Animation submitImgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_anim);
				submitImgVw.startAnimation(submitImgAnim);
				
				closeImgVw.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						
						warningDialog.dismiss();
					}
				});
				
				dismissLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						
						warningDialog.dismiss();
					}
				});
				
				submitImgVw.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						
						warningDialog.dismiss();
						
						submitTest();
					}
				});
				
				warningDialog.show();
			}
		});
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Leaving mid-test still submits the attempt, so the answers given so far are
				// saved rather than thrown away.
				confirmDialog.showConfirm(getString(R.string.DoYouWantToExitTest), true, false, new MessageDialog.DialogCallback() {
					@Override public void onPositiveClick() {
						
						countDownTimer.cancel();
						submitTest();
					}
					
					@Override public void onNegativeClick() {
					
					}
				});
			}
		});

	}
	
	/**
	 * Unwinds the activity back stack from the top until it reaches the entry named by
	 * AppConstants.scienceHomeKey, which is kept, and index 0 is never popped. popBackStack only
	 * queues each pop, so the entries are read from the stack as it stood when the method began.
	 * With entries 0..4 and the home entry at 2, it pops for 4 and 3 and stops at 2.
	 */
	void popToTestList() {

		FragmentManager fm = getActivity().getSupportFragmentManager();
		for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
			if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.scienceHomeKey))
				break;
			fm.popBackStack();
		}
	}

	public void goBack() {
		getFragmentManager().popBackStack();
	}
	
	void submitTest(){

		// Goes on only while the main container reports this fragment. Once the result screen has
		// been added on top it no longer does, so repeated submit taps or a late time-up dialog do
		// nothing.
		if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestFragment))
			return;

		countDownTimer.cancel();
		
		String timeLeft = timeLeftText.getText().toString();
		
		String[] timeArray = timeLeft.split(":");
		
		float hours = Float.parseFloat(timeArray[0]);
		float minutes = Float.parseFloat(timeArray[1]);
		float seconds =Float.parseFloat(timeArray[2]);
		
		// Counts the whole minutes left on the display and drops the seconds.
		float timeTaken = hours*60 + minutes;
		
		// Minutes used is the limit minus the minutes left; with a 30-minute limit and 00:12:45 on
		// screen, that is 30 - 12 = 18.
		int timeElapsed = (int)(timeLimitMinutes - timeTaken);

		if(!loadingDialog.isShowing())
			loadingDialog.show();
		
		// The questions list carries each stored selectedAnswer to the save call.
		new SaveAttemptApi(getActivity()).submitAttempt(testInfo.getOnlineTestId(), ""+timeElapsed, questions, new SaveAttemptApi.SaveAttemptCallback() {
			@Override public void onError(final String message) {
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();

				try{((HomeActivity)getActivity()).messageBar.showMessage(""+message);}catch(Exception e){e.printStackTrace();}

				// When the save fails, the user is taken back to the test list and is not left on
				// the test.
				popToTestList();
			}
			
			@Override public void onSaved(final String remarks, final String message) {
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();

				final OnlineTestReport testReport = new OnlineTestReport();
				
				testReport.setTotalMarks(""+testInfo.getTotalMarks());
				testReport.setTimeLimit(""+testInfo.getTimeElapsed());
				testReport.setTotalQuestions(""+testInfo.getTotalQuestions());
				
				// Tallies the result stored on each question. A "Right" adds that question's marks
				// (1 if they do not parse) and counts as correct and attempted, a "Wrong" counts
				// as wrong and attempted, and any other result counts in neither. For Right with
				// marks "2", then Wrong, then a blank result, that gives score 2, attempted 2,
				// correct 1 and wrong 1.
				int score = 0, attemptedCount = 0, correctCount = 0, wrongCount = 0;
				
				for(int i = 0; i < questions.size(); i++){
					
					if(questions.get(i).getResult().equalsIgnoreCase("Right")){
						
						int scoredPoint = 1;
						
						try{scoredPoint = Integer.parseInt(questions.get(i).getMarks());}catch (Exception e){e.printStackTrace();}
						
						score += scoredPoint;
						correctCount++;
						attemptedCount++;
					}
					
					if(questions.get(i).getResult().equalsIgnoreCase("Wrong")){
						wrongCount++;
						attemptedCount++;
					}
				}

				testReport.setScore(""+score);
				testReport.setAnsweredCount(""+attemptedCount);
				testReport.setCorrectCount(""+correctCount);
				testReport.setWrongCount(""+wrongCount);
				// Time taken is the same number of elapsed minutes that was sent to the server.
				testReport.setTimeTaken(""+timeElapsed);

				testReport.setScore(""+score);

				testReport.setTestName(""+testInfo.getTestTitle());
				testReport.setDescription(""+testInfo.getDescription());
				testReport.setAttemptNumber(""+attemptNumber);
				testReport.setPerQuestionMarks(""+testInfo.getPerQuestionMarks());
				testReport.setNegativeMarking(""+testInfo.getNegativeMark());
				testReport.setExpertReview(""+remarks);
				// The report holds this same list object, so it carries every answer and result.
				testReport.setQuestions(questions);
				
				// Pop up the result
				
				Bundle bundle = new Bundle();
				
				// Pass the report to the result screen
				bundle.putSerializable(ScienceBookConstants.onlineTestResultClassKey, testReport);
				
				// Now show the result fragment
				Fragment resultFragment = new ResultFragment();
				resultFragment.setArguments(bundle);
				
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentUtils.prepareTransaction(fragmentTransaction);
				// Added rather than replaced, so this fragment stays underneath on the back stack.
				fragmentTransaction.add(R.id.frm_mainContent, resultFragment);
				fragmentTransaction.addToBackStack("ScienceBookOnlineTestResult");
				fragmentTransaction.commit();
				
			}
		});
	}

	/**
	 * Swaps in a new QuestionFragment for the current question in the child container, then sets
	 * the arrows and the submit and exit buttons for that position. Previous is off on the first
	 * question, next is off and submit is shown on the last, and with a single question submit is
	 * shown at once.
	 */
	void showQuestion(){
		
		if(currentIndex >= 0 && currentIndex < questions.size()){
			
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.frm_questions, new QuestionFragment(questions.get(currentIndex), this));
			fragmentTransaction.commit();
			
			// A one-question test is both the first and the last question, so submit is offered at
			// once.
			if(questions.size() == 1){
				
				previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
				nextButton.setBackgroundResource(R.drawable.btn_arrow_right1);
				submitButton.setEnabled(true);
				
				submitButton.setVisibility(View.VISIBLE);
				submitButton.animate().alpha(1f);
				
			}else{

				if(currentIndex == 0){
					
					previousButton.setEnabled(false);
					previousButton.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.VISIBLE);

					previousButton.animate().alpha(1f);
					nextButton.animate().alpha(1f);
					submitButton.animate().alpha(0f);
					
					previousButton.setBackgroundResource(R.drawable.btn_arrow_left);
				}else {
					
					previousButton.setEnabled(true);
					previousButton.setBackgroundResource(R.drawable.btn_arrow_left1);
				}
				
				// On the last question submit takes the place of exit, so the test ends through
				// submit.
				if(currentIndex < (questions.size() - 1)){
					
					nextButton.setEnabled(true);
					submitButton.setEnabled(false);
					exitButton.setEnabled(true);

					submitButton.setVisibility(View.INVISIBLE);
					nextButton.setBackgroundResource(R.drawable.btn_arrow_right);
					exitButton.setVisibility(View.VISIBLE);
					
					submitButton.animate().alpha(0f);
					exitButton.animate().alpha(1f);
					
				}else {
					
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
	}
	
	// To detect orientation changes
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
}
