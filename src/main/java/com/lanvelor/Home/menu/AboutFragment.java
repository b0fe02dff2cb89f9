/*
 * Shows a fixed About text on a screen that sits in the main content frame. Once the activity
 * exists, it reports its screen name to the application for tracking and wires its views; the back
 * button pops the back stack and the home button is hidden. On a configuration change it detaches
 * and reattaches itself, but only while it is the fragment found in frm_mainContent.
 */
package com.lanvelor.Home.menu;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;

/**
 * Shows information about the publisher.
 */
public class AboutFragment extends Fragment {
    ImageView backButton, homeButton;
    FontTextView aboutText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("About");
        super.onActivityCreated(savedInstanceState);
        // initViews reads getView(), so it must run after onCreateView has returned the layout.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    void initViews() {
        backButton = getView().findViewById(R.id.imgVw_back);
        homeButton = getView().findViewById(R.id.img_btnHome);
        aboutText = getView().findViewById(R.id.tv_about); 
        aboutText.setText("Bluefield Press evokes feelings of trust that has matured over the years. For more than 20 years we have been delivering quality textbooks. The world has changed much since Bluefield Press was established, yet our customers, students and teachers still have the same needs, quality and affordability. \nTeachers, students and parents remain at our heart in everything we do. Our success is measured not by how many books we sell but by the amount of feedback we receive from our readers. \n");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // INVISIBLE rather than GONE, so the button keeps its space in the header layout.
        homeButton.setVisibility(View.INVISIBLE);

    }

    public void goBack() {
        // Pops the latest back-stack entry; when MenuFragment opened this screen with
        // addToBackStack("About"), that removes it and shows whatever lay underneath.
        getFragmentManager().popBackStack();
    }

    /*Detaches and re-attaches this fragment so that its views
 * are rebuilt for the new configuration.
 * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment;
        // Skips the rebuild when another fragment is the one found in the content frame, for
        // example after a different screen has been added on top.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof AboutFragment) {
            fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Detaching and then attaching in one commit tears down and recreates the view
            // hierarchy while keeping the same fragment instance.
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }
}
