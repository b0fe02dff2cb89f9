/*
 * Shows the user's completed test attempts as a paged, pull-to-refresh list. The first page is
 * requested when the activity is created, further pages when scrolling reaches the last row, and a
 * swipe or refresh() starts again from page 1; each request goes through AttemptListLoader with
 * this fragment as callback. pageNumber, loading and lastPage, together with whether the loading
 * dialog is showing, decide whether a new request may start, and onAttemptsLoaded or onError clear
 * them. Replies are appended to items, the list the adapter shows.
 */
package com.lanvelor.Home.completedTest;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.R;
import com.lanvelor.attempts.AttemptListLoader;
import com.lanvelor.attempts.OnlineTestAttempt;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class CompletedTestFragment extends Fragment implements AttemptListLoader.AttemptListCallback {
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("CompletedTest");
        super.onActivityCreated(savedInstanceState);
        // setupViews must run before the check below, since on first use it creates the loading
        // dialog that the check reads.
        setupViews();

        // Loads only when the list is empty and no request is on its way (the loading dialog is
        // up), so a rebuilt view keeps the pages already fetched instead of fetching page 1 again.
        if (items.size() == 0 && !loadingDialog.isShowing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Replies come back through this fragment's AttemptListCallback methods,
            // onAttemptsLoaded or onError.
            AttemptListLoader loader = new AttemptListLoader(getActivity());
            loader.loadAttempts(pageNumber, CompletedTestFragment.this);
        }
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completed_test, container, false);
    }

    ImageView backButton, homeButton;
    LoadingDialog loadingDialog;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    CompletedTestAdapter adapter;

    LinearLayout noDataLayout;
    FontTextView noDataText;
    /**
     * pageNumber is the page last requested, loading marks a scroll or refresh request in flight,
     * and lastPage is recomputed from each reply and stops scroll paging when a page brings no
     * rows.
     */
    int pageNumber = 1;
    boolean loading = false;
    boolean lastPage = false;
    LinearLayoutManager layoutManager;
    /**
     * Accumulates rows across pages and is shared with the adapter, so it is only cleared and
     * appended in place, never replaced.
     */
    ArrayList<OnlineTestAttempt> items = new ArrayList<>();

    void setupViews() {

        // The dialog is kept across view rebuilds so its isShowing state still tells
        // onActivityCreated and refresh that a request is in flight.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        new MessageDialog(getActivity());
        new UserPrefs(getActivity());

        backButton = (ImageView) getView().findViewById(R.id.imgVw_back);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goBack();
            }
        });

        homeButton.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);

        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same items list, so each notifyDataSetChanged below reflects the
        // changes made to it.
        adapter = new CompletedTestAdapter(getActivity(), items, new CompletedTestAdapter.Listener() {

        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item comes into view
                if (!lastPage && !loading
                    && (layoutManager.getItemCount()
                            <= (layoutManager.findLastVisibleItemPosition() + 1))) {
                    // Example: with 10 rows and the last visible position 9, 10 <= 9 + 1 holds and
                    // page 2 is requested; loading is set at once so further scroll events do
                    // nothing until the reply clears it.
                    pageNumber += 1;
                    loading = true;

                    AttemptListLoader loader = new AttemptListLoader(getActivity());
                    loader.loadAttempts(pageNumber, CompletedTestFragment.this);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh() {
                        refresh();
                    }
                });
    }

    public void refresh() {
        // HomeActivity calls this when the list is first shown too; page 1 is already on its way
        // then (the loading dialog is up), and a second request would list every attempt twice.
        if (loadingDialog.isShowing()) {
            return;
        }
                        // Starting over from page 1 clears the list first, so the reply is
                        // appended to an empty list rather than after the old rows.
                        pageNumber = 1;
                        if (!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }

                        items.clear();
                        adapter.notifyDataSetChanged();
                        // Needed because the cleared list gives itemCount 0 and a last visible
                        // position of -1, and 0 <= -1 + 1 would otherwise let the scroll listener
                        // request page 2 at the same time.
                        loading = true;
                        AttemptListLoader loader = new AttemptListLoader(getActivity());
                        loader.loadAttempts(pageNumber, CompletedTestFragment.this);
    }

    public void goBack() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Detaching and reattaching the fragment shown in frm_mainContent destroys and re-creates its
     * view, so the layout is inflated again for the new configuration, while items and the paging
     * fields live on the fragment instance and carry over.
     */
    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.frm_mainContent)
                instanceof CompletedTestFragment) {
            Fragment frg = getParentFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getParentFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    }

    /**
     * The parameter items is only the new page, while this.items is the accumulated list; an empty
     * page marks the last one. Example: replies of 10, 10 and then 0 rows leave 20 rows with
     * lastPage true, so scrolling stops requesting.
     */
    @Override public void onAttemptsLoaded(ArrayList<OnlineTestAttempt> items, String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loading = false;
        this.items.addAll(items);
        lastPage = (items.size() == 0);

        // The empty state is chosen from the accumulated list, showing the reply's message when it
        // is non-empty and the generic no-data string otherwise.
        if (this.items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override public void onError(String errorMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Undoing the page step for a failed scroll request makes the next scroll ask for the same
        // page again, while page 1 is never undone. Example: a failed request for page 3 leaves
        // pageNumber at 2, so the next scroll requests 3 again.
        if (loading && pageNumber > 1) {
            pageNumber -= 1;
        }
        loading = false;

        // Any error hides the whole list, including rows already loaded, and shows the error text
        // in the no-data area.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + errorMessage);
    }
}
