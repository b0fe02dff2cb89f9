/*
 * Stores device-level values (the Android ID, the FCM token and a language code) in the app's
 * default SharedPreferences. The getters return an empty string for any value that was never
 * saved.
 */
package com.lanvelor.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class DevicePrefs {

    SharedPreferences _sp;
    Context context;

    String deviceIdKey = "DeviceID";
    String fcmTokenKey = "FCMTOKEN";
    String languageKey = "LANGUAGE";


    public DevicePrefs(Context context) {
        this.context = context;
        _sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }


    public String getDeviceId() {
        return _sp.getString(deviceIdKey, "");
    }

    public String getFcmToken() {
        return _sp.getString(fcmTokenKey, "");
    }


    public void saveDeviceId() {
        SharedPreferences.Editor editor = _sp.edit();

        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Concatenating with "" turns a null ID into the text "null" rather than storing null.
        editor.putString(deviceIdKey, "" + android_id);

        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        editor.commit(); // commit changes
    }

    public void saveFcmToken(String fcmToken) {
        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(fcmTokenKey, "" + fcmToken);

        editor.commit(); // commit changes
    }


    public void saveLanguage(String languageCode) {
        SharedPreferences.Editor editor = _sp.edit();

        // Unlike the other setters, the code is stored as given with no "" concatenation, so a
        // null argument is not converted to "null".
        editor.putString(languageKey, languageCode);

        editor.commit(); // commit changes
    }

}
