package com.lanvelor.Home.onlinetest2;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.n;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.sciencebook.onlinetest.ScienceBookConstants;
import com.lanvelor.Home.sciencebook.onlinetest.adapters.TwoLineChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.OnlineTest;
import com.lanvelor.content.OnlineTestListRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Lists the online test sets of the {@link StandardSubject} passed in the arguments
 * Uses {@link OnlineTestListRequest} to load the tests page by page
 */
public class TestSetListFragment extends Fragment implements OnlineTestListRequest.OnlineTestListCallback {

    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefresh;

    RecyclerView listView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;

    TwoLineChapterAdapter adapter;

    LoadingDialog progressDialog;
    UserPrefs sessionManager;

    ArrayList<OnlineTest> items = new ArrayList<OnlineTest>();

    /**
     * Pages start at 1; page, loadingMore and lastPage together drive the endless scroll.
     */
    int page = 1;
    boolean loadingMore = false, lastPage = false;
    StandardSubject test;

    @Override
    public void J0(Bundle savedInstanceState) {
        // report the screen name
        ((ChhayaApplication) Y().getApplicationContext()).trackScreen("ScienceBookTestSet");

        super.J0(savedInstanceState);
        //read the fragment arguments
        try {
            test = (StandardSubject) d0().getSerializable(ScienceBookConstants.standardSubjectClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // goBack only pops the stack and execution continues, so a null subject still reaches
        // bindViews, which reads test.getSubjectName().
        if (test == null) {
            goBack();
        }

        bindViews();

        // The first page is requested only when the list is empty, so a rebuild after detach and
        // re-attach keeps the loaded items.
        if (items.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            OnlineTestListRequest testListRequest = new OnlineTestListRequest(Y());
            testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, this);
        }
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_view_list, container, false);
        return fragmentView;
    }

    @Override
    public void onOnlineTestsLoaded(ArrayList<OnlineTest> newList, String errorMessage) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }

        // Each page is appended; an empty page marks the end, so scrolling stops asking for more.
        loadingMore = false;
        items.addAll(newList);
        lastPage = newList.size() == 0;

        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty list shows the request's message if there is one, otherwise the generic
            // no-data text.
            if (errorMessage.length() > 0) {
                noDataText.setText("" + errorMessage);
            } else {
                noDataText.setText(y0(R.string.no_data_available));
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.h();
    }

    /**
     * On failure the list is hidden even if earlier pages were loaded, and loadingMore is not
     * reset here.
     */
    @Override
    public void onError(String errorMessage) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }

        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + errorMessage);
    }

    void bindViews() {
        progressDialog = new LoadingDialog(Y());
        new MessageDialog(Y());
        sessionManager = new UserPrefs(Y());

        menuButton = (ImageView) A0().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) A0().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) A0().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) A0().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = (LinearLayout) A0().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        listView = (RecyclerView) A0().findViewById(R.id.rcyVw_list);
        swipeRefresh = (SwipeRefreshLayout) A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = (LinearLayout) A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) A0().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(Y());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = (HomeActivity) Y();
                homeActivity.toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackToHome();
            }
        });

        headerText.setText("" + sessionManager.getUserDetails().getName());
        pageInfoText.setText(y0(R.string.online_test) + " (" + test.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        listView.setLayoutManager(layoutManager);
        adapter = new TwoLineChapterAdapter(Y(), items, new TwoLineChapterAdapter.TwoLineClickListener() {
            @Override
            public void onItemClick(OnlineTest onlineTestMaster, int position) {
                // A row opens only while this fragment is in the main container, so repeated taps
                // during the transition add nothing.
                if (Y().l().d(R.id.frm_mainContent) instanceof TestSetListFragment) {
                    Bundle data = new Bundle();
                    data.putSerializable(ScienceBookConstants.standardSubjectClassKey, test);
                    // The position is sent as the set number, and the new fragment is added on top
                    // of this one and put on the back stack.
                    data.putInt(ScienceBookConstants.onlineTestSetNoClassKey, position);
                    data.putSerializable(ScienceBookConstants.onlineTestClassKey, onlineTestMaster);

                    Fragment testFragment = new OnlineTestInstructionFragment();
                    testFragment.V1(data);
                    n fragmentTransaction = Y().l().b();
                    FragmentUtils.applyAnimations(fragmentTransaction);
                    fragmentTransaction.c(R.id.frm_mainContent, testFragment);
                    fragmentTransaction.f("ScienceBookOnlineTestInstruction");
                    fragmentTransaction.h();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.t() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);
                if (!lastPage) {
                    if (!loadingMore) {
                        // Y() is the total item count and c2() the last fully visible position;
                        // the next page loads when the last item shows. Example: 10 items,
                        // position 9 visible, 10 <= 10.
                        if (layoutManager.Y() <= layoutManager.c2() + 1) {//total, last
                            page++;
                            loadingMore = true;
                            OnlineTestListRequest testListRequest = new OnlineTestListRequest(Y());
                            testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, TestSetListFragment.this);
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                // A refresh restarts at page 1 and clears the shared list before the request is
                // sent.
                page = 1;
                if (!swipeRefresh.l()) {
                    swipeRefresh.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                items.clear();
                OnlineTestListRequest testListRequest = new OnlineTestListRequest(Y());
                testListRequest.loadOnlineTests(test.getStandardId(), test.getSubjectId(), page, TestSetListFragment.this);
            }
        });
    }

    void popBackToHome() {
        i manager = Y().l();
        //pop all fragments till science home is reached
        for (int index = manager.f() - 1; index > 0; index--) {
            if (manager.e(index).a().equalsIgnoreCase(AppConstants.scienceHomeKey)) {
                break;
            } else {
                manager.i();
            }
        }
    }

    public void goBack() {
        k0().i();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The refresh spinner is stopped as well, since a request still running will call back
        // into rebuilt views.
        if (swipeRefresh.l()) {
            swipeRefresh.setRefreshing(false);
        }

        //detach and re-attach the fragment to rebuild its views
        if (Y().l().d(R.id.frm_mainContent) instanceof TestSetListFragment) {
            Fragment currentFragment = k0().d(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= 26) {
                k0().b().q(false);
            }
            n fragmentTransaction = k0().b();
            // Detach and re-attach rebuilds the views; the items list survives, so J0 does not
            // load page 1 again.
            fragmentTransaction.j(currentFragment);
            fragmentTransaction.g(currentFragment);
            fragmentTransaction.h();
        }
    }
}
