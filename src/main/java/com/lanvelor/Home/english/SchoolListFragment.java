/*
 * Shows a paged list of answer papers for the standard and summative passed in the fragment
 * arguments. Tapping a row opens ViewPaperFragment with all three items. AnswerPaperFetcher loads
 * page 1 when the activity is created, the next page when the last row scrolls into view, and page
 * 1 again on swipe-to-refresh. The schools list, pageNumber, loading, endReached and
 * requestGeneration are shared by these paths. Each response goes through currentCallback(), which
 * drops replies that belong to an earlier refresh. initViews() must run before any fetch, because
 * both callbacks use the views and progressDialog it creates.
 */
package com.lanvelor.Home.english;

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
import com.lanvelor.Home.viewer.chapter.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api3.AnswerPaper;
import com.lanvelor.api3.AnswerPaperFetcher;
import com.lanvelor.api3.Standard;
import com.lanvelor.api3.Summative;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * The class implements AnswerPaperCallback, but every fetch passes currentCallback(). That wrapper
 * forwards to the onError and onSuccess below only while its generation is still current.
 */
public class SchoolListFragment extends Fragment implements AnswerPaperFetcher.AnswerPaperCallback {


    ImageView menuButton;
    ImageView homeButton;
    //Application
    LoadingDialog progressDialog;
    //CustomView
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    //Session
    UserPrefs sessionManager;
    //Adapter
    ChapterAdapter schoolAdapter;
    //Data
    ArrayList<AnswerPaper> schools = new ArrayList<>();
    /**
     * This standard is read from the arguments. Its code labels each adapter row, and it is passed
     * on to ViewPaperFragment.
     */
    Standard selectedClass;
    /**
     * This summative is read from the arguments. Its id is the key for every page request.
     */
    Summative selectedSummative;
    //Pagination
    int pageNumber = 1;
    /**
     * Set while a page request is in flight so scrolling does not start a second one for the
     * same page.
     */
    boolean loading = false;
    /**
     * Bumped on each refresh; responses to requests made before it are ignored.
     */
    int requestGeneration = 0;
    /**
     * Recomputed on every accepted response: it is true when that page had no items, and then the
     * scroll listener stops asking for more pages.
     */
    boolean endReached = false;

    /**
     * Reads the arguments, builds the views, and fetches page 1 only when schools is empty. An
     * instance that already holds rows therefore does not fetch again when its view is rebuilt.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiEnglishSchool");
        super.onActivityCreated(savedInstanceState);
        // A null arguments bundle or a value of the wrong type throws here. The exception is
        // caught and the fields stay null, so the check below sends the user back.
        try {
            selectedClass = (Standard) getArguments().getSerializable(ArgumentKeys.standardClassKey);
            selectedSummative=(Summative) getArguments().getSerializable(ArgumentKeys.summativeClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // goBack only queues a pop, so return here; initViews and the fetch below would run
        // with the null values.
        if (selectedClass == null || selectedSummative==null) {
            goBack();
            return;
        }
        //Init views
        initViews();

        //Load schools
        if (schools.size() == 0) {
            // The dialog stays up until onError or onSuccess dismisses it.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // Setting loading before the request stops the scroll listener from starting a second
            // request for page 1 while this one is pending.
            loading = true;
            new AnswerPaperFetcher(getActivity()).fetchAnswerPapers(selectedSummative.getSummativeId(),pageNumber,currentCallback());

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to its container
        // itself.
        View view = inflater.inflate(R.layout.fragment_view_list, container, false);
        return view;
    }

    /**
     * Looks up views through getView(), so it must run after onCreateView. Each call makes new
     * dialogs, a new adapter and new listeners, while the existing schools list is kept.
     */
    void initViews() {
        //Application
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        //Session
        sessionManager = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);

        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);

        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        // The no-data panel stays hidden until a response leaves schools empty.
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
                popToHome();
            }
        });

        // Concatenating with "" shows a null module name as the text "null" instead of throwing.
        headerText.setText(""+sessionManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_school));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        //Adapter
        schoolAdapter = new ChapterAdapter(getActivity(),getString(R.string.Class)+" "+selectedClass.getStandardCode(), schools, new ChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(final AnswerPaper paper) {
                // The viewer opens only while this fragment is the top one in frm_mainContent.
                // Fragments are added rather than replaced, so this list stays underneath the
                // viewer, and taps that reach it then are ignored.
                if (
                        getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SchoolListFragment) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(ArgumentKeys.standardClassKey, selectedClass);
                    mBundle.putSerializable(ArgumentKeys.summativeClassKey, selectedSummative);
                    mBundle.putSerializable(ArgumentKeys.schoolClassKey, paper);

                    ViewPaperFragment fragment = new ViewPaperFragment();
                    fragment.setArguments(mBundle);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.add(R.id.frm_mainContent, fragment);
                    // With this back stack name, Back removes the viewer and shows this list again
                    // with its rows and page state.
                    transaction.addToBackStack("ProsnoSathiEnglishView");
                    transaction.commit();
                }
            }
        });
        // onSuccess and onRefresh change schools and then call notifyDataSetChanged on this
        // adapter.
        recyclerView.setAdapter(schoolAdapter);


        //Pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The condition holds once the last row is visible. With 20 rows the last visible
                // position is 19, and 19 + 1 = 20 >= 20, so page 2 is requested. The loading and
                // endReached checks stop repeated scroll events from firing more requests.
                if (
                        !endReached &&
                                !loading &&
                                (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1))) {
                    // The page number moves ahead before the request; a failed request moves it
                    // back in onError, so that page is asked for again.
                    pageNumber++;
                    loading = true;
                    AnswerPaperFetcher fetcher = new AnswerPaperFetcher(getActivity());
                    // The callback carries the current generation, so a page that arrives after a
                    // refresh is discarded instead of being appended to the new list.
                    fetcher.fetchAnswerPapers(selectedSummative.getSummativeId(), pageNumber, currentCallback());

                }
            }
        });


        //Refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 1;
                // On a user swipe the spinner is already running; the check only matters when
                // onRefresh is reached some other way.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Old rows are cleared and the adapter told before the request, so the list is
                // empty while page 1 reloads.
                schools.clear();
                schoolAdapter.notifyDataSetChanged();
                // Bumping the generation makes callbacks of any request still in flight ignore
                // their results. Without it, a late page from before the refresh would be appended
                // to the new list and would clear loading too early.
                requestGeneration++;
                // A request dropped by the generation check never resets loading, so this new
                // request sets it and its own callback clears it.
                loading = true;


                new AnswerPaperFetcher(getActivity()).fetchAnswerPapers(selectedSummative.getSummativeId(), pageNumber, currentCallback());

            }
        });


    }

    /**
     * Walks the back stack from the top entry downward, popping each entry until it meets one
     * named AppConstants.prosnoEnglishKey. That entry stays, and index 0 is never examined or
     * popped. The pops are queued, so the indexes refer to the stack as it was at the start. With
     * 4 entries and the key at index 1, entries 3 and 2 are popped.
     */
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.prosnoEnglishKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Uses the fragment manager that holds this fragment and removes only its top entry.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Captures requestGeneration at the moment the request is made. For example, page 2 is
     * requested at generation 0, then the user refreshes and the generation becomes 1. When page 2
     * arrives, its callback sees 0 != 1 and drops it, while page 1 of generation 1 is delivered.
     */
    private AnswerPaperFetcher.AnswerPaperCallback currentCallback() {
        final int generation = requestGeneration;
        return new AnswerPaperFetcher.AnswerPaperCallback() {
            @Override
            public void onError(String message) {
                if (generation == requestGeneration) {
                    SchoolListFragment.this.onError(message);
                }
            }

            @Override
            public void onSuccess(ArrayList<AnswerPaper> standards, String message) {
                if (generation == requestGeneration) {
                    SchoolListFragment.this.onSuccess(standards, message);
                }
            }
        };
    }


    /**
     * Stops both progress indicators and frees the scroll listener. When rows are already on
     * screen, the error is not shown at all.
     */
    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loading = false;
        // Page 1 is never moved below 1. If a request for page 3 fails, pageNumber goes back to 2,
        // so the next scroll to the end asks for page 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        // The message replaces the list only when there are no rows to show.
        if (schools.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("" + message);
        }
    }

    /**
     * Appends the page to schools, then switches between the list and the no-data panel based on
     * the total row count, not the size of this page.
     */
    @Override
    public void onSuccess(ArrayList<AnswerPaper> standards, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loading = false;
        schools.addAll(standards);
        // Example: page 4 returns 0 items, so endReached becomes true and scrolling requests
        // nothing more. The next accepted page 1 from a refresh recomputes it.
        endReached = standards.size() == 0;


        if (schools.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A non-empty server message is preferred; an empty one falls back to the
            // no_data_available string.
            if (message.length()>0){
                noDataText.setText(""+message);
            }
            else {
                noDataText.setText(getString(R.string.no_data_available));
            }

        } else {
            // Shows the list again in case an earlier error or empty response had hidden it.
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        schoolAdapter.notifyDataSetChanged();

    }

    /**
     * Stops the progress indicators, then, if this fragment is on top, rebuilds its view for the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (
                getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SchoolListFragment) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            // Detach and re-attach so the layout is rebuilt for the new configuration
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            // Detaching and then attaching in one transaction destroys and recreates the view, so
            // onCreateView and onActivityCreated run again. Because schools still holds rows, no
            // new fetch starts.
            fragTransaction.detach(fragment);
            fragTransaction.attach(fragment);
            fragTransaction.commit();
        }

    }
}
