/*
 * Shows one chapter solution document in a WebView, using a standard, chapter and solution passed
 * in as fragment arguments. onActivityCreated reads the three arguments. If any is missing it pops
 * back; otherwise it wires the views and calls loadSolution, which joins the solution's location
 * and file name and loads the result through an embedded online document viewer. A loading dialog
 * covers each page load from start to finish, and a refresh row reruns the load. The home button
 * pops the back stack down to the entry named with the workbook key.
 */
package com.lanvelor.Home.solution;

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
import com.lanvelor.api.content.chapters.ChapterItem;
import com.lanvelor.api.content.chapters.ChapterSolution;
import com.lanvelor.api.content.chapters.Standard;
import com.lanvelor.session.UserPrefs;

public class PaperViewFragment extends Fragment
{
    LoadingDialog progressDialog;
    UserPrefs userSession;

    ImageView menuIcon, homeIcon;
    FontTextView headerText, pageInfoText;

    LinearLayout refreshLayout;

    WebView webView;
    LinearLayout noDataLayout;
    Standard selectedStandard;
    ChapterItem selectedChapter;
    ChapterSolution selectedSolution;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Sets the keep-screen-on flag on the host activity's window so the display stays awake
        // while the document is read.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("EnglishWorkBookSolutionView");
        super.onActivityCreated(savedInstanceState);
        // Any failure reading the arguments, such as absent arguments or a value of another type,
        // is only logged and leaves the fields null, which the check below turns into a return to
        // the previous screen.
        try
        {
            selectedStandard = (Standard) getArguments().getSerializable(BundleKeys.standardClassKey);
            selectedChapter = (ChapterItem) getArguments().getSerializable(BundleKeys.chapterClassKey);
            selectedSolution = (ChapterSolution) getArguments().getSerializable(BundleKeys.solutionClassKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // initViews and loadSolution need all three objects; without one, the fragment pops itself
        // and never wires its views.
        if (selectedStandard == null || selectedChapter == null || selectedSolution == null)
        {
            goBack();
            return;
        }
        initViews();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_view_paper, container, false);
    }

    void initViews()
    {
        progressDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeIcon = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);
        webView = getView().findViewById(R.id.webView);
        // Script and DOM storage are on for the embedded viewer page, and caching is off so every
        // load, a refresh included, fetches from the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popToHomeTag();
            }
        });

        headerText.setText("" + userSession.getSelectedModule().getName());
        pageInfoText.setText("" + selectedChapter.getName());

        loadSolution();

    }

    /**
     * popBackStack only queues a pop, so each pass still reads the unchanged stack at index i and
     * queues one more pop. Example: five entries with the named one at index 2 queue pops at i=4
     * and i=3 and stop at i=2, leaving three. Index 0 is never checked, so with no match all but
     * the bottom entry are popped.
     */
    void popToHomeTag()
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--)
        {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.englishWorkbookKey))
            {
                // the tagged entry is reached, stop popping
                break;
            } else
            {
                fm.popBackStack();
            }
        }
    }

    void loadSolution()
    {
        // An empty file name means there is nothing to show: the no-data layout replaces the
        // viewer and the refresh row is hidden.
        if (selectedSolution.getFile().length() > 0)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
            // The joined value is encoded as a whole so slashes and colons stay inside the url
            // parameter; location L/ and file a.pdf give L%2Fa.pdf.
            String docUrl = selectedSolution.getLocation() + selectedSolution.getFile();
            webView.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(docUrl));
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        } else
        {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        // Each call installs a new client and a new refresh listener, replacing those from the
        // previous call.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // hide the document viewer's toolbar
                String js = "javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()";
                webView.loadUrl(js);
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Every page start inside the WebView raises the dialog again, so it covers each
                // load until the matching finish.
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        // Visible only when a document exists, so a tap reruns the same load.
        refreshLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadSolution();
            }
        });
    }




    public void goBack()
    {
        getFragmentManager().popBackStack();
    }



    /**
     * After dismissing the dialog, if this fragment is the one in the main content frame, it is
     * detached and reattached in one commit, which destroys and recreates its view so the layout
     * is inflated for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        if (fragment1 instanceof PaperViewFragment)
        {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragTransaction =
                    getFragmentManager().beginTransaction();
            fragTransaction.detach(fragment);
            fragTransaction.attach(fragment);
            fragTransaction.commit();
        }
    }
}
