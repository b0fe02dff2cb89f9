/*
 * Shows a paged, pull-to-refresh list of notifications fetched through NotificationService, with
 * an empty-state message when nothing is available. Pages are requested by number starting at 1.
 * Each result is appended to the list the adapter reads, and an empty page marks the end. The
 * isLoading flag keeps the scroll listener from asking for a page while one is pending, and the
 * refresh handler clears the list and restarts at page 1. Tapping a card with a link adds a
 * NotificationWebFragment above this one, while goBack finishes the host activity.
 */
package com.lanvelor.Home.Menu.Notification;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.notifications2.NotificationItem;
import com.lanvelor.notifications2.NotificationService;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements NotificationService.NotificationListener {
    ImageView backButton, homeButton;
    LoadingDialog loadingDialog;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout emptyLayout;
    FontTextView emptyText;

    LinearLayoutManager layoutManager;
    NotificationAdapter adapter;

    /**
     * Number of the page requested most recently. It advances on scroll-to-end, returns to 1 on
     * refresh and steps back when a later page fails.
     */
    int pageNumber = 1;

    /**
     * isLoading stops overlapping next-page requests. isLastPage is set when a page comes back
     * empty and stops further paging.
     */
    boolean isLoading = false, isLastPage = false;

    /**
     * The same instance is handed to the adapter, so additions and clears here appear after
     * notifyDataSetChanged.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("Notification");
        super.onActivityCreated(savedInstanceState);


        initViews();

        // The fragment instance keeps its items when its views are rebuilt, so the first page is
        // fetched only while the list is empty.
        if (notifications.size() == 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            NotificationService notificationService = new NotificationService(getActivity());
            notificationService.fetchNotifications(pageNumber, NotificationFragment.this);

        }
    }

    @Override
    public void onNotificationsLoaded(ArrayList<NotificationItem> list, String serverMessage) {


        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoading = false;


        // Pages are appended in the order their results arrive; a refresh clears the list before
        // page 1 comes back.
        notifications.addAll(list);

        // Example: if page 3 returns nothing, isLastPage stops the scroll listener. The next
        // non-empty result, such as page 1 after a refresh, clears the flag again.
        isLastPage = list.size() == 0;


        if (notifications.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // A non-empty server message takes priority over the built-in no-data text.
            emptyText.setText(serverMessage.length() > 0 ? "" + serverMessage : emptyText.getResources().getString(R.string.no_data_available));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_notification, container, false);


        return parentView;
    }

    /**
     * Reads views through getView, so it must run after onCreateView has inflated the layout. Each
     * call creates a new loading dialog, adapter and listeners bound to the current views.
     */
    void initViews() {


        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());


        final UserPrefs userPrefs = new UserPrefs(getActivity());


        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack();

            }
        });

        homeButton.setVisibility(View.INVISIBLE);

        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);
        emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
        emptyText = getView().findViewById(R.id.tv_noDataAvailable);
        emptyLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        adapter = new NotificationAdapter(getActivity(), notifications, new NotificationAdapter.OnNotificationClickListener() {
            @Override
            public void onItemClick(NotificationItem item) {
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationFragment) {
                    if(item.getLink().length()>0) {
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("NOTIFICATION_LINK", item.getLink());
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        FragmentUtils.prepareTransaction(transaction);
                        Fragment fragment = new NotificationWebFragment();
                        fragment.setArguments(arguments);
                        // add keeps the list underneath the page, so popping the NotificationWeb
                        // entry returns to the list with its items and scroll state.
                        transaction.add(R.id.frm_notification, fragment);
                        transaction.addToBackStack("NotificationWeb");
                        transaction.commit();
                    }
                }


            }
        });
        recyclerView.setAdapter(adapter);


        // Load the next page once the last item is about to become visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLastPage && !isLoading) {

                    // Example: with 20 items loaded at positions 0 to 19, once position 19 is
                    // visible 20 <= 19 + 1 holds and page 2 is requested. isLoading then blocks
                    // repeats until the result or error arrives.
                    if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {
                        pageNumber++;
                        isLoading = true;

                        NotificationService notificationService = new NotificationService(getActivity());
                        notificationService.fetchNotifications(pageNumber, NotificationFragment.this);

                    }


                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the fetch, so stale rows
                // vanish while page 1 loads. Setting isLoading keeps scroll paging from firing
                // alongside the refresh.
                pageNumber = 1;


                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }


                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                notifications.clear();
                adapter.notifyDataSetChanged();
                isLoading = true;

                NotificationService notificationService = new NotificationService(getActivity());
                notificationService.fetchNotifications(pageNumber, NotificationFragment.this);


            }
        });

    }

    /**
     * Closes the whole notification screen by finishing the host activity, then applies the fade
     * transition. It does nothing once the fragment has no activity.
     */
    public void goBack() {
        if (getActivity() != null) {
            getActivity().finish();
            TransitionUtils.applyFadeTransition(getActivity());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationFragment) {
            Fragment frg = getFragmentManager().findFragmentById(R.id.frm_notification);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.detach(frg);
            tr.attach(frg);
            tr.commit();
        }
    }

    /**
     * Errors replace the list with the message, even when earlier pages were already loaded. The
     * loading flag is cleared and a failed next page is stepped back.
     */
    @Override
    public void onError(String errorMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Example: if page 4 fails while loading more, pageNumber returns to 3, so the next scroll
        // to the end asks for page 4 again. A failed refresh stays at page 1.
        if (isLoading && pageNumber > 1) {
            pageNumber--;
        }
        isLoading = false;

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("" + errorMessage);

    }
}
