/*
 * Lists the subjects of the standard passed in the arguments, page by page, and opens
 * PaperViewFragment for the subject tapped. onActivityCreated reads the standard, pops this
 * fragment if it is missing, and otherwise runs initViews and asks BoardPaperSubjectFetcher for
 * page 1. Results come back through onSuccess, which appends, or onFailure. pageNumber, isLoading
 * and isLastPage are shared by the scroll listener, the swipe refresh and both callbacks.
 * Scrolling to the last row asks for the next page, an empty page stops paging, and a failed page
 * is stepped back so it can be requested again.
 */
package com.lanvelor.Home.browse;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.standard.adapter.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.subjects.BoardPaperSubjectFetcher;
import com.lanvelor.subjects.SubjectItem;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class SubjectListFragment extends Fragment implements  BoardPaperSubjectFetcher.BoardSubjectCallback {
    LoadingDialog loadingDialog;
    UserPrefs session;
    ImageView menuButton,homeButton;
    FontTextView headerText,pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    ChapterAdapter adapter;
    ArrayList<SubjectItem> subjects = new ArrayList<SubjectItem>();
    ModuleStandard selectedStandard;

    /**
     * pageNumber is the last page requested, starting at 1; isLoading blocks scroll requests while
     * one is pending and is cleared by either callback; isLastPage is true after a page comes back
     * empty and holds off scroll paging.
     */
    int pageNumber = 1;
    boolean isLoading = false;
    boolean isLastPage = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MadhyamikHSQuestionPaperAndSolutionSubject");
        super.onActivityCreated(savedInstanceState);
        // A missing bundle or a value of the wrong type throws here; the exception is caught and
        // selectedStandard stays null, which the check below turns into a pop.
        try {
            Bundle bundle = getArguments();
            selectedStandard = (ModuleStandard) bundle.getSerializable(IntentKeys.standardClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The pop is only requested, so return here; initViews and the fetch both read
        // selectedStandard.
        if (selectedStandard == null){
            closeIfNoStandard();
            return;
        }

        initViews();

        // Only page 1 is fetched here, and only when the list is empty, so a view rebuilt by
        // onConfigurationChanged keeps the pages already loaded.
        if (subjects.size() == 0){
            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            new BoardPaperSubjectFetcher(getActivity()).loadBoardSubjects(selectedStandard.getStandardId(), pageNumber,this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_list, container, false);
        return rootView;
    }

    /**
     * isLastPage is judged by the page just received, not by the whole list: page 3 coming back
     * with 0 items sets it true even when pages 1 and 2 filled the list. The parameter shadows the
     * field, hence this.subjects for the list built up across pages.
     */
    @Override
    public void onSuccess(ArrayList<SubjectItem> subjects, String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        isLoading = false;
        this.subjects.addAll(subjects);
        isLastPage = subjects.size() == 0;

        // The no-data layout appears only when no page has brought any item; a non-empty message
        // replaces the default no_data_available text.
        if (this.subjects.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length()>0){
                noDataText.setText(""+message);
            }else {
                noDataText.setText(R.string.no_data_available);
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    void initViews(){
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());



        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToHome();
            }
        });

        headerText.setText(""+session.getSelectedModule().getName());
        pageInfoText.setText(""+selectedStandard.getStandardName());
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        // The tapped subject and this screen's standard both go into the bundle, because
        // PaperViewFragment pops itself when either is missing. The paper view is added only while
        // this fragment is the one in frm_mainContent.
        adapter = new ChapterAdapter(getActivity(), subjects, new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(SubjectItem subject) {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                if (fragment instanceof SubjectListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IntentKeys.standardClassKey, selectedStandard);
                    bundle.putSerializable(IntentKeys.subjectClassKey, subject);
                    fragment = new PaperViewFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("MadhyamikHSQuestionPaperAndSolutionView");
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);


        // Loads the next page once the last item comes into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLastPage && !isLoading) {
                    // Fires once the last adapter row is visible. With 20 items and last visible
                    // position 19, 20 <= 20 holds, so pageNumber goes from 1 to 2 and isLoading is
                    // set before the call; later scroll events are then skipped until a callback
                    // clears it.
                    if ((layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1))){
                        pageNumber = pageNumber + 1;
                        isLoading = true;
                        new BoardPaperSubjectFetcher(getActivity()).loadBoardSubjects(selectedStandard.getStandardId(), pageNumber,SubjectListFragment.this);
                    }
                }
            }
        });

        // Restarts at page 1 with the rows cleared. isLoading is set so a scroll cannot ask for
        // page 2 while page 1 is pending, and onSuccess recomputes isLastPage from the new first
        // page.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                if (!swipeRefresh.isRefreshing()){
                    swipeRefresh.setRefreshing(true);
                }

                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }

                subjects.clear();
                adapter.notifyDataSetChanged();
                isLoading = true;
                new BoardPaperSubjectFetcher(getActivity()).loadBoardSubjects(selectedStandard.getStandardId(), pageNumber,SubjectListFragment.this);
            }
        });
    }

    // Pops the back stack until the entry tagged with the paper key is on top
    void popBackToHome(){
        // Pops are only queued, so i walks the unchanged stack from the top and stops at the first
        // entry named AppConstants.madhyamikPaperKey. If none matches, every entry above index 0
        // is popped.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for(int i = fm.getBackStackEntryCount()-1; i > 0; i--) {
            if(fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.madhyamikPaperKey)) {
                break;
            }
            fm.popBackStack();
        }
    }

    /**
     * Queues a pop of the top entry in the manager this fragment was added to; onActivityCreated
     * returns right after calling it.
     */
    public void closeIfNoStandard(){
        getFragmentManager().popBackStack();
    }

    /**
     * A failed paged request steps pageNumber back so the next scroll asks for the same page:
     * failing on page 3 returns it to 2, and the next trigger requests 3 again. Page 1 is never
     * stepped back. Any failure, even on a later page, hides the whole list and shows the message
     * instead.
     */
    @Override
    public void onFailure(String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        if (isLoading && pageNumber > 1){
            pageNumber--;
        }
        isLoading = false;

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        noDataText.setText(""+message);
    }

    /**
     * Closes the dialog and spinner before the detach and attach below destroy the view;
     * onCreateView and onActivityCreated then rebuild it with a new dialog. The subjects list and
     * the paging fields stay on the instance, so no fetch restarts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Only a SubjectListFragment that is the current fragment in frm_mainContent is
        // reattached, so one covered by a paper view does nothing here.
        if (fragment instanceof SubjectListFragment){
            fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(fragment);
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }
    }

}
