/*
 * Shows the solutions of one exercise as a three-column grid of question numbers, loaded page by
 * page through SolutionsApi. onActivityCreated reads the standard, subject and chapter objects
 * from the arguments, builds the views in initViews and asks for page 1. SolutionsApi answers
 * through onSolutionsLoaded or onSolutionsError, which share the page, loading and lastPage fields
 * with the scroll and swipe-refresh listeners. Scrolling to the last cell requests the next page,
 * and a swipe clears the list and starts again from page 1. Tapping a cell adds an
 * ArtsSolutionFragment on top, carrying the same selection plus the tapped solution.
 */
package com.lanvelor.Home.artsbook2;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.Home.adapter.QuestionNumberAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.Solution;
import com.lanvelor.api2.SolutionsApi;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class SolutionListFragment extends Fragment implements SolutionsApi.SolutionsCallback {

    //Core
    LoadingDialog loadingDialog;
    UserPrefs session;

    //Header
    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayout emptyLayout;
    FontTextView emptyText;

    QuestionNumberAdapter adapter;
    /**
     * Pages are appended here in arrival order; the adapter is built from this list and is told to
     * redraw after each change.
     */
    ArrayList<Solution> solutions = new ArrayList<>();
    /**
     * Number of the most recently requested page, starting at 1. The scroll listener raises it
     * before asking, and onSolutionsError lowers it again when that request fails.
     */
    int page = 1;
    /**
     * True while a next-page or refresh request is out, so scrolling does not start a second
     * request on top of it.
     */
    boolean loading = false;
    /**
     * Set when a page comes back with no items; from then on scrolling requests nothing, until a
     * later load returns items.
     */
    boolean lastPage = false;


    ModuleStandard subject;
    StandardSubject chapter;
    Chapter exercise;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ArtsBookSolution");
        super.onActivityCreated(savedInstanceState);
        //Get Selection
        try {
            // Missing arguments or an object of another type throw here; the catch leaves the
            // remaining fields unset so the null check below sends the user back.
            subject = (ModuleStandard) getArguments().getSerializable(ArtsBookKeys.standardKey);
            chapter = (StandardSubject) getArguments().getSerializable(ArtsBookKeys.subjectKey);
            exercise = (Chapter) getArguments().getSerializable(ArtsBookKeys.chapterKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // popBack does not return from this method, so return here; initViews reads exercise, so a
        // null exercise would throw inside initViews.
        if (subject == null || chapter == null || exercise == null) {
            popBack();
            return;
        }
        initViews();
        // Only an empty list starts the first request; solutions is a field, so items already
        // loaded by this fragment instance are kept and shown without a new request.
        if (solutions.size() == 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            SolutionsApi solutionsApi = new SolutionsApi(getActivity());
            // The request asks for page 1 of the exercise's chapter id, and its answer comes back
            // through this fragment's callback methods.
            solutionsApi.loadSolutions(exercise.getChapterId(), page, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    /**
     * The error replaces the list with the error text. loading is cleared and a failed next page
     * is stepped back, so scrolling can request that page again.
     */
    @Override
    public void onSolutionsError(String error) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (loading && page > 1) {
            page--;
        }
        loading = false;
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        // The string concatenation turns a null error into the visible text "null" instead of
        // throwing.
        emptyText.setText("" + error);
    }

    @Override
    public void onSolutionsLoaded(ArrayList<Solution> sols, String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        loading = false;
        // Each page is appended. lastPage turns on only for an empty page, so with pages of, say,
        // 10 items, a final page of 4 still leaves scrolling active, and the next, empty reply
        // ends it.
        solutions.addAll(sols);
        lastPage = sols.size() == 0;
        //Show list or empty state
        if (solutions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // A server message is shown only when nothing at all has been loaded; an empty message
            // falls back to the no-data string.
            if (msg.length() > 0) {
                emptyText.setText("" + msg);
            } else {
                emptyText.setText(getString(R.string.no_data_available));
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        //Notify data change
        adapter.notifyDataSetChanged();
    }

    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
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
        // Three cells per row; the scroll listener uses this manager's item count and last visible
        // position.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });

        //Set data
        headerText.setText("" + session.getSelectedModule().getName());
        // The page info shows the solution label with the chapter name on a second line.
        pageInfoText.setText(getString(R.string.exercise_solution) + "\n" + exercise.getChapterName());
        pageInfoLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new QuestionNumberAdapter(getActivity(), solutions, new QuestionNumberAdapter.OnQuestionClickListener() {
            @Override
            public void onQuestionClick(Solution solution) {
                // Opens the detail only while this fragment is the top one in the main container,
                // so a second tap after the detail is added opens nothing more.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SolutionListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ArtsBookKeys.standardKey, subject);
                    bundle.putSerializable(ArtsBookKeys.subjectKey, chapter);
                    bundle.putSerializable(ArtsBookKeys.chapterKey, exercise);
                    bundle.putSerializable(ArtsBookKeys.solutionKey, solution);
                    Fragment fragment = new ArtsSolutionFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    // add rather than replace keeps this fragment and its loaded list underneath;
                    // the named back-stack entry lets Back return here.
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("ArtsBookSolutionView");
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last item is visible. For example, with 12 items and last visible
                // position 11, 12 <= 12 holds, so page 2 is requested once and loading blocks
                // repeats.
                if (!lastPage && !loading && gridLayoutManager.getItemCount() <= gridLayoutManager.findLastVisibleItemPosition() + 1) {
                    // The page is raised before the request; onSolutionsError lowers it if this
                    // request fails.
                    page++;
                    loading = true;
                    SolutionsApi solutionsApi = new SolutionsApi(getActivity());
                    solutionsApi.loadSolutions(exercise.getChapterId(), page, SolutionListFragment.this);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1.
                page = 1;
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // The old items are cleared before the request so that the page 1 reply replaces
                // the list instead of being appended to it.
                solutions.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                SolutionsApi solutionsApi = new SolutionsApi(getActivity());
                solutionsApi.loadSolutions(exercise.getChapterId(), page, SolutionListFragment.this);
            }
        });
    }

    /**
     * Pops entries from the top of the activity's back stack until the top entry is named
     * artsSubjectKey (case ignored), and always leaves at least one entry. For example, with four
     * entries whose third from the top is named artsSubjectKey, it pops two and stops.
     */
    void popToHome() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // count walks the indexes down from the top, matching each pop, so index count - 1 is the
        // entry currently on top.
        for (int count = fm.getBackStackEntryCount(); count > 1; count--) {
            if (fm.getBackStackEntryAt(count - 1).getName().equalsIgnoreCase(AppConstants.artsSubjectKey)) {
                break;
            }
            fm.popBackStack();
        }
    }

    /**
     * Used when the arguments are incomplete; it pops the top entry of the fragment manager that
     * holds this fragment.
     */
    public void popBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SolutionListFragment) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(fragment);
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }
    }
}
