/*
 * Shows one StudyMaterial, passed in under MaterialKeys.subjectClassKey, inside a WebView through
 * the Google Docs embedded viewer, and lets the user download the file and open it in a PDF app.
 * onActivityCreated reads the argument and leaves through goBack when it is null. Otherwise
 * setupViews binds the views, calls loadDocument and wires the download button. A tap on that
 * button queues a download into localDirectory on the application's ThinDownloadManager. The
 * download's listener drives the progress dialog, and on completion openPdf hands the saved file
 * to another app.
 */
package com.lanvelor.Home.materials;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.materials.StudyMaterial;
import com.lanvelor.session.UserPrefs;

import java.io.File;
import java.io.IOException;

public class MaterialViewFragment extends Fragment {
    /**
     * Horizontal progress bar for a running download. It is created in setupViews and first shown
     * by onProgress.
     */
    ProgressDialog progressDialog;
    UserPrefs session;
    LoadingDialog loadingDialog;

    ThinDownloadManager downloadManager;
    /**
     * Folder that downloads are written to: the public Downloads folder, then the app_name string,
     * then the user's standard id. isInsideDirectory checks download targets against it.
     */
    String localDirectory;

    StudyMaterial material;

    ImageView menuIcon;
    ImageView homeButton;
    ImageView downloadButton;
    FontTextView headerText,pageInfoText;

    WebView webView;
    LinearLayout refreshLayout;

    LinearLayout noDataLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The keep-screen-on flag is added to the host activity's window, so it affects the whole
        // activity, not only this fragment.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("TeacherMaterialView");
        // Views are looked up through getView() in setupViews, so that call must come after super.onActivityCreated
        // and after the view is inflated.
        super.onActivityCreated(savedInstanceState);
        try{
            // An absent key yields null, and a missing Bundle or a value of another type throws
            // into the catch. In all three cases material stays null.
            material = (StudyMaterial) getArguments().getSerializable(MaterialKeys.subjectClassKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // goBack only pops the fragment, so the method returns here and setupViews does not run
        // with a null material.
        if(material == null){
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
        // Built by plain string concatenation. For example, an app name of App and standard id 12
        // give Downloads/App/12 under external storage.
        localDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + getString(R.string.app_name) +
                File.separator + new UserPrefs(getActivity()).getStandardId();
        downloadManager = ((ChhayaApplication)getActivity().getApplicationContext()).getDownloadManager();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        downloadButton = getView().findViewById(R.id.img_download);
        downloadButton.setVisibility(View.VISIBLE);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        refreshLayout = getView().findViewById(R.id.ll_refresh);

        webView = getView().findViewById(R.id.webView);
        // JavaScript is needed by the embedded viewer and by the javascript: URL run from
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Every load, including one from a tap on the refresh bar, fetches the page again rather
        // than from cache.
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

        headerText.setText(session.getSelectedModule().getName() + "");
        // The page info line shows the subject name, then the standard code in parentheses.
        pageInfoText.setText(material.getSubjectName()+" ("+material.getStandardCode()+")");
        loadDocument();

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every tap. Without it, this tap only asks for the
                // permission with request code 9 and queues nothing.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The source URL joins the file location and the file name, with spaces in
                        // the name replaced by %20. The local path below keeps the name as it is.
                        Uri downloadUri = Uri.parse(material.getFileLocation() + material.getPaperFile().replaceAll(" ","%20"));
                        // If the file name would put the target outside localDirectory, for
                        // example through ../ segments, the tap returns without downloading. An
                        // IOException from building canonical paths lands in the outer catch.
                        if (!isInsideDirectory(new File(localDirectory + File.separator + material.getPaperFile()))) {
                            return;
                        }
                        // mkdirs creates the app and standard folders on the first download.
                        if (!new File(localDirectory).exists()) {
                            new File(localDirectory).mkdirs();
                        }
                        Uri destinationUri = Uri.parse(localDirectory + File.separator + material.getPaperFile());

                        // The request gets the library's default retry policy, the local
                        // destination and high priority in the queue.
                        DownloadRequest request = new DownloadRequest(downloadUri);
                        request.setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy());
                        request.setDestinationURI(destinationUri);
                        request.setPriority(DownloadRequest.Priority.HIGH);

                        request.setStatusListener(new DownloadStatusListenerV1() {
                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode,
                                          String errorMessage) {
                                // All three callbacks refer to the dialog and activity through
                                // getActivity(). The try/catch blocks keep a detached fragment from crashing
                                // when the message bar cannot be reached.
                                if(progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                try {
                                    ((HomeActivity) getActivity()).messageBar.showMessage("" + errorMessage);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                if(progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                try {
                                    ((HomeActivity) getActivity()).messageBar.showMessage(material.getPaperFile() + " Download Complete.");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // A screen left before the download finished has no activity
                                // to open the viewer from; the file stays in Downloads.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The file is opened only if it exists at the expected path once
                                // the download completes.
                                if(new File(localDirectory + File.separator + material.getPaperFile()).exists()){
                                    openPdf(new File(localDirectory + File.separator + material.getPaperFile()));
                                }

                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                          long downloadedBytes, int progress) {
                                // The dialog first appears on the first progress report, not on
                                // the tap. setProgress works against the dialog's default maximum
                                // of 100.
                                if(!progressDialog.isShowing()){
                                    progressDialog.show();
                                }
                                progressDialog.setProgress(progress);
                            }
                        });

                        // The request is queued on the application-wide manager obtained from
                        // ChhayaApplication in setupViews.
                        downloadManager.add(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            9
                    );
                }
            }
        });
    }

    /**
     * Pops entries from the top of the back stack until the one named
     * AppConstants.teacherSubjectKey is on top. The count is read once, and each popBackStack()
     * only queues a pop, so the loop indexes the starting stack. Entry 0 is never checked or
     * popped.
     */
    void navigateHome(){
        FragmentManager fragManager = getActivity().getSupportFragmentManager();
        for(int i=fragManager.getBackStackEntryCount()-1;i>0;i--){
            if(fragManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.teacherSubjectKey)){
                break;
            }else {
                fragManager.popBackStack();
            }
        }
    }

    /**
     * Loads the document and resets the screen's visibility. An empty file name shows the no-data
     * area and hides the web view, the refresh bar and the download button. Each call installs a
     * new WebViewClient and refresh listener, replacing the previous ones.
     */
    void loadDocument(){
        if(material.getPaperFile().length() > 0 ) {
            if(!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // Uri.encode escapes the whole source URL, including / and :, so it reaches the viewer
            // as a single url parameter.
            webView.loadUrl("http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(material.getFileLocation() + material.getPaperFile()));
            downloadButton.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
        }else {
            downloadButton.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }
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

            // onPageStarted shows the loading dialog and onPageFinished dismisses it, so the
            // dialog follows every page load in the web view, including the one started by
            // loadUrl.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocument();
            }
        });
    }

    public void goBack(){
        getFragmentManager().popBackStack();
    }
    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator
     * appended to the base stops a sibling folder from matching by prefix: with a base of .../12/,
     * the file .../123/a.pdf does not pass.
     */
    private boolean isInsideDirectory(File file) throws IOException {
        String basePath = new File(localDirectory).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
    public void openPdf(File file){
        try {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 on, a content URI from FileProvider is handed out instead of a file
                // URI. Its authority must match the provider declared in the manifest, and the
                // grant flag lets the receiving app read the file.
                uri = FileProvider.getUriForFile(getActivity(), "com.lanvelor.fileprovider", file);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Below API 24, the plain file URI is passed to the other app.
                uri = Uri.fromFile(file);
            }
            openIntent.setDataAndType(uri, "application/pdf");
            startActivity(openIntent);
        }catch (ActivityNotFoundException anfe){
            anfe.printStackTrace();
            try {
                ((HomeActivity) getActivity()).messageBar.showMessage("There are no applications installed to view this file.");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the loading dialog is cleared before the rebuild. The download progress dialog is
        // left as it is.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // While this fragment is the one found in frm_mainContent, a detach and an attach
        // committed together destroy and recreate its view for the new configuration.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MaterialViewFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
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
