/*
 * Shows one mock test solution document in a WebView, using the paper and solution that the list
 * fragment puts in the arguments. The document address is built from the solution's id and code
 * and opened through the embedded Google Docs viewer. A WebViewClient shows the loading dialog
 * when a page starts and hides it when the page finishes, and it strips the viewer's toolbar after
 * each load. The refresh bar calls loadSolution again. Home navigation and the handling of
 * configuration changes follow the same steps as the list fragment.
 */
package com.lanvelor.Home.mocktestsolution;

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

import com.lanvelor.R;
import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookClassKeys;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.papers.SubjectItem;
import com.lanvelor.papers.SubjectStandard;
import com.lanvelor.session.UserPrefs;

public class MockTestSolutionViewFragment extends Fragment {

    LoadingDialog loadingDialog;
    UserPrefs session;

    WebView webView;
    LinearLayout refreshLayout;
    LinearLayout noDataLayout;
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;
    FontTextView pageInfoText;

    SubjectItem paper;
    SubjectStandard solution;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the screen awake while the document is being read; the flag is set on the whole
        // activity window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MCQBookMockTestSolutionView");
        super.onActivityCreated(savedInstanceState);
        try {
            paper = (SubjectItem) getArguments().getSerializable(BookClassKeys.bookClassKey);
            // If either lookup throws, the other field may also be left unset, so both are checked
            // below.
            solution = (SubjectStandard) getArguments().getSerializable(BookClassKeys.MockTestSolutionClassKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // closeFragment doesn't stop execution, so the method returns here; initViews would
        // dereference a missing solution.
        if (paper == null || solution == null) {
            closeFragment();
            return;
        }
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);
        webView = getView().findViewById(R.id.webView);
        // The viewer page needs JavaScript, and the toolbar-removal script in onPageFinished needs
        // it too.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load, including a refresh, fetch the document from the
        // network.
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
            public void onClick(View view) {
                returnHome();
            }
        });

        headerText.setText("" + session.getSelectedModule().getName());
        // Concatenating with "" prints a null name or label as "null" instead of throwing.
        pageInfoText.setText("" + getString(R.string.mock_test_solution) + " (" + solution.getName() + " - " + solution.getLabel() + ")");

        loadSolution();
    }

    // Pops the back stack down to the MCQ list entry
    void returnHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.mcqListKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    void loadSolution() {
        // An empty code means there is nothing to show, so the no-data layout replaces both the
        // WebView and the refresh bar.
        if (solution.getCode().length() > 0) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Shows the document through the embedded Google Docs viewer
            webView.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(solution.getId() + solution.getCode()));
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        // Each call to loadSolution sets a new client, so a refresh replaces the previous one
        // instead of stacking another.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Remove the viewer's toolbar
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                // This also closes the dialog that loadSolution opened before the load started.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every navigation inside the WebView, so redirects in the viewer show
                // the dialog again.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // A tap reads the solution code again and repeats the whole load.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSolution();
            }
        });
    }

    public void closeFragment() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is about to be rebuilt, and loading it again brings the dialog back.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Re-attach the fragment so its layout is rebuilt for the new configuration
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MockTestSolutionViewFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detaching and attaching in one transaction inflates the view again, while paper and
            // solution stay on the instance.
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        }
    }
}
