/*
 * Displays one document inside a WebView through the Google Docs embedded viewer.
 * onActivityCreated needs four Serializable arguments under the FragmentKeys keys and pops itself
 * through goBack if any of them is null. Otherwise setupViews binds the header, menu and home
 * buttons and calls loadDocument. The document address comes from documentLink, while paperFile
 * supplies the text of the page info line. navigateHome and onConfigurationChanged handle leaving
 * and rebuilding the screen.
 */
package com.lanvelor.Home.paperview;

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
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.chapter.ChapterSummary;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

public class PaperViewFragment extends Fragment {
    UserPrefs session;
    LoadingDialog loadingDialog;

    ModuleStandard paperInfo;
    StandardSubject paperSection;
    Chapter paperFile;
    /**
     * documentLink supplies the document address: getChapterId() followed by getChapterName().
     */
    ChapterSummary documentLink;

    ImageView menuIcon;
    ImageView homeButton;
    FontTextView headerText,pageInfoText;

    WebView webView;
    LinearLayout refreshLayout;

    LinearLayout noDataLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the display on. The flag is set on the host activity's window, not on this
        // fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("ShikhakSolutionView");
        // Views are looked up through getView() in setupViews, so that call must come after super.onActivityCreated
        // and after onCreateView has inflated the layout.
        super.onActivityCreated(savedInstanceState);
        try{
            // An absent key gives null, and a missing Bundle or a value of another type throws
            // into the catch. Either way, the null check below sends the fragment back.
            paperInfo = (ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
            paperSection = (StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
            paperFile = (Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
            documentLink = (ChapterSummary) getArguments().getSerializable(FragmentKeys.solutionClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // goBack only pops the back stack, so the method returns here and setupViews does not run
        // with a null paperFile or documentLink.
        if(paperInfo == null || paperSection == null || paperFile == null || documentLink == null){
            goBack();
            return;
        }
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper,container,false);
    }

    void setupViews(){
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateHome();
            }
        });

        // The header shows the selected module's name, and the page info line shows paperFile's
        // chapter name.
        headerText.setText(session.getSelectedModule().getName() + "");
        pageInfoText.setText(paperFile.getChapterName()+"");
        loadDocument();
    }

    void navigateHome(){
        FragmentManager fragManager = getActivity().getSupportFragmentManager();
        // fragManager.getBackStackEntryCount() is read only once, so the loop runs over the starting indices while popBackStack()
        // pops. If no entry matches, every entry above index 0 is popped.
        for(int i=fragManager.getBackStackEntryCount()-1;i>0;i--){
            // For example, with 4 entries and the match at index 1, indices 3 and 2 each queue a
            // pop and index 1 breaks, leaving the matching entry on top.
            if(fragManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey)){
                break;
            }else {
                fragManager.popBackStack();
            }
        }
    }

    void loadDocument(){
        // An empty getChapterName() on documentLink shows the no-data area and hides the web view
        // and refresh bar. Otherwise the viewer load starts with the loading dialog showing.
        if(documentLink.getChapterName().length() > 0 ) {
            if(!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Uri.encode escapes the whole joined address, including / and :, so it arrives at the
            // viewer as one url parameter.
            webView.loadUrl("http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(documentLink.getChapterId() + documentLink.getChapterName()));
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
        // Each call sets a fresh client and refresh listener, replacing the previous ones. The
        // loading dialog is shown on every page start and dismissed on every page finish.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // remove the viewer's toolbar from the embedded page
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // Tapping the refresh bar runs loadDocument again, and with LOAD_NO_CACHE the viewer page
        // is fetched anew.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocument();
            }
        });
    }

    /**
     * Pops the top entry of this fragment's manager. onActivityCreated calls it when an argument
     * is missing.
     */
    public void goBack(){
        getFragmentManager().popBackStack();
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the loading dialog before the view is rebuilt.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only while this fragment is the one found in frm_mainContent do the detach and attach
        // run. Committed together, they destroy and recreate its view for the new configuration.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof PaperViewFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            // From API 26 on, setReorderingAllowed(false) is called on a separate transaction that is never
            // committed. The transaction built below is a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(currentFragment);
            fragTransaction.attach(currentFragment);
            fragTransaction.commit();
        }
    }
}
