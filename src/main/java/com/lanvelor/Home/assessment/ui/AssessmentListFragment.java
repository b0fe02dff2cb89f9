/*
 * Shows a paged list of assessments for the subject passed in the fragment's arguments, loading
 * pages through AssessmentListLoader and opening a question screen when one is tapped.
 * onActivityCreated reads the subject, builds the views in initViews and requests the first page;
 * onSuccess and onError are the loader callbacks, which append results, switch between the list
 * and the empty view and clear the loading flag. The page counter, loading flag and
 * lastPageReached flag are shared by the scroll listener, the pull-to-refresh handler and both
 * callbacks: reaching the end of the list requests the next page, refresh goes back to page 1 with
 * an empty list, and an empty page stops further scroll loads.
 */
package com.lanvelor.Home.assessment.ui;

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
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.Home.assessment.adapter.ChapterListAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.papers.AssessmentItem;
import com.lanvelor.papers.AssessmentListLoader;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class AssessmentListFragment extends Fragment implements AssessmentListLoader.AssessmentListCallback {
    LoadingDialog progressDialog;
    UserPrefs userSession;
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout emptyLayout;
    FontTextView emptyText;
    /**
     * Backing list handed to the adapter, which reads this same object, so every change here is
     * followed by notifyDataSetChanged; pages are appended in the order they arrive.
     */
    ArrayList<AssessmentItem> assessments = new ArrayList<>();
    ChapterListAdapter adapter;
    SubjectItem book;
    /**
     * Number of the last page requested, starting at 1; the scroll listener raises it before each
     * request and onError lowers it again.
     */
    int page = 1;
    /**
     * True while a scroll or refresh request is in flight, which keeps the scroll listener from
     * sending a second request.
     */
    boolean loading = false;
    /**
     * Set when a page comes back empty and blocks scroll loads; only the next onSuccess recomputes
     * it, for example after a pull-to-refresh that returns data.
     */
    boolean lastPageReached = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookAssessmentList");
        super.onActivityCreated(savedInstanceState);
        try {
            book = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // goBack only queues a pop, so return here; with a null book, initViews
        // would fail when it reads the subject name.
        if (book==null){
            goBack();
            return;
        }
        initViews();
        // The fields outlive the view, so when the view is rebuilt (for example by the
        // detach/attach in onConfigurationChanged) the loaded items are kept and no new request is
        // sent.
        if(assessments.size() == 0){
            if(!progressDialog.isShowing()) progressDialog.show();
            new AssessmentListLoader(getActivity()).loadAssessments(book.getStandardId(), book.getSubjectId(), page, this);
        }
    }

    @Override
    public void onSuccess(ArrayList<AssessmentItem> items, String message) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        loading = false;
        assessments.addAll(items);
        // A non-empty page clears the flag and an empty one sets it; for example, after three full
        // pages, an empty page 4 stops further scroll loads.
        lastPageReached = items.size()==0;
        if(assessments.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // The server message is shown when there is one, otherwise the default text. This
            // assumes message is never null.
            emptyText.setText(message.length()>0?(""+message):getString(R.string.no_data_available));
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // Runs on every success, including an empty result, so a refresh that cleared the list is
        // redrawn either way.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String e) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        loading = false;
        // Undoing the scroll listener's increment means the same page number is requested on the
        // next scroll; page 1 is never lowered, so it stays valid for a first load or a refresh.
        if(page > 1) page--;
        if(assessments.size() == 0){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // The error text replaces the list only when nothing is loaded; with items already
            // shown, a failed page leaves the list as it is.
            emptyText.setText(""+e);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView(), and after book is
     * set, because the page info text and every loader call read it.
     */
    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());
        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
        emptyText = getView().findViewById(R.id.tv_noDataAvailable);
        emptyLayout.setVisibility(View.GONE);
        // Kept as a field because the scroll listener asks it for the item count and the last
        // visible position.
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
                popToHome();
            }
        });
        headerText.setText(""+userSession.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.chhaya_beng)+" " + "MCQ " + book.getSubjectName()+" (" + book.getStandardCode() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChapterListAdapter(getActivity(), assessments, new ChapterListAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(AssessmentItem assessment) {
                // Once the question screen has been added, it is the fragment found in the
                // container, so this check fails and later taps do not stack more question
                // screens.
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof AssessmentListFragment){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BookClassKeys.bookClassKey,book);
                    bundle.putSerializable(BookClassKeys.assessmentClassKey,assessment);
                    Fragment fragment = new AssessmentQuestionFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(ft);
                    // add, not replace, leaves this fragment and its loaded list underneath, so
                    // popping the back-stack entry returns to it without reloading.
                    ft.add(R.id.frm_mainContent, fragment);
                    ft.addToBackStack("MCQBookAssessmentQuestion");
                    ft.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item comes into view
                if (!lastPageReached && !loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition()+1) {
                    page++;
                    loading  = true;
                    new AssessmentListLoader(getActivity()).loadAssessments(book.getStandardId(),book.getSubjectId(),page, AssessmentListFragment.this);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and clears the list before the request, so stale pages
                // disappear; loading is set so the scroll listener, which may fire on the
                // now-short list, does not request page 2 alongside it.
                page = 1;
                if(!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);
                if(!progressDialog.isShowing()) progressDialog.show();
                assessments.clear();
                adapter.notifyDataSetChanged();
                loading = true;
                new AssessmentListLoader(getActivity()).loadAssessments(book.getStandardId(),book.getSubjectId(),page, AssessmentListFragment.this);
            }
        });
    }
    void popToHome(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Walks the back stack from the top entry down to index 1, queuing one pop per step until
        // it meets the entry named AppConstants.mcqListKey, which is kept; entry 0 is never
        // checked or popped. Pops only run later, so the loop reads the stack as it was: with
        // entries [A, list, X, Y], count starts at 3, pops for Y and X are queued and the loop
        // stops at index 1.
        int count = fragmentManager.getBackStackEntryCount() - 1;
        while(count>0){
            if(fragmentManager.getBackStackEntryAt(count).getName().equalsIgnoreCase(AppConstants.mcqListKey)){
                return;
            }
            fragmentManager.popBackStack();
            count--;
        }
    }
    public void goBack(){
        // Queues a pop of the top entry of the manager that holds this fragment.
        getParentFragmentManager().popBackStack();
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the dialog and refresh spinner before the view is rebuilt, so neither stays on
        // screen over the new layout.
        if(progressDialog.isShowing()) progressDialog.dismiss();
        if(swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof AssessmentListFragment) {
            Fragment fragment = getParentFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getParentFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // Detaching and reattaching in one transaction destroys and recreates this fragment's
            // view, so layouts for the new configuration are inflated; the instance and its
            // fields, including the loaded list and page, survive.
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }
}
