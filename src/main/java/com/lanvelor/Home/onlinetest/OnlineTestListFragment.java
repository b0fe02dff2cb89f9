/*
 * Shows a paged list of online test sets for one chapter and opens an instruction screen when a
 * set is tapped. onActivityCreated reads the standard, subject and chapter from the arguments,
 * builds the views in initViews, then asks TestSetsApi for page 1 with this fragment as the
 * callback. Each page arrives in onTestSetsLoaded and is appended to the tests list that backs the
 * adapter. Scrolling to the end requests the next page, and swipe-to-refresh clears the list and
 * starts again from page 1. The pageNumber, loading and lastPage fields link these paths, and
 * onTestSetsError rolls back a failed page step.
 */
package com.lanvelor.Home.onlinetest;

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
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.TestSet;
import com.lanvelor.api2.TestSetsApi;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class OnlineTestListFragment extends Fragment implements TestSetsApi.TestSetsCallback
{
    UserPrefs session;
    com.lanvelor.CustomView.LoadingDialog progressDialog;

    /**
     * testSet, testConfig and testInfo come from the arguments and are passed on unchanged to the
     * instruction screen, and every load uses testInfo's chapter id.
     */
    ModuleStandard testSet;
    StandardSubject testConfig;
    Chapter testInfo;

    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;

    RecyclerView testList;
    com.lanvelor.Home.adapter.SetAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place with addAll and clear
     * and then followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    ArrayList<TestSet> tests = new ArrayList<>();
    /**
     * Page last requested, counted from 1; a scroll load raises it before the request and
     * onTestSetsError lowers it again.
     */
    int pageNumber = 1;
    /**
     * loading is true while a scroll or refresh request is pending, so the scroll listener won't
     * ask again; lastPage is recomputed from each response.
     */
    boolean loading = false;
    boolean lastPage = false;
    LinearLayoutManager layoutManager;

    LinearLayout noDataLayout;
    FontTextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // report this screen to the application
        ChhayaApplication analytics = (ChhayaApplication) getActivity().getApplicationContext();
        analytics.trackScreen("ArtsBookOnlineTestSet");

        super.onActivityCreated(savedInstanceState);

        // A missing bundle throws a NullPointerException and a value of another type throws a
        // ClassCastException; both are only logged, so the null check below decides.
        try
        {
            testSet = (ModuleStandard) getArguments().getSerializable(ArtsBookKeys.standardKey);
            testConfig = (StandardSubject) getArguments().getSerializable(ArtsBookKeys.subjectKey);
            testInfo = (Chapter) getArguments().getSerializable(ArtsBookKeys.chapterKey);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // The fragment is popped when any argument is missing, and nothing below runs.
        if (testSet == null || testConfig == null || testInfo == null)
        {
            popFragment();
            return;
        }

        initViews();

        // tests lives with the fragment instance, not its view, so when the view is rebuilt (as by
        // the detach/attach in onConfigurationChanged) the new adapter shows the kept items and no
        // new page 1 is fetched.
        if (tests.size() == 0)
        {
            if (!progressDialog.isShowing())
                progressDialog.show();
            // The reply comes back through onTestSetsLoaded or onTestSetsError, and both dismiss
            // the progress dialog.
            new TestSetsApi(getActivity()).loadTestSets(testInfo.getChapterId(), pageNumber, this);
        }
    }

    void initViews()
    {
        // The callbacks and onConfigurationChanged use progressDialog and the views set up here,
        // so initViews must run before any load is started.
        progressDialog = new com.lanvelor.CustomView.LoadingDialog(getActivity());
        com.lanvelor.CustomView.MessageDialog alertDialog = new com.lanvelor.CustomView.MessageDialog(getActivity());

        session = new UserPrefs(getActivity());
        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);

        // hide page info layout for online test list fragment
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);

        testList = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popToHome();
            }
        });

        headerText.setText(session.getSelectedModule().getName() + "");
        // Two lines: the online-test label, then the chapter name.
        pageInfoText.setText(getString(R.string.online_test) + "\n" + testInfo.getChapterName());
        pageInfoLayout.setVisibility(View.VISIBLE);

        testList.setLayoutManager(layoutManager);
        adapter = new com.lanvelor.Home.adapter.SetAdapter(getActivity(), tests, new com.lanvelor.Home.adapter.SetAdapter.OnSetClickListener()
        {
            @Override
            public void onSetClick(TestSet item, int position)
            {
                // The instruction screen is added on top, not swapped in, so this list stays in
                // the container; the new screen only opens while this fragment is the one
                // findFragmentById reports for frm_mainContent.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestListFragment)
                {
                    Bundle data = new Bundle();
                    data.putSerializable(ArtsBookKeys.standardKey, testSet);
                    data.putSerializable(ArtsBookKeys.subjectKey, testConfig);
                    data.putSerializable(ArtsBookKeys.chapterKey, testInfo);
                    // The tapped row's index goes along with the set itself.
                    data.putInt(ArtsBookKeys.onlineTestSetKey, position);
                    data.putSerializable(ArtsBookKeys.onlineTestKey, item);

                    Fragment fragment = new OnlineTestInstructionFragment();
                    fragment.setArguments(data);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.add(R.id.frm_mainContent, fragment);
                    transaction.addToBackStack("ArtsBookOnlineTestInstruction");
                    transaction.commit();
                }
            }
        });

        testList.setAdapter(adapter);

        testList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                if (!lastPage)
                {
                    // Loads when the last item is visible: with 10 items and last visible position
                    // 9, 10 <= 10 holds, so page 2 is requested.
                    if (!loading && (layoutManager.getItemCount() <=
                            (layoutManager.findLastVisibleItemPosition() + 1)))
                    {
                        pageNumber += 1;
                        loading = true;
                        new TestSetsApi(getActivity()).loadTestSets(testInfo.getChapterId(), pageNumber, OnlineTestListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // lastPage is not reset here, but the reply to this request sets it again.
                pageNumber = 1;

                if (!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);

                if (!progressDialog.isShowing())
                    progressDialog.show();

                // Replies are appended, so without this clear the refreshed page 1 would follow
                // the old items.
                tests.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                new TestSetsApi(getActivity()).loadTestSets(testInfo.getChapterId(), pageNumber, OnlineTestListFragment.this);
            }
        });
    }

    public void popFragment()
    {
        getFragmentManager().popBackStack();
    }

    void popToHome()
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // The loop walks from the top entry down to index 1 and queues one pop per entry until it
        // finds the artsSubjectKey entry, and it never checks entry 0. Pops are asynchronous, so
        // the indexes refer to the stack as it was: with [X, artsSubject, Y, list] it pops list
        // and Y, then stops at index 1.
        for (int entry = fm.getBackStackEntryCount() - 1; entry > 0; entry--)
        {
            if (fm.getBackStackEntryAt(entry).getName().equalsIgnoreCase(AppConstants.artsSubjectKey))
            {
                break;
            }
            else
                fm.popBackStack();
        }
    }

    @Override
    public void onTestSetsLoaded(ArrayList<TestSet> testSets, String message)
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        loading = false;
        tests.addAll(testSets);

        // An empty page marks the end, so scrolling stops requesting; any non-empty page sets this
        // back to false.
        lastPage = testSets.size() == 0;

        if (tests.size() == 0)
        {
            testList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A non-empty message from the API is shown; otherwise the standard no-data text is
            // used.
            noDataText.setText(message.length() > 0 ? "" + message :
                    getString(R.string.no_data_available));
        }
        else
        {
            testList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTestSetsError(String error)
    {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Undoes the page step of a failed scroll load so the next scroll asks for the same page
        // again; a refresh or first load (page 1) leaves it unchanged.
        if (loading && pageNumber > 1)
            pageNumber -= 1;
        loading = false;

        // Any error hides the whole list, even pages that were already loaded.
        testList.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(error + "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // The view is rebuilt only while this fragment is on top of the container.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OnlineTestListFragment)
        {
            Fragment current = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Detaching and attaching in one transaction destroys and recreates this fragment's
            // view, so its layout is inflated again for the new configuration while the loaded
            // tests stay in memory.
            transaction.detach(current);
            transaction.attach(current);

            transaction.commit();
        }
    }
}
