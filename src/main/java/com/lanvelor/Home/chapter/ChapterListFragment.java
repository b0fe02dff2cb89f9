/*
 * Shows the chapters of the standard and subject passed in its arguments as a paged list, and
 * opens OptionFragment for a tapped chapter. onActivityCreated reads the arguments and builds the
 * views through initViews. When no chapters are held, it fetches page 1 through ChapterApi; the
 * scroll listener asks for the next page, and swipe-to-refresh clears the list and starts again at
 * page 1. Every request is answered through a wrapper from currentCallback, which forwards to
 * onChaptersLoaded or onError only if no refresh has started since. These paths share the paging
 * state in pageNo, loadingMore and lastPage.
 */
package com.lanvelor.Home.chapter;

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
import com.lanvelor.Home.standard.adapter2.ChapterAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.chapter.ChapterApi;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Implements ChapterListCallback itself, but every fetch passes a wrapper from currentCallback()
 * instead of this, and the wrapper calls these methods.
 */
public class ChapterListFragment extends Fragment implements ChapterApi.ChapterListCallback {
    ModuleStandard standardModel;
    StandardSubject subjectModel;

    LinearLayout noDataLayout;
    FontTextView noDataText;
    RecyclerView listView;
    LinearLayoutManager layoutManager;
    LoadingDialog loadingDialog;
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    LinearLayout pageInfoLayout;
    FontTextView pageInfoText;
    SwipeRefreshLayout swipeRefresh;
    UserPrefs dataManager;

    ChapterAdapter adapter;
    /**
     * The list given to ChapterAdapter. Pages are appended here, the adapter is told through
     * notifyDataSetChanged, and a refresh clears it.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();
    /**
     * The page most recently requested, starting at 1. Scrolling raises it before a request, and a
     * failed later page lowers it again.
     */
    int pageNo = 1;
    /**
     * True while a scroll or refresh request is outstanding, which stops the scroll listener from
     * sending another. The first fetch in onActivityCreated does not set it.
     */
    boolean loadingMore = false;
    /**
     * Set by each answer. It becomes true once a page comes back empty, and after that scrolling
     * asks for no more pages.
     */
    boolean lastPage = false;
    /**
     * Raised by each refresh so that answers to requests sent before it are ignored.
     */
    int requestGeneration = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakChapter");
        super.onActivityCreated(savedInstanceState);
        // A missing Bundle or a value of the wrong type throws here. The exception is printed and
        // the fields stay null, which the check below handles.
        try {
            standardModel = (ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            subjectModel = (StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a missing argument, goBack pops the stack but does not end this method, so it
        // returns here; the code below reads subjectModel.
        if (standardModel == null || subjectModel == null) {
            goBack();
            return;
        }

        initViews();

        // The chapters field outlives the view, so only an empty list leads to a fetch, whether it
        // was never loaded or loaded empty. The dialog is shown first and is hidden by either
        // callback.
        if (chapters.size() == 0) {
            if (!loadingDialog.isShowing())
                loadingDialog.show();
            new ChapterApi(getActivity()).fetchChapters(standardModel.getStandardId(), subjectModel.getSubjectId(), pageNo, currentCallback());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    @Override
    public void onError(String error) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // isRefreshing() reports whether the swipe spinner is showing.
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
        loadingMore = false;
        // Only a failed first page replaces the list with the error text. If, for example, page 3
        // fails, pageNo drops to 2 and the chapters already shown stay on screen.
        if (pageNo > 1) {
            pageNo--;
            return;
        }
        listView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        // Concatenating with "" turns a null error into the text "null" instead of throwing.
        noDataText.setText("" + error);
    }

    /**
     * Reads views through getView(), so it must run after onCreateView has inflated
     * fragment_view_list. It also reads subjectModel, so the argument check must pass first;
     * onActivityCreated calls it in that order.
     */
    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        dataManager = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        // The page-info bar stays hidden until its text has been set further down.
        pageInfoLayout.setVisibility(View.GONE);
        listView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToMainScreen();
            }
        });
        // The header shows the module name stored in UserPrefs, so getSelectedModule() must return
        // a module at this point.
        headerText.setText("" + dataManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.select_chapter) + " (" + subjectModel.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        listView.setLayoutManager(layoutManager);
        adapter = new ChapterAdapter(getActivity(), chapters, new ChapterAdapter.ChapterClickListener() {
            @Override
            public void onChapterClick(Chapter chapter) {
                // OptionFragment is added on top rather than replacing this fragment, so the list
                // stays beneath it. This check makes a tap count only while the list is the
                // fragment frm_mainContent shows, so one chapter cannot open several option
                // screens.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment))
                    return;
                // OptionFragment reads these three values under the same FragmentKeys and goes
                // back if any of them is missing.
                Bundle bundle = new Bundle();
                bundle.putSerializable(FragmentKeys.standardClassKey, standardModel);
                bundle.putSerializable(FragmentKeys.subjectClassKey, subjectModel);
                bundle.putSerializable(FragmentKeys.chapterClassKey, chapter);
                Fragment fragment = new OptionFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                transaction.add(R.id.frm_mainContent, fragment);
                // Because the add is on the back stack, pressing back removes the options screen
                // and shows this list again.
                transaction.addToBackStack("ShikhakOption");
                transaction.commit();
            }
        });
        listView.setAdapter(adapter);

        // Loads the next page when the end of the list is reached
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Nothing is fetched once an empty page has set lastPage, or while a request is
                // outstanding.
                if (!lastPage) {
                    if (!loadingMore) {
                        // getItemCount() is the item count and findLastVisibleItemPosition() the last visible position. With 20
                        // items, the next page is fetched once item 19 is visible.
                        if (layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
                            pageNo++;
                            // loadingMore blocks further requests until onChaptersLoaded clears
                            // it; onError also clears it and steps pageNo back, so the page is
                            // asked for again on a later scroll.
                            loadingMore = true;
                            new ChapterApi(getActivity()).fetchChapters(standardModel.getStandardId(), subjectModel.getSubjectId(), pageNo, currentCallback());
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging and empties the list at once. requestGeneration is
                // raised before the new request, so the new callback captures the new value and
                // every answer to an earlier request is dropped. loadingMore blocks scroll
                // requests until this answer arrives.
                pageNo = 1;
                if (!swipeRefresh.isRefreshing())
                    swipeRefresh.setRefreshing(true);
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
                chapters.clear();
                adapter.notifyDataSetChanged();
                requestGeneration++;
                loadingMore = true;
                new ChapterApi(getActivity()).fetchChapters(standardModel.getStandardId(), subjectModel.getSubjectId(), pageNo, currentCallback());
            }
        });
    }

    /*Returns a callback that passes answers on only while no later refresh has been started*/
    private ChapterApi.ChapterListCallback currentCallback() {
        // The generation is captured when the request is made. For example, a page-2 request
        // captures 0, then a refresh raises requestGeneration to 1; when page 2 answers, 0 differs
        // from 1, so its chapters are not appended to the refreshed list.
        final int generation = requestGeneration;
        return new ChapterApi.ChapterListCallback() {
            @Override
            public void onChaptersLoaded(ArrayList<Chapter> chapters, String message) {
                // The call below needs the ChapterListFragment.this qualifier, because an
                // unqualified call would reach this anonymous class's own method and recurse.
                if (generation == requestGeneration)
                    ChapterListFragment.this.onChaptersLoaded(chapters, message);
            }

            @Override
            public void onError(String message) {
                if (generation == requestGeneration)
                    ChapterListFragment.this.onError(message);
            }
        };
    }

    /**
     * Pops entries from the top of the back stack until the one named
     * AppConstants.shikhakSubjectKey (ignoring case) is on top. For example, with four entries
     * whose second is that key, indexes 3 and 2 are popped and the loop stops at 1. Index 0 is
     * never checked or popped, and each entry checked must have a non-null name. popBackStack is
     * asynchronous, so the pops are queued and run after the loop.
     */
    void popToMainScreen() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey))
                break;
            else
                fragmentManager.popBackStack();
        }
    }

    @Override
    public void onChaptersLoaded(ArrayList<Chapter> chapters, String message) {
        // Both loading indicators are cleared whichever path sent the request: the dialog is shown
        // for the first page and for a refresh, and the spinner for a refresh.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        loadingMore = false;

        // Each answer is appended, so a refresh relies on the list having been cleared when it
        // started.
        this.chapters.addAll(chapters);
        // Only an empty page marks the end. A short page of, say, 5 items leaves lastPage false,
        // so the next scroll to the end asks for one more page, which then comes back empty.
        lastPage = chapters.size() == 0 ? true : false;

        // The empty view appears only when nothing at all is held, so an empty later page leaves
        // the existing list visible.
        if (this.chapters.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // message must not be null here. An empty message with no chapters shows the generic
            // no-data text.
            if (message.length() > 0)
                noDataText.setText("" + message);
            else
                noDataText.setText(getString(R.string.no_data_available));
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

        // notifyDataSetChanged() tells the adapter its whole data set changed.
        adapter.notifyDataSetChanged();
    }

    public void goBack() {
        // Pops whatever entry is on top of the back stack; the pop is queued and runs after the
        // current call.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The indicators are cleared even when no rebuild follows. A request that is still
        // outstanding will still reach onChaptersLoaded or onError.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);

        // A covered instance, such as this list beneath OptionFragment, does not rebuild itself;
        // only the fragment frm_mainContent shows does.
        if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment))
            return;

        // Detach and re-attach this fragment so its layout is rebuilt
        Fragment me = getFragmentManager().findFragmentById(R.id.frm_mainContent);
        // From API 26, setReorderingAllowed(false) turns off reordering; the transaction it applies to is never
        // committed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getFragmentManager().beginTransaction().setReorderingAllowed(false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Detaching then attaching in one commit destroys and recreates the view, and onActivityCreated runs
        // again without fetching because the chapters are kept.
        transaction.detach(me);
        // attach follows detach in the same transaction, so once it commits the fragment is back
        // in place with a new view.
        transaction.attach(me);
        transaction.commit();
    }
}
