/*
 * Drives the app's side menu: it stores the context and a UserPrefs session on attach, builds its
 * rows, sizes the panel to the screen, and shows the stored profile picture and name. A row click
 * opens a screen in frm_mainContent unless one of that type is already found there, or it starts
 * another activity, shares the app, opens the store listing, or asks to confirm logout. After that
 * action each row reports its MenuItem to the listener given to setListener, so that listener must
 * be set before the first click. On a configuration change the fragment rebuilds its own views
 * while it is the one in frm_menu.
 */
package com.lanvelor.Home.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.completedTest.CompletedTestFragment;
import com.lanvelor.Home.examAlert.ExamAlertFragment;
import com.lanvelor.Home.profile.ProfileFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.CircleTransform;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.session.UserPrefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * This class is to display the menu of the application
 * in this we can go to navigate to menu.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    LinearLayout completedTestLayout, rateUsLayout, helpLayout, aboutLayout,
            notificationsLayout, shareLayout, profileLayout,
            logoutLayout, homeLayout, menuLayout, examAlertLayout;
    FontTextView nameText;
    UserPrefs session;
    Context context;
    ImageView profileImage;
    /**
     * Intrinsic size of the red_user_image drawable, set in initViews and used by loadProfile as
     * the resize target; both stay 0 until initViews has run.
     */
    int imageHeight = 0, imageWidth = 0;
    /**
     * Receives the chosen MenuItem after each row click; onClick calls it without a null check.
     */
    MenuItemListener listener;

    /**
     * This is used as listener for the click events
     */
    public interface MenuItemListener {
        /**
         * Called with the item of the clicked row after that row's action has started, which for
         * LOGOUT means as soon as the confirm dialog is shown.
         */
        void onMenuItemSelected(MenuItem menuItem);
    }

    /**
     * This is the type of the menu items
     */
    public enum MenuItem {
        HOME,
        MY_PROFILE,
        COMPLETED_TEST,
        EXAM_ALERT,
        NOTIFICATIONS,
        SHARE,
        RATE_US,
        ABOUT,
        /**
         * The Help row reports this value.
         */
        FEEDBACK,
        LOGOUT
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated also calls initViews, so it runs twice for each view; the repeat reassigns
        // the same views, width and listeners, and it also hides the completed-test row again.
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Created here so the session already exists when onViewCreated calls loadProfile.
        session = new UserPrefs(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu, container, false);
    }

    void initViews() {
        Drawable profileDrawable = null;
        // The getDrawable overload that takes a theme exists from Lollipop on; older versions use
        // the overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            profileDrawable = getResources().getDrawable(R.drawable.red_user_image, context.getApplicationContext().getTheme());
        } else {
            profileDrawable = getResources().getDrawable(R.drawable.red_user_image);
        }
        imageHeight = profileDrawable.getIntrinsicHeight();
        imageWidth = profileDrawable.getIntrinsicWidth();
        profileImage = getView().findViewById(R.id.imgVw_profilePic);
        nameText = getView().findViewById(R.id.tv_name);
        menuLayout = getView().findViewById(R.id.ll_menu);
        homeLayout = getView().findViewById(R.id.ll_home);
        profileLayout = getView().findViewById(R.id.ll_myProfile);
        completedTestLayout = getView().findViewById(R.id.ll_completedTest);
        examAlertLayout = getView().findViewById(R.id.ll_examAlert);
        notificationsLayout = getView().findViewById(R.id.ll_notifications);
        shareLayout = getView().findViewById(R.id.ll_share);
        rateUsLayout = getView().findViewById(R.id.ll_rateUs);
        aboutLayout = getView().findViewById(R.id.ll_about);
        helpLayout = getView().findViewById(R.id.ll_help);
        logoutLayout = getView().findViewById(R.id.ll_logout);
        // Hidden by default; updateCompletedTestVisibility shows it for some standard codes, and
        // any later initViews call hides it again.
        completedTestLayout.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // This cast holds only while the menu panel's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        // In portrait the panel width is the screen width minus the _50sdp dimension, e.g. 1080 px
        // wide with _50sdp at 150 px gives 930 px. In landscape it equals the screen height, e.g.
        // 1080 on a 1920x1080 screen. On a square screen neither branch runs and the layout's own
        // width stays.
        if (displayMetrics.heightPixels > displayMetrics.widthPixels)
            params.width = (int) (displayMetrics.widthPixels - getActivity().getResources().getDimension(R.dimen._50sdp));
        if (displayMetrics.heightPixels < displayMetrics.widthPixels)
            params.width = displayMetrics.heightPixels;
        menuLayout.setLayoutParams(params);

        homeLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        completedTestLayout.setOnClickListener(this);
        examAlertLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }

    public void openPlayStore() {
        // Tries the market: scheme first; if no activity handles it, the ActivityNotFoundException
        // is caught and the same listing opens as a web URL.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity out of the history once the user leaves it, and
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a task of its own instead of inside
        // this app's task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
        }
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    /**
     * This method is to load the profile image to image view.
     */
    public void loadProfile() {
        try {
            // Loads the stored image location with a placeholder while it loads, applies
            // CircleTransform, and resizes the result to the profile drawable's intrinsic size;
            // any exception while building the request is printed, and the name is still set
            // below.
            RequestCreator requestCreator = Picasso.get().load(session.getUserImage());
            requestCreator.placeholder(R.drawable.picture_placeholder);
            requestCreator.transform(new CircleTransform());
            requestCreator.resize(imageWidth, imageHeight);
            requestCreator.transform(new CircleTransform());
            requestCreator.into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Concatenating with an empty string shows the text "null" when no name is stored, instead
        // of throwing.
        nameText.setText("" + session.getName());
    }

    /**
     * This method is to share the app
     */
    public void shareApp() {
        // Sends plain text holding a store link built from this app's package name; the intent
        // goes straight to startActivity without a chooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this study app at: https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Shows the completed test entry only for the standard codes "2" to "5".
     * @param standardCode standard code will be passed to this method
     */
    public void updateCompletedTestVisibility(String standardCode) {
        // A switch on a String throws NullPointerException for null, so standardCode must be
        // non-null; e.g. "3" shows the row, while "1" or "6" hides it.
        switch (standardCode) {
            case "5":
            case "4":
            case "3":
            case "2":
                completedTestLayout.setVisibility(View.VISIBLE);
                break;
            default:
                completedTestLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        loadProfile();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                // Home uses the activity's fragment manager and replace, which removes what the
                // content frame holds before adding a new BookTypeFragment; the instanceof check
                // skips this when a BookTypeFragment is already found there.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment)) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.replace(R.id.frm_mainContent, new BookTypeFragment());
                    transaction.addToBackStack("BookType");
                    transaction.commit();
                }
                // The listener is notified even when no transaction was committed because the
                // screen was already shown.
                listener.onMenuItemSelected(MenuItem.HOME);
                break;
            case R.id.ll_myProfile:
                if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ProfileFragment)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    // Unlike Home, the profile, completed-test, About and Help screens are added
                    // on top of the current content, so popping their back-stack entry shows the
                    // screen underneath again.
                    transaction.add(R.id.frm_mainContent, new ProfileFragment());
                    transaction.addToBackStack("Profile");
                    transaction.commit();
                }
                listener.onMenuItemSelected(MenuItem.MY_PROFILE);
                break;
            case R.id.ll_completedTest:
                if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof CompletedTestFragment)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.add(R.id.frm_mainContent, new CompletedTestFragment());
                    transaction.addToBackStack("CompletedTest");
                    transaction.commit();
                }
                listener.onMenuItemSelected(MenuItem.COMPLETED_TEST);
                break;
            case R.id.ll_examAlert:
                if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ExamAlertFragment)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    // Exam alerts use replace, as Home does, so the current content is removed
                    // rather than kept underneath.
                    transaction.replace(R.id.frm_mainContent, new ExamAlertFragment());
                    transaction.addToBackStack("ExamAlert");
                    transaction.commit();
                }
                listener.onMenuItemSelected(MenuItem.EXAM_ALERT);
                break;
            case R.id.ll_notifications:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                // Applied right after startActivity so the fade covers this switch between
                // activities.
                TransitionUtils.applyFadeTransition(getActivity());
                listener.onMenuItemSelected(MenuItem.NOTIFICATIONS);
                break;
            case R.id.ll_share:
                shareApp();
                listener.onMenuItemSelected(MenuItem.SHARE);
                break;
            case R.id.ll_rateUs:
                openPlayStore();
                listener.onMenuItemSelected(MenuItem.RATE_US);
                break;
            case R.id.ll_about:
                if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof AboutFragment)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.add(R.id.frm_mainContent, new AboutFragment());
                    transaction.addToBackStack("About");
                    transaction.commit();
                }
                listener.onMenuItemSelected(MenuItem.ABOUT);
                break;
            case R.id.ll_help:
                if (!(getFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof HelpFragment)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(transaction);
                    transaction.add(R.id.frm_mainContent, new HelpFragment());
                    transaction.addToBackStack("Help");
                    transaction.commit();
                }
                listener.onMenuItemSelected(MenuItem.FEEDBACK);
                break;
            case R.id.ll_logout:
                // The dialog call returns at once. Logout itself happens only in onPositiveClick,
                // while LOGOUT is reported to the listener right after the dialog is shown, before
                // the user answers.
                new MessageDialog(context).showConfirm(getString(R.string.DoYouWantToLogout), true, false, new MessageDialog.DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Clears the stored session, opens the login screen and finishes the
                        // hosting activity, so that activity no longer lies below the login
                        // screen.
                        session.clear();
                        startActivity(new Intent(getActivity(), LogInRegistrationActivity.class));
                        getActivity().finish();
                        TransitionUtils.applyFadeTransition(getActivity());
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                listener.onMenuItemSelected(MenuItem.LOGOUT);
                break;
        }
    }

    /*Detaches and re-attaches this fragment so that its views
    * are rebuilt for the new configuration.
    * */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment fragment;
        // Checks frm_menu rather than the content frame because this fragment lives in the menu
        // container; rebuilding the view runs onViewCreated again, which recalculates the panel
        // width for the new orientation.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_menu) instanceof MenuFragment) {
            fragment = getFragmentManager().findFragmentById(R.id.frm_menu);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();
        }
    }
}
