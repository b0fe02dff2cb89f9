package com.lanvelor.Home.onlinetest2;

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
import com.lanvelor.Home.subjects.sciencebook.ScienceBookConstants;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.OnlineTest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

/**
 * Shows the details of one online test before it starts. It passes the same three arguments on to
 * OnlineTestFragment.
 */
public class OnlineTestInstructionFragment extends Fragment {
	
	LoadingDialog loadingDialog;
	UserPrefs sessionManager;
	
	ImageView backButton, homeButton;
	
	FontTextView headerText, pageInfoText;
	LinearLayout pageInfoLayout;
	FontTextView testNameText, descriptionText, totalQuestionsText, totalMarksText, timeLimitText;
	CircularTextView startButton;
	
	StandardSubject test;
	OnlineTest testInfo;
	int attemptNumber = 1;

	@Override
	public void J0(Bundle savedInstanceState) {

		((ChhayaApplication) Y().getApplicationContext()).trackScreen("ScienceBookOnlineTestInstruction");
		
		super.J0(savedInstanceState);
		
		try{

			// Get the Standard Subject Class
			test = (StandardSubject) d0().getSerializable(ScienceBookConstants.standardSubjectClassKey);
			
			// Get the selected OnlineSet number
			attemptNumber = d0().getInt(ScienceBookConstants.onlineTestSetNoClassKey, 1);
			
			// check and get test info
			testInfo = (OnlineTest) d0().getSerializable(ScienceBookConstants.onlineTestClassKey);
			
		}catch (Exception e){e.printStackTrace();}
		
		// goBack pops but does not return, so bindViews still runs and reads testInfo.
		if(test == null || testInfo == null){
			goBack();
		}
		
		bindViews();
		
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_online_test_instruction, container, false);
	}
	
	void bindViews() {
		this.loadingDialog = new LoadingDialog(Y());
		new MessageDialog(Y());

		this.sessionManager = new UserPrefs(Y());
		
		backButton = A0().findViewById(R.id.imgVw_back);
		homeButton = A0().findViewById(R.id.img_btnHome);
		
		homeButton.setVisibility(View.INVISIBLE);
		
		headerText = A0().findViewById(R.id.tv_header);
		pageInfoText = A0().findViewById(R.id.tv_pageInfo);
		pageInfoLayout = A0().findViewById(R.id.ll_pageInfo);
		
		pageInfoLayout.setVisibility(View.GONE);
		
		testNameText = A0().findViewById(R.id.tv_testName);
		descriptionText = A0().findViewById(R.id.tv_description);
		totalQuestionsText = A0().findViewById(R.id.tv_totalQuestions);
		totalMarksText = A0().findViewById(R.id.tv_totalMarks);
		timeLimitText = A0().findViewById(R.id.tv_testTimeLimit);
		FontTextView difficultText = A0().findViewById(R.id.tv_difficultyLevel);
		startButton = A0().findViewById(R.id.tv_startTest);
		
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
		
		// getSelectedItem() is dereferenced here, so a selected item must already be stored in
		// prefs.
		headerText.setText(""+sessionManager.getSelectedItem().getTitle());
		pageInfoText.setText(getString(R.string.online_test));
		pageInfoLayout.setVisibility(View.VISIBLE);
		
		testNameText.setText(""+testInfo.getTestTitle());
		descriptionText.setText(""+testInfo.getDescription());
		totalQuestionsText.setText(""+testInfo.getTotalQuestions());
		totalMarksText.setText(""+testInfo.getTotalMarks());
		timeLimitText.setText(""+testInfo.getTimeElapsed());
		
		// This replaces the back listener set above with the same action.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				goBack();
			}
		});
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// Ignores a start tap once this fragment is no longer on top, so quick double taps
				// cannot push two tests.
				if (!(Y().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment))
					return;
				
				Bundle bundle = new Bundle();
				
				// test
				bundle.putSerializable(ScienceBookConstants.standardSubjectClassKey, test);
				
				// attempt number
				bundle.putInt(ScienceBookConstants.onlineTestSetNoClassKey, attemptNumber);
				
				// test info
				bundle.putSerializable(ScienceBookConstants.onlineTestClassKey, testInfo);
				
				// Open the test with these details
				Fragment ostFragment = new OnlineTestFragment();
				// The test gets the same keys this fragment was created with, so
				// OnlineTestFragment reads them under identical names.
				ostFragment.V1(bundle);
				
				FragmentTransaction fragmentTransaction = Y().getSupportFragmentManager().beginTransaction();
				FragmentUtils.prepareTransaction(fragmentTransaction);
				fragmentTransaction.c(R.id.frm_mainContent, ostFragment);
				// The back stack name is "ScienceBookOnlineTest", while popToTestList searches for
				// scienceHomeKey; renaming these entries changes how far that loop pops.
				fragmentTransaction.addToBackStack("ScienceBookOnlineTest");
				fragmentTransaction.h();
				
			}
		});
		
	}
	
	public void goBack() {
		k0().i();
	}
	
	// To detect orientation changes
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();

		// Detaching and then attaching the current fragment rebuilds its view for the new
		// configuration, but only while it is the visible main content.
		if(Y().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment){
			
			Fragment currentFragment = k0().findFragmentById(R.id.frm_mainContent);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// This transaction is created and configured but never committed.
				k0().beginTransaction().q(false);
			}
			
			
			FragmentTransaction fragmentTransaction = k0().beginTransaction();
			
			fragmentTransaction.j(currentFragment);
			
			fragmentTransaction.g(currentFragment);
			
			fragmentTransaction.h();
			
		}
	}
	
}
