/*
 * Shows a help screen in the main content frame whose icon and text both open an e-mail to the
 * feedback address through AppConstants.sendEmail. Like the About screen, it reports its screen
 * name for tracking once the activity exists, pops the back stack on back and hides the home
 * button. On a configuration change it rebuilds its views, but only while it is the fragment found
 * in frm_mainContent.
 */
package com.lanvelor.Home.menu;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;

/**
 * Help screen; tapping the icon or the text opens an e-mail to send feedback.
 */
public class HelpFragment extends Fragment {
    ImageView backButton, homeButton, callButton;
    TextView helpText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("Help");
        super.onActivityCreated(savedInstanceState);
        // Must come after onCreateView, since initViews looks up every view through getView().
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    void initViews() {
        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);
        callButton = getView().findViewById(R.id.iv_help_call);
        helpText = getView().findViewById(R.id.tv_HelpText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        homeButton.setVisibility(View.INVISIBLE);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.sendEmail(getActivity(), "app.feedback@publisher.example", "", "");
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click to the icon's listener so the text and the icon share one
                // e-mail action; callOnClick runs that listener directly, without the click sound
                // or pressed state.
                callButton.callOnClick();
            }
        });
        // Html.fromHtml renders the font and underline tags, so "Email us" appears blue and
        // underlined, marking the text as tappable.
        helpText.setText(Html.fromHtml("If you have any suggestion or feedback, please <font color='#0000FF'> <u>Email us</u> </font> \uD83D\uDCE7 "));
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /*Detaches and re-attaches this fragment so that its views
 * are rebuilt for the new configuration.
 * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment;
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof HelpFragment) {
            fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Detaching and attaching in one transaction rebuilds the view hierarchy for the new
            // configuration while the same fragment instance, and so its fields, is kept.
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }
}
