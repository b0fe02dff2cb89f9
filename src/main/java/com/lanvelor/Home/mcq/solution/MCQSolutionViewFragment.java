/*
 * Shows one entrance-paper solution file chosen in MCQSolutionListFragment, rendered in a WebView
 * through the Google Docs viewer in embedded mode. onActivityCreated reads the SubjectItem and
 * EntranceItem from the arguments. initViews then sets up the header and WebView and calls
 * loadSolution, which the refresh row also calls. The WebViewClient drives the loading dialog,
 * showing it as each page starts and dismissing it as a page finishes.
 */
package com.lanvelor.Home.mcq.solution;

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

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.papers.EntranceItem;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.session.UserPrefs;

public class MCQSolutionViewFragment extends Fragment {
    LoadingDialog progressDialog;
    UserPrefs userSession;

    ImageView menuButton;
    ImageView homeButton;

    FontTextView headerText;
    FontTextView pageInfoText;
    WebView webView;

    LinearLayout refreshLayout;
    LinearLayout noDataLayout;

    SubjectItem paperInfo;
    EntranceItem solutionFile;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The keep-screen-on flag is added to the activity's window, so it applies to the whole
        // activity and not only to this fragment's view.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookSolutionOfEntrancePaperView");
        super.onActivityCreated(savedInstanceState);
        try {
            paperInfo = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
            solutionFile = (EntranceItem) getArguments().getSerializable(BookClassKeys.solutionOfEntrancePaperClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // goBack only queues a pop, so return here: initViews dereferences solutionFile.
        if (paperInfo == null || solutionFile == null) {
            goBack();
            return;
        }

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    void initViews() {
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);

        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);

        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        // JavaScript must be on for the viewer page to run and for the script injected in
        // onPageFinished. LOAD_NO_CACHE makes every load, including a refresh, fetch the document
        // again instead of reusing a cached copy.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        menuButton.setOnClickListener(v -> ((HomeActivity) getActivity()).toggleDrawer());

        homeButton.setOnClickListener(v -> navigateHome());

        headerText.setText("" + userSession.getSelectedModule().getName());
        // solutionFile is non-null here, because onActivityCreated returns before initViews when
        // either argument is missing.
        pageInfoText.setText(getString(R.string.solution_of_entrance_paper) + " (" + solutionFile.getEntranceName() + ")");

        loadSolution();
    }

    // Pops the back stack until the entry tagged with AppConstants.mcqListKey is on top.
    void navigateHome() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // This is the same walk as in the list fragment. Pops are queued, so the count is read
        // once and index 0 is left in place.
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.mcqListKey))
                break;
            else
                fm.popBackStack();
        }
    }

    void loadSolution() {
        // An empty file name means there is no document, so the WebView and refresh row are hidden
        // and only the no-data layout shows. getPaperFile must not return null.
        if (solutionFile.getPaperFile().length() > 0) {
            if (!progressDialog.isShowing())
                progressDialog.show();

            String viewerUrl = "https://docs.google.com/viewer?embedded=true&url=";
            // The document address is the location prefix followed by the file name. Uri.encode
            // encodes it as a whole so its slashes, colons and query characters reach the viewer
            // as a single url parameter value.
            webView.loadUrl(viewerUrl + Uri.encode(solutionFile.getFileLocation() + solutionFile.getPaperFile()));

            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        // The client is set again on each call, including refresh taps, and replaces the previous
        // one. Its callbacks, not loadUrl, are what close the dialog shown above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the viewer's toolbar from the loaded page.
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each navigation inside the viewer shows the dialog again until its
                // onPageFinished dismisses it.
                if (!progressDialog.isShowing())
                    progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });

        // Tapping the refresh row reruns the whole load, which also re-registers this listener and
        // the client.
        refreshLayout.setOnClickListener(v -> loadSolution());
    }

    public void goBack() {
        // Pops this fragment's own entry when either argument is missing.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The dialog belongs to the view about to be discarded. Rebuilding runs onActivityCreated
        // again, so the document is loaded anew in a fresh WebView.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // The rebuild happens only while this viewer is the fragment in frm_mainContent.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MCQSolutionViewFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);

            androidx.fragment.app.FragmentTransaction trans = getFragmentManager().beginTransaction();
            trans.detach(currentFragment);
            trans.attach(currentFragment);
            trans.commit();
        }
    }
}
