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
import com.lanvelor.Home.books.career.adapter.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.careerbooks.CareerBook;
import com.lanvelor.careerbooks.CareerBookListFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * A paged list of career books that opens the solution list of a tapped book.
 */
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
    ArrayList<CareerBook> items=new ArrayList<>();

    int page=1;
    boolean loading=false;
    boolean lastPage=false;

    @Override
    public void J0(Bundle savedInstanceState) {
        ChhayaApplication application = (ChhayaApplication) Y().getApplicationContext();
        application.trackScreen("CareerBookList");

        super.J0(savedInstanceState);

        initViews();

        // Items survive a view rebuild, so the first page is fetched only when nothing has been
        // loaded yet.
        if (items.size()==0) {

            if (!progressDialog.isShowing())progressDialog.show();
            new CareerBookListFetcher(Y()).fetchBookList(page,this);

        }
    }

    @Override
    public void onBooks(ArrayList<CareerBook> books, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (swipeRefreshLayout.l()){
            swipeRefreshLayout.setRefreshing(false);
        }

        // Clearing the flag lets the scroll listener ask for the next page.
        loading=false;
        items.addAll(books);

        // An empty page marks the end, so scrolling stops asking for more until a swipe refresh
        // starts over.
        lastPage = books.size()==0;

        if (items.size()==0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            // The server message is preferred over the generic text when the list is empty.
            if (message.length()>0){
                noDataText.setText(""+message);
            }
            else{
                noDataText.setText(y0(R.string.no_data_available));
            }
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        // The adapter is refreshed only when a page adds rows; an empty page leaves what is shown
        // as it is.
        if (books.size() > 0) {
            adapter.h();
        }
    }

    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // An error hides the whole list, including pages that loaded earlier.
        if (swipeRefreshLayout.l()){
            swipeRefreshLayout.setRefreshing(false);
        }

        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+message);
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center, container, false);
    }

    void initViews() {
        progressDialog = new LoadingDialog(Y());
        new MessageDialog(Y());
        sessionManager = new UserPrefs(Y());

        menuButton = A0().findViewById(R.id.imgVw_menu);
        homeButton = A0().findViewById(R.id.img_btnHome);

        headerText  = A0().findViewById(R.id.tv_header);
        pageInfoText = A0().findViewById(R.id.tv_pageInfo);
        pageInfoLayout=A0().findViewById(R.id.ll_pageInfo);

        pageInfoLayout.setVisibility(View.GONE);

        recyclerView = A0().findViewById(R.id.rcyVw_list);
        swipeRefreshLayout = A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = A0().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        layoutManager=new LinearLayoutManager(Y());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToTag();
            }
        });

        // On this screen the home button shows the main menu image.
        homeButton.setImageResource(R.drawable.main_menu);

        headerText.setText(""+sessionManager.getSelectedModule().getStandardId());
        pageInfoText.setText(y0(R.string.select_book));

        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChapterAdapter(Y(), items, new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(CareerBook item) {
                // Opens the next screen only while this fragment is the one in the content frame,
                // which blocks taps from stacking screens during a transaction.
                if (Y().l().d(R.id.frm_mainContent) instanceof CareerBookListFragment){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ClassKeys.bookClassKey,item);
                    Fragment fragment=new CareerBookSolutionFragment();
                    fragment.V1(bundle);
                    n ft = Y().l().b();
                    FragmentUtils.prepareTransaction(ft);
                    ft.c(R.id.frm_mainContent, fragment);
                    ft.f("CareerBookSolutionList");
                    ft.h();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Load the next page when the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.t() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);
                // Asks for the next page once the last visible item is within one of the item
                // count, for example with 20 items and item 19 showing. The loading flag stops a
                // second request while one is in progress.
                if (!lastPage&&
                        !loading&&
                        (layoutManager.Y() <= layoutManager.c2() + 1)){
                    page++;
                    loading=true;
                    new CareerBookListFetcher(Y()).fetchBookList(page,CareerBookListFragment.this);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                // Refresh goes back to page 1 and clears the items, so the results replace the
                // list and are not appended to it.
                page=1;
                if (!swipeRefreshLayout.l()){
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing())progressDialog.show();
                items.clear();
                new CareerBookListFetcher(Y()).fetchBookList(page,CareerBookListFragment.this);
            }
        });
    }

    /**
     * Pops entries above the one tagged with the book type key; index 0 is never popped.
     */
    void popToTag(){
        i fragmentManager = Y().l();
        for (int i = fragmentManager.f()-1;i>0;i--){
            if (fragmentManager.e(i).a().equalsIgnoreCase(AppConstants.bookTypeKey)){
                break;
            }
            fragmentManager.i();
        }
    }

    /**
     * Reloading goes back to the book type screen and does not refetch here.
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
        if (swipeRefreshLayout.l()){
            swipeRefreshLayout.setRefreshing(false);
        }


        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration
        if (Y().l().d(R.id.frm_mainContent) instanceof CareerBookListFragment){
            Fragment currentFragment= k0().d(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= 26) {
                k0().b().q(false);
            }
            n ft = k0().b();
            ft.j(currentFragment);
            ft.g(currentFragment);
            ft.h();
        }
    }


}
