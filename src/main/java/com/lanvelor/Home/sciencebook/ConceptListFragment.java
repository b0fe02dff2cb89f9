/*
 * Shows the concepts of one standard and subject as a paged list, and opens a
 * ConceptDocumentFragment for a tapped concept. onActivityCreated reads the subject id and
 * StandardSubject from the arguments, builds the views in initViews and requests page 1 through
 * ConceptListRequest, which answers through onConceptsLoaded or onError. The scroll listener, the
 * swipe-refresh listener and both callbacks share the page counter and the loadingMore and
 * lastPageReached flags. Reaching the end of the list asks for the next page, a refresh clears the
 * list and restarts at page 1, and an empty page stops further paging.
 */
package com.lanvelor.Home.sciencebook;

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
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.Home.adapters.NumberedItemAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.content.Concept;
import com.lanvelor.content.ConceptListRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ConceptListFragment extends Fragment implements ConceptListRequest.ConceptListCallback
{
    LoadingDialog loadingDialog;
    UserPrefs subjectManager;

    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    LinearLayout pageInfoLayout;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;

    LinearLayout noDataLayout;
    FontTextView noDataText;

    NumberedItemAdapter adapter;
    /**
     * Each page is appended here and a refresh clears it. The field outlives view recreation, so a
     * rebuilt view shows the concepts already loaded.
     */
    ArrayList<Concept> concepts = new ArrayList<>();

    StandardSubject conceptTopic;

    /**
     * This is the last page asked for. The scroll listener raises it, a refresh resets it to 1,
     * and onError steps it back after a failed load-more.
     */
    int page = 1;
    /**
     * loadingMore blocks a second paging request while one is pending. lastPageReached turns true
     * when a response holds no concepts and false again when a later response does.
     */
    boolean loadingMore = false, lastPageReached = false;
    String subjectId = "1";

    /**
     * Pages accumulate: if page 1 brings 12 concepts and page 2 brings 3, the list holds 15, and
     * an empty page 3 sets lastPageReached. The no-data panel appears only when the whole list is
     * empty.
     */
    @Override
    public void onConceptsLoaded(ArrayList<Concept> list, String message)
    {
        if (loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }

        loadingMore = false;
        concepts.addAll(list);
        lastPageReached = list.size() == 0;

        if (concepts.size() == 0)
        {
            recyclerView.setVisibility(RecyclerView.GONE);
            noDataLayout.setVisibility(LinearLayout.VISIBLE);
            // A non-empty message from the callback is shown in place of the generic "no data" text.
            noDataText.setText(message.length() > 0 ? "" + message : getString(R.string.no_data_available));
        }
        else
        {
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            noDataLayout.setVisibility(LinearLayout.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * This runs each time the view is created, including after the detach and attach in
     * onConfigurationChanged. Page 1 is requested only when concepts is empty, so pages already
     * loaded survive a rebuild.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookConceptList");
        super.onActivityCreated(savedInstanceState);

        try
        {
            // If getArguments() is null, the exception is caught here and conceptTopic stays null,
            // so the check below pops the fragment.
            subjectId = getArguments().getString(ScienceBookConstants.moduleSelectedKey);
            conceptTopic = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // initViews and every request read conceptTopic, so without it the fragment leaves instead
        // of building its views.
        if (subjectId == null || conceptTopic == null)
        {
            popBack();
            return;
        }

        initViews();

        if (concepts.size() == 0)
        {
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }

            ConceptListRequest request = new ConceptListRequest(getActivity());
            // The standard and subject ids of conceptTopic pick the concepts, and the page number
            // picks the slice.
            request.loadConcepts(conceptTopic.getStandardId(), conceptTopic.getSubjectId(), page, this);
        }
    }

    @Override
    public void onError(String error)
    {
        if (loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }

        // When a load-more fails, the page increment is undone so the next scroll asks for the
        // same page again. During a refresh the page > 1 check keeps page 1.
        if (loadingMore)
        {
            loadingMore = false;
            if (page > 1)
            {
                page -= 1;
            }
        }

        // An error hides the list and shows the error text, even if earlier pages had loaded.
        recyclerView.setVisibility(RecyclerView.GONE);
        noDataLayout.setVisibility(LinearLayout.VISIBLE);
        noDataText.setText("" + error);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_view_list, container, false);
    }

    /**
     * getView() must already return the inflated layout when this runs. It must also run before
     * any callback arrives, because the callbacks use loadingDialog, swipeRefresh, recyclerView
     * and adapter.
     */
    void initViews()
    {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        subjectManager = new UserPrefs(getActivity());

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
        noDataLayout.setVisibility(LinearLayout.GONE);
        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openHome();
            }
        });

        // The header shows the module name from UserPrefs. The page info line joins the conceptual
        // video label with the subject name.
        headerText.setText("" + subjectManager.getSelectedModule().getName());
        pageInfoText.setText(getString(R.string.conceptual_video) + " (" + conceptTopic.getSubjectName() + ")");
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new NumberedItemAdapter(getActivity(), concepts, new NumberedItemAdapter.NumberedItemClickListener()
        {
            @Override
            public void onItemClick(Concept item)
            {
                // Taps are ignored unless the fragment in frm_mainContent is a
                // ConceptListFragment, so a document list added on top keeps taps from starting
                // another transaction.
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);

                if (!(fragment instanceof ConceptListFragment))
                {
                    return;
                }

                // These are the three keys that ConceptDocumentFragment reads. If any is missing,
                // that fragment pops itself.
                Bundle bundle = new Bundle();
                bundle.putString(ScienceBookConstants.moduleSelectedKey, subjectId);
                bundle.putSerializable(ScienceBookConstants.standardSubjectClassKey, conceptTopic);
                bundle.putSerializable(ScienceBookConstants.ARG_CONCEPT, item);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                Fragment nextFragment = new ConceptDocumentFragment();
                nextFragment.setArguments(bundle);
                // add keeps this fragment alive under the new one, so its loaded concepts are
                // still there when the back stack returns to it.
                transaction.add(R.id.frm_mainContent, nextFragment);
                transaction.addToBackStack("ScienceBookConceptDocument");
                transaction.commit();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                if (!lastPageReached && !loadingMore)
                {
                    int totalChild = layoutManager.getItemCount();
                    // This is the end-of-list test. With 12 items and the last visible position at
                    // 11, visibleChild is 12, and 12 <= 12 requests page 2.
                    int visibleChild = layoutManager.findLastVisibleItemPosition() + 1;

                    if (totalChild <= visibleChild)
                    {
                        page += 1;
                        loadingMore = true;

                        ConceptListRequest request = new ConceptListRequest(getActivity());
                        request.loadConcepts(conceptTopic.getStandardId(), conceptTopic.getSubjectId(), page, ConceptListFragment.this);
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh restarts at page 1 and empties the list before asking again.
                // loadingMore is set so scrolling cannot request another page while the refresh is
                // pending.
                page = 1;
                if (!swipeRefresh.isRefreshing())
                {
                    swipeRefresh.setRefreshing(true);
                }
                if (!loadingDialog.isShowing())
                {
                    loadingDialog.show();
                }

                concepts.clear();
                adapter.notifyDataSetChanged();
                loadingMore = true;
                ConceptListRequest request = new ConceptListRequest(getActivity());
                request.loadConcepts(conceptTopic.getStandardId(), conceptTopic.getSubjectId(), page, ConceptListFragment.this);
            }
        });

    }

    /**
     * The loop walks the back stack from the top entry down to index 1 and queues one pop per
     * entry until it reaches an entry named scienceHomeKey. The entry at index 0 is never popped.
     * Because popBackStack is asynchronous, the indices read in the loop still refer to the
     * unchanged stack.
     */
    void openHome()
    {
        FragmentManager frmMngr = getActivity().getSupportFragmentManager();
        int len = frmMngr.getBackStackEntryCount();
        for (int cnt = (len - 1); cnt > 0; cnt--)
        {
            if (frmMngr.getBackStackEntryAt(cnt).getName().equalsIgnoreCase(AppConstants.scienceHomeKey))
            {
                break;
            }
            frmMngr.popBackStack();
        }
    }

    public void popBack()
    {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }

        // Only when a ConceptListFragment is on top is it detached and attached again. That
        // rebuilds its view against the new configuration and keeps the concepts list.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);

        if ((f instanceof ConceptListFragment))
        {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }
}
