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
import androidx.fragment.app.i;
import androidx.fragment.app.n;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.browse.papers.adapter.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.subjects.BoardPaperSubjectFetcher;
import com.lanvelor.subjects.SubjectItem;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Shows the subjects of the standard passed in the arguments, one page at a time, and opens
 * PaperViewFragment with the tapped subject and standard.
 */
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
     * Pages start at 1. isLoading blocks a second request while one is in flight, and isLastPage
     * stops paging after an empty page.
     */
    int pageNumber = 1;
    boolean isLoading = false;
    boolean isLastPage = false;

    @Override
    public void J0(Bundle savedInstanceState) {
        ((ChhayaApplication) Y().getApplicationContext()).trackScreenView("MadhyamikHSQuestionPaperAndSolutionSubject");
        super.J0(savedInstanceState);
        try {
            // If the arguments are missing or hold the wrong type, the exception is caught and
            // selectedStandard stays null, which the check below handles.
            Bundle bundle = d0();
            selectedStandard = (ModuleStandard) bundle.getSerializable(IntentKeys.standardClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The pop is requested, but execution goes on to initViews and the fetch, and both of
        // those read selectedStandard.
        if (selectedStandard == null){
            closeIfNoStandard();
        }

        initViews();

        // Only the first page is requested here. The scroll listener requests later pages and the
        // refresh listener requests page 1 again.
        if (subjects.size() == 0){
            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            new BoardPaperSubjectFetcher(Y()).loadBoardSubjects(selectedStandard.getId(), pageNumber,this);
        }
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_list, container, false);
        return rootView;
    }

    @Override
    public void onSuccess(ArrayList<SubjectItem> subjects, String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }
        // A page with no items marks the end, so paging stops only after one extra empty request.
        isLoading = false;
        this.subjects.addAll(subjects);
        // Tested on the batch just received. An empty later page leaves the rows already loaded on
        // screen.
        isLastPage = subjects.size() == 0;

        if (this.subjects.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length()>0){
                noDataText.setText(""+message);
            }else {
                noDataText.setText(""+y0(R.string.no_data_available));
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.h();
    }

    void initViews(){
        loadingDialog = new LoadingDialog(Y());
        MessageDialog messageDialog = new MessageDialog(Y());
        session = new UserPrefs(Y());

        menuButton = A0().findViewById(R.id.imgVw_menu);
        homeButton = A0().findViewById(R.id.img_btnHome);
        headerText = A0().findViewById(R.id.tv_header);
        pageInfoText = A0().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = A0().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = A0().findViewById(R.id.rcyVw_list);
        swipeRefresh = A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = A0().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(Y());



        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToHome();
            }
        });

        headerText.setText(""+session.getSelectedModule().getTitle());
        pageInfoText.setText(""+selectedStandard.getName());
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterAdapter(Y(), subjects, new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(SubjectItem subject) {
                // Navigates only while this fragment is still in the main container, so a stale
                // tap does nothing.
                Fragment fragment = Y().l().d(R.id.frm_mainContent);
                if (fragment instanceof SubjectListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IntentKeys.standardClassKey, selectedStandard);
                    bundle.putSerializable(IntentKeys.subjectClassKey, subject);
                    fragment = new PaperViewFragment();
                    fragment.V1(bundle);

                    n fragmentTransaction = Y().l().b();
                    FragmentUtils.applyTransition(fragmentTransaction);
                    fragmentTransaction.c(R.id.frm_mainContent, fragment);
                    fragmentTransaction.f("MadhyamikHSQuestionPaperAndSolutionView");
                    fragmentTransaction.h();
                }
            }
        });
        recyclerView.setAdapter(adapter);


        // Loads the next page once the last item comes into view
        recyclerView.addOnScrollListener(new RecyclerView.t() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);

                if (!isLastPage && !isLoading) {
                    if ((layoutManager.Y() <= (layoutManager.c2() + 1))){
                        pageNumber = pageNumber + 1;
                        isLoading = true;
                        new BoardPaperSubjectFetcher(Y()).loadBoardSubjects(selectedStandard.getId(), pageNumber,SubjectListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                // The page is reset and the list cleared before the request, so the append in
                // onSuccess starts again from page 1. isLastPage is not reset here.
                pageNumber = 1;
                if (!swipeRefresh.l()){
                    swipeRefresh.setRefreshing(true);
                }

                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }

                subjects.clear();
                new BoardPaperSubjectFetcher(Y()).loadBoardSubjects(selectedStandard.getId(), pageNumber,SubjectListFragment.this);
            }
        });
    }

    // Pops the back stack until the entry tagged with the paper key is on top
    void popBackToHome(){
        i fm = Y().l();
        for(int i = fm.f()-1; i > 0; i--) {
            if(fm.e(i).a().equalsIgnoreCase(AppConstants.madhyamikPaperKey)) {
                break;
            }
            fm.i();
        }
    }

    public void closeIfNoStandard(){
        k0().i();
    }

    @Override
    public void onFailure(String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        noDataText.setText(""+message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }

        Fragment fragment = Y().l().d(R.id.frm_mainContent);
        if (fragment instanceof SubjectListFragment){
            fragment = k0().d(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                k0().b().q(false);
            }

            n fragmentTransaction = k0().b();
            fragmentTransaction.j(fragment);
            fragmentTransaction.g(fragment);
            fragmentTransaction.h();
        }
    }

}
