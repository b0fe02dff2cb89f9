/*
 * Shows the science-book home screen with three module buttons, each of which adds a
 * ScienceBookStandardFragment carrying a module id in its arguments: "1" for the fingertips
 * button, "2" for online test and "3" for concepts. Each new fragment is added on top of this one
 * and pushed onto the activity's back stack. The home button unwinds that back stack down to the
 * entry named AppConstants.bookTypeKey. The three buttons shake one after another once the views
 * are set up. On a configuration change, the fragment rebuilds its own view if it is the one
 * currently shown.
 */
package com.lanvelor.Home.common;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.session.UserPrefs;

public class ScienceBookHomeFragment extends Fragment{
    /**
     * Created in setupViews; onConfigurationChanged dismisses it, so setupViews must have run
     * before any configuration change reaches this fragment.
     */
    LoadingDialog dialog;
    ImageView menuButton;
    ImageView homeButton;
    ImageView fingertipsButton;
    ImageView onlineTestButton;
    ImageView conceptsButton;

      // make sure you are adding addToBackStack tag while navigating from this fragment
    // and clear them when coming back
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("ScienceBookHome");
        // The screen view is tracked before the super call; setupViews needs the inflated view
        // from getView(), so it runs after view creation.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        animateButtons();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_science_book_home,container,false);

    }
    //setup views, get references and assign listeners.
    void setupViews(){
        dialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        new UserPrefs(getActivity());
        menuButton=(ImageView)getView().findViewById(R.id.imgVw_menu);
        homeButton=(ImageView)getView().findViewById(R.id.img_btnHome);
        fingertipsButton=(ImageView)getView().findViewById(R.id.imgVw_solutionFingertips);
        onlineTestButton=(ImageView)getView().findViewById(R.id.imgVw_onlineTest);
        conceptsButton=(ImageView)getView().findViewById(R.id.imgVw_concepts);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
        // The icon is set here at runtime, replacing whatever image the layout gives the home
        // button.
        homeButton.setImageResource(R.drawable.main_menu_black);
        fingertipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add keeps this fragment's view underneath the new one, so this check starts a
                // transaction only while this fragment is still the top fragment in
                // frm_mainContent.
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookHomeFragment) {
                Bundle args = new Bundle();
                // Module id "1" makes ScienceBookStandardFragment open ChapterListFragment when a
                // subject is clicked.
                args.putString(ScienceBookConstants.moduleSelectedKey, ScienceBookConstants.moduleIdFirst);
                Fragment detailFragment = new ScienceBookStandardFragment();
                detailFragment.setArguments(args);
                FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(manager);
                manager.add(R.id.frm_mainContent, detailFragment);
                // All three buttons use this same back-stack name, so the name alone cannot tell
                // which module was opened.
                manager.addToBackStack("ScienceBookStandardSubjectSubject");
                manager.commit();
            }
            }
        });
        onlineTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookHomeFragment) {
                Bundle args = new Bundle();
                // Module id "2" makes the standard fragment open TestSetListFragment on a subject
                // click.
                args.putString(ScienceBookConstants.moduleSelectedKey, ScienceBookConstants.moduleIdSecond);
                Fragment detailFragment = new ScienceBookStandardFragment();
                detailFragment.setArguments(args);
                FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(manager);
                manager.add(R.id.frm_mainContent, detailFragment);
                manager.addToBackStack("ScienceBookStandardSubjectSubject");
                manager.commit();
            }
            }
        });
        conceptsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookHomeFragment) {
                Bundle args = new Bundle();
                // The literal "3" has no constant in ScienceBookConstants; it matches the "3" case
                // that opens ConceptListFragment.
                args.putString(ScienceBookConstants.moduleSelectedKey, "3");
                Fragment detailFragment = new ScienceBookStandardFragment();
                detailFragment.setArguments(args);
                FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(manager);
                manager.add(R.id.frm_mainContent, detailFragment);
                manager.addToBackStack("ScienceBookStandardSubjectSubject");
                manager.commit();
            }
            }
        });
    }
    /**
     * Walks the back stack from the top index down to index 1, queuing a popBackStack for every
     * entry whose name is not bookTypeKey (ignoring case) and stopping at the first match; index 0
     * is never checked or popped. Example: entries [A, bookTypeKey, X, Y] give i=3 pop, i=2 pop,
     * i=1 match, so two pops are queued and the bookTypeKey entry ends on top. popBackStack is
     * asynchronous, so every name is read from the stack as it was before the queued pops run.
     */
    void navigateBack(){
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        for(int i=fragmentManager.getBackStackEntryCount()-1;i>0;i--){
            String name=fragmentManager.getBackStackEntryAt(i).getName();
            if(!name.equalsIgnoreCase(AppConstants.bookTypeKey)){
                fragmentManager.popBackStack();
            }else {
                break;
            }
        }
    }
    public void animateButtons() {
        // A single Animation instance is shared by all three buttons.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        View[] views={fingertipsButton,onlineTestButton,conceptsButton};
        for(int i=0;i<views.length;i++){
            final View view=views[i];
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startAnimation(animation);
                }
            }, i * 2500);
        }
    }
    /**
     * Public entry point that runs the same back-stack unwinding as the home button.
     */
    public void goBack(){
        navigateBack();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The loading dialog is dismissed before the view is rebuilt, so it is not left showing
        // over the recreated layout.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        // Only when this fragment is on top does a detach followed by an attach in one transaction
        // tear its view down and inflate it again through onCreateView, picking up resources for
        // the new configuration.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ScienceBookHomeFragment) {
            Fragment frg = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    }
}
