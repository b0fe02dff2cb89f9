/*
 * Shows the three choices for one MCQ book: mock test solutions, solutions of entrance papers, and
 * assessments. The book arrives in the arguments as a serializable SubjectItem under
 * BookClassKeys.bookClassKey, and without it the fragment pops itself. Otherwise setupViews fills
 * the header with the selected module name and the page info with the book title. It also animates
 * the choices in and wires each one to add its list fragment, with the same book, on top of this
 * one in frm_mainContent. The home icon pops back to the MCQ list entry, and a configuration
 * change detaches and re-attaches this fragment.
 */
package com.lanvelor.Home.booklist;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.assessment.ui.AssessmentListFragment;
import com.lanvelor.Home.mcq.solution.MCQSolutionListFragment;
import com.lanvelor.Home.mocktestsolution.MockTestSolutionListFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.session.UserPrefs;

public class McqBookOptionFragment extends Fragment {
    ImageView menuIcon, homeIcon;
    FontTextView headerText, pageInfoText, option1Text, option2Text, option3Text;
    Animation enterFromLeftAnim, enterFromRightAnim;
    UserPrefs appSettings;
    LoadingDialog loadingDialog;
    /**
     * The book read from the arguments; setupViews and all three option clicks depend on it being
     * non-null.
     */
    SubjectItem mcqBook;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookOption");
        super.onActivityCreated(savedInstanceState);

        // A missing arguments bundle or a value of another type throws here. The exception is
        // printed and mcqBook stays null, which the next check handles.
        try {
            mcqBook = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Popping ends this method, since setupViews reads mcqBook for the page info text.
        if (mcqBook == null) {
            popBack();
            return;
        }

        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_option, container, false);
    }

    void setupViews() {
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        appSettings = new UserPrefs(getActivity());

        enterFromLeftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_left);
        enterFromRightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);

        // Half-second slides, overriding the durations in the animation resources. Options 1 and 3
        // share the right-entry Animation object and start it together.
        enterFromLeftAnim.setDuration(500);
        enterFromRightAnim.setDuration(500);

        // Views are looked up through getView(), so this runs after the layout from onCreateView has
        // been inflated.
        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeIcon = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        option1Text = getView().findViewById(R.id.tv_option1);
        option2Text = getView().findViewById(R.id.tv_option2);
        option3Text = getView().findViewById(R.id.tv_option3);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToHome();
            }
        });

        // Appending "" shows the text "null" instead of failing when the module name is null.
        headerText.setText(appSettings.getSelectedModule().getName() + "");

        // Uses the same title format as the rows of StandardListAdapter: the chhaya_beng text, "
        // MCQ ", the subject name, and the standard code in brackets.
        pageInfoText.setText(getString(R.string.chhaya_beng) + " MCQ " + mcqBook.getSubjectName() + " (" + mcqBook.getStandardCode() + ")");

        option1Text.setText(getString(R.string.mock_test_solution) + "");
        option2Text.setText(getString(R.string.solution_of_entrance_paper) + "");
        option3Text.setText(getString(R.string.assessments) + "");

        option1Text.startAnimation(enterFromRightAnim);
        option2Text.startAnimation(enterFromLeftAnim);
        option3Text.startAnimation(enterFromRightAnim);

        option1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while this fragment is the one found in frm_mainContent. The chosen
                // list is added rather than replacing this fragment, so once it is added it
                // becomes the container's fragment, and further taps are ignored until it is
                // popped.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof McqBookOptionFragment))
                    return;

                Bundle bundle = new Bundle();
                bundle.putSerializable(BookClassKeys.bookClassKey, mcqBook);

                Fragment addFragment = new MockTestSolutionListFragment();
                addFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                FragmentUtils.prepareTransaction(fragmentTransaction);
                // Added on top, so this fragment stays underneath. The back-stack entry lets Back
                // or popBackToHome remove the list again.
                fragmentTransaction.add(R.id.frm_mainContent, addFragment);
                fragmentTransaction.addToBackStack("MCQBookMockTestSolutionList");
                fragmentTransaction.commit();
            }
        });

        option2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as option 1, so only one list can be opened from this screen at a
                // time.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof McqBookOptionFragment))
                    return;

                Bundle bundle = new Bundle();
                bundle.putSerializable(BookClassKeys.bookClassKey, mcqBook);

                Fragment addFragment = new MCQSolutionListFragment();
                addFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                FragmentUtils.prepareTransaction(fragmentTransaction);
                fragmentTransaction.add(R.id.frm_mainContent, addFragment);
                // Each option uses its own back-stack name. popBackToHome stops only at the MCQ
                // list entry and pops any of these above it.
                fragmentTransaction.addToBackStack("MCQBookSolutionOfEntrancePaperList");
                fragmentTransaction.commit();

            }
        });

        option3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the other two options.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof McqBookOptionFragment))
                    return;

                Bundle bundle = new Bundle();
                bundle.putSerializable(BookClassKeys.bookClassKey, mcqBook);

                Fragment addFragment = new AssessmentListFragment();
                addFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                FragmentUtils.prepareTransaction(fragmentTransaction);
                fragmentTransaction.add(R.id.frm_mainContent, addFragment);
                fragmentTransaction.addToBackStack("MCQBookAssessmentList");
                fragmentTransaction.commit();
            }
        });
    }

    // Pops the back stack down to the MCQ list entry, always keeping the first entry.
    void popBackToHome(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStack is asynchronous, so each pass of the loop only queues one pop while the
        // indices still refer to the unchanged stack. Example: entries [first, mcqList, options,
        // assessments] give a pop at j=3, a pop at j=2, then a match at j=1 and a stop: two pops,
        // leaving the MCQ list on top. If no entry matches, every entry above index 0 is popped.
        for (int j = fm.getBackStackEntryCount()-1; j>0; j--){
            if (fm.getBackStackEntryAt(j).getName().equalsIgnoreCase(AppConstants.mcqListKey)){
                break;
            } else {
                fm.popBackStack();
            }
        }
    }

    public void popBack() {
        // Removes the top entry of the back stack held by the fragment manager this fragment
        // belongs to.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // loadingDialog is created in setupViews, so this expects setupViews to have run first.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The rebuild happens only when this fragment is the current one in frm_mainContent, so a
        // screen added on top is left alone.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof McqBookOptionFragment) {
            Fragment frg = null;

            // The check above means this is an McqBookOptionFragment found in the container.
            frg = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            // Detach and re-attach so the layout is rebuilt for the new configuration.
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    }

}
