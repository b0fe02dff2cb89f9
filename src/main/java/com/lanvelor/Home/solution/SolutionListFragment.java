/*
 * Lists the solutions of one chapter page by page and opens a tapped solution in a viewer fragment
 * added on top. onActivityCreated reads the standard and chapter from the arguments, binds the
 * views in initViews and requests page 1 when nothing is loaded yet; ChapterSolutionsLoader
 * reports back through onSuccess, which appends to the solutions list, or onError. Scrolling to
 * the end requests the next page and swipe-to-refresh restarts from page 1, with page, loadingMore
 * and lastPage coordinating these requests. The home button unwinds the back stack to the English
 * workbook entry.
 */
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
import com.lanvelor.Home.chapterlist.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.content.chapters.ChapterItem;
import com.lanvelor.api.content.chapters.ChapterSolution;
import com.lanvelor.api.content.chapters.ChapterSolutionsLoader;
import com.lanvelor.api.content.chapters.Standard;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class SolutionListFragment extends Fragment implements ChapterSolutionsLoader.ChapterSolutionsCallback {
    LoadingDialog progressDialog;
    UserPrefs session;
    ImageView menuIcon;
    ImageView homeIcon;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    ChapterAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    Standard course;
    ChapterItem workbook;
    /**
     * Passed to the adapter, then appended by onSuccess and cleared by the refresh, each change
     * followed by notifyDataSetChanged.
     */
    ArrayList<ChapterSolution> solutions = new ArrayList<>();
    /**
     * Page of the latest request: set to 1 on refresh, incremented by the scroll trigger and
     * stepped back by onError after a failed later page.
     */
    int page = 1;
    /**
     * True while a scroll-triggered or refresh request is outstanding, blocking further scroll
     * triggers.
     */
    boolean loadingMore = false;
    /**
     * Set when a page comes back empty, which stops the scroll trigger from requesting more.
     */
    boolean lastPage = false;

    @Override
    public void onActivityCreated(Bundle icicle) {
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("EnglishWorkBookSolution");
        super.onActivityCreated(icicle);
        // A missing bundle throws here and is only printed, leaving the fields null so goBack runs
        // below.
        try {
            Bundle bundle = getArguments();
            course = (Standard) bundle.getSerializable(BundleKeys.standardClassKey);
            workbook = (ChapterItem) bundle.getSerializable(BundleKeys.chapterClassKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // goBack only queues a pop, so return here; initViews and workbook.getChapterId below
        // would otherwise run on null arguments.
        if (course == null || workbook == null) {
            goBack();
            return;
        }
        initViews();
        // A rebuilt view runs this method again with solutions still filled, so the check keeps
        // page 1 from being appended twice.
        if (solutions.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(getActivity());
            chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_list, container, false);
        return view;
    }

    /**
     * Any failure hides the list and shows the message, even when earlier pages loaded. Example:
     * page 3 fails while loading more, so page returns to 2, the last page that loaded; a failed
     * page 1 stays at 1.
     */
    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (loadingMore && page > 1) {
            page--;
        }
        loadingMore = false;
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);

    }

    @Override
    public void onSuccess(ArrayList<ChapterSolution> chapterSolutions, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loadingMore = false;
        solutions.addAll(chapterSolutions);
        // An empty page marks the end; a full page leaves lastPage false even if it was the last,
        // so one more request finds the empty page.
        lastPage = chapterSolutions.size() == 0;
        if (solutions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // The loader's message takes precedence; an empty one falls back to the no-data
            // string.
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(R.string.no_data_available);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog alertDialog = new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());
        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeIcon = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });
        headerText.setText("" + session.getSelectedModule().getName());
        pageInfoText.setText("" + workbook.getName());
        pageInfoLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterAdapter(getActivity(), solutions, new ChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterSelected(ChapterSolution chapterSolution) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.frm_mainContent);
                // Opening only when this fragment is in the container stops a second tap, after
                // the first transaction has run, from stacking another viewer. add keeps this
                // fragment and its loaded pages underneath, so back returns to the same list.
                if (fragment instanceof SolutionListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BundleKeys.standardClassKey, course);
                    bundle.putSerializable(BundleKeys.chapterClassKey, workbook);
                    bundle.putSerializable(BundleKeys.solutionClassKey, chapterSolution);
                    fragment = new PaperViewFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("EnglishWorkBookSolutionView");
                    fragmentTransaction.commit();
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
                        // True once the last item is visible. Example: with 20 rows, last visible
                        // position 19 gives 20 <= 20 and fires; position 17 gives 20 <= 18 and
                        // does not.
                        if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {
                            // loadingMore blocks further triggers until onSuccess or onError;
                            // onError also steps the page back after a failed page.
                            page++;
                            loadingMore = true;
                            ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(getActivity());
                            chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, SolutionListFragment.this);
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list and notifies the adapter before requesting page 1, so
                // stale rows vanish at once. loadingMore is set because the scroll listener can
                // fire as the list shrinks: with no rows, findLastVisibleItemPosition returns -1
                // and 0 <= 0 would otherwise request page 2 alongside.
                page = 1;
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                solutions.clear();
                adapter.notifyDataSetChanged();
                loadingMore = true;
                ChapterSolutionsLoader chapterSolutionsLoader = new ChapterSolutionsLoader(getActivity());
                chapterSolutionsLoader.loadSolutions(workbook.getChapterId(), page, SolutionListFragment.this);
            }
        });
    }

    /**
     * Walks from the top entry down to index 1, queueing one pop per entry until the entry named
     * AppConstants.englishWorkbookKey, which stays. Because pops are asynchronous, the indexes
     * read during the loop still refer to the unpopped stack; with no match everything above index
     * 0 is popped.
     */
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int stackLength = fragmentManager.getBackStackEntryCount();
        for (int i = stackLength - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.englishWorkbookKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Runs for every added fragment when the activity handles the change itself; only the one
     * currently in frm_mainContent rebuilds, so this list is left alone while a viewer sits above
     * it. Both progress indicators are cleared first because initViews, rerun after the reattach,
     * creates a new dialog and new listeners.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frm_mainContent);
        if (fragment instanceof SolutionListFragment) {
            // Detach and re-attach to rebuild the view for the new configuration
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
