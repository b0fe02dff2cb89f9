/*
 * Shows the details of one online test before it starts. It reads the subject, attempt number and
 * test details from its arguments, fills the header and the test fields, and when start is tapped
 * opens OnlineTestFragment with the same three values. The back button pops this screen, and a
 * configuration change detaches and re-attaches the fragment so its view is rebuilt.
 */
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
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.OnlineTest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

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
	/**
	 * Defaults to 1 when the argument is missing, and is passed on unchanged to the test screen.
	 */
	int attemptNumber = 1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookOnlineTestInstruction");
		
		super.onActivityCreated(savedInstanceState);
		
		// Failures while reading are swallowed, leaving null fields for the check below.
		try{

			// Get the Standard Subject Class
			test = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
			
			// Get the selected OnlineSet number
			attemptNumber = getArguments().getInt(ScienceBookConstants.onlineTestSetNoClassKey, 1);
			
			// check and get test info
			testInfo = (OnlineTest) getArguments().getSerializable(ScienceBookConstants.onlineTestClassKey);
			
		}catch (Exception e){e.printStackTrace();}
		
		// goBack pops but does not return, so return here before bindViews reads testInfo.
		if(test == null || testInfo == null){
			goBack();
			return;
		}
		
		bindViews();
		
	}
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_online_test_instruction, container, false);
	}
	
	void bindViews() {
		this.loadingDialog = new LoadingDialog(getActivity());
		new MessageDialog(getActivity());

		this.sessionManager = new UserPrefs(getActivity());
		
		backButton = getView().findViewById(R.id.imgVw_back);
		homeButton = getView().findViewById(R.id.img_btnHome);
		
		// Home is kept invisible on this screen.
		homeButton.setVisibility(View.INVISIBLE);
		
		headerText = getView().findViewById(R.id.tv_header);
		pageInfoText = getView().findViewById(R.id.tv_pageInfo);
		pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
		
		// The page-info row stays hidden while the views bind and is shown again once the header
		// text is set below.
		pageInfoLayout.setVisibility(View.GONE);
		
		testNameText = getView().findViewById(R.id.tv_testName);
		descriptionText = getView().findViewById(R.id.tv_description);
		totalQuestionsText = getView().findViewById(R.id.tv_totalQuestions);
		totalMarksText = getView().findViewById(R.id.tv_totalMarks);
		timeLimitText = getView().findViewById(R.id.tv_testTimeLimit);
		startButton = getView().findViewById(R.id.tv_startTest);
		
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
		
		// The header shows the name of the module selected in the user preferences.
		headerText.setText(""+sessionManager.getSelectedModule().getName());
		pageInfoText.setText(getString(R.string.online_test));
		pageInfoLayout.setVisibility(View.VISIBLE);
		
		testNameText.setText(""+testInfo.getTestTitle());
		descriptionText.setText(""+testInfo.getDescription());
		totalQuestionsText.setText(""+testInfo.getTotalQuestions());
		totalMarksText.setText(""+testInfo.getTotalMarks());
		// Shows the same time value that OnlineTestFragment later parses as the limit in minutes.
		timeLimitText.setText(""+testInfo.getTimeElapsed());
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				goBack();
			}
		});
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// Starts only while this fragment is the one shown in the main container, so a
				// second tap after the test screen has been added does nothing.
				if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment))
					return;
				
				Bundle bundle = new Bundle();
				
				// test
				bundle.putSerializable(ScienceBookConstants.standardSubjectClassKey, test);
				
				// attempt number
				bundle.putInt(ScienceBookConstants.onlineTestSetNoClassKey, attemptNumber);
				
				// test info
				bundle.putSerializable(ScienceBookConstants.onlineTestClassKey, testInfo);
				
				// Open the test with these details
				Fragment testFragment = new OnlineTestFragment();
				testFragment.setArguments(bundle);
				
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				FragmentUtils.prepareTransaction(fragmentTransaction);
				// Added on top under the back-stack name ScienceBookOnlineTest, so backing out of
				// the test returns here.
				fragmentTransaction.add(R.id.frm_mainContent, testFragment);
				fragmentTransaction.addToBackStack("ScienceBookOnlineTest");
				fragmentTransaction.commit();
				
			}
		});
		
	}
	
	public void goBack() {
		getFragmentManager().popBackStack();
	}
	
	// To detect orientation changes
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(loadingDialog.isShowing())
			loadingDialog.dismiss();

		// Acts only when this screen is the one shown. Detaching and re-attaching destroys and
		// rebuilds its view, so the layout is inflated again for the new configuration and the
		// fields are bound again.
		if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestInstructionFragment){
			
			Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				getFragmentManager().beginTransaction().setReorderingAllowed(false);
			}
			
			
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			
			fragmentTransaction.detach(currentFragment);
			
			fragmentTransaction.attach(currentFragment);
			
			fragmentTransaction.commit();
			
		}
	}
	
}
