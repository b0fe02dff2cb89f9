/*
 * Shows the chapters of one selected standard and subject as a paged, pull-to-refresh list, and
 * opens the question list for a tapped chapter on top of it. onActivityCreated reads the module id
 * and StandardSubject from the arguments, builds the views and asks ChapterListRequest for page 1.
 * Later pages are requested when scrolling reaches the end. Results come back through
 * onChaptersLoaded or onError, which share the page, loading and lastPage fields with the scroll
 * and refresh listeners. The chapters list is the adapter's data, so each change to it is followed
 * by notifyDataSetChanged.
 */
package com.lanvelor.Home.exercise.solution;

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
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.Home.adapters.ChapterTitleAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.Chapter;
import com.lanvelor.content.ChapterListRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ChapterListFragment extends Fragment implements ChapterListRequest.ChapterListCallback {

    LoadingDialog loadingDialog;
    UserPrefs session;

    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    LinearLayout emptyLayout;
    FontTextView emptyText;

    ChapterTitleAdapter adapter;
    /**
     * Backing list handed to ChapterTitleAdapter. It grows only in onChaptersLoaded, which
     * appends, and is emptied only by the refresh listener.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();

    /**
     * The 1-based number of the page most recently asked for. loading is true while a request is
     * in flight and blocks the scroll listener from sending another. lastPage turns true once a
     * page comes back empty and stops further paging.
     */
    int page = 1;
    boolean loading = false;
    boolean lastPage = false;

    /**
     * Overwritten from the arguments in onActivityCreated, where a missing key yields null and
     * sends the fragment back. It is only forwarded to QuestionListFragment.
     */
    String categoryId = "1";
    StandardSubject bookSelection;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookExerciseSolutionChapter");

        super.onActivityCreated(savedInstanceState);

        // A failure while reading the arguments, such as absent arguments, is printed and leaves
        // the fields as they were, so the null check below decides whether to continue.
        try {
            categoryId = getArguments().getString(ScienceBookConstants.moduleSelectedKey);
            bookSelection = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goBack only pops the back stack, so execution returns here before initViews, which
        // reads bookSelection.
        if(categoryId == null || bookSelection == null){
            goBack();
            return;
        }

        initViews();

        // A first-page request is skipped when chapters already holds data or a request is still
        // in flight, as when this method runs again for a rebuilt view.
        if(chapters.size() == 0 && !loading) {
            if(!loadingDialog.isShowing())
                loadingDialog.show();

            loading = true;
            ChapterListRequest request = new ChapterListRequest(getActivity());
            request.loadChapters(bookSelection.getStandardId(), bookSelection.getSubjectId(), page, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    void initViews() {
        // Builds fresh dialogs, prefs and view references each time, so it must run after
        // onCreateView has produced the view that getView returns.
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        // The page info row stays hidden until its text is set further down.
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);

        emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
        emptyText = getView().findViewById(R.id.tv_noDataAvailable);
        emptyLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());


        menuButton.setOnClickListener(view -> ((HomeActivity) getActivity()).toggleDrawer());
        homeButton.setOnClickListener(v -> goHome());

        headerText.setText("" + session.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_chapter) + " (" + bookSelection.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterTitleAdapter(getActivity(), chapters, new ChapterTitleAdapter.ChapterTitleClickListener() {
            @Override
            public void onItemClick(Chapter chapter) {
                // Chapters are opened with add rather than replace, so this list stays under the
                // new fragment and could still get taps. The check lets only the fragment at the
                // top of frm_mainContent open a chapter.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment) {
                    FragmentManager fmanager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fTrans = fmanager.beginTransaction();
                    FragmentUtils.prepareTransaction(fTrans);

                    // QuestionListFragment needs all three of these keys and goes back if any one
                    // is missing.
                    Bundle bundle = new Bundle();
                    bundle.putString(ScienceBookConstants.moduleSelectedKey, categoryId);
                    bundle.putSerializable(ScienceBookConstants.standardSubjectClassKey, bookSelection);
                    bundle.putSerializable(ScienceBookConstants.chapterClassKey, chapter);

                    Fragment fragment = new QuestionListFragment();
                    fragment.setArguments(bundle);
                    fTrans.add(R.id.frm_mainContent, fragment);
                    fTrans.addToBackStack("ScienceBookExerciseSolutionList");
                    fTrans.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!lastPage && !loading) {
                    // With 20 items and the last visible position at 19, 20 <= 20 holds and the
                    // next page is requested. At position 18 nothing is sent.
                    if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
                        // The page is advanced before the request is sent. onError steps it back
                        // when the request fails.
                        page += 1;
                        loading = true;
                        ChapterListRequest request = new ChapterListRequest(getActivity());
                        request.loadChapters(bookSelection.getStandardId(), bookSelection.getSubjectId(), page, ChapterListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over at page 1 and empties the list before the request, so that
                // onChaptersLoaded, which only appends, rebuilds it from scratch. Setting loading
                // keeps the scroll listener idle until the response arrives.
                page = 1;

                if (!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);

                if (!loadingDialog.isShowing())
                    loadingDialog.show();

                chapters.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                ChapterListRequest request = new ChapterListRequest(getActivity());
                request.loadChapters(bookSelection.getStandardId(), bookSelection.getSubjectId(), page, ChapterListFragment.this);
            }
        });


    }

    // Pops the back stack down to the science home entry
    void goHome() {
        FragmentManager fMan = getActivity().getSupportFragmentManager();

        // Walks the entries from the top down to index 1, queuing one pop for each entry not named
        // scienceHomeKey and stopping at the first one that is. Entry 0 is never examined or
        // popped. With entries A, scienceHome, B, C it pops C and B.
        for (int i = fMan.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!fMan.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.scienceHomeKey))
                fMan.popBackStack();
            else
                break;
        }
    }

    @Override
    public void onChaptersLoaded(ArrayList<Chapter> chapterList, String message) {

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        loading = false;
        chapters.addAll(chapterList);

        // An empty page marks the end. A refresh that returns items sets this back to false.
        lastPage = chapterList.size() == 0;

        if (chapters.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // message is assumed non-null here, and an empty message falls back to the generic
            // "no data" text.
            if (message.length() > 0)
                emptyText.setText("" + message);
            else
                emptyText.setText(getString(R.string.no_data_available));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMsg) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // The page is rolled back only when a request was marked in flight. If page 3 fails, page
        // returns to 2, and the next scroll to the end asks for 3 again.
        if (loading && page > 1)
            page -= 1;
        loading = false;

        // The list is hidden even when earlier pages are loaded, leaving only the error text. The
        // chapters stay in memory.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("" + errorMsg);
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Progress indicators are cleared before the view is rebuilt, so none is left showing on
        // the old view.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Detach and re-attach so the layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment) {
            Fragment savedFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fTrans = getFragmentManager().beginTransaction();
            fTrans.detach(savedFragment);
            fTrans.attach(savedFragment);
            fTrans.commit();
        }
    }
}
