/*
 * Shows one answer paper in a WebView for the standard, subject, summative and paper passed in the
 * fragment arguments. onActivityCreated reads those arguments, leaves through goBack when the
 * standard, subject or summative is absent, and otherwise calls setupViews, which binds the header
 * views and ends with loadPaper. loadPaper builds an embedded viewer URL from the paper's file
 * path and file name, and a WebViewClient opens the loading dialog on each page start and closes
 * it when the page finishes. The refresh layout reruns loadPaper, and a configuration change
 * detaches and re-attaches the fragment so the sequence runs again.
 */
package com.lanvelor.Home.exam.fragment;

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
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api3.AnswerPaper;
import com.lanvelor.api3.Summative;
import com.lanvelor.session.UserPrefs;

public class PaperViewerFragment extends Fragment {
    UserPrefs sessionManager;
    LoadingDialog progressDialog;



    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    WebView webView;
    LinearLayout refreshLayout;
    LinearLayout noDataLayout;

    /**
     * Filled from the arguments in onActivityCreated; the first three are checked for null before
     * any view work starts.
     */
    ModuleStandard standard;
    StandardSubject subject;
    Summative summative;
    AnswerPaper paper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the activity's window, and nothing in this class
        // clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ChhayaApplication application = ((ChhayaApplication) getActivity().getApplicationContext());
        application.trackScreen("ProsnoSathiViewPaper");
        super.onActivityCreated(savedInstanceState);
        // An exception here, such as a missing arguments bundle or a wrong serialized type, is
        // printed and leaves the fields unassigned, and the null check below then turns it into a
        // back navigation.
        try {
            standard = (ModuleStandard) getArguments().getSerializable(BundleKeys.STANDARD_KEY);
            subject = (StandardSubject) getArguments().getSerializable(BundleKeys.SUBJECT_KEY);
            summative = (Summative) getArguments().getSerializable(BundleKeys.SUMMATIVE_KEY);
            // The answer paper is read from the SCHOOL_KEY entry, so the caller must store it
            // under that key.
            paper = (AnswerPaper) getArguments().getSerializable(BundleKeys.SCHOOL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (standard == null || subject == null || summative == null) {
            goBack();
            return;
        }
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    void setupViews() {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());

        menuButton = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = (LinearLayout) getView().findViewById(R.id.ll_refresh);
        webView = (WebView) getView().findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load, including one started from the refresh layout, go to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });
        headerText.setText("" + sessionManager.getSelectedModule().getName());
        // For a paper named "Paper 1", a Class string of "Class", standard "8" and subject "Math",
        // the text is "Paper 1 - Class 8 (Math)".
        pageInfoText.setText(paper.getName() + " - " + getString(R.string.Class) + " " + standard
                .getStandardName()
                + " (" + subject.getSubjectName() +
                ")");
        loadPaper();
    }

    // Pops back stack entries until the standard selection entry is on top.
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The loop stops at index 1, so entry 0 is never examined or popped. popBackStack only
        // queues a pop, so getBackStackEntryAt(i) still sees the original entries. With four
        // entries where index 2 matches, one pop is queued for index 3 and the loop breaks.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.prosnoStandardKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    void loadPaper() {
        // An empty file name hides both the WebView and the refresh layout and shows only the
        // no-data layout.
        if (paper.getPaperFile().length() > 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Uri.encode escapes the whole path, so characters such as '&' or '?' in it stay
            // inside the single url query value of the viewer address.
            String path = paper.getFilePath() + paper.getPaperFile();
                String googleDocViewerPath =
                        "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(path);
                webView.loadUrl(googleDocViewerPath);

            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        // loadUrl only starts the load, and its callbacks arrive later on the main thread, so a
        // client set in this same call still receives them. Each loadPaper call replaces the
        // previous client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the viewer's toolbar from the loaded page.
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // The isShowing guard makes extra finish callbacks, such as one per redirect, do
                // nothing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including redirects inside the viewer, reopens the dialog if
                // it was closed.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // Tapping refresh reloads the same paper; the listener is set again on every loadPaper
        // call.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPaper();
            }
        });

    }

    public void goBack() {
        // Only queues a pop of the top entry, so callers return right after calling it.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is closed before the re-attach, and the new load opens it again in
        // onPageStarted or loadPaper.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Detaches and re-attaches this fragment so its layout is rebuilt.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof PaperViewerFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            // Detach followed by attach in one transaction destroys and re-inflates the view,
            // which runs onActivityCreated again and starts a fresh load.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(currentFragment);
            transaction.attach(currentFragment);
            // The detach and attach are committed together, so the fragment is never left
            // detached.
            transaction.commit();
        }
    }
}
