/*
 * Shows the question numbers of one chapter as a three-column paged grid with pull-to-refresh, and
 * opens QuestionAnswerFragment at the tapped question. onActivityCreated requires the module id,
 * StandardSubject and Chapter arguments, builds the views and requests page 1 from
 * QuestionListRequest. Scrolling to the end requests the following pages. onQuestionsLoaded and
 * onError share the page, loading and lastPage fields with the scroll and refresh listeners. The
 * questions list is the adapter's data and is refreshed with notifyDataSetChanged.
 */
package com.lanvelor.Home.exercise.solution;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.Home.adapters.QuestionNumberAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.Chapter;
import com.lanvelor.content.Question;
import com.lanvelor.content.QuestionListRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class QuestionListFragment extends Fragment implements QuestionListRequest.QuestionListCallback {

    LoadingDialog loadingDialog;
    UserPrefs session;

    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout pageInfoLayout;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    LinearLayout emptyLayout;
    FontTextView emptyText;

    QuestionNumberAdapter adapter;
    /**
     * Backing list of QuestionNumberAdapter. Each page is appended to it, and it is cleared only
     * in onQuestionsLoaded when a response for page 1 arrives.
     */
    ArrayList<Question> questions = new ArrayList<>();

    /**
     * page counts from 1 and names the last page asked for. loading guards against overlapping
     * scroll requests, and lastPage turns true after an empty page, which stops paging.
     */
    int page = 1;
    boolean loading = false;
    boolean lastPage = false;

    String categoryId = "1";
    StandardSubject bookSelection;
    /**
     * A required argument. Its id drives every request and its name fills the page info row.
     */
    Chapter chapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookExerciseSolutionList");

        super.onActivityCreated(savedInstanceState);

        // A failure while reading the arguments is printed and leaves the fields unchanged, so the
        // null check below decides whether the screen stays.
        try {
            categoryId = getArguments().getString(ScienceBookConstants.moduleSelectedKey);
            bookSelection = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
            chapter = (Chapter) getArguments().getSerializable(ScienceBookConstants.chapterClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The method returns after goBack, so a null chapter is never dereferenced below.
        if(categoryId == null || bookSelection == null || chapter == null){
            goBack();
            return;
        }

        initViews();

        // Only the list size is checked, so questions already present are reused without a
        // request. This first request leaves loading false.
        if(questions.size() == 0) {
            if(!loadingDialog.isShowing())
                loadingDialog.show();

            QuestionListRequest request = new QuestionListRequest(getActivity());
            request.loadQuestions(chapter.getChapterId(), page, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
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

        emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
        emptyText = getView().findViewById(R.id.tv_noDataAvailable);
        emptyLayout.setVisibility(View.GONE);

        // Three items per row. findLastVisibleItemPosition below still counts single items, not
        // rows.
        layoutManager = new GridLayoutManager(getActivity(),3);

        menuButton.setOnClickListener(view -> ((HomeActivity) getActivity()).toggleDrawer());
        homeButton.setOnClickListener(v -> goHome());

        headerText.setText("" + session.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.question_list) + " (" + chapter.getChapterName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new QuestionNumberAdapter(getActivity(), questions, new QuestionNumberAdapter.QuestionNumberClickListener() {
            @Override
            public void onQuestionClick(Question question, int position) {
                // Question screens are added over this one instead of replacing it, so the check
                // ignores taps unless this fragment is the top of frm_mainContent.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof QuestionListFragment) {
                    FragmentManager fmanager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fTrans = fmanager.beginTransaction();
                    FragmentUtils.prepareTransaction(fTrans);

                    // The answer screen gets the chapter, the questions loaded so far and the
                    // tapped index through its constructor rather than through an argument bundle.
                    Fragment fragment = new QuestionAnswerFragment(chapter, questions, position);
                    fTrans.add(R.id.frm_mainContent, fragment);
                    fTrans.addToBackStack("ScienceBookExerciseSolutionQuestionAnswer");
                    fTrans.commit();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!lastPage && !loading) {
                    // With 30 items and the last visible position at 29, 30 <= 30 holds and the
                    // next page is requested.
                    if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
                        page += 1;
                        // The flag is cleared in onQuestionsLoaded, and in onError, which also
                        // steps the page back so that the failed page is asked for again.
                        loading = true;
                        QuestionListRequest request = new QuestionListRequest(getActivity());
                        request.loadQuestions(chapter.getChapterId(), page, QuestionListFragment.this);
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging restarts from 1. lastPage is left as it is until the response recomputes
                // it.
                page = 1;

                if (!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);

                if (!loadingDialog.isShowing())
                    loadingDialog.show();

                // The list is kept until the first page arrives and is cleared in onQuestionsLoaded.
                loading = true;
                QuestionListRequest request = new QuestionListRequest(getActivity());
                request.loadQuestions(chapter.getChapterId(), page, QuestionListFragment.this);
            }
        });


    }

    // Pops the back stack down to the science home entry
    void goHome() {
        FragmentManager fMan = getActivity().getSupportFragmentManager();

        // Walks the entries from the top down to index 1, queuing one pop for each entry not named
        // scienceHomeKey and stopping at the first one that is. With entries A, scienceHome, B, C
        // it pops C and B, and entry 0 is never examined.
        for (int i = fMan.getBackStackEntryCount() - 1; i > 0; i--) {
            if (!fMan.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.scienceHomeKey))
                fMan.popBackStack();
            else
                break;
        }
    }

    @Override
    public void onQuestionsLoaded(ArrayList<Question> questionList, String message) {

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        loading = false;
        // A response for page 1 replaces the list, which is how a refresh drops old data. Any
        // later page is appended.
        if (page == 1)
            questions.clear();
        questions.addAll(questionList);

        // An empty page ends paging, even right after a refresh. A non-empty page opens it again.
        lastPage = questionList.size() == 0;

        if (questions.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // message must not be null. When it is empty, the "no data" string is shown instead.
            if (message.length() > 0)
                emptyText.setText("" + message);
            else
                emptyText.setText(getString(R.string.no_data_available));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String errorMsg) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // The page rolls back only when loading was set, as it is by the scroll and refresh
        // listeners. When page 4 fails, page returns to 3, and the next scroll to the end asks for
        // 4 again.
        if (loading && page > 1)
            page -= 1;
        loading = false;

        // The grid is hidden and the error text shown even when earlier pages are loaded. The
        // questions list still keeps them.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("" + errorMsg);
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Progress indicators are cleared before the view is rebuilt below.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // Detach and re-attach so the layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof QuestionListFragment) {
            Fragment savedFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fTrans = getFragmentManager().beginTransaction();
            fTrans.detach(savedFragment);
            fTrans.attach(savedFragment);
            fTrans.commit();
        }
    }
}
