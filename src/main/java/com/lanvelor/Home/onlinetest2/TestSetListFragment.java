/*
 * Loads the online tests of the subject passed in the arguments, one page at a time, through
 * OnlineTestListRequest, with this fragment as the callback. Each page's tests are appended to the
 * items list shared with TwoLineChapterAdapter. The fields page, loadingMore and lastPage decide
 * when the scroll listener asks for the next page and how onError rolls the page back. Swipe to
 * refresh resets to page 1 and empties the list, and tapping a test adds an
 * OnlineTestInstructionFragment above this one with the subject, the tapped position and the test.
 * A configuration change rebuilds the views but keeps the loaded items.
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
import com.lanvelor.Home.adapters.TwoLineChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.OnlineTest;
import com.lanvelor.content.OnlineTestListRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Lists the online test sets of the {@link StandardSubject} passed in the arguments
 * Uses {@link OnlineTestListRequest} to load the tests page by page
 */
public class TestSetListFragment extends Fragment implements OnlineTestListRequest.OnlineTestListCallback {

    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefresh;

    RecyclerView listView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;

    TwoLineChapterAdapter adapter;

    LoadingDialog progressDialog;
    UserPrefs sessionManager;

    /**
     * Tests loaded across all pages so far; the adapter holds this same list, so it is changed in
     * place and outlives a view rebuild.
     */
    ArrayList<OnlineTest> items = new ArrayList<OnlineTest>();

    /**
     * Number of the page last requested, starting at 1; it is raised before a next-page request
     * and lowered again if that request fails.
     */
    int page = 1;
    /**
     * loadingMore is true while a next-page or refresh request is pending and blocks further
     * scroll requests; lastPage turns true once a page comes back empty.
     */
    boolean loadingMore = false, lastPage = false;
    StandardSubject test;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // report the screen name
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookTestSet");

        super.onActivityCreated(savedInstanceState);
        //read the fragment arguments
        try {
            // Missing arguments or a value of another type leave test null, which is handled
            // below.
            test = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a subject the fragment pops itself and stops here, as bindViews reads
        // test.getSubjectName().
        if (test == null) {
            goBack();
            return;
        }

        bindViews();

        // Loads page 1 only when nothing is held yet, so a view rebuild with items already loaded
        // reuses them.
        if (items.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            OnlineTestListRequest testListRequest = new OnlineTestListRequest(getActivity());
            // The results arrive in onOnlineTestsLoaded or onError on this fragment.
            testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_view_list, container, false);
        return fragmentView;
    }

    /**
     * Serves page 1, later pages and refresh alike: it closes the dialog and the spinner, appends
     * the page, and then shows either the list or the no-data panel with the server message or the
     * default string.
     */
    @Override
    public void onOnlineTestsLoaded(ArrayList<OnlineTest> newList, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        loadingMore = false;
        items.addAll(newList);
        // An empty page ends scroll loading. Example: pages 1 and 2 bring 10 tests each and page 3
        // brings none, so lastPage turns true and scrolling asks for nothing more; a later refresh
        // sets the flag again from the new page 1.
        lastPage = newList.size() == 0;

        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On failure the list stays visible if earlier pages were loaded, and a failed next page can
     * be requested again.
     */
    @Override
    public void onError(String errorMessage) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (loadingMore) {
            loadingMore = false;
            // Example: the request for page 3 fails, page goes back to 2, and the next scroll to
            // the end asks for page 3 again. A failed refresh leaves page at 1.
            if (page > 1) {
                page--;
            }
        }
        if (items.size() > 0) {
            return;
        }

        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + errorMessage);
    }

    /**
     * Must run after onCreateView, since it finds views through getView(). It needs test to be
     * set, as it reads the subject name here and the standard and subject ids in its listeners.
     */
    void bindViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());

        menuButton = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = (LinearLayout) getView().findViewById(R.id.ll_pageInfo);
        // The page info row starts hidden and is shown once its text is set below.
        pageInfoLayout.setVisibility(View.GONE);
        listView = (RecyclerView) getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        // Kept as a field because the scroll listener asks it for the item count and the last
        // visible position.
        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a HomeActivity, otherwise this cast throws
                // ClassCastException.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackToHome();
            }
        });

        // The header shows the name of the module selected in UserPrefs.
        headerText.setText("" + sessionManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.online_test) + " (" + test.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        listView.setLayoutManager(layoutManager);
        adapter = new TwoLineChapterAdapter(getActivity(), items, new TwoLineChapterAdapter.TwoLineClickListener() {
            @Override
            public void onItemClick(OnlineTest onlineTestMaster, int position) {
                // Opens the instruction screen only while this fragment is the one found in
                // frm_mainContent, so a tap that lands after another screen was added there opens
                // no second one.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof TestSetListFragment) {
                    Bundle data = new Bundle();
                    data.putSerializable(ScienceBookConstants.standardSubjectClassKey, test);
                    // The set number passed on is the tapped row's zero-based adapter position.
                    data.putInt(ScienceBookConstants.onlineTestSetNoClassKey, position);
                    data.putSerializable(ScienceBookConstants.onlineTestClassKey, onlineTestMaster);

                    Fragment testFragment = new OnlineTestInstructionFragment();
                    testFragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    // Added rather than replaced, so this fragment and its loaded list stay
                    // beneath the new screen; the back-stack entry is named for the instruction
                    // screen.
                    fragmentTransaction.add(R.id.frm_mainContent, testFragment);
                    fragmentTransaction.addToBackStack("ScienceBookOnlineTestInstruction");
                    fragmentTransaction.commit();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!lastPage) {
                    if (!loadingMore) {
                        // getItemCount() is the total item count and findLastVisibleItemPosition() the last visible position;
                        // the next page loads when the last item shows. Example: 10 items,
                        // position 9 visible, 10 <= 10.
                        if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {//total, last
                            // page is raised before the request, and onError lowers it again if
                            // the request fails.
                            page++;
                            loadingMore = true;
                            OnlineTestListRequest testListRequest = new OnlineTestListRequest(getActivity());
                            testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, TestSetListFragment.this);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and empties the list so the first page replaces it.
                // It sets loadingMore so the scroll listener makes no request until the answer
                // arrives.
                page = 1;
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                items.clear();
                adapter.notifyDataSetChanged();
                loadingMore = true;
                OnlineTestListRequest testListRequest = new OnlineTestListRequest(getActivity());
                testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, TestSetListFragment.this);
            }
        });
    }

    /**
     * Walks the back stack from the top down, queuing one pop per entry until an entry named
     * AppConstants.scienceHomeKey, compared ignoring case; entry 0 is never checked. The queued
     * pops leave the indexes read in the loop unchanged.
     */
    void popBackToHome() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        //pop all fragments till science home is reached
        for (int index = manager.getBackStackEntryCount() - 1; index > 0; index--) {
            if (manager.getBackStackEntryAt(index).getName().equalsIgnoreCase(AppConstants.scienceHomeKey)) {
                break;
            } else {
                manager.popBackStack();
            }
        }
    }

    /**
     * Pops only the top back-stack entry; onActivityCreated uses it when no subject arrived.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The loading dialog and the refresh spinner are cleared before the views are rebuilt.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        //detach and re-attach the fragment to rebuild its views
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof TestSetListFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detach and re-attach rebuilds the views; the items list survives, so onActivityCreated does not
            // load page 1 again.
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }
}
