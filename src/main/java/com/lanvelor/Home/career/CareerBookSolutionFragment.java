/*
 * Lists the solution files of one career book and opens a tapped file in PaperViewFragment. The
 * book comes from the arguments under ClassKeys.bookClassKey, and onActivityCreated pops the
 * fragment when it is missing. Otherwise it binds the views and asks CareerBookFilesFetcher for
 * the files by the book's id. Results arrive through onFilesLoaded or onError. The fetching flag
 * records whether a request is outstanding, so a view rebuild does not start a second one.
 * Swipe-to-refresh clears the list and fetches again.
 */
package com.lanvelor.Home.career;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.lanvelor.Home.paper.adapter.PaperAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.careerbooks.CareerBook;
import com.lanvelor.careerbooks.CareerBookFilesFetcher;
import com.lanvelor.careerbooks.CareerSolution;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Home.books.career.PaperViewFragment;

import java.util.ArrayList;

public class CareerBookSolutionFragment extends Fragment implements CareerBookFilesFetcher.BookFilesCallback {
    LoadingDialog progressDialog;

    UserPrefs sessionManager;

    ImageView menuButton;
    ImageView homeButton;

    FontTextView headerText;
    FontTextView pageInfoText;

    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;

    PaperAdapter adapter;
    ArrayList<CareerSolution> items=new ArrayList<>();
    /**
     * Set just before each request and cleared in both callbacks, so it is true only while a
     * request is outstanding.
     */
    boolean fetching;

    CareerBook bookItem;

    @Override
    public void onFilesLoaded(ArrayList<CareerSolution> solutions, String message) {
        fetching=false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        items.addAll(solutions);

        if (items.size()==0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            // The fetcher's message explains an empty result when it has one; an empty message
            // falls back to the default no-data string.
            if (message.length()>0){
                noDataText.setText(""+message);
            }
            else{
                noDataText.setText(getString(R.string.no_data_available));
            }
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        // Unlike the book list, the adapter is notified on every result, including an empty one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        fetching=false;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("CareerBookSolutionList");

        super.onActivityCreated(savedInstanceState);

        // Missing arguments or an object of another type throws here. The catch leaves bookItem
        // null so the check below pops the fragment.
        try{
             bookItem=(CareerBook) getArguments().getSerializable(ClassKeys.bookClassKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // A null book must not reach initViews and the fetch below, which read the book's name
        // and id.
        if (bookItem==null){
            popBack();
            return;
        }

        initViews();

        // Items survive a view rebuild, so the files are fetched only when nothing has been loaded
        // yet and no fetch is still running.
        if (items.size()==0){
            // The dialog is shown even while an earlier fetch is still running. After a rebuild
            // progressDialog refers to the new dialog, and the pending callback dismisses it
            // through that same field.
            if (!progressDialog.isShowing())progressDialog.show();
            if (!fetching){
                fetching=true;
                new CareerBookFilesFetcher(getActivity()).fetchBookFiles(bookItem.getBookId(),this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center, container, false);
    }

    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);

        headerText  = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout=getView().findViewById(R.id.ll_pageInfo);

        pageInfoLayout.setVisibility(View.GONE);

        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        layoutManager=new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToTag();
            }
        });

        headerText.setText(""+sessionManager.getSelectedModule().getName());
        pageInfoText.setText(""+bookItem.getBookName());

        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        adapter=new PaperAdapter(getActivity(), items, new PaperAdapter.PaperClickListener() {
            @Override
            public void onPaperClick(CareerSolution solutionFile) {
                // Files are pushed with add, so this screen stays underneath. A file opens only
                // while this screen is the fragment shown in the main content container.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof CareerBookSolutionFragment){
                    Bundle bundle = new Bundle();
                    // PaperViewFragment receives both the book and the chosen file under the keys
                    // from ClassKeys.
                    bundle.putSerializable(ClassKeys.bookClassKey,bookItem);
                    bundle.putSerializable(ClassKeys.solutionClassKey,solutionFile);
                    Fragment fragment=new PaperViewFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(ft);
                    ft.add(R.id.frm_mainContent, fragment);
                    ft.addToBackStack("CareerBookSolutionView");
                    ft.commit();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the screen at once. fetching
                // is set so an onActivityCreated during the request does not send another.
                if (!swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing())progressDialog.show();
                items.clear();
                adapter.notifyDataSetChanged();
                fetching=true;
                new CareerBookFilesFetcher(getActivity()).fetchBookFiles(bookItem.getBookId(),CareerBookSolutionFragment.this);
            }
        });
    }

    /**
     * Unwinds queued pops from the top down to the entry named AppConstants.careerListKey; that
     * entry and the bottom entry are kept.
     */
    void popToTag(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount()-1;i>0;i--){
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.careerListKey)){
                break;
            }
            fragmentManager.popBackStack();
        }
    }


    /**
     * Queues a pop of the top entry; used when the arguments carry no book.
     */
    public void popBack() {
        getFragmentManager().popBackStack();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }


        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof CareerBookSolutionFragment){
            Fragment currentFragment= getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(currentFragment);
            ft.attach(currentFragment);
            ft.commit();
        }
    }

}
