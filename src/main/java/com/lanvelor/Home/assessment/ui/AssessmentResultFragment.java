/*
 * Displays the outcome of a finished assessment: the subject and assessment titles, an expert
 * result title and comment, a list of advice entries, and a per-question result list. The
 * AssessmentResultData comes in as a Serializable fragment argument. onActivityCreated reads it
 * and, if it is missing, goes back instead of building the views. Tapping a question row opens a
 * QuestionReviewDialog for that question. Both the home button and the missing-data path pop the
 * back stack down to the entry named AppConstants.mcqListKey. When this fragment fills
 * frm_mainContent, a configuration change detaches and reattaches it so its view is rebuilt.
 */
package com.lanvelor.Home.assessment.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.Home.assessment.adapter.ExpertAdviceAdapter;
import com.lanvelor.Home.assessment.adapter.QuestionResultAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.papers.QuestionAttempt;
import com.lanvelor.session.UserPrefs;

public class AssessmentResultFragment extends Fragment {

    LoadingDialog loadingDialog;

    ImageView homeButton;

    AssessmentResultData result;

    FontTextView subjectName, chapterName, expertComment, expertTitle;

    RecyclerView resultList, adviceList;

    QuestionResultAdapter resultAdapter;
    ExpertAdviceAdapter adviceAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The keep-screen-on flag is set on the host activity's window, not on this fragment's
        // view, and nothing here clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen( "MCQBookAssessmentResult");
        super.onActivityCreated(savedInstanceState);
        // Any exception is caught and leaves result null, including a null getArguments() or an
        // entry of another type (ClassCastException). A missing key also returns null.
        try {
            result=(AssessmentResultData)getArguments().getSerializable(BookClassKeys.assessmentResultClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // goHome only pops the back stack, so return here to keep initViews from running with a
        // null result.
        if(result==null){
            goHome();
            return;
        }
        // This runs here rather than in onCreateView because initViews reads views through
        // getView(), which is set only after onCreateView returns.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_assessment_result, container, false);
    }

    /**
     * Looks views up through getView(), so this must run only once the fragment's view exists.
     */
    void initViews(){
        // Assigned here, and onConfigurationChanged later calls isShowing on it.
        loadingDialog=new LoadingDialog(getActivity());

        MessageDialog md=new MessageDialog(getActivity());
        UserPrefs prefs=new UserPrefs(getActivity());

        homeButton=(ImageView)getView().findViewById(R.id.img_btnHome);

        subjectName=(FontTextView)getView().findViewById(R.id.tv_subjectName);
        chapterName=(FontTextView)getView().findViewById(R.id.tv_chapterName);

        expertTitle=(FontTextView)getView().findViewById(R.id.tv_expertTitle);
        expertComment=(FontTextView)getView().findViewById(R.id.tv_expertComment);



        resultList=(RecyclerView) getView().findViewById(R.id.rcyVw_result);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setHasFixedSize(true);

        adviceList=(RecyclerView) getView().findViewById(R.id.rcyVw_expertAdvice);
        adviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adviceList.setHasFixedSize(true);



        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });



        // Concatenating with "" turns each value into a String, so a null value shows as the text
        // "null".
        subjectName.setText(result.getBook().getSubjectName()+"");
        chapterName.setText(result.getAssessment().getTitle()+"");

        expertTitle.setText(result.getResultTitle()+"");
        expertComment.setText(result.getAdviceComment()+"");


        /// list of advice
        adviceAdapter=new ExpertAdviceAdapter(getActivity(), result.getResults());
        adviceList.setAdapter(adviceAdapter);


        // Each tap builds a new review dialog for the tapped QuestionAttempt, so no dialog state
        // carries over between questions.
        resultAdapter=new QuestionResultAdapter(getActivity(), result.getQuestions(), new QuestionResultAdapter.QuestionResultClickListener() {
            @Override
            public void onQuestionClick(QuestionAttempt question) {
                QuestionReviewDialog reviewDialog=new QuestionReviewDialog(getActivity(), question);
                reviewDialog.show();
            }
        });
        resultList.setAdapter(resultAdapter);


    }

    /**
     * Walks the back stack from the top (index count-1) down to index 1, popping one entry per
     * step until the entry named mcqListKey is reached, which stays on top. Index 0 is never
     * checked or popped. Example: for the stack [A, list, Q, R] with list named mcqListKey, i=3
     * (R) pops, i=2 (Q) pops, and i=1 matches and stops. Because popBackStack is asynchronous,
     * getBackStackEntryAt still reads the unpopped stack during the loop. Each entry checked must
     * have a non-null name.
     */
    void  popToHome(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        for (int i = backStackCount - 1; i > 0; i--) {
            if (fm.getBackStackEntryAt(i).getName()
                    .equalsIgnoreCase(AppConstants.mcqListKey)) {
                break;
            }
            fm.popBackStack();
        }


    }



    /**
     * Also called from onActivityCreated when no result data arrived.
     */
    public void goHome(){

        popToHome();

    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // loadingDialog is assigned only in initViews, so this relies on initViews having run.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        Fragment currentFragment =  getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Acts only when a fragment of this class occupies frm_mainContent.
        if (currentFragment instanceof AssessmentResultFragment) {
            Fragment currentQuestionFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            // Detaching and then attaching in one transaction destroys and recreates this
            // fragment's view, so it is inflated again with the resources for the new
            // configuration.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(currentQuestionFragment);
            ft.attach(currentQuestionFragment);
            ft.commit();
        }

    }




}
