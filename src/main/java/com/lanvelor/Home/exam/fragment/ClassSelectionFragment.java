/*
 * Shows a paged list of answer papers for one summative, chosen earlier along with a class and
 * subject that arrive as fragment arguments. onActivityCreated reads those arguments, builds the
 * views in initViews and asks AnswerPaperFetcher for page 1. Scrolling to the last row fetches the
 * next page, and a swipe refresh starts again from page 1. Each fetch reports back through
 * onSuccess or onError, which share the page, loading and endReached fields with the scroll and
 * refresh listeners. Tapping a paper adds a PaperViewerFragment on top, and the home button pops
 * the back stack down to the standard-selection entry.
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
import com.lanvelor.Home.ui.panel.chapter.ChapterTwoLineAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api3.AnswerPaper;
import com.lanvelor.api3.AnswerPaperFetcher;
import com.lanvelor.api3.Summative;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ClassSelectionFragment extends Fragment implements AnswerPaperFetcher.AnswerPaperCallback {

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

    ChapterTwoLineAdapter adapter;
    /**
     * Accumulates every page fetched so far; onSuccess appends to it and a refresh clears it.
     */
    ArrayList<AnswerPaper> items = new ArrayList<>();
    ModuleStandard selectedClass;
    StandardSubject selectedSubject;
    Summative selectedSummative;

    /**
     * Number of the page last requested, starting at 1; the scroll listener raises it before
     * fetching, and onError lowers it again if that fetch fails.
     */
    int page = 1;
    /**
     * Set while a scroll or refresh fetch is pending so the scroll listener does not request
     * another page meanwhile; both callbacks clear it.
     */
    boolean loading = false;
    /**
     * Set when a page comes back empty, after which scrolling requests no more pages.
     */
    boolean endReached = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiStandard");

        super.onActivityCreated(savedInstanceState);

        try {
            // A missing arguments Bundle or a failed cast is caught below and leaves the field
            // null, which the null check then treats like a missing argument.
            selectedClass = (ModuleStandard) getArguments().getSerializable(BundleKeys.STANDARD_KEY);
            selectedSubject = (StandardSubject) getArguments().getSerializable(BundleKeys.SUBJECT_KEY);
            selectedSummative = (Summative) getArguments().getSerializable(BundleKeys.SUMMATIVE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pop is only scheduled, so return here; initViews reads selectedClass and
        // selectedSubject directly.
        if (selectedClass == null || selectedSubject == null || selectedSummative == null) {
            goBack();
            return;
        }

        initViews();

        // A non-empty list means papers are already loaded from an earlier pass, so they are kept
        // and page 1 is not fetched again.
        if (items.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // The result arrives in onSuccess or onError on this fragment, and both dismiss the
            // dialog shown above.
            new AnswerPaperFetcher(getActivity()).fetchAnswerPapers(selectedSummative.getSummativeId(), page, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    /**
     * Binds the layout's views and wires the drawer, home, row-click, scroll and refresh
     * listeners. It reads selectedClass, selectedSubject and selectedSummative, so it must run
     * only after the null check in onActivityCreated.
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
                popToStandardClass();
            }
        });

        // Prefixing an empty string makes a null module name show as the text null instead of
        // throwing.
        headerText.setText("" + session.getSelectedModule().getName());

        pageInfoText.setText(getString(R.string.select_school));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter's title joins the Class label, the standard name and the subject in
        // brackets; a standard named 8 with subject Science gives the Class string followed by " 8
        // (Science)".
        adapter = new ChapterTwoLineAdapter(getActivity(), getString(R.string.Class) + " " + selectedClass.getStandardName() + " (" + selectedSubject.getSubjectName() + ")", items, new ChapterTwoLineAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(AnswerPaper school) {
                // Navigates only when the fragment currently shown in frm_mainContent is this
                // class, so a tap on a screen already covered by another fragment does nothing.
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                if (currentFragment instanceof ClassSelectionFragment) {

                    // PaperViewerFragment receives all three selections plus the tapped paper
                    // under SCHOOL_KEY.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BundleKeys.STANDARD_KEY, selectedClass);
                    bundle.putSerializable(BundleKeys.SUBJECT_KEY, selectedSubject);
                    bundle.putSerializable(BundleKeys.SUMMATIVE_KEY, selectedSummative);
                    bundle.putSerializable(BundleKeys.SCHOOL_KEY, school);

                    Fragment fragment = new PaperViewerFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(trans);
                    // add rather than replace keeps this fragment, with its list and paging state,
                    // beneath the viewer, and the named back stack entry lets a pop return here.
                    trans.add(R.id.frm_mainContent, fragment);

                    trans.addToBackStack("ProsnoSathiViewPaper");
                    trans.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Load the next page once the last item comes into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (endReached) return;

                if (!loading) {
                    // findLastVisibleItemPosition is zero-based, hence the + 1: with 20 rows
                    // loaded and row 19 visible, 20 <= 20 holds and page 2 is requested.
                    if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {
                        page++;
                        loading = true;

                        new AnswerPaperFetcher(getActivity()).fetchAnswerPapers(selectedSummative.getSummativeId(), page, ClassSelectionFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1, empties the list and notifies the adapter before
                // the new fetch. It also sets loading, so scrolling cannot start a parallel page
                // request while the refresh is pending.
                page = 1;

                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                items.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                new AnswerPaperFetcher(getActivity()).fetchAnswerPapers(selectedSummative.getSummativeId(), page, ClassSelectionFragment.this);
            }
        });
    }

    /**
     * Walks the activity's back stack from the top entry down to index 1, scheduling one pop per
     * entry until it meets the entry named AppConstants.prosnoStandardKey, which stays on top;
     * index 0 is never popped. popBackStack only enqueues the pop, so getBackStackEntryAt still
     * sees the unchanged stack while the loop runs.
     */
    void popToStandardClass() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            String name = fm.getBackStackEntryAt(i).getName();
            if (name.equalsIgnoreCase(AppConstants.prosnoStandardKey)) {
                break;
            } else {
                fm.popBackStack();
            }
        }
    }

    /**
     * Pops one entry from the manager that holds this fragment; onActivityCreated calls it when an
     * argument is missing.
     */
    public void goBack() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Called by AnswerPaperFetcher when a request fails; it clears both progress indicators,
     * undoes the page increment of a failed scroll fetch, and shows the message in place of the
     * list.
     */
    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Example: a failed page 3 request resets page to 2, so the next scroll to the end asks
        // for page 3 again; a failed first or refresh fetch leaves page at 1.
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("" + message);
    }

    /**
     * Called by AnswerPaperFetcher with one page of papers; the parameter items is that page
     * alone, while this.items is the whole accumulated list.
     */
    @Override
    public void onSuccess(ArrayList<AnswerPaper> items, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        loading = false;
        this.items.addAll(items);

        // An empty page marks the end even when earlier pages filled the list, whereas the empty
        // view below depends on the accumulated list.
        endReached = (items.size() == 0);
        if (this.items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // A non-empty message from the fetcher replaces the default no-data text.
            if (message.length() > 0) {
                emptyText.setText("" + message);
            } else {
                emptyText.setText(R.string.no_data_available);
            }

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the dialog and the refresh spinner. It acts on the layout only when this fragment is
     * the one shown in frm_mainContent, so a list covered by PaperViewerFragment is left as it is.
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
        if (current instanceof ClassSelectionFragment) {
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
