/*
 * Shows the books of the module selected in UserPrefs as a list. It loads them through
 * SubjectsLoader, which reports back through this fragment's SubjectsCallback methods.
 * onActivityCreated calls initViews, which binds the views, wires the buttons, builds a
 * StandardListAdapter over books and starts the first load; onSuccess and onError then end the
 * load and choose between the list and the no-data panel. The loading flag and the books list are
 * shared by initViews, the refresh listener and both callbacks.
 */
package com.lanvelor.Home.booklist;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.lanvelor.Home.assessment.adapter.StandardListAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.papers.SubjectsLoader;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class BookListFragment extends Fragment implements SubjectsLoader.SubjectsCallback {

    ImageView menuButton;
    ImageView homeButton;

    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LoadingDialog progressDialog;
    LinearLayout noDataLayout;
    FontTextView noDataText;

    StandardListAdapter adapter;

    UserPrefs session;
    /**
     * Books kept across view re-creation; refresh clears this list and notifies the adapter, and
     * onSuccess appends to it.
     */
    ArrayList<SubjectItem> books = new ArrayList<>();
    /**
     * True while a request started by initViews or refresh has not reported back; while it is set,
     * initViews starts no second request.
     */
    boolean loading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("MCQBookList");
        super.onActivityCreated(savedInstanceState);

        // initViews reads views through getView(), so it must run after onCreateView has returned
        // the inflated layout.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center, container, false);
    }

    void initViews(){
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

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStackToRoot();
            }
        });

        homeButton.setImageResource(R.drawable.main_menu);

        // The header names the module chosen in the session, and the same name is passed to the
        // adapter.
        headerText.setText(""+session.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_book));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new StandardListAdapter(getActivity(), session.getSelectedModule().getName(), books, new StandardListAdapter.StandardClickListener() {
            @Override
            public void onItemClick(SubjectItem item) {
                // The tap is handled only while this list is the fragment on top in
                // frm_mainContent, so nothing opens while another screen covers it.
                Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
                if(f instanceof BookListFragment){
                    Bundle args = new Bundle();
                    args.putSerializable(BookClassKeys.bookClassKey, item);
                    Fragment bookFragment = new McqBookOptionFragment();
                    bookFragment.setArguments(args);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(ft);
                    // Using add rather than replace keeps this list and its loaded books under the
                    // new screen.
                    ft.add(R.id.frm_mainContent, bookFragment);
                    // popBackStackToRoot pops every entry whose name is not
                    // AppConstants.bookTypeKey, this one included.
                    ft.addToBackStack("MCQBookOption");
                    ft.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Data is loaded only when the list is empty and no load is pending. After a re-attach, the
        // books already held are shown without a new request.
        if(books.size()==0){
            // The dialog stays up until onSuccess or onError dismisses it; it is shown even when a
            // load is already pending and only the view was re-created.
            if(!progressDialog.isShowing())
                progressDialog.show();
            if(!loading){
                loading = true;
                new SubjectsLoader(getActivity()).loadSubjects(this);
            }
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);
                if(!progressDialog.isShowing())
                    progressDialog.show();
                // Clearing and notifying first empties the list on screen at once, so onSuccess
                // appends fresh items to an empty list, not to the old ones.
                books.clear();
                adapter.notifyDataSetChanged();
                // Unlike initViews, refresh does not check loading before it requests.
                loading = true;
                new SubjectsLoader(getActivity()).loadSubjects(BookListFragment.this);
            }
        });
    }

    // pops entries until the book type screen is on top of the back stack
    void popBackStackToRoot(){
        // Example with entries named [A, bookTypeKey, X, Y]: the loop starts at index 3, pops for
        // Y and X, then breaks at index 1. Index 0 is never checked, and with no match every entry
        // above it is popped. popBackStack only queues the pop, so the entries read by index stay
        // in place during the loop.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for(int i = manager.getBackStackEntryCount()-1; i>0; i--){
            if(manager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey))
                break;
            else
                manager.popBackStack();
        }
    }

    public void goToRoot(){
        popBackStackToRoot();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The indicators are cleared because the re-attach below rebuilds the view.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // re-attach the visible fragment so its layout is rebuilt for the new configuration
        if (f instanceof BookListFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            // Detaching and re-attaching re-creates this fragment's view, so initViews runs again
            // against the books already held.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onSuccess(ArrayList<SubjectItem> items, String msg) {
        loading = false;
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        // Items are appended, which is why refresh clears books before requesting.
        books.addAll(items);
        // The empty test covers the whole list: with no books, the no-data panel shows the
        // loader's message, or the default string when that message is empty.
        if(books.size()==0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if(msg.length()>0)
                noDataText.setText(""+msg);
            else
                noDataText.setText(getString(R.string.no_data_available));
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // An empty response needs no notification, because refresh already notified after
        // clearing.
        if(items.size()>0)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        loading = false;
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        // Books still held stay in the list but are hidden behind the no-data panel showing the
        // error text.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+error);
    }

}
