/*
 * Lists the standards of the module stored in the session and opens SubjectListFragment for the
 * one tapped. initViews binds the header and sets up the RecyclerView with a StandardClassAdapter
 * over the standards list. When that list is empty, it starts a ModuleStandardsFetcher that
 * reports back through onStandards or onError. Both callbacks close the loading dialog and the
 * swipe spinner, then choose between the list and the no-data layout. Swipe-to-refresh clears the
 * list and fetches again, and a configuration change reattaches the fragment so its views are
 * rebuilt around the data already held.
 */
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
import com.lanvelor.Home.standard.adapter.StandardClassAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.ModuleStandardsFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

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
    /**
     * The list lives on the fragment instance rather than on the view, so it survives the detach
     * and attach in onConfigurationChanged. It is handed to the adapter, and every change to it is
     * made in place and followed by notifyDataSetChanged.
     */
    ArrayList<ModuleStandard> standards = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MadhyamikHSQuestionPaperAndSolutionStandard");
        // The screen view is tracked before super.onActivityCreated runs, and initViews runs after it.
        super.onActivityCreated(savedInstanceState);
        // initViews looks its views up through getView(), so it has to run after onCreateView has inflated the
        // layout.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_list_center, container, false);
        return rootView;
    }

    /**
     * Appends rather than replaces; both fetch paths start from an empty list, because initViews
     * fetches only when the list is empty and onRefresh clears it first. With no standards, a
     * non-empty server message is shown, else the default text: 0 items with message "" show
     * no_data_available.
     */
    @Override
    public void onStandards(ArrayList<ModuleStandard> standards, String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        this.standards.addAll(standards);
        if (this.standards.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length()>0){
                noDataText.setText(""+message);
            }else {
                noDataText.setText(R.string.no_data_available);
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    void initViews(){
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
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);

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
                popBackToStandards();
            }
        });

        // On this screen home uses the main menu icon and goes back to the
        // AppConstants.bookTypeKey entry, while SubjectListFragment and PaperViewFragment stop at
        // the madhyamikPaperKey entry.
        homeButton.setImageResource(R.drawable.main_menu);
        headerText.setText(""+session.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_class));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new StandardClassAdapter(getActivity(), standards, new StandardClassAdapter.StandardClassClickListener() {
            @Override
            public void onItemClick(ModuleStandard item) {
                // Acts only while a StandardListFragment is the fragment in frm_mainContent, so a
                // tap that lands after another screen covers it opens nothing. The subject list is
                // added over this fragment rather than replacing it, so this list and its data
                // stay underneath until the named back stack entry is popped.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                if (fragment instanceof StandardListFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(IntentKeys.standardClassKey, item);
                    fragment = new SubjectListFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragmentTransaction);
                    fragmentTransaction.add(R.id.frm_mainContent, fragment);
                    fragmentTransaction.addToBackStack("MadhyamikHSQuestionPaperAndSolutionSubject");
                    fragmentTransaction.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Fetches only on an empty list, so a view rebuilt by onConfigurationChanged reuses the
        // standards already loaded instead of asking again.
        if (standards.size() == 0){
            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            ModuleStandardsFetcher fetcher = new ModuleStandardsFetcher(getActivity());
            fetcher.fetchModuleStandards(StandardListFragment.this);
        }

        // The list is cleared and the adapter told before the new fetch, so old rows disappear
        // while waiting and onStandards' append yields only the fresh results; the spinner is
        // switched on in case it is not already showing.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!swipeRefresh.isRefreshing()){
                    swipeRefresh.setRefreshing(true);
                }

                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }

                standards.clear();
                adapter.notifyDataSetChanged();
                ModuleStandardsFetcher fetcher = new ModuleStandardsFetcher(getActivity());
                fetcher.fetchModuleStandards(StandardListFragment.this);
            }
        });
    }

    /**
     * Any failure hides the list and puts the message in the no-data layout; the standards list
     * itself is left as it is.
     */
    @Override
    public void onError(String message) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);

        noDataText.setText(""+message);
    }

    // Pops the back stack until the entry tagged with the book type key is on top
    void popBackToStandards(){
        // Same walk as in PaperViewFragment: pops are only queued, so i steps down the unchanged
        // stack and stops at the first entry named AppConstants.bookTypeKey. If no entry matches,
        // every entry above index 0 is popped, for example three pops for a stack of four.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for(int i = fm.getBackStackEntryCount()-1; i > 0; i--) {
            if(fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey)) {
                break;
            }
            fm.popBackStack();
        }
    }

    /**
     * Gives callers outside the fragment the same result as the home button.
     */
    public void handleBack() {
        popBackToStandards();
    }

    /**
     * Closes the dialog and spinner before the detach and attach below rebuild the view; initViews
     * then creates a new dialog, and the kept standards list means no new fetch starts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Only a StandardListFragment that is the current fragment in frm_mainContent is
        // reattached, so one covered by a subject or paper screen does nothing here.
        if (fragment instanceof StandardListFragment){
            fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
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
