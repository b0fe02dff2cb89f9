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
import com.lanvelor.api.summative.AnswerPaper;
import com.lanvelor.api.summative.Summative;
import com.lanvelor.session.UserPrefs;

public class PaperViewerFragment extends Fragment {
    UserPrefs sessionManager;
    LoadingDialog progressDialog;



    ImageView menuButton, homeButton;
    FontTextView headerText, pageInfoText;
    WebView webView;
    LinearLayout refreshLayout;
    LinearLayout noDataLayout;

    ModuleStandard standard;
    StandardSubject subject;
    Summative summative;
    AnswerPaper paper;

    @Override
    public void J0(Bundle savedInstanceState) {
        // Keeps the screen awake while a paper is read. The flag is set on the activity window and
        // is not cleared in this class.
        Y().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ChhayaApplication application = ((ChhayaApplication) Y().getApplicationContext());
        application.trackScreen("ProsnoSathiViewPaper");
        super.J0(savedInstanceState);
        try {
            standard = (ModuleStandard) d0().getSerializable(BundleKeys.STANDARD_KEY);
            subject = (StandardSubject) d0().getSerializable(BundleKeys.SUBJECT_KEY);
            summative = (Summative) d0().getSerializable(BundleKeys.SUMMATIVE_KEY);
            // The answer paper is read under SCHOOL_KEY, and it is not part of the null check
            // below. A missing paper makes setupViews throw when it reads the paper's name.
            paper = (AnswerPaper) d0().getSerializable(BundleKeys.SCHOOL_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (standard == null || subject == null || summative == null) {
            goBack();
        }
        setupViews();
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    void setupViews() {
        progressDialog = new LoadingDialog(Y());
        new MessageDialog(Y());
        sessionManager = new UserPrefs(Y());

        menuButton = (ImageView) A0().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) A0().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) A0().findViewById(R.id.tv_header);
        pageInfoText = (FontTextView) A0().findViewById(R.id.tv_pageInfo);
        refreshLayout = (LinearLayout) A0().findViewById(R.id.ll_refresh);
        webView = (WebView) A0().findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        noDataLayout = (LinearLayout) A0().findViewById(R.id.ll_noDataAvailable);
        FontTextView noDataText = (FontTextView) A0().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });
        headerText.setText("" + sessionManager.getSelectedModule().getName());
        // Example: a paper "Set A", standard "5", subject "Math" gives "Set A - <Class> 5 (Math)".
        pageInfoText.setText(paper.getName() + " - " + y0(R.string.Class) + " " + standard
                .getStandardName()
                + " (" + subject.getSubjectName() +
                ")");
        loadPaper();
    }

    // Pops back stack entries until the standard selection entry is on top.
    void popToHome() {
        FragmentManager fragmentManager = Y().l();
        for (int i = fragmentManager.f() - 1; i > 0; i--) {
            if (fragmentManager.e(i).a().equalsIgnoreCase(AppConstants.prosnoStandardKey)) {
                break;
            } else {
                fragmentManager.i();
            }
        }
    }

    void loadPaper() {
        // An empty file name shows the no-data layout instead of loading the viewer.
        if (paper.getPaperFile().length() > 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            String path = paper.getFilePath() + paper.getPaperFile();
                // The file URL is wrapped in the Google Docs embedded viewer. Uri.encode escapes
                // the whole path so its own query characters stay inside the url parameter.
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
        // The client is set after loadUrl on each call, so the first page load may start before
        // these callbacks are in place. Refresh calls loadPaper again, which re-registers the
        // client and the click listener.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the viewer's toolbar from the loaded page.
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPaper();
            }
        });

    }

    public void goBack() {
        k0().i();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Detaches and re-attaches this fragment so its layout is rebuilt.
        if (Y().l().d(R.id.frm_mainContent) instanceof PaperViewerFragment) {
            Fragment currentFragment = k0().d(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Reordering is turned off on Android O and later so the detach/attach pair below
                // runs as written and the view is really recreated.
                k0().b().q(false);
            }
            // Detach followed by attach in one transaction destroys and re-inflates the view,
            // which runs J0 again and starts a fresh load.
            FragmentTransaction transaction = k0().b();
            transaction.j(currentFragment);
            transaction.g(currentFragment);
            transaction.h();
        }
    }
}
