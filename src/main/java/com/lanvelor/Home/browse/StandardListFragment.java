package com.lanvelor.Home.browse;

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
import com.lanvelor.Home.browse.papers.adapter.StandardClassAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.ModuleStandardsFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Lists the standards of the selected module and opens SubjectListFragment for the tapped one,
 * passing it under standardClassKey.
 */
public class StandardListFragment extends Fragment implements  ModuleStandardsFetcher.ModuleStandardsCallback {
    LoadingDialog loadingDialog;
    UserPrefs session;
    ImageView menuButton,homeButton;
    FontTextView headerText,pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    StandardClassAdapter adapter;
    ArrayList<ModuleStandard> standards = new ArrayList<>();

    @Override
    public void J0(Bundle savedInstanceState) {
        ((ChhayaApplication) Y().getApplicationContext()).trackScreenView("MadhyamikHSQuestionPaperAndSolutionStandard");
        // The screen view is tracked before super.J0 runs, and initViews runs after it.
        super.J0(savedInstanceState);
        // initViews looks its views up through A0(), so it has to run after T0 has inflated the
        // layout.
        initViews();
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_list_center, container, false);
        return rootView;
    }

    @Override
    public void onStandards(ArrayList<ModuleStandard> standards, String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }

        // Results are appended, so a refresh has to clear the list before fetching, or the old
        // rows would stay.
        this.standards.addAll(standards);
        // The empty state depends on the total list, not on this batch, and the server message
        // takes precedence over the generic text when one is given.
        if (this.standards.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length()>0){
                noDataText.setText(""+message);
            }else {
                noDataText.setText(""+y0(R.string.no_data_available));
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        // The adapter holds this same list object, so it is notified to redraw instead of being
        // given a new list.
        adapter.h();
    }

    void initViews(){
        loadingDialog = new LoadingDialog(Y());
        MessageDialog messageDialog = new MessageDialog(Y());
        session = new UserPrefs(Y());

        menuButton = A0().findViewById(R.id.imgVw_menu);
        homeButton = A0().findViewById(R.id.img_btnHome);
        headerText = A0().findViewById(R.id.tv_header);
        pageInfoText = A0().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = A0().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = A0().findViewById(R.id.rcyVw_list);
        swipeRefresh = A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = A0().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(Y());


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToStandards();
            }
        });

        homeButton.setImageResource(R.drawable.main_menu);
        headerText.setText(""+session.getSelectedModule().getTitle());
        pageInfoText.setText(y0(R.string.select_class));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StandardClassAdapter(Y(), standards, new StandardClassAdapter.StandardClassClickListener() {
            @Override
            public void onItemClick(ModuleStandard item) {
                // Only navigates while this fragment is the one in the main container, so a tap
                // that arrives after another screen has replaced it does nothing.
                Fragment fragment = Y().l().d(R.id.frm_mainContent);
                if (fragment instanceof StandardListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IntentKeys.standardClassKey, item);
                    fragment = new SubjectListFragment();
                    fragment.V1(bundle);

                    n fragmentTransaction = Y().l().b();
                    FragmentUtils.applyTransition(fragmentTransaction);
                    fragmentTransaction.c(R.id.frm_mainContent, fragment);
                    // The back stack entry is named so that the pop-back loops can tell entries
                    // apart by name.
                    fragmentTransaction.f("MadhyamikHSQuestionPaperAndSolutionSubject");
                    fragmentTransaction.h();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Fetches only when the list is empty, so a fragment whose list is already filled reuses
        // the rows it holds.
        if (standards.size() == 0){
            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            ModuleStandardsFetcher fetcher = new ModuleStandardsFetcher(Y());
            fetcher.fetchModuleStandards(StandardListFragment.this);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                if (!swipeRefresh.l()){
                    swipeRefresh.setRefreshing(true);
                }

                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }

                // Clearing here, and not in onStandards, keeps the append there correct for both
                // paths.
                standards.clear();
                ModuleStandardsFetcher fetcher = new ModuleStandardsFetcher(Y());
                fetcher.fetchModuleStandards(StandardListFragment.this);
            }
        });
    }

    @Override
    public void onError(String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        noDataText.setText(""+message);
    }

    // Pops the back stack until the entry tagged with the book type key is on top
    void popBackToStandards(){
        i fm = Y().l();
        for(int i = fm.f()-1; i > 0; i--) {
            if(fm.e(i).a().equalsIgnoreCase(AppConstants.bookTypeKey)) {
                break;
            }
            fm.i();
        }
    }

    public void handleBack() {
        popBackToStandards();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        if (swipeRefresh.l()){
            swipeRefresh.setRefreshing(false);
        }

        Fragment fragment = Y().l().d(R.id.frm_mainContent);
        if (fragment instanceof StandardListFragment){
            fragment = k0().d(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                k0().b().q(false);
            }

            n fragmentTransaction = k0().b();
            fragmentTransaction.j(fragment);
            fragmentTransaction.g(fragment);
            fragmentTransaction.h();
        }
    }
}
