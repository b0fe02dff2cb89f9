/*
 * Shows one subject's solution file inside a WebView through the Google Docs viewer, as the screen
 * opened from SubjectListFragment. The standard and subject arrive in the arguments bundle.
 * onActivityCreated either pops this fragment when one of them is missing or runs initViews, which
 * binds the header and buttons and then calls loadPaperViewer. loadPaperViewer builds the viewer
 * URL, chooses between the web view and the no-data layout, and shows or hides the loading dialog
 * from page start and finish events. The refresh layout repeats that load, and a configuration
 * change reattaches the fragment so everything is rebuilt.
 */
package com.lanvelor.Home.browse;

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
import com.lanvelor.subjects.SubjectItem;
import com.lanvelor.session.UserPrefs;

public class PaperViewFragment extends Fragment {
    LoadingDialog loadingDialog;
    UserPrefs session;
    ImageView menuButton,homeButton;
    FontTextView headerText,pageInfoText;
    WebView webView;
    LinearLayout noDataLayout, refreshLayout;
    ModuleStandard selectedStandard;
    SubjectItem selectedSubject;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display awake while the paper is read; the flag is set on the activity's
        // window and nothing in this fragment clears it, so it stays after this screen is gone.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("MadhyamikHSQuestionPaperAndSolutionView");
        super.onActivityCreated(savedInstanceState);

        // Any exception here, such as the NullPointerException from a missing arguments bundle or
        // a ClassCastException from a value of the wrong type, is caught and leaves the field
        // unset, so the null check below pops the fragment.
        try {
            Bundle bundle = getArguments();
            selectedStandard = (ModuleStandard) bundle.getSerializable(IntentKeys.standardClassKey);
            selectedSubject = (SubjectItem) bundle.getSerializable(IntentKeys.subjectClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The pop is requested and initViews is skipped, since it reads selectedSubject.
        if (selectedStandard == null || selectedSubject == null){
            closeIfNoPaper();
            return;
        }

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_paper, container, false);
        return rootView;
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView has inflated
     * fragment_view_paper; it also reads selectedSubject, which onActivityCreated has checked for
     * null.
     */
    void initViews(){
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        // JavaScript is on so the toolbar-removal script in onPageFinished can run, DOM storage is
        // on for the viewer page, pinch zoom is kept while the on-screen zoom buttons are hidden,
        // and LOAD_NO_CACHE skips the WebView cache so each load and refresh fetches again.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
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

        // Home pops every back stack entry above the one named AppConstants.madhyamikPaperKey, not
        // just this screen; see popBackToHome.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackToHome();
            }
        });

        // The header shows the module stored in the session and the page info shows the chosen
        // subject; concatenating with an empty string turns each value into text for setText.
        headerText.setText(""+session.getSelectedModule().getName());
        pageInfoText.setText(""+selectedSubject.getSubjectName());

        loadPaperViewer();
    }

    // Pops the back stack until the entry tagged with the paper key is on top
    void popBackToHome(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStack only queues a pop, so the stack is unchanged while the loop runs and i
        // walks it from the top down to index 1; index 0 is never checked. Example: entries [X,
        // key, B, C] give pops at i=3 and i=2 and a match at i=1, so two pops leave the key entry
        // on top.
        for(int i = fm.getBackStackEntryCount()-1; i > 0; i--) {
            if(fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.madhyamikPaperKey)) {
                break;
            }
            fm.popBackStack();
        }
    }

    void loadPaperViewer(){
        // An empty solution file name means there is nothing to show, so the else branch swaps the
        // web view and refresh control for the no-data layout.
        if (selectedSubject.getSolutionFile().length() > 0){
            if (!loadingDialog.isShowing()){
                loadingDialog.show();
            }

            // The file URL is plain concatenation, so the location has to end with its own
            // separator: "files/" and "p1.pdf" give "files/p1.pdf".
            String url = selectedSubject.getFileLocation()+selectedSubject.getSolutionFile();
            // Uri.encode percent-encodes the whole URL, including ':' and '/', so it travels as
            // one value of the viewer's url parameter instead of breaking up the query string.
            url = Uri.encode(url);
            webView.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + url);

            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        // The client is set again on every call; its page events show the dialog when a page
        // starts and dismiss it when it finishes, and the isShowing checks keep repeated events
        // from showing or dismissing it twice.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the viewer's toolbar
                webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");

                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        // Tapping refresh runs this whole method again, reloading the same URL and setting a new
        // client and listener.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPaperViewer();
            }
        });
    }

    /**
     * Queues a pop of the top entry in the manager this fragment was added to; nothing else is
     * torn down here.
     */
    public void closeIfNoPaper(){
        getFragmentManager().popBackStack();
    }

    /**
     * The dialog is dismissed first because the detach and attach below destroy this view and run
     * onCreateView and onActivityCreated again, and initViews then creates a new dialog, so the
     * old one would stay on screen with no field left pointing at it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }

        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        // Only the fragment currently in frm_mainContent is reattached, and only when it is a
        // PaperViewFragment, so a paper view covered by another screen does nothing here.
        if (fragment instanceof PaperViewFragment){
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
