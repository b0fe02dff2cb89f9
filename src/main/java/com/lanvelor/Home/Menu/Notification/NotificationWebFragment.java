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
import androidx.fragment.app.n;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.R;

/**
 * Shows a notification link in a WebView above the list; back pops it off the back stack.
 */
public class NotificationWebFragment extends Fragment{
    ImageView backButton, homeButton;
    WebView webView;

    String link  = "";

    @Override
    public void J0(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication)Y().getApplicationContext()).trackScreenView("NotificationWeb");
        super.J0(savedInstanceState);
        initViews();

        link = d0().getString("NOTIFICATION_LINK");
        // Only http and https links load; any other scheme, or no link, pops the fragment at once.
        if(link==null || !isWebLink(link)){
            goBack();
        }
        else{
            webView.loadUrl(""+link);
        }


    }

    private static boolean isWebLink(String url){
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView =  inflater.inflate(R.layout.fragment_notification_web, container, false);


        return parentView;
    }

    void initViews(){

        backButton =  A0().findViewById(R.id.imgVw_back );
        homeButton = A0().findViewById(R.id.img_btnHome);
        webView = A0().findViewById(R.id.webView_notification);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack();

            }
        });
        homeButton.setVisibility(View.INVISIBLE);



        final WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // File access is off so pages can't read local files, while JavaScript and DOM storage
        // stay on for web content.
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


    public void goBack(){
        // Pops the back stack, going back to whatever lies below, usually the list.
        k0().i();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Detach and re-attach the fragment so its layout is rebuilt for the new configuration.
        if(Y().l().d(R.id.frm_notification) instanceof NotificationFragment){
            Fragment frg =  k0().d(R.id.frm_notification);
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                k0().b().q(false);
            }
            n tr = k0().b();
            tr.j(frg);
            tr.g(frg);
            tr.h();
        }
    }
}
