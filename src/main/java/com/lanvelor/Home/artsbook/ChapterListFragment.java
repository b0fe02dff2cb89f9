/*
 * Shows the chapters for one standard and subject as a paged list, fetching them through
 * ChaptersApi and opening an option screen for a tapped chapter. onActivityCreated reads the
 * standard and subject from the arguments, builds the views in initViews and asks for page 1.
 * Scrolling to the end asks for the next page, and swipe to refresh clears the list and starts
 * again at page 1. Every answer passes through currentCallback, which drops it if a refresh has
 * begun since the request, and then reaches onChaptersLoaded or onChaptersError. Those two share
 * pageNumber, isLoading and isLastPage with the scroll listener and the refresh handler.
 */
package com.lanvelor.Home.artsbook;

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
import com.lanvelor.Home.adapter.ChapterAdapter;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.ChaptersApi;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;

import java.util.ArrayList;

public class ChapterListFragment extends Fragment implements ChaptersApi.ChaptersCallback {

    LoadingDialog loadingDialog;
    UserPrefs settingsManager;
    ImageView menuIcon, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout, noDataLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * ChapterAdapter is given this same list, so pages are appended here and the adapter is then
     * told to redraw. The list is kept when the view is rebuilt, which is why the first request is
     * skipped when it already has items.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();
    FontTextView noDataText;
    ChapterAdapter chapterAdapter;
    ModuleStandard standardInfo;
    StandardSubject subjectInfo;

    /**
     * Page last asked for, starting at 1. The scroll listener raises it, refresh resets it to 1,
     * and onChaptersError steps it back when a later page fails.
     */
    int pageNumber = 1;
    /**
     * isLoading blocks a second page request while one is out. isLastPage is set once a page comes
     * back empty and stops further paging until a later answer holds items.
     */
    boolean isLoading = false, isLastPage = false;
    /**
     * Raised by each refresh so that answers to requests sent before it are ignored.
     */
    int requestGeneration = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ArtsBookChapter");
        super.onActivityCreated(savedInstanceState);

        try {
            // A missing arguments Bundle or a value of another type throws here and is caught,
            // which leaves the field null for the check below.
            standardInfo = (ModuleStandard) getArguments().getSerializable(ArtsBookKeys.standardKey);
            subjectInfo = (StandardSubject) getArguments().getSerializable(ArtsBookKeys.subjectKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without both values no request can be built, so the fragment pops itself off the back
        // stack instead of showing an empty list.
        if (standardInfo == null || subjectInfo == null) {
            goBack();
            return;
        }

        initViews();

        /*Loading chapter list*/
        if (chapters.size() == 0) {
            // The first page is fetched only when the list is empty. After the view is rebuilt on
            // a configuration change, the kept chapters are shown again without a new request.
            if (!loadingDialog.isShowing())
                loadingDialog.show();
            ChaptersApi apiCaller = new ChaptersApi(getActivity());
            apiCaller.loadChapters(standardInfo.getStandardId(), subjectInfo.getSubjectId(), pageNumber, currentCallback());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_list, container, false);
        return view;
    }

    @Override
    public void onChaptersLoaded(ArrayList<Chapter> chaptersArray, String message) {

        /*Dismissing loading dialog box or progress dialog box when chapters loaded*/
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        /*Dismiss swipe to refresh control*/
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        isLoading = false;
        // Pages are appended, so page 2 follows page 1; refresh clears the list before asking for
        // page 1 again.
        chapters.addAll(chaptersArray);

        // An empty page marks the end. With 10 chapters on page 1 and none on page 2, the answer
        // for page 2 sets isLastPage, and the scroll listener asks for no page 3.
        if (chaptersArray.size() == 0)
            isLastPage = true;
        else
            isLastPage = false;

        /*If no chapters loaded */
        if (chapters.size() == 0) {
            // Reached only when no page so far has held a chapter. The server message is shown
            // when it has text, and otherwise the stock no-data string.
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length() > 0)
                noDataText.setText("" + message);
            else
                noDataText.setText(getString(R.string.no_data_available));

        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // The adapter reads the shared chapters list, so this redraw is what makes appended or
        // cleared items appear.
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChaptersError(String message) {

        /*Dismissing loading dialog box or progress dialog box when api call error*/
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        /*Dismiss swipe to refresh control*/
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Only a failed request for a later page, which has isLoading set, is undone. If page 3
        // fails, pageNumber goes back to 2, so the next scroll to the end asks for 3 again. The
        // first load does not set isLoading, so its failure leaves pageNumber at 1.
        if (isLoading && pageNumber > 1)
            pageNumber--;
        isLoading = false;

        // Any error, including one for a later page, hides the list and shows the message in its
        // place.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);
    }

    /**
     * Must run after onCreateView, since every lookup goes through getView(). It also needs
     * subjectInfo, which onActivityCreated checks before calling it.
     */
    void initViews() {

        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        settingsManager = new UserPrefs(getActivity());
        menuIcon = getView().findViewById(R.id.imgVw_menu);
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

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToRoot();
            }
        });

        // The header shows the module chosen in the user preferences, and the sub-header shows the
        // subject name.
        headerText.setText("" + settingsManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_chapter) + " (" + subjectInfo.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        /*Loading recycler view*/
        recyclerView.setLayoutManager(layoutManager);
        // A chapter tap opens OptionFragment with the standard, subject and chapter under the
        // ArtsBookKeys keys. The option screen is added over this fragment rather than in place of
        // it, so Back returns to this list with its pages kept.
        chapterAdapter = new ChapterAdapter(getActivity(), chapters, new ChapterAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(Chapter selectedItem) {

                /*Opening the options for the selected chapter*/
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment){

                    // Reached only while this list is the fragment shown in the container, so a
                    // tap after the option screen is on top pushes nothing more.
                    Bundle extras = new Bundle();
                    extras.putSerializable(ArtsBookKeys.standardKey, standardInfo);
                    extras.putSerializable(ArtsBookKeys.subjectKey, subjectInfo);
                    extras.putSerializable(ArtsBookKeys.chapterKey, selectedItem);

                    Fragment fragment = new OptionFragment();
                    fragment.setArguments(extras);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("ArtsBookOption");
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(chapterAdapter);

        /*Setting pagination on chapter recycler view*/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isLastPage && !isLoading) {

                    // The end is reached when the last visible position plus one is at least the
                    // item count. With 20 items and position 19 visible, 20 <= 20 holds and the
                    // next page is asked for.
                    if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1) {
                        pageNumber++;
                        // The flag is set before the request and cleared in onChaptersLoaded. It
                        // is also cleared in onChaptersError, which steps the page back so that
                        // the failed page is asked for again.
                        isLoading = true;

                        ChaptersApi apiCaller = new ChaptersApi(getActivity());
                        apiCaller.loadChapters(standardInfo.getStandardId(), subjectInfo.getSubjectId(), pageNumber, currentCallback());
                    }
                }
            }
        });

        /*Swipe to refresh control views*/
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1. The list is cleared at once, and requestGeneration
                // is raised so that the answer to a page request still out cannot append old items
                // to the new list.
                pageNumber = 1;
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                chapters.clear();
                chapterAdapter.notifyDataSetChanged();
                requestGeneration++;
                // isLoading blocks the scroll listener until the answer for page 1 arrives. If
                // that request fails, pageNumber stays 1, since onChaptersError only steps back
                // above 1.
                isLoading = true;
                ChaptersApi apiCaller = new ChaptersApi(getActivity());
                apiCaller.loadChapters(standardInfo.getStandardId(), subjectInfo.getSubjectId(), pageNumber, currentCallback());
            }
        });
    }

    /*Returns a callback that passes answers on only while no later refresh has been started*/
    private ChaptersApi.ChaptersCallback currentCallback() {
        // The generation is captured when the request is sent. For example, page 2 is asked for at
        // generation 0, then the user refreshes and the counter becomes 1. When the page 2 answer
        // comes, 0 != 1, so it is dropped: it neither appends to the cleared list nor clears
        // isLoading for the new request.
        final int generation = requestGeneration;
        return new ChaptersApi.ChaptersCallback() {
            @Override
            public void onChaptersLoaded(ArrayList<Chapter> chaptersArray, String message) {
                if (generation == requestGeneration)
                    ChapterListFragment.this.onChaptersLoaded(chaptersArray, message);
            }

            @Override
            public void onChaptersError(String message) {
                if (generation == requestGeneration)
                    ChapterListFragment.this.onChaptersError(message);
            }
        };
    }

    /*Pops the back stack down to the arts subject entry*/
    void popToRoot(){
        // Walks the back stack from the top entry down to index 1 and queues one pop for each
        // entry until it meets the one named by AppConstants.artsSubjectKey, compared without
        // case. Pops are queued rather than run at once, so the loop reads names from the
        // unchanged stack. With the subject entry at 1 and two entries above it, two pops are
        // queued. Index 0 is never looked at.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int totalEntries = fragmentManager.getBackStackEntryCount();
        for (int index=totalEntries-1; index>0; index--){
            if(!fragmentManager.getBackStackEntryAt(index).getName().equalsIgnoreCase(AppConstants.artsSubjectKey))
                fragmentManager.popBackStack();
            else
                break;
        }
    }

    public void goBack() {
        // Pops the top back stack entry; onActivityCreated calls it when the arguments lack a
        // standard or subject.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initViews makes a new dialog and new controls when the view is rebuilt, so a showing
        // dialog or spinner is cleared here, before later answers lose the means to clear it.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Only a list that is on top of the container is rebuilt; one lying under a later screen
        // skips this.
        if(currentFragment instanceof ChapterListFragment){

            /*Detach and attach again so the layout is rebuilt*/
            Fragment fragmentInstance = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            // Detaching and attaching in one commit recreates this fragment's view, so the layout
            // is inflated for the new configuration and initViews runs again over the kept
            // chapters.
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(fragmentInstance);
            fragTransaction.attach(fragmentInstance);
            fragTransaction.commit();

        }
    }
}
