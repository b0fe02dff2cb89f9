/*
 * Lists the entrance-paper solution sets for one subject and standard, loading them page by page
 * through EntranceFetcher and opening a tapped set in MCQSolutionViewFragment. The SubjectItem
 * arrives in the arguments. onActivityCreated reads it, builds the views in initViews and asks for
 * page 1, and the fragment itself receives every result through onSuccess or onFailure.
 * solutionFiles, pageNumber, loading and lastPage are shared by those callbacks, the scroll
 * listener and the pull-to-refresh handler. Every request sets loading first, and the first load
 * and the scroll listener start a request only while loading is false.
 */
package com.lanvelor.Home.mcq.solution;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.Home.assessment.adapter.SetAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.EntranceFetcher;
import com.lanvelor.papers.EntranceItem;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class MCQSolutionListFragment extends Fragment implements EntranceFetcher.EntranceCallback {
    LoadingDialog progressDialog;
    UserPrefs userSession;

    ImageView menuButton;
    ImageView homeButton;

    FontTextView headerText;
    FontTextView pageInfoText;

    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    LinearLayout noDataLayout;
    FontTextView noDataText;

    SetAdapter adapter;

    SubjectItem bookInfo;
    /**
     * Holds every page received since the last refresh. The adapter is built on this same list, so
     * it is changed in place and never replaced.
     */
    ArrayList<EntranceItem> solutionFiles = new ArrayList<>();
    /**
     * 1-based number of the most recent page requested. The scroll listener increments it before
     * asking, and refresh resets it to 1.
     */
    int pageNumber = 1;
    // Set while a page request is in flight, and once a page comes back empty.
    boolean loading = false, lastPage = false;


    @Override
    public void onFailure(String message) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // A failed next-page request rolls the counter back so the next scroll asks for the same
        // page again. For example, page 3 fails, pageNumber drops to 2, and the next end-of-list
        // scroll raises it back to 3. Page 1 is never decremented.
        if (loading && pageNumber > 1)
            pageNumber--;
        loading = false;
        // The error message replaces the whole list on screen, even when earlier pages are still
        // held in solutionFiles.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);
    }

    @Override
    public void onSuccess(ArrayList<EntranceItem> data, String message) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // New items are appended after those already shown. This also covers a reload, because
        // refresh empties the list before asking for page 1.
        solutionFiles.addAll(data);
        int dataSize = data.size();
        loading = false;
        // An empty page marks the end. With 10 items shown and page 2 empty, lastPage becomes true
        // and the scroll listener stops asking until a later success delivers a non-empty page.
        lastPage = (dataSize == 0);

        if (solutionFiles.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // The fetcher's message is preferred when it is non-empty, otherwise the stock no-data
            // string is shown. The message must not be null here.
            if (message.length() > 0)
                noDataText.setText("" + message);
            else
                noDataText.setText(getString(R.string.no_data_available));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        // Runs on every success, including an empty page, because a refresh may have cleared the
        // list that the adapter shows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookSolutionOfEntrancePaperList");
        super.onActivityCreated(savedInstanceState);
        try {
            bookInfo = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goBack only queues a pop, so the method returns here because initViews and the fetch
        // below read bookInfo.
        if (bookInfo == null) {
            goBack();
            return;
        }

        initViews();

        // The fetch runs only for a fresh, idle fragment. When the view is rebuilt on the same
        // instance, as onConfigurationChanged does, the items already loaded are kept and the new
        // adapter shows them without another request.
        if (solutionFiles.size() == 0 && !loading) {
            loading = true;
            if (!progressDialog.isShowing())
                progressDialog.show();

            EntranceFetcher fetcher = new EntranceFetcher(getActivity());
            // Requests pageNumber, which is 1 on the first load. Either callback dismisses the
            // dialog shown above.
            fetcher.loadEntrances(bookInfo.getStandardId(), bookInfo.getSubjectId(), pageNumber, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center, container, false);
    }

    void initViews() {
        // Dialogs, views and listeners are created anew on each call, so the fetch callbacks must
        // not arrive before initViews has run for the current view.
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());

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

        menuButton.setOnClickListener(v -> ((HomeActivity) getActivity()).toggleDrawer());

        homeButton.setOnClickListener(v -> navigateHome());

        // The header comes from the module stored in the user's preferences. The page info names
        // the subject and its standard code.
        headerText.setText("" + userSession.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.chhaya_beng) + " MCQ " + bookInfo.getSubjectName() + " (" + bookInfo.getStandardCode() + ")");

        pageInfoLayout.setVisibility(View.VISIBLE);


        recyclerView.setLayoutManager(layoutManager);
        adapter = new SetAdapter(getActivity(), solutionFiles, new SetAdapter.OnSetClickListener() {
            @Override
            public void onSetClick(EntranceItem entranceItem) {
                // Opens the viewer only while this list is the fragment in frm_mainContent, so a
                // tap that arrives after another screen has been added on top does nothing.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MCQSolutionListFragment) {
                    Bundle b = new Bundle();
                    b.putSerializable(BookClassKeys.bookClassKey, bookInfo);
                    b.putSerializable(BookClassKeys.solutionOfEntrancePaperClassKey, entranceItem);

                    Fragment fragment = new MCQSolutionViewFragment();
                    fragment.setArguments(b);

                    androidx.fragment.app.FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(trans);
                    // Using add rather than replace keeps this list, its items and its page state
                    // underneath. Back pops the viewer and shows the list again.
                    trans.add(R.id.frm_mainContent, fragment);
                    trans.addToBackStack("MCQBookMockTestSolutionView");
                    trans.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request the next page once the end of the list is reached
                if (!lastPage && !loading && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
                    pageNumber++;
                    loading = true;
                    new EntranceFetcher(getActivity()).loadEntrances(bookInfo.getStandardId(), bookInfo.getSubjectId(), pageNumber, MCQSolutionListFragment.this);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 even if a request is already in flight. It clears the
                // items and notifies the adapter before asking, so onSuccess appends page 1 to an
                // empty list.
                pageNumber = 1;
                if (!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);

                if (!progressDialog.isShowing())
                    progressDialog.show();

                solutionFiles.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                EntranceFetcher fetcher = new EntranceFetcher(getActivity());
                fetcher.loadEntrances(bookInfo.getStandardId(), bookInfo.getSubjectId(), pageNumber, MCQSolutionListFragment.this);
            }
        });
    }

    // Pops the back stack until the entry tagged with AppConstants.mcqListKey is on top.
    void navigateHome() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStack only queues the pop, so the entry count does not change inside the loop.
        // Each pass queues one pop while walking from the top entry down to index 1. Entry 0 is
        // never checked, and if no entry matches, count-1 pops are queued, leaving only the bottom
        // entry.
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.mcqListKey))
                break;
            else
                fm.popBackStack();
        }
    }

    public void goBack() {
        // Pops this fragment's own entry when the arguments carry no SubjectItem.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dialog and refresh spinner belong to the view about to be rebuilt, so they are
        // cleared first.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Detaching and reattaching the fragment in frm_mainContent rebuilds its view with the new
        // configuration's resources. This runs onCreateView and onActivityCreated again on the
        // same instance. It is skipped while another fragment is on top.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MCQSolutionListFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);

            androidx.fragment.app.FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.detach(currentFragment);
            trans.attach(currentFragment);
            trans.commit();
        }
    }
}
