/*
 * Lists the standards of the module stored in UserPrefs, fetched through ModuleStandardsFetcher,
 * and opens a SubjectSummativeFragment for the tapped standard. onActivityCreated calls initViews,
 * which binds the views and starts the fetch when nothing is loaded or pending. It also wires a
 * swipe refresh that clears the list and fetches again. Results come back through onStandards or
 * onError, which clear the fetching flag and both progress indicators. The home button and goBack
 * both pop the back stack down to the entry named AppConstants.bookTypeKey.
 */
package com.lanvelor.Home.exam.fragment;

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
import com.lanvelor.Home.ui.panel.chapter.StandardBoldAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.ModuleStandardsFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class SubjectSelectionFragment extends Fragment implements ModuleStandardsFetcher.ModuleStandardsCallback {

    LoadingDialog progressDialog;
    UserPrefs session;

    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout emptyLayout;
    FontTextView emptyText;

    /**
     * Holds the standards from every fetch since the last refresh; onStandards appends to it and a
     * refresh clears it.
     */
    ArrayList<ModuleStandard> items = new ArrayList<>();

    /**
     * True while a fetch is in progress, so a view rebuild does not start a second one.
     */
    boolean fetching;

    StandardBoldAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiStandard");

        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center, container, false);
    }

    /**
     * Creates the dialog, prefs and listeners on each call; the fetch near the end is skipped when
     * standards are already loaded or a request is pending.
     */
    void initViews() {

        progressDialog = new LoadingDialog(getActivity());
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

        emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
        emptyText = getView().findViewById(R.id.tv_noDataAvailable);
        emptyLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToSubjectSelection();
            }
        });
        // This screen shows the main menu icon on its home button, which still calls
        // popToSubjectSelection.
        homeButton.setImageResource(R.drawable.main_menu);

        headerText.setText("" + session.getSelectedModule().getName());

        pageInfoText.setText(getString(R.string.select_book));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the module name from UserPrefs, the same name shown in the header.
        adapter = new StandardBoldAdapter(getActivity(), session.getSelectedModule().getName(), items, new StandardBoldAdapter.OnStandardClickListener() {
            @Override
            public void onItemClick(ModuleStandard item) {
                // Navigates only while this fragment is the one in frm_mainContent, so rows of a
                // covered list do not push another screen.
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                if (currentFragment instanceof SubjectSelectionFragment) {

                    Bundle bundle = new Bundle();
                    // Only the tapped standard is passed on, under STANDARD_KEY.
                    bundle.putSerializable(BundleKeys.STANDARD_KEY, item);

                    Fragment fragment = new SubjectSummativeFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(trans);
                    // add keeps this list beneath the new screen, and the back stack entry name
                    // marks that step for later pops.
                    trans.add(R.id.frm_mainContent, fragment);

                    trans.addToBackStack("ProsnoSathiSubjectSummative");
                    trans.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // For example, if the view is rebuilt while the first request is still out, the list is
        // empty but fetching is true, so no second request is sent.
        if (items.size() == 0 && !fetching) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            fetching = true;
            new ModuleStandardsFetcher(getActivity()).fetchModuleStandards(this);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // Clearing and notifying at once removes the old rows while the new request runs;
                // the check at the end of onStandards relies on this.
                items.clear();
                adapter.notifyDataSetChanged();
                fetching = true;
                new ModuleStandardsFetcher(getActivity()).fetchModuleStandards(SubjectSelectionFragment.this);
            }
        });
    }

    /**
     * Receives the fetched standards; the items parameter is this batch alone and is appended to
     * this.items.
     */
    @Override
    public void onStandards(ArrayList<ModuleStandard> items, String message) {
        fetching = false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        this.items.addAll(items);
        if (this.items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // When nothing was found, a non-empty message from the fetcher replaces the default
            // no-data text.
            if (message.length() > 0) {
                emptyText.setText("" + message);
            } else {
                emptyText.setText(R.string.no_data_available);
            }

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Checks the received batch, so an empty result after a refresh does not notify the
        // adapter again; the refresh has already notified it of the cleared list.
        if (items.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure the list is hidden and the fetcher's message is shown; prepending an empty string
     * makes a null message show as the text null.
     */
    @Override
    public void onError(String message) {
        fetching = false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("" + message);
    }

    /**
     * Pops entries from the top of the activity's back stack down to index 1, stopping at the one
     * named AppConstants.bookTypeKey, which stays; index 0 is never popped. Each popBackStack is
     * only enqueued, so the stack read by getBackStackEntryAt does not shrink during the loop.
     */
    void popToSubjectSelection() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            String name = fm.getBackStackEntryAt(i).getName();
            if (name.equalsIgnoreCase(AppConstants.bookTypeKey)) {
                break;
            } else {
                fm.popBackStack();
            }
        }
    }

    /**
     * Has the same effect as the home button: it returns to the bookTypeKey entry rather than
     * popping a single step.
     */
    public void goBack() {
        popToSubjectSelection();
    }

    /**
     * Acts on the layout only when this fragment is the one shown in frm_mainContent; a list
     * covered by SubjectSummativeFragment is left unchanged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        Fragment current = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        if (current instanceof SubjectSelectionFragment) {
            Fragment currentFragment = getParentFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getParentFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            // Detach and re-attach to rebuild the layout for the new configuration
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            ft.detach(currentFragment);
            ft.attach(currentFragment);
            ft.commit();
        }
    }
}
