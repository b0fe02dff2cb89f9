/*
 * Shows exam notifications as a paged, pull-to-refresh list whose rows open their link when
 * tapped. The first page is requested when the activity is created, further pages when scrolling
 * reaches the last row, and a swipe starts again from page 1, each through NotificationListLoader
 * with this fragment as callback. pageNumber, loading and lastPage are shared by these paths and
 * cleared or set again by onNotificationsLoaded or onError. Replies are appended to items, the
 * same list the adapter shows, which survives a rebuilt view.
 */
package com.lanvelor.Home.examAlert;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.notifications.ExamNotification;
import com.lanvelor.notifications.NotificationListLoader;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ExamAlertFragment extends Fragment implements NotificationListLoader.NotificationListCallback {
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ExamAlert");
        super.onActivityCreated(savedInstanceState);
        // Any dialog from an earlier view is dismissed here because setupViews replaces it with a
        // new one, and nothing would dismiss the old one afterwards.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        setupViews();

        // With no rows yet, the dialog is shown, but a request starts only if none is in flight;
        // after a rebuild during loading, the earlier request's reply fills the list and dismisses
        // the new dialog, since the callbacks read the current field.
        if (items.size() == 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            if (!loading) {
                loading = true;
                NotificationListLoader loader = new NotificationListLoader(getActivity());
                loader.loadNotifications(pageNumber, ExamAlertFragment.this);
            }
        }
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_alert, container, false);
    }

    ImageView backButton, homeButton;
    LoadingDialog loadingDialog;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ExamAlertAdapter adapter;

    LinearLayout noDataLayout;
    FontTextView noDataText;
    /**
     * pageNumber is the page last requested, loading marks a request in flight, and lastPage is
     * set when a reply brings no rows, which stops scroll paging.
     */
    int pageNumber = 1;
    boolean loading = false;
    boolean lastPage = false;
    LinearLayoutManager layoutManager;
    /**
     * Accumulates rows across pages and is shared with the adapter, so it is only cleared and
     * appended in place.
     */
    ArrayList<ExamNotification> items = new ArrayList<>();

    void setupViews() {

        loadingDialog = new LoadingDialog(getActivity());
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
        adapter =
                new ExamAlertAdapter(
                        getActivity(),
                        items,
                        new ExamAlertAdapter.OnItemClickListener() {
                            @Override public void onItemClick(ExamNotification item) {
                                // A click is acted on only while this fragment is the one in
                                // frm_mainContent, and only for a notification with a non-empty
                                // link, which is opened with ACTION_VIEW and followed by a fade
                                // transition.
                                if (getActivity()
                                                .getSupportFragmentManager()
                                                .findFragmentById(R.id.frm_mainContent)
                                        instanceof ExamAlertFragment) {
                                    if (item.getLink().length() > 0) {
                                        Intent browserIntent =
                                                new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(item.getLink()));
                                        startActivity(browserIntent);
                                        TransitionUtils.applyFadeTransition(getActivity());
                                    }
                                }
                            }
                        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item comes into view
                if (!lastPage && !loading
                    && (layoutManager.getItemCount()
                            <= (layoutManager.findLastVisibleItemPosition() + 1))) {
                    // Example: 10 rows with the last visible position 9 give 10 <= 9 + 1, so page
                    // 2 is requested; setting loading first keeps later scroll events from sending
                    // a second request before the reply arrives.
                    pageNumber += 1;
                    loading = true;

                    NotificationListLoader loader = new NotificationListLoader(getActivity());
                    loader.loadNotifications(pageNumber, ExamAlertFragment.this);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh() {
                        // Starting again from page 1 clears the list so that the reply is appended
                        // to an empty list rather than after the old rows.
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
                        // request page 2 as well.
                        loading = true;
                        NotificationListLoader loader = new NotificationListLoader(getActivity());
                        loader.loadNotifications(pageNumber, ExamAlertFragment.this);
                    }
                });
    }

    public void goBack() {
        getParentFragmentManager().popBackStack();
    }

    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detaching and reattaching the fragment in frm_mainContent destroys and re-creates its
        // view, so onActivityCreated runs again and the layout is inflated for the new
        // configuration, while items and the paging fields carry over on the fragment instance.
        if (getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.frm_mainContent)
                instanceof ExamAlertFragment) {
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

    @Override
    public void onNotificationsLoaded(ArrayList<ExamNotification> items, String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        loading = false;
        // The parameter is only the new page and this.items the accumulated list; a page with no
        // rows marks the last one. Example: replies of 10, 10 and 0 rows leave 20 rows with
        // lastPage true.
        this.items.addAll(items);
        lastPage = (items.size() == 0);

        // The empty state is chosen from the accumulated list, using the reply's message when it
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
        // Undoing the page step for a failed scroll request makes the next scroll ask for the same
        // page again, while page 1 is never undone. Example: a failed request for page 3 leaves
        // pageNumber at 2, so the next scroll requests 3 again.
        if (loading && pageNumber > 1) {
            pageNumber -= 1;
        }
        loading = false;
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Any error hides the list, including rows already loaded, and shows the error text in the
        // no-data area.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + errorMessage);
    }
}
