/*
 * Shows a paged list of career books and opens the solution list for a tapped book.
 * onActivityCreated binds the views and, when nothing is held yet, asks CareerBookListFetcher for
 * page 1 with this fragment as the callback. onBooks appends each page and onError shows the
 * message. The page, loading and lastPage fields are shared by those callbacks, the scroll
 * listener that requests the next page and the swipe-refresh listener that restarts from page 1.
 * Tapping a book adds a CareerBookSolutionFragment that carries the book under
 * ClassKeys.bookClassKey.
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
import com.lanvelor.Home.paper.adapter.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.careerbooks.CareerBook;
import com.lanvelor.careerbooks.CareerBookListFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class CareerBookListFragment extends Fragment implements CareerBookListFetcher.BookListCallback {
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

    ChapterAdapter adapter;
    /**
     * Created with the fragment rather than with its view, so it outlives a detach and re-attach.
     * The size check in onActivityCreated then skips a second page-1 request.
     */
    ArrayList<CareerBook> items=new ArrayList<>();

    /**
     * page is the number of the most recently requested page. loading is true while a scroll or
     * refresh request is pending. lastPage turns true once a page comes back empty.
     */
    int page=1;
    boolean loading=false;
    boolean lastPage=false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("CareerBookList");

        super.onActivityCreated(savedInstanceState);

        initViews();

        if (items.size()==0) {

            if (!progressDialog.isShowing())progressDialog.show();
            new CareerBookListFetcher(getActivity()).fetchBookList(page,this);

        }
    }

    @Override
    public void onBooks(ArrayList<CareerBook> books, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        loading=false;
        items.addAll(books);

        // An empty page marks the end. For example, if page 4 returns no books, lastPage turns
        // true and scrolling stops asking for page 5.
        lastPage = books.size()==0;

        // The no-data layout depends on the total held, not on this page, so an empty later page
        // leaves earlier rows on screen. The fetcher's message appears only when nothing is loaded
        // at all; an empty message falls back to the default string.
        if (items.size()==0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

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

        // The adapter is told of changes only when rows were actually added.
        if (books.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }

        // A failed scroll request gives its page number back so the next scroll asks for the same
        // page: page drops from 3 to 2, and the next scroll raises it to 3 again. The page>1 guard
        // keeps page at 1 or more. A failed refresh asked for page 1 and so is left as it is.
        if (loading&&page>1){
            page--;
        }
        loading=false;
        // Any error hides the list, even when earlier pages are still held in items.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+message);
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

        homeButton.setImageResource(R.drawable.main_menu);

        headerText.setText(""+sessionManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_book));

        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChapterAdapter(getActivity(), items, new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(CareerBook item) {
                // Screens are pushed with add rather than replace, so this list stays underneath
                // them. A book opens only while this list is the fragment shown in the main
                // content container, so a solution screen is not stacked on another.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof CareerBookListFragment){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ClassKeys.bookClassKey,item);
                    Fragment fragment=new CareerBookSolutionFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(ft);
                    ft.add(R.id.frm_mainContent, fragment);
                    ft.addToBackStack("CareerBookSolutionList");
                    ft.commit();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Load the next page when the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Asks for the next page once the last item is in view. With 20 items and last
                // visible position 19, 20 <= 19 + 1 holds and page advances. loading blocks a
                // second request until a callback clears it, and lastPage stops requests after an
                // empty page.
                if (!lastPage&&
                        !loading&&
                        (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 1)){
                    page++;
                    loading=true;
                    new CareerBookListFetcher(getActivity()).fetchBookList(page,CareerBookListFragment.this);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // items is emptied before the fetch. On an empty list findLastVisibleItemPosition
                // returns RecyclerView.NO_POSITION (-1), so the scroll test 0 <= -1 + 1 would
                // pass; setting loading stops the scroll listener from sending a second request.
                // lastPage is not reset here; onBooks recomputes it when page 1 arrives.
                page=1;
                if (!swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing())progressDialog.show();
                items.clear();
                adapter.notifyDataSetChanged();
                loading=true;
                new CareerBookListFetcher(getActivity()).fetchBookList(page,CareerBookListFragment.this);
            }
        });
    }

    /**
     * Unwinds the back stack like the other screens, stopping at the entry named
     * AppConstants.bookTypeKey. Pops are only queued while entries are read by index, and the
     * bottom entry is never popped.
     */
    void popToTag(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount()-1;i>0;i--){
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey)){
                break;
            }
            fragmentManager.popBackStack();
        }
    }

    /**
     * Only unwinds the back stack through popToTag; it does not fetch the list again.
     */
    public void reload() {
        popToTag();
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
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof CareerBookListFragment){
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
