package com.lanvelor.Application;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;

import b.c.a.i;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ChhayaApplication extends Application {

    Typeface font;
    i component;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once for the whole process; getFont returns null until onCreate has run.
        font = Typeface.createFromAsset(getAssets(), "fonts/OpenSansRegular.ttf");
        if (component == null) {
            component = new i();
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

    public synchronized i getComponent() {
        return component;
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * The event name is sent both as the event and as its item_name parameter. analytics is
     * assigned only in onCreate, so this must not be called earlier.
     */
    public void logEvent(String eventName) {
        Bundle params = new Bundle();
        params.putString("item_name", eventName);
        analytics.logEvent(eventName, params);
    }

}
