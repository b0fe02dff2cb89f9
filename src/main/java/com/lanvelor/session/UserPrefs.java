/*
 * Holds the signed-in user's profile and the currently selected app module in the app's default
 * SharedPreferences. saveUser writes the whole profile in one commit, single-field setters update
 * parts of it, and clear blanks every key the class owns. The getters return an empty string for
 * any value that was never saved.
 */
package com.lanvelor.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvelor.appmodules.AppModule;

public class UserPrefs {

    SharedPreferences _sp;
    Context context;

    String userIdKey = "USER_ID";
    String nameKey = "NAME";
    String phoneKey = "PHONE";
    String userTypeKey = "USER_TYPE";
    String districtIdKey = "DISTRICT_ID";
    String standardIdKey = "STANDARD_ID";
    String userImageKey = "USER_IMAGE";
    String hashKey = "HASH_KEY";

    /**
     * These two keys hold the module chosen through setSelectedModule and are read back by
     * getSelectedModule.
     */
    String moduleSelectedIdKey = "MODULE_SELECTED_ID";
    String moduleSelectedNameKey = "MODULE_SELECTED_NAME";


    public UserPrefs(Context context) {
        this.context = context;
        _sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public String getUserId() {
        return _sp.getString(userIdKey, "");
    }

    public String getName() {
        return _sp.getString(nameKey, "");
    }

    public String getPhone() {
        return _sp.getString(phoneKey, "");
    }

    public String getUserType() {
        return _sp.getString(userTypeKey, "");
    }

    public String getDistrictId() {
        return _sp.getString(districtIdKey, "");
    }

    public String getStandardId() {
        return _sp.getString(standardIdKey, "");
    }

    public String getUserImage() {
        return _sp.getString(userImageKey, "");
    }


    public String getHashKey() {
        return _sp.getString(hashKey, "");
    }


    /**
     * Overwrites every user and module key with an empty string instead of removing it; because
     * the getters also default to "", a cleared value reads the same as one never saved. The keys
     * written by DevicePrefs are not touched.
     */
    public void clear() {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(userIdKey, "");
        editor.putString(nameKey, "");
        editor.putString(phoneKey, "");
        editor.putString(userTypeKey,"");
        editor.putString(districtIdKey,"");
        editor.putString(standardIdKey,"");
        editor.putString(userImageKey,"");
        editor.putString(hashKey,"");

        editor.putString(moduleSelectedIdKey,"");
        editor.putString(moduleSelectedNameKey,"");

        // All ten writes are applied in this one commit, so the profile is cleared as a single
        // change.
        editor.commit();

    }

    public void setDistrictId(String districtId) {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(districtIdKey, districtId);

        editor.commit();
    }

    public void setUserImage(String image) {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(userImageKey, image);

        editor.commit();
    }

    public void setSelectedModule(AppModule appModule) {

        SharedPreferences.Editor editor = _sp.edit();

        // appModule must not be null; its id and name are stored under two separate keys.
        editor.putString(moduleSelectedIdKey, appModule.getModuleId());
        editor.putString(moduleSelectedNameKey, appModule.getName());

        editor.commit();
    }

    /**
     * Always builds and returns a new AppModule, never null; when nothing has been selected, both
     * its id and its name are empty strings.
     */
    public AppModule getSelectedModule() {
        AppModule appModule = new AppModule();
        appModule.setModuleId(_sp.getString(moduleSelectedIdKey, ""));
        appModule.setModuleName(_sp.getString(moduleSelectedNameKey, ""));

        return appModule;
    }

    public void setName(String name) {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(nameKey, name);

        editor.commit();
    }


    public void setStandardId(String standardId) {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(standardIdKey, standardId);

        editor.commit();
    }


    public void saveUser(String mobileNo,
                         String uId,
                         String name,
                         String userType,
                         String districtId,
                         String standardId,
                         String userImage,
                         String hashKey) {

        SharedPreferences.Editor editor = _sp.edit();

        // Only the phone number is concatenated with "", which turns a null number into "null";
        // the other fields are passed to putString as given.
        editor.putString(phoneKey, "" + mobileNo);
        editor.putString(userIdKey, uId);
        editor.putString(nameKey, name);
        editor.putString(userTypeKey, userType);
        editor.putString(districtIdKey, districtId);
        editor.putString(standardIdKey, standardId);
        editor.putString(userImageKey, userImage);
        // this.hashKey is the key name, while the bare hashKey parameter, which shadows the field,
        // is the value being stored.
        editor.putString(this.hashKey, hashKey);


        editor.commit(); // commit changes

    }


    public void setUserType(String userType) {

        SharedPreferences.Editor editor = _sp.edit();

        editor.putString(userTypeKey, userType);

        editor.commit();
    }

}
