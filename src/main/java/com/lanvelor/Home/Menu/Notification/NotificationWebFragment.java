/*
 * Shows the page for a notification link in a WebView, taking the link from the NOTIFICATION_LINK
 * argument. A link that is missing or not http or https pops the fragment at once instead of
 * loading. The WebView stays hidden until a page has finished loading. The back button pops the
 * most recent back-stack entry to reveal what lies underneath.
 */
package com.lanvelor.Home.Menu.Notification;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.R;

public class NotificationWebFragment extends Fragment{
    ImageView backButton, homeButton;
    WebView webView;

    String link  = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("NotificationWeb");
        super.onActivityCreated(savedInstanceState);
        initViews();

        // The creator stores the link with putSerializable; getString returns it because the
        // stored object is a String.
        link = getArguments().getString("NOTIFICATION_LINK");
        if(link==null || !isWebLink(link)){
            goBack();
        }
        else{
            webView.loadUrl(""+link);
        }


    }

    /**
     * Trims the URL and compares only its scheme, ignoring case. An upper-case HTTPS scheme with
     * surrounding spaces passes, while a link with no scheme gives a null scheme and fails, as do
     * all other schemes.
     */
    private static boolean isWebLink(String url){
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView =  inflater.inflate(R.layout.fragment_notification_web, container, false);


        return parentView;
    }

    /**
     * Must run after onCreateView, since it reads views through getView.
     */
    void initViews(){

        backButton =  getView().findViewById(R.id.imgVw_back );
        homeButton = getView().findViewById(R.id.img_btnHome);
        webView = getView().findViewById(R.id.webView_notification);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack();

            }
        });
        homeButton.setVisibility(View.INVISIBLE);



        final WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that need them. File access is turned
        // off, so the WebView does not open file URLs from the device.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        webView.setVisibility(View.GONE);

        // Keep the page hidden until it has finished loading.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE);
            }
        });


    }


    /**
     * Pops the most recent back-stack entry; when this page was added above the list, that brings
     * the list back.
     */
    public void goBack(){
        getFragmentManager().popBackStack();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration.
        if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationFragment){
            Fragment frg =  getFragmentManager().findFragmentById(R.id.frm_notification);
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.detach(frg);
            tr.attach(frg);
            tr.commit();
        }
    }
}
