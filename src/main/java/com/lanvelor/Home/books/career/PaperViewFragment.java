/*
 * Shows one solution paper of a career book in a WebView, taking the book and the paper from the
 * fragment arguments. onActivityCreated unpacks both and pops back if either is missing; otherwise
 * initViews binds the layout and calls loadPaper, which loads the file through the Google Docs
 * viewer or shows the no-data layout. A WebViewClient shows the loading dialog while pages load,
 * and the refresh row reruns loadPaper. The home button unwinds the back stack to the career list,
 * and a configuration change rebuilds the view by detaching and reattaching the fragment.
 */
package com.lanvelor.Home.books.career;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.careerbooks.CareerBook;
import com.lanvelor.careerbooks.CareerSolution;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Home.career.ClassKeys;

public class PaperViewFragment extends Fragment {
    LoadingDialog progressDialog;
    UserPrefs session;
    ImageView menuIcon;
    ImageView homeIcon;
    FontTextView headerText;
    FontTextView pageInfoText;
    LinearLayout refreshContainer;
    LinearLayout noDataLayout;
    WebView webView;
    /**
     * Set only from the arguments; initViews and loadPaper dereference both without checks.
     */
    CareerBook chapter;
    CareerSolution paper;

    @Override
    public void onActivityCreated(Bundle icicle) {
        // The flag applies to the whole activity window, not only this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("CareerBookSolutionView");
        super.onActivityCreated(icicle);
        // A missing bundle throws here and is only printed, leaving both fields null for the check
        // below.
        try {
            Bundle bundle = getArguments();
            chapter = (CareerBook) bundle.getSerializable(ClassKeys.bookClassKey);
            paper = (CareerSolution) bundle.getSerializable(ClassKeys.solutionClassKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Popping the back stack does not stop this method, so it returns here before initViews
        // would dereference paper and chapter.
        if (chapter == null || paper == null) {
            returnToPrevious();
            return;
        }
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_paper, container, false);
        return view;
    }

    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog alertDialog = new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());
        menuIcon = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeIcon = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) getView().findViewById(R.id.tv_pageInfo);
        refreshContainer = (LinearLayout) getView().findViewById(R.id.ll_refresh);
        webView = (WebView) getView().findViewById(R.id.webView);
        // Needed for the javascript: URL that onPageFinished runs to remove the viewer toolbar.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });
        headerText.setText("" + session.getSelectedModule().getName());
        // Example: type "Solutions" in book "Aptitude" shows "Solutions (Aptitude)".
        pageInfoText.setText(paper.getTypeName() + " (" + chapter.getBookName() + ")");
        loadPaper();
    }

    /**
     * Walks the back stack from the top down to index 1, queueing one pop per entry until it meets
     * the entry named AppConstants.careerListKey, which stays. Pops are asynchronous, so
     * getBackStackEntryAt still sees the full stack during the loop. Example: [root, careerList,
     * book, paper] pops paper and book and stops at index 1; with no match only index 0 survives.
     */
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int stackLength = fragmentManager.getBackStackEntryCount();
        for (int i = stackLength - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.careerListKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Each call installs a fresh WebViewClient and refresh listener, replacing the previous ones;
     * an empty file name shows the no-data layout and hides the refresh row.
     */
    void loadPaper() {
        if (paper.getSolutionFile().length() > 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // The file is shown through the embedded Google Docs viewer
            String url = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(paper.getFileLocation() + paper.getSolutionFile());
            webView.loadUrl(url);
            noDataLayout.setVisibility(View.GONE);
            refreshContainer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshContainer.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Remove the viewer's toolbar
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Navigations inside the viewer and refreshes reopen the dialog; onPageFinished
                // closes it again.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        refreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPaper();
            }
        });
    }

    public void returnToPrevious() {
        getFragmentManager().popBackStack();
    }

    /**
     * The old dialog is dismissed first because initViews, run again after the reattach, replaces
     * progressDialog and would leave the old one showing with nothing referencing it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frm_mainContent);
        // Only the fragment currently in frm_mainContent rebuilds, so this one is skipped when
        // another fragment sits above it. Detach destroys the view and attach reinflates it
        // through onCreateView and onActivityCreated, rerunning initViews and loadPaper.
        if (fragment instanceof PaperViewFragment) {
            // Detach and re-attach to rebuild the view for the new configuration
            fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(fragment);
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
        }
    }
}
