/*
 * Shows a paged list of mock test solutions for the subject item passed in the arguments, and
 * opens a viewer fragment for the row the user taps. MockTestPaperFetcher loads each page and
 * reports back to onSuccess or onFailure on this fragment. Each page is appended to the solutions
 * list, which the adapter shares. pageNumber, loading and lastPage are shared by the scroll
 * listener, the swipe refresh and both callbacks, and they decide when the next page is requested.
 * initViews must run before any request is made, because the callbacks use the dialog and views it
 * creates.
 */
package com.lanvelor.Home.mocktestsolution;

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

import com.lanvelor.R;
import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.Home.assessment.adapter.ConceptDocumentAdapter;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.MockTestPaperFetcher;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.papers.SubjectStandard;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class MockTestSolutionListFragment extends Fragment implements MockTestPaperFetcher.MockTestPaperCallback {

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
    LinearLayout noDataLayout;
    FontTextView noDataText;

    ConceptDocumentAdapter adapter;
    SubjectItem paper;
    /**
     * The adapter holds this same list object, so each append or clear here must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<SubjectStandard> solutions = new ArrayList<>();

    /**
     * The 1-based page sent to the fetcher: scrolling raises it, a refresh resets it to 1, and a
     * failed request lowers it again.
     */
    int pageNumber = 1;
    /**
     * True while a scroll or refresh request is in flight, which keeps the scroll listener from
     * sending another request.
     */
    boolean loading = false;
    /**
     * Set when a page comes back empty, which stops the scroll listener from asking for more
     * pages.
     */
    boolean lastPage = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookMockTestSolutionList");
        super.onActivityCreated(savedInstanceState);
        try {
            // Missing arguments, or a value of another type, throws here and is caught, so paper
            // stays null.
            paper = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // closeFragment only schedules a pop, so return here. A null paper would otherwise
        // reach initViews and throw there.
        if (paper == null) {
            closeFragment();
            return;
        }
        initViews();
        // The request is only made while the list is empty, so items already held by this instance
        // are not fetched again.
        if (solutions.size() == 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            MockTestPaperFetcher fetcher = new MockTestPaperFetcher(getActivity());
            fetcher.loadMockTestPapers(paper.getStandardId(), paper.getSubjectId(), pageNumber, MockTestSolutionListFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    /**
     * Needs the inflated view, because every lookup goes through getView().
     */
    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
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
                returnHome();
            }
        });

        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        headerText.setText("" + session.getSelectedModule().getName());
        pageInfoText.setText("" + getString(R.string.chhaya_beng) + " MCQ " + paper.getSubjectName() + " (" + paper.getStandardCode() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ConceptDocumentAdapter(getActivity(), solutions, new ConceptDocumentAdapter.ConceptDocumentClickListener() {
            @Override
            public void onDocumentClick(SubjectStandard solution) {
                // Only navigate while this list is the visible fragment
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MockTestSolutionListFragment) {
                    Bundle bundle = new Bundle();
                    // The viewer fragment closes itself unless both the paper and the solution are
                    // in its arguments.
                    bundle.putSerializable(BookClassKeys.bookClassKey, paper);
                    bundle.putSerializable(BookClassKeys.MockTestSolutionClassKey, solution);
                    Fragment fragment = new MockTestSolutionViewFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    // Using add rather than replace keeps this list and its loaded pages beneath
                    // the viewer, and back returns to it.
                    transaction.add(R.id.frm_mainContent, fragment);
                    // returnHome pops named entries like this one until it reaches the MCQ list
                    // entry.
                    transaction.addToBackStack("MCQBookMockTestSolutionView");
                    transaction.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Request the next page once the end of the list is reached
                if (!lastPage) {
                    if (!loading
                            && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
                        // The page number advances before the request is made. onFailure steps
                        // it back and clears loading when the request fails.
                        pageNumber++;
                        loading = true;
                        MockTestPaperFetcher fetcher = new MockTestPaperFetcher(getActivity());
                        fetcher.loadMockTestPapers(paper.getStandardId(), paper.getSubjectId(), pageNumber, MockTestSolutionListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and clears the list, so onSuccess rebuilds from
                // scratch. lastPage is left as it was.
                pageNumber = 1;
                // A swipe gesture has already started the spinner, so this check only matters when
                // refresh is started some other way.
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                solutions.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                MockTestPaperFetcher fetcher = new MockTestPaperFetcher(getActivity());
                fetcher.loadMockTestPapers(paper.getStandardId(), paper.getSubjectId(), pageNumber, MockTestSolutionListFragment.this);
            }
        });
    }

    // Pops the back stack down to the MCQ list entry
    void returnHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Walks from the top entry down to index 1 and queues one pop per entry above the match.
        // With entries 0 to 3 and the key at 1, the pops happen at i = 3 and i = 2, then the loop
        // breaks at 1. With no match, every entry except entry 0 is popped.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.mcqListKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    public void closeFragment() {
        // popBackStack is asynchronous, so the caller must return on its own afterwards.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissed here because the view is about to be rebuilt, and the spinner would be left
        // hanging on the old layout.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Re-attach the fragment so its layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MockTestSolutionListFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detaching and attaching in one transaction destroys and inflates the view again.
            // Fields such as solutions and pageNumber live on the instance and are kept.
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onFailure(String errMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Only a scroll request raised the page. For example, if page 3 fails it drops back to 2,
        // and the next scroll asks for 3 again. A failed refresh is already at 1 and stays there.
        if (loading && pageNumber > 1) {
            pageNumber--;
        }
        loading = false;
        // The list is hidden even when earlier pages were loaded, so the error text takes its
        // place.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + errMessage);
    }

    @Override
    public void onSuccess(ArrayList<SubjectStandard> paperList, String infoMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loading = false;
        // After a refresh the list was cleared first, so this fills it from page 1 again.
        solutions.addAll(paperList);
        // An empty page marks the end of the list, and any non-empty page turns paging back on,
        // including after a refresh.
        lastPage = (paperList.size() == 0);
        // This is only true when no page has returned anything, not when just the latest page is
        // empty.
        if (solutions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A message from the fetcher takes priority over the default no-data text.
            if (infoMessage.length() > 0) {
                noDataText.setText("" + infoMessage);
            } else {
                noDataText.setText(R.string.no_data_available);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
