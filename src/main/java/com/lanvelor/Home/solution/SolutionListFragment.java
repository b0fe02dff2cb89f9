package com.lanvelor.Home.solution;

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
import com.lanvelor.Home.books.workbook.adapter.WorkbookSolutionAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.content.chapters.ChapterItem;
import com.lanvelor.api.content.chapters.ChapterSolution;
import com.lanvelor.api.content.chapters.ChapterSolutionsLoader;
import com.lanvelor.api.content.chapters.Standard;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Pages through a chapter's solutions, starting at page 1. A page with no items marks the end, and
 * pull-to-refresh restarts from page 1.
 */
public class SolutionListFragment extends Fragment implements ChapterSolutionsLoader.ChapterSolutionsCallback {
    LoadingDialog progressDialog;
    UserPrefs session;
    ImageView menuIcon;
    ImageView homeIcon;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    WorkbookSolutionAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    Standard course;
    ChapterItem workbook;
    ArrayList<ChapterSolution> solutions = new ArrayList<>();
    int page = 1;
    boolean loadingMore = false;
    boolean lastPage = false;

    @Override
    public void J0(Bundle icicle) {
        ChhayaApplication application = (ChhayaApplication) Y().getApplicationContext();
        application.trackScreenView("EnglishWorkBookSolution");
        super.J0(icicle);
        try {
            Bundle bundle = d0();
            course = (Standard) bundle.getSerializable(BundleKeys.standardClassKey);
            workbook = (ChapterItem) bundle.getSerializable(BundleKeys.chapterClassKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // goBack does not return early, so initViews and workbook.getChapterId below still run on
        // null arguments.
        if (course == null || workbook == null) {
            goBack();
        }
        initViews();
        // Fetches only when the list is empty, so re-creating the view reuses the solutions
        // already loaded.
        if (solutions.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(Y());
            chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_view_list, paramViewGroup, false);
        return view;
    }

    /**
     * Any error replaces the whole list with the message, even if earlier pages had already
     * loaded.
     */
    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);

    }

    @Override
    public void onSuccess(ArrayList<ChapterSolution> chapterSolutions, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }
        loadingMore = false;
        // Results are appended; a refresh clears the list before it fetches, so page 1 starts
        // clean.
        solutions.addAll(chapterSolutions);
        // An empty page is the only thing that stops further fetching; the page size is never
        // checked.
        lastPage = chapterSolutions.size() == 0;
        if (solutions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A server message is preferred over the built-in no-data text.
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(y0(R.string.no_data_available));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    void initViews() {
        progressDialog = new LoadingDialog(Y());
        MessageDialog alertDialog = new MessageDialog(Y());
        session = new UserPrefs(Y());
        menuIcon = A0().findViewById(R.id.imgVw_menu);
        homeIcon = A0().findViewById(R.id.img_btnHome);
        headerText = A0().findViewById(R.id.tv_header);
        pageInfoText = A0().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = A0().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = A0().findViewById(R.id.rcyVw_list);
        swipeRefresh = A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = (LinearLayout) A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) A0().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(Y());
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });
        headerText.setText("" + session.getUserDetails().getName());
        pageInfoText.setText("" + workbook.getChapterName());
        pageInfoLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the solutions list, so addAll and clear followed by
        // notifyDataSetChanged update it in place.
        adapter = new WorkbookSolutionAdapter(Y(), solutions, new WorkbookSolutionAdapter.OnSolutionClickListener() {
            @Override
            public void onSolutionSelected(ChapterSolution chapterSolution) {
                i fragmentManager = Y().l();
                Fragment fragment = fragmentManager.d(R.id.frm_mainContent);
                // Opens the viewer only while this list is the visible fragment, so a stale tap
                // after navigation does nothing.
                if (fragment instanceof SolutionListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BundleKeys.standardClassKey, course);
                    bundle.putSerializable(BundleKeys.chapterClassKey, workbook);
                    bundle.putSerializable(BundleKeys.solutionClassKey, chapterSolution);
                    fragment = new SolutionViewFragment();
                    fragment.V1(bundle);
                    n fragmentTransaction = Y().l().b();
                    FragmentUtils.applyTransition(fragmentTransaction);
                    fragmentTransaction.c(R.id.frm_mainContent, fragment);
                    // The back-stack name marks this entry on the stack.
                    fragmentTransaction.f("EnglishWorkBookSolutionView");
                    fragmentTransaction.h();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fetch the next page once the end of the list is reached
                if (!lastPage) {
                    if (!loadingMore) {
                        // Fetches when the last visible item is within one of the total count. For
                        // example, with 20 items, the fetch starts when item 19 is visible.
                        if (layoutManager.Y() <= layoutManager.c2() + 1) {
                            // loadingMore blocks further triggers until onSuccess. onError never
                            // clears it, so paging stops after a failed page.
                            page++;
                            loadingMore = true;
                            ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(Y());
                            chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, SolutionListFragment.this);
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset while an earlier page request may still be in flight, and its
                // results can be appended after the refresh.
                page = 1;
                if (!swipeRefresh.l()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                solutions.clear();
                ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(Y());
                chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, SolutionListFragment.this);
            }
        });
    }

    /**
     * Same pop-to-key loop as the career viewer, stopping at the workbook key and never popping
     * the bottom entry.
     */
    void popToHome() {
        i fragmentManager = Y().l();
        int stackLength = fragmentManager.f();
        for (int i = stackLength - 1; i > 0; i--) {
            if (fragmentManager.e(i).a().equalsIgnoreCase(AppConstants.englishWorkbookKey)) {
                break;
            } else {
                fragmentManager.i();
            }
        }
    }

    public void goBack() {
        k0().i();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the progress indicators before the view is detached and attached again to rebuild
        // it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }
        i fragmentManager = Y().l();
        Fragment fragment = fragmentManager.d(R.id.frm_mainContent);
        if (fragment instanceof SolutionListFragment) {
            // Detach and re-attach to rebuild the view for the new configuration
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
