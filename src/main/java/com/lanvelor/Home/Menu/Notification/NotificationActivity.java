/*
 * Hosts the notification list and, when the launching intent carries a link, opens a web page for
 * that link on top of the list. The intent extra is parsed as JSON for a notification_link field,
 * and any parse failure leaves the link empty. On first creation the list fragment goes into the
 * container, and for a non-empty link a web fragment is added above it, each in its own back-stack
 * entry. Back presses are routed to whichever of the two fragments is in the container.
 */
package com.lanvelor.Home.Menu.Notification;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;

import org.json.JSONObject;

public class NotificationActivity extends androidx.fragment.app.FragmentActivity {


    String notificationLink = "";

    @Override
    public void onBackPressed() {
        // Only the fragment's own goBack runs and the default back handling is never called: the
        // list fragment finishes the activity, while the web fragment pops its back-stack entry.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationFragment) {
            ((NotificationFragment) getSupportFragmentManager().findFragmentById(R.id.frm_notification)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationWebFragment) {
            ((NotificationWebFragment) getSupportFragmentManager().findFragmentById(R.id.frm_notification)).goBack();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);

        showLoading();

        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("NOTIFICATION_CLASS_KEY"));
            notificationLink = jsonObject.optString("notification_link");
        }
        catch (Exception e){
            e.printStackTrace();
            notificationLink = "";
        }



        // A non-null saved state means the fragment manager is restoring the fragments itself, so
        // nothing is added again on recreation.
        if (savedInstanceState == null && !(getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentUtils.prepareTransaction(transaction);
            transaction.replace(R.id.frm_notification, new NotificationFragment());
            transaction.addToBackStack("Notification");
            transaction.commit();
        }




        if(savedInstanceState == null && notificationLink.length()>0){
            Bundle arguments = new Bundle();
            arguments.putSerializable("NOTIFICATION_LINK",notificationLink);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentUtils.prepareTransaction(transaction);
            Fragment fragment =   new NotificationWebFragment();
            fragment.setArguments(arguments);
            // Added rather than replaced, so the list stays underneath and popping the
            // NotificationWeb entry returns to it.
            transaction.add(R.id.frm_notification, fragment);
            transaction.addToBackStack("NotificationWeb");
            transaction.commit();
        }


    }

    void showLoading() {
        LoadingDialog loadingDialog = new LoadingDialog(NotificationActivity.this);

    }

}
