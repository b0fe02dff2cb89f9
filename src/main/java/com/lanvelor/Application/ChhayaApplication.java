/*
 * Holds app-wide objects created once in onCreate: an Open Sans regular typeface from assets, a
 * ThinDownloadManager and the FirebaseAnalytics instance. Other code reaches them through
 * getDownloadManager, getTypeface and trackScreen, so these return null or fail until onCreate has
 * run.
 */
package com.lanvelor.Application;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;

import com.thin.downloadmanager.ThinDownloadManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ChhayaApplication extends Application {

    Typeface font;
    ThinDownloadManager component;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        font = Typeface.createFromAsset(getAssets(), "fonts/OpenSansRegular.ttf");
        if (component == null) {
            component = new ThinDownloadManager();
        }
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public synchronized ThinDownloadManager getDownloadManager() {
        return component;
    }

    public Typeface getTypeface() {
        return font;
    }

    public void trackScreen(String eventName) {
        Bundle params = new Bundle();
        params.putString("item_name", eventName);
        // The same name is sent both as the event name and as its item_name parameter.
        analytics.logEvent(eventName, params);
    }

}
