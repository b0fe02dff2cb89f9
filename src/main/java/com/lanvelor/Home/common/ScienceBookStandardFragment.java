/*
 * Lists class 11 and class 12 subjects in two RecyclerViews whose adapters read the static lists
 * in ScienceBookConstants. A StandardSubjectsRequest is sent only when both lists are empty or on
 * a swipe refresh, and its result comes back through onSubjectsLoaded or onError. Those callbacks
 * refill the shared lists and switch the sections and the no-data panel. The module id from the
 * arguments decides which detail fragment a subject click adds to the back stack. Because the
 * lists are static, a later instance shows subjects already loaded without sending a new request.
 */
package com.lanvelor.Home.common;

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
import com.lanvelor.Home.adapters.ChapterAdapter;
import com.lanvelor.Home.sciencebook.ConceptListFragment;
import com.lanvelor.Home.onlinetest2.TestSetListFragment;
import com.lanvelor.Home.exercise.solution.ChapterListFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.content.StandardSubjectsRequest;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ScienceBookStandardFragment extends Fragment implements StandardSubjectsRequest.StandardSubjectsCallback, ChapterAdapter.ChapterClickListener {
    LoadingDialog dialog;
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    SwipeRefreshLayout swipeRefresh;
    UserPrefs session;
    RecyclerView list11, list12;
    LinearLayout class11Layout, class12Layout;
    LinearLayoutManager layoutManager11, layoutManager12;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    ChapterAdapter adapter11, adapter12;
    /**
     * This default survives only if reading the arguments throws. For example, null arguments
     * cause a NullPointerException that is caught. A bundle that simply lacks the key sets this to
     * null.
     */
    String subjectType = ScienceBookConstants.moduleIdFirst;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookStandardSubjectSubject");
        super.onActivityCreated(savedInstanceState);
        try {
            subjectType = getArguments().getString(ScienceBookConstants.moduleSelectedKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // popBackStack is asynchronous, so setupViews below still runs before this fragment is
        // removed.
        if (subjectType == null) {
            returnToPrevious();
        }
        setupViews();
    }

    /**
     * Hides both lists and shows the message in the no-data panel. Concatenating with "" turns a
     * null message into the text "null" instead of throwing.
     */
    @Override
    public void onError(String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        list11.setVisibility(View.GONE);
        list12.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_science_book_standard, container, false);
    }

    //setup views, get references and assign listeners.
    void setupViews() {
        dialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());
        menuButton = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        list11 = (RecyclerView) getView().findViewById(R.id.rcyVw_list11);
        list12 = (RecyclerView) getView().findViewById(R.id.rcyVw_list12);
        class11Layout = (LinearLayout) getView().findViewById(R.id.ll_class11);
        class12Layout = (LinearLayout) getView().findViewById(R.id.ll_class12);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager can be
        // attached to only one RecyclerView.
        layoutManager11 = new LinearLayoutManager(getActivity());
        layoutManager12 = new LinearLayoutManager(getActivity());
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        // The header text comes from the module stored in UserPrefs, not from this fragment's
        // arguments.
        headerText.setText("" + session.getSelectedModule().getName());
        list11.setLayoutManager(layoutManager11);
        list12.setLayoutManager(layoutManager12);
        // Both adapters hold the static lists themselves, so refilling those lists and calling
        // notifyDataSetChanged updates the rows without building new adapters; the two adapters
        // differ only in their list and the boolean second argument.
        adapter11 = new ChapterAdapter(getActivity(), false, ScienceBookConstants.class11List, this);
        adapter12 = new ChapterAdapter(getActivity(), true, ScienceBookConstants.class12List, this);
        list11.setAdapter(adapter11);
        list12.setAdapter(adapter12);
        // A request is sent only when both caches are empty. If either list still has data from an
        // earlier visit, the cached rows are shown at once.
        if (ScienceBookConstants.class11List.size() == 0 && ScienceBookConstants.class12List.size() == 0) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // The fragment is passed as the callback, so the result arrives in onSubjectsLoaded or
            // onError.
            new StandardSubjectsRequest(getActivity()).loadSubjects(this);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture usually sets refreshing already; this guard covers the case
                // where it has not.
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                // The caches are emptied before the request, so after a failed refresh they stay
                // empty and the next setupViews sends a new request.
                ScienceBookConstants.class11List.clear();
                ScienceBookConstants.class12List.clear();
                // Inside the anonymous listener, this would be the listener itself, so the
                // fragment is named explicitly as the callback.
                new StandardSubjectsRequest(getActivity()).loadSubjects(ScienceBookStandardFragment.this);
            }
        });
    }

    /**
     * Same unwinding as the home fragment, but it stops at the entry named
     * AppConstants.scienceHomeKey. Example: entries [A, scienceHomeKey, X] queue one pop for X and
     * then stop at index 1.
     */
    void navigateBack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            String name = fragmentManager.getBackStackEntryAt(i).getName();
            if (!name.equalsIgnoreCase(AppConstants.scienceHomeKey)) {
                fragmentManager.popBackStack();
            } else {
                break;
            }
        }
    }

    /**
     * Pops only the top back-stack entry. It is used when no module id was passed.
     */
    public void returnToPrevious() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onSubjectsLoaded(ArrayList<StandardSubject> class11List, ArrayList<StandardSubject> class12List, String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // The lists are cleared and refilled in place rather than reassigned, because the adapters
        // keep references to these exact list objects.
        ScienceBookConstants.class11List.clear();
        ScienceBookConstants.class12List.clear();
        ScienceBookConstants.class11List.addAll(class11List);
        ScienceBookConstants.class12List.addAll(class12List);
        // When both lists are empty, both sections and their headers are hidden and the no-data
        // panel is shown.
        if (ScienceBookConstants.class11List.size() == 0 && ScienceBookConstants.class12List.size() == 0) {
            list11.setVisibility(View.GONE);
            class11Layout.setVisibility(View.GONE);
            list12.setVisibility(View.GONE);
            class12Layout.setVisibility(View.GONE);
            // Notifying the adapters makes them drop any rows still bound from before the refill.
            adapter11.notifyDataSetChanged();
            adapter12.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty server message falls back to the no_data_available string. For example, ""
            // shows the default text, while "No subjects" is shown as it is.
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            // Each class section is shown or hidden on its own. For example, 3 class-11 subjects
            // and 0 class-12 subjects show only the class-11 list and its header.
            if (ScienceBookConstants.class11List.size() == 0) {
                list11.setVisibility(View.GONE);
                class11Layout.setVisibility(View.GONE);
            } else {
                list11.setVisibility(View.VISIBLE);
                class11Layout.setVisibility(View.VISIBLE);
                adapter11.notifyDataSetChanged();
            }
            if (ScienceBookConstants.class12List.size() == 0) {
                list12.setVisibility(View.GONE);
                class12Layout.setVisibility(View.GONE);
            } else {
                list12.setVisibility(View.VISIBLE);
                class12Layout.setVisibility(View.VISIBLE);
                adapter12.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Same detach-and-attach rebuild as the home fragment; it applies only while this fragment
        // is on top.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookStandardFragment) {
            Fragment frg = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    }

    @Override
    public void onChapterClick(StandardSubject chapter) {
        // Guards against starting a transaction when another fragment has already been added on
        // top of this one.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookStandardFragment) {
            FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
            FragmentUtils.prepareTransaction(manager);
            Bundle args = new Bundle();
            // The next fragment receives both the module id and the clicked StandardSubject, which
            // is passed as a Serializable.
            args.putString(ScienceBookConstants.moduleSelectedKey, subjectType);
            args.putSerializable(ScienceBookConstants.standardSubjectClassKey, chapter);
            Fragment detailFragment;
            String key;
            // "1" opens ChapterListFragment, "2" opens TestSetListFragment and "3" opens
            // ConceptListFragment. Any other id returns early, so the transaction is never
            // committed.
            switch (subjectType) {
                case "2": {
                    detailFragment = new TestSetListFragment();
                    detailFragment.setArguments(args);
                    manager.add(R.id.frm_mainContent, detailFragment);
                    key = "ScienceBookTestSet";
                }
                break;
                case "1": {
                    detailFragment = new ChapterListFragment();
                    detailFragment.setArguments(args);
                    manager.add(R.id.frm_mainContent, detailFragment);
                    key = "ScienceBookExerciseSolutionChapter";
                }
                break;
                case "3": {
                    detailFragment = new ConceptListFragment();
                    detailFragment.setArguments(args);
                    manager.add(R.id.frm_mainContent, detailFragment);
                    key = "ScienceBookConceptList";
                }
                break;
                default:
                    return;
            }
            // The back-stack entry is named after the module, which lets later name-based
            // unwinding tell the modules apart.
            manager.addToBackStack(key);
            manager.commit();
        }
    }
}
