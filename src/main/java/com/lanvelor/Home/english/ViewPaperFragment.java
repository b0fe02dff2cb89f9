/*
 * Shows one answer paper in a WebView through the Google Docs embedded viewer, with a header, a
 * retry area and a no-data panel. onActivityCreated reads the class, summative and paper objects
 * from the arguments and pops the fragment if the class or summative is missing; otherwise
 * initViews binds the views and calls loadPaper. loadPaper chooses between the viewer and the
 * no-data panel from the paper file name and drives the shared loading dialog from WebView page
 * events.
 */
package com.lanvelor.Home.english;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.api3.AnswerPaper;
import com.lanvelor.api3.Standard;
import com.lanvelor.api3.Summative;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Utils.AppConstants;

public class ViewPaperFragment extends Fragment {
    /**
     * Shared by loadPaper and the WebView callbacks; every show and dismiss checks isShowing
     * first, so overlapping page events neither stack dialogs nor dismiss a hidden one.
     */
    LoadingDialog loadingDialog;
    UserPrefs userSession;

    ImageView menuIcon,homeIcon;
    FontTextView headerText,pageInfoText;
    WebView webView;
    LinearLayout refreshLayout,noDataLayout;

    Standard classItem;
    Summative subjectItem;
    AnswerPaper chapterItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Keeps the screen on while the paper is open; the flag is set on the activity's window,
        // so it covers the whole activity.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiEnglishView");
        super.onActivityCreated(savedInstanceState);
        // A missing bundle or an argument of another type lands in the catch and leaves the field
        // null for the check below.
        try{
            classItem = (Standard) getArguments().getSerializable(ArgumentKeys.standardClassKey);
            subjectItem = (Summative) getArguments().getSerializable(ArgumentKeys.summativeClassKey);
            chapterItem = (AnswerPaper) getArguments().getSerializable(ArgumentKeys.schoolClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(classItem==null || subjectItem==null){
            goBack();
            return;
        }
        // Popping the back stack does not return from this method, so the early return above
        // keeps this from running.
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_paper,container,false);

    }

    /**
     * Must run after onCreateView, since every lookup goes through getView().
     */
    void initViews(){
        loadingDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        userSession =new UserPrefs(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeIcon = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        // JavaScript must be on for the javascript: URL in onPageFinished to run; LOAD_NO_CACHE
        // makes each load, including a retry, fetch the page again.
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
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });

        // Concatenating with an empty string turns the name into text; a null name would show as
        // "null".
        headerText.setText(""+userSession.getSelectedModule().getName());
        pageInfoText.setText(chapterItem.getName()+" ("+getString(R.string.Class)+" "+classItem.getStandardCode()+")");

        loadPaper();
    }

    void popToHome(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Walks from the top entry down, queuing one pop per entry until it meets the entry named
        // prosnoEnglishKey, which stays. Pops are asynchronous, so the indexes still refer to the
        // unchanged stack during the loop, and index 0 is never checked or popped. Example: 5
        // entries with the key at index 2 queue two pops, for indexes 4 and 3.
        for(int i = fm.getBackStackEntryCount() - 1; i > 0; i--){
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.prosnoEnglishKey)) {
                break;
            }
            fm.popBackStack();
        }
    }

    /**
     * Called from initViews and again from the retry area; each call installs a fresh
     * WebViewClient and click listener, replacing the previous ones.
     */
    void loadPaper(){
        // An empty file name shows the no-data panel and hides both the viewer and the retry area.
        if(chapterItem.getPaperFile().length() > 0) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            // The paper address is the path plus the file name, percent-encoded by Uri.encode so
            // that it travels as the single url parameter of the viewer.
            webView.loadUrl("http://docs.google.com/viewer?embedded=true&url=" +  Uri.encode(chapterItem.getFilePath()+chapterItem.getPaperFile()));
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }else {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, removes the first element with role toolbar from the
                // viewer page.
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");

                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPaper();
            }
        });

    }

    /**
     * The pop is asynchronous, so callers still have to return on their own, as onActivityCreated
     * does.
     */
    public void goBack(){
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissed first so that no loading dialog from the old view stays on screen while the
        // view is rebuilt.
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Only when this fragment is the one in frm_mainContent: detaching and reattaching it in
        // one transaction destroys its view and inflates it again for the new configuration.
        if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ViewPaperFragment) {
            FragmentManager manager = getFragmentManager();
            Fragment frg = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.beginTransaction().setReorderingAllowed(false);
            }
            transaction.detach(frg);
            transaction.attach(frg);
            transaction.commit();
        }
    }

}
