/*
 * Lists the question sets of one chapter for an online test, loading them page by page from
 * QuestionSetsApi as the user scrolls. onActivityCreated reads the module, subject and chapter
 * from the arguments, leaves the screen if any is missing, and requests page 1 when nothing is
 * loaded yet; results come back through onQuestionSetsLoaded or onError. items, pageNumber,
 * loading and lastPage are shared by the scroll listener, the pull-to-refresh listener and both
 * callbacks: a paged request sets loading, a callback clears it, and an empty page sets lastPage.
 * Tapping a set opens OnlineTestInstructionFragment with the same arguments plus the chosen set
 * and its position.
 */
package com.lanvelor.Home.onlinetest3;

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
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.Home.standard.adapter2.SetAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.chapter.QuestionSet;
import com.lanvelor.chapter.QuestionSetsApi;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class TestSetListFragment extends Fragment implements QuestionSetsApi.QuestionSetsCallback {

    UserPrefs userSession;
    LoadingDialog progressDialog;
    
    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;
    
    RecyclerView questionSetList;
    LinearLayoutManager layoutManager;
    SetAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    
    LinearLayout noDataLayout;
    FontTextView noDataText;
    
    ModuleStandard onlineTest;
    StandardSubject testSet;
    Chapter testSetInfo;
    
    /**
     * A field of the fragment rather than the view, so when the fragment comes back from the back
     * stack with sets already loaded, onActivityCreated skips the fetch and the new adapter shows
     * the same list.
     */
    ArrayList<QuestionSet> items = new ArrayList<>();
    
    /**
     * Page of the latest request, starting at 1; the scroll listener advances it, refresh resets
     * it, and onError steps it back after a failed next-page request.
     */
    int pageNumber = 1;
    boolean loading = false;
    /**
     * Set when a page comes back empty, which stops further scroll requests until a later response
     * sets it from its own size.
     */
    boolean lastPage = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakOnlineTestSet");

        super.onActivityCreated(savedInstanceState);
        try
        {
            // A missing bundle or a value of another type throws here; the exception is printed
            // and the field stays null, which the check below catches.
            onlineTest = (ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            testSet = (StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
            testSetInfo = (Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if(onlineTest == null || testSet == null || testSetInfo == null)
        {
            // The pop is only queued, so it returns here; initViews would otherwise run with
            // testSetInfo possibly null.
            goBack();
            return;
        }
        initViews();

        if(items.size() == 0)
        {
            if(!progressDialog.isShowing()) progressDialog.show();
            // Only this first request shows the progress dialog; later pages load behind the list.
            new QuestionSetsApi(getActivity()).fetchQuestionSets(testSetInfo.getChapterId(), pageNumber, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A shared list layout; initViews fills in the header and page info texts for this screen.
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    @Override
    public void onQuestionSetsLoaded(ArrayList<QuestionSet> results, String statusMessage)
    {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        loading = false;

        // Results are appended, which is why refresh clears items before its request. An empty
        // page after earlier data keeps the list visible and only marks the end: with 20 sets
        // loaded and page 3 empty, items stays at 20 and lastPage becomes true.
        items.addAll(results);
        lastPage = results.size() == 0;
        if(items.size() == 0)
        {
            questionSetList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A non-empty message from the response takes the place of the generic no-data text;
            // statusMessage must not be null.
            noDataText.setText(statusMessage.length()>0 ? "" + statusMessage : noDataText.getResources().getString(R.string.no_data_available));
        }
        else
        {
            questionSetList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    void initViews()
    {
        // Runs each time the view is created, so dialogs, views and the adapter are rebuilt while
        // items keeps the rows loaded so far.
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());
        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);

        questionSetList = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());


        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                popToTestSetList();
            }
        });

        headerText.setText(""+ userSession.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.online_test)+"\n"+ testSetInfo.getChapterName());
        pageInfoLayout.setVisibility(View.VISIBLE);

        questionSetList.setLayoutManager(layoutManager);
        adapter = new SetAdapter(getActivity(), items, new SetAdapter.SetClickListener() {
            @Override
            public void onSetClick(QuestionSet item, int position)
            {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                // The instruction screen opens only while this fragment is the one shown in the
                // main content frame, so a tap arriving after another screen has replaced it does
                // nothing.
                if(fragment instanceof TestSetListFragment)
                {
                    Bundle args = new Bundle();
                    args.putSerializable(FragmentKeys.standardClassKey, onlineTest);
                    args.putSerializable(FragmentKeys.subjectClassKey, testSet);
                    args.putSerializable(FragmentKeys.chapterClassKey, testSetInfo);
                    // position is the 0-based adapter index of the tapped set.
                    args.putInt(FragmentKeys.onlineTestSetNoClassKey, position);
                    args.putSerializable(FragmentKeys.onlineTestClassKey, item);

                    fragment = new OnlineTestInstructionFragment();
                    fragment.setArguments(args);

                    FragmentTransaction trns = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(trns);
                    trns.replace(R.id.frm_mainContent, fragment);
                    trns.addToBackStack("ShikhakOnlineTestInstruction");
                    trns.commit();
                }
            }
        });
        questionSetList.setAdapter(adapter);
        questionSetList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item comes into view
                if(!lastPage && !loading)
                {
                    // findLastVisibleItemPosition is 0-based, so adding 1 compares a count with a
                    // count: with 10 sets loaded, the next page is requested once item 9 is on
                    // screen.
                    if(layoutManager.getItemCount()<= (layoutManager.findLastVisibleItemPosition()+1))
                    {
                        // loading is set before the request so later scroll events cannot request
                        // the same page again. It is cleared in onQuestionSetsLoaded and in
                        // onError, which also steps the page back after a failure.
                        pageNumber++;
                        loading = true;
                        new QuestionSetsApi(getActivity()).fetchQuestionSets(testSetInfo.getChapterId(), pageNumber, TestSetListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                pageNumber = 1;
                if(!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);
                if(!progressDialog.isShowing()) progressDialog.show();
                // Clearing before the request keeps the append in onQuestionSetsLoaded from
                // repeating rows; lastPage is left as is and is set again from the response.
                items.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                new QuestionSetsApi(getActivity()).fetchQuestionSets(testSetInfo.getChapterId(), pageNumber, TestSetListFragment.this);
            }
        });
    }

    void popToTestSetList()
    {
        FragmentManager mgr = getActivity().getSupportFragmentManager();
        // Works from the top entry down to index 1, popping one entry per step until the entry
        // named shikhakSubjectKey is on top; index 0 is never checked or popped here. popBackStack
        // only queues the pop, so each index read still refers to the stack as it was before the
        // loop.
        for(int i=mgr.getBackStackEntryCount()-1; i>0; i--)
        {
            if(mgr.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey)) break;
            mgr.popBackStack();
        }
    }

    public void goBack()
    {
        // Like the pops above, this is queued and runs after the current call returns.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onError(String statusMessage)
    {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        // Only a failed paged request steps back: with pageNumber 3 and loading set, it returns to
        // 2 so the next scroll asks for page 3 again. The first fetch in onActivityCreated leaves
        // loading unset, so its failure keeps pageNumber as it is.
        if(loading && pageNumber > 1) pageNumber--;
        loading = false;

        // Any error hides the list, even when earlier pages are already loaded.
        questionSetList.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+ statusMessage);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Both indicators are cleared because the view they belong to is about to be rebuilt by
        // the detach and attach below.
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // The rebuild happens only while this fragment is the one in the main content frame, so a
        // fragment sitting on the back stack is left alone.
        if(fragment instanceof TestSetListFragment)
        {
            Fragment preFrag = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            // Detach and re-attach so the layout is inflated again for the new configuration
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(preFrag);
            ft.attach(preFrag);
            ft.commit();
        }
    }
}
