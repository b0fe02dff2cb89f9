/*
 * Shows one arts-book solution file in a WebView through the Google Docs embedded viewer. The
 * fragment's arguments carry four serializable objects (module standard, subject, chapter and
 * solution). onActivityCreated either pops the fragment when any of them is missing or calls
 * initViews. initViews binds the header and the drawer and home buttons, then calls loadSolution.
 * loadSolution picks the WebView or the no-data layout from the solution's file name and installs
 * a WebViewClient that shows the loading dialog while a page loads. A configuration change
 * detaches and re-attaches the fragment, which runs this whole sequence again.
 */
package com.lanvelor.Home.artsbook2;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook.ArtsBookKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.api2.Chapter;
import com.lanvelor.api2.Solution;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

public class ArtsSolutionFragment extends Fragment {
    LoadingDialog progressDialog;

    UserPrefs sessionManager;

    ImageView menuButton;
    ImageView homeButton;

    FontTextView headerText;
    FontTextView pageInfoText;

    WebView webView;

    LinearLayout refreshLayout;
    LinearLayout noDataLayout;

    ModuleStandard book;
    StandardSubject solution;
    Chapter chapter;
    Solution solutionUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The flag is added to the host activity's window, not to this fragment's view, so it
        // keeps the whole screen awake.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("ArtsBookSolutionView");

        super.onActivityCreated(savedInstanceState);

        // A missing arguments bundle or an object of another type throws here. The catch leaves
        // the remaining fields null, which routes the fragment to the null check below instead of
        // crashing.
        try {
            book=(ModuleStandard) getArguments().getSerializable(ArtsBookKeys.standardKey);
            solution=(StandardSubject) getArguments().getSerializable(ArtsBookKeys.subjectKey);
            chapter=(Chapter) getArguments().getSerializable(ArtsBookKeys.chapterKey);
            solutionUrl=(Solution) getArguments().getSerializable(ArtsBookKeys.solutionKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // popBack only queues the pop, so initViews is skipped here, as it would read a null
        // chapter or solution.
        if (book==null||solution==null||chapter==null||solutionUrl==null){
            popBack();
            return;
        }
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    /**
     * Needs getView() to be non-null, so it may only run after onCreateView has inflated the
     * layout, as it does from onActivityCreated.
     */
    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);

        headerText  = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);

        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        // JavaScript must be on for the toolbar-removal script injected in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden. LOAD_NO_CACHE
        // makes each load fetch the document again instead of reusing a cached copy.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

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

        // The header shows the selected module's name, not the chapter; the chapter name
        // goes on the page info line.
        headerText.setText(""+sessionManager.getSelectedModule().getName());
        // The empty-string prefix hands setText a String; a null chapter name would appear as the
        // text null.
        pageInfoText.setText(""+chapter.getChapterName());

        loadSolution();
    }

    /**
     * Unwinds the activity back stack from the top until it reaches the entry named
     * AppConstants.artsSubjectKey, which stays. popBackStack only queues each pop, so the loop can
     * read the entries by index while each pass queues one pop. The loop stops at index 1, so the
     * bottom entry is never popped: with three entries and no match, two pops are queued.
     */
    void popToTag(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount()-1;i>0;i--){
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.artsSubjectKey)){
                break;
            }
            fragmentManager.popBackStack();
        }
    }

    /**
     * Runs from initViews and again on each tap of the refresh layout. Each call replaces the
     * WebViewClient and refresh listener set by the previous call, so they do not pile up.
     */
    void loadSolution(){
        // An empty solution file name shows the no-data layout and hides both the WebView and the
        // refresh control.
        if (solutionUrl.getSolutionFile().length()>0) {
            if (!progressDialog.isShowing())progressDialog.show();
            // Location and file name are joined into one address. Uri.encode then percent-encodes
            // it, including slashes, colons and ampersands, so the whole address travels as the
            // viewer's single url parameter instead of splitting into extra query parameters.
            webView.loadUrl("http://docs.google.com/viewer?embedded=true&url=" + Uri.encode( solutionUrl.getFileLocation()+solutionUrl.getSolutionFile()));
            noDataLayout.setVisibility(View.GONE);

            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);

        }
        else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);

            webView.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hide the Google Docs viewer toolbar once the page has loaded
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            // Shows the dialog again for each new navigation, including one started by a refresh,
            // so it covers the load until onPageFinished dismisses it.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!progressDialog.isShowing()) progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSolution();
            }
        });
    }

    /**
     * Queues a pop of the top entry of this fragment's manager; the pop happens after the caller
     * returns.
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

        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ArtsSolutionFragment){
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
