/*
 * Shows the documents of one concept as a paged list and opens a tapped document's link in another
 * app. onActivityCreated reads the subject id, the StandardSubject and the Concept from the
 * arguments, builds the views in initViews and requests page 1. ConceptDocumentsRequest answers
 * through onDocumentsLoaded or onError. The scroll listener, the swipe-refresh listener and both
 * callbacks share the page counter and the loadingMore and lastPageReached flags. Reaching the end
 * asks for the next page, a refresh clears the items and restarts at page 1, and an empty page
 * stops paging.
 */
package com.lanvelor.Home.sciencebook;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import com.lanvelor.Home.adapters.DocumentAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.content.Concept;
import com.lanvelor.content.ConceptDocument;
import com.lanvelor.content.ConceptDocumentsRequest;
import com.lanvelor.content.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class ConceptDocumentFragment extends Fragment implements ConceptDocumentsRequest.ConceptDocumentsCallback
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

    DocumentAdapter adapter;
    /**
     * Each page is appended here and a refresh clears it. The field outlives view recreation, so a
     * rebuilt view reuses the documents already loaded.
     */
    ArrayList<ConceptDocument> items = new ArrayList<>();

    StandardSubject conceptTopic;
    Concept conceptEntry;
    /**
     * This is the last page asked for. The scroll listener raises it, a refresh resets it to 1,
     * and onError steps it back after a failed load-more.
     */
    int page = 1;
    /**
     * loadingMore holds off a second paging request while one is pending. lastPageReached turns
     * true when a response holds no documents and false again when a later one does.
     */
    boolean loadingMore = false, lastPageReached = false;
    String subjectId = "1";


    /**
     * This runs each time the view is created, including after the detach and attach in
     * onConfigurationChanged. Page 1 is requested only while items is empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ScienceBookConceptDocument");
        super.onActivityCreated(savedInstanceState);

        try
        {
            // If getArguments() is null, the exception is caught here and the serialized fields
            // stay null, so the check below pops the fragment.
            subjectId = getArguments().getString(ScienceBookConstants.moduleSelectedKey);
            conceptTopic = (StandardSubject) getArguments().getSerializable(ScienceBookConstants.standardSubjectClassKey);
            conceptEntry = (Concept) getArguments().getSerializable(ScienceBookConstants.ARG_CONCEPT);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // initViews reads conceptTopic and every request needs the id of conceptEntry, so any
        // missing argument ends the screen.
        if (subjectId == null || conceptTopic == null || conceptEntry == null)
        {
            popBack();
            return;
        }

        initViews();

        if (items.size() == 0)
        {
            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }

            ConceptDocumentsRequest request = new ConceptDocumentsRequest(getActivity());
            request.loadConceptDocuments(conceptEntry.getId(), page, this);
        }
    }

    /**
     * Pages accumulate: if pages 1 and 2 bring 10 and 4 documents, items holds 14, and an empty
     * page 3 sets lastPageReached. The no-data panel shows only when items as a whole is empty.
     */
    @Override
    public void onDocumentsLoaded(ArrayList<ConceptDocument> list, String message)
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
        items.addAll(list);
        lastPageReached = list.size() == 0;

        if (items.size() == 0)
        {
            recyclerView.setVisibility(RecyclerView.GONE);
            noDataLayout.setVisibility(LinearLayout.VISIBLE);
            // A non-empty message from the callback takes precedence over the generic "no data"
            // text.
            noDataText.setText(message.length() > 0 ? "" + message : getString(R.string.no_data_available));
        }
        else
        {
            recyclerView.setVisibility(RecyclerView.VISIBLE);
            noDataLayout.setVisibility(LinearLayout.GONE);
        }

        adapter.notifyDataSetChanged();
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

        // When a load-more fails, the page increment is undone so the next scroll retries the same
        // page. During a refresh the page > 1 check keeps page 1.
        if (loadingMore)
        {
            loadingMore = false;
            if (page > 1)
            {
                page -= 1;
            }
        }

        // An error hides the list and shows the error text, even when earlier pages are loaded.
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
        adapter = new DocumentAdapter(getActivity(), items, new DocumentAdapter.DocumentClickListener()
        {
            @Override
            public void onDocumentClick(ConceptDocument item)
            {
                // Taps are ignored unless the fragment in frm_mainContent is a
                // ConceptDocumentFragment, so a screen added on top does not react to them.
                Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);

                if (!(f instanceof ConceptDocumentFragment))
                {
                    return;
                }

                // Documents of this type are not opened in an external viewer
                if (item.getDocumentIsLink().equalsIgnoreCase(ScienceBookConstants.moduleIdNone))
                {
                    return;
                }

                // The document details string is parsed as the URI handed to ACTION_VIEW.
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getDocumentDetails()));

                ConceptDocumentFragment.this.startActivity(linkIntent);
                TransitionUtils.applyFadeTransition(getActivity());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // This is the end-of-list test. With 10 items and the last visible position at 9,
                // visibleChild is 10, and 10 <= 10 requests page 2. loadingMore then blocks
                // repeats until a callback clears it.
                if (!lastPageReached && !loadingMore)
                {
                    int totalChild = layoutManager.getItemCount();
                    int visibleChild = layoutManager.findLastVisibleItemPosition() + 1;

                    if (totalChild <= visibleChild)
                    {
                        page += 1;
                        loadingMore = true;

                        ConceptDocumentsRequest request = new ConceptDocumentsRequest(getActivity());
                        request.loadConceptDocuments(conceptEntry.getId(), page, ConceptDocumentFragment.this);
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh empties items and asks for page 1 again. loadingMore is set so
                // scrolling cannot request another page while the refresh is pending.
                page = 1;
                if (!swipeRefresh.isRefreshing())
                {
                    swipeRefresh.setRefreshing(true);
                }
                if (!loadingDialog.isShowing())
                {
                    loadingDialog.show();
                }

                items.clear();
                adapter.notifyDataSetChanged();
                loadingMore = true;
                ConceptDocumentsRequest request = new ConceptDocumentsRequest(getActivity());
                request.loadConceptDocuments(conceptEntry.getId(), page, ConceptDocumentFragment.this);
            }
        });

    }

    /**
     * The loop walks the back stack from the top entry down to index 1 and queues one pop per
     * entry until it meets an entry named scienceHomeKey. With four entries and that name at index
     * 1, entries 3 and 2 are popped. The entry at index 0 is never popped here.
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

        // Only when a ConceptDocumentFragment is on top is it detached and attached again. That
        // rebuilds its view and runs onActivityCreated with the retained items.
        Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);

        if ((f instanceof ConceptDocumentFragment))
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
