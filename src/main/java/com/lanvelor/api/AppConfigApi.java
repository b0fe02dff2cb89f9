/*
 * Fetches the app configuration from the configdata endpoint and spreads the reply across shared
 * state: the static standard, district and module lists and several text fields in AppConstants,
 * plus the user record in UserPrefs. On success the three list loaders run first, then the scalar
 * fields are read and the user is saved, and only then are the version data and status flags
 * handed to the ConfigCallback. Session expiry is handled here by clearing UserPrefs and opening
 * the login screen.
 */
package com.lanvelor.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.appmodules.AppModule;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.network.ApiCallback;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigApi
{
    Context context;
    ApiClient client;
    public AppConfigApi(Context context)
    {
        this.context = context;
        client = new ApiClient(this.context);
    }

    /**
     * Rebuilds AppConstants.sharedBookList from the "app_modules" array in server order; clearing
     * first means a reply without the key leaves the list empty instead of keeping old modules. It
     * has no catch of its own, so a failure while reading an element reaches the catch in
     * onSuccess and is reported through onConfigError.
     */
    void loadAppModules(JSONObject json)
    {
        AppConstants.sharedBookList.clear();

        if(json.has("app_modules"))
        {
            for(int i=0;i<json.optJSONArray("app_modules").length();i++)
            {
                JSONObject object = json.optJSONArray("app_modules").optJSONObject(i);
                AppModule appModule = new AppModule();
                appModule.setModuleId(""+object.optString("module_id"));
                appModule.setModuleName(""+object.optString("name"));
                AppConstants.sharedBookList.add(appModule);
            }
        }
    }

    /**
     * Rebuilds AppConstants.districtList from "districts". getJSONObject throws on an element that
     * is not an object; the exception is only printed here, so the earlier items stay and no error
     * reaches the caller. For example, with three elements where the third is a plain string, the
     * list ends with two districts and loading carries on.
     */
    void loadDistricts(JSONObject json)
    {
        AppConstants.districtList.clear();
        try
        {
            if (json.has("districts"))
            {
                JSONArray array = json.optJSONArray("districts");
                for (int i = 0; i < array.length(); i++)
                {
                    ModuleInfo moduleInfo = new ModuleInfo();
                    moduleInfo.setItemId(array.getJSONObject(i).optString("district_id"));
                    moduleInfo.setItemName(array.getJSONObject(i).optString("district_name"));
                    AppConstants.districtList.add(moduleInfo);
                }
            }
        }
        catch(JSONException e) {e.printStackTrace();}
    }

    /**
     * Same pattern as loadDistricts for "standards", filling id, name and code; a bad element
     * stops the loop, keeps the earlier standards and is only printed.
     */
    void loadStandards(JSONObject json)
    {
        AppConstants.standardList.clear();

        try
        {
            if (json.has("standards"))
            {
                JSONArray array = json.optJSONArray("standards");

                for (int i = 0; i < array.length(); i++)
                {
                    ModuleStandard standard = new ModuleStandard();
                    standard.setStandardId(array.getJSONObject(i).optString("standard_id"));
                    standard.setStandardName(array.getJSONObject(i).optString("standard_name"));
                    standard.setStandardCode(array.getJSONObject(i).optString("standard_code"));
                    AppConstants.standardList.add(standard);
                }
            }
        }
        catch(JSONException e){e.printStackTrace();}
    }

    /**
     * onConfigLoaded carries the server's version data and the user's status flags, onConfigError
     * a message for display; neither is called on session expiry.
     */
    public interface ConfigCallback
    {
        void onConfigLoaded(int appVersionNo, boolean appVersionChangeIsMandatory, String versionMessage, boolean preLogInStatus, boolean isOtpVerified, boolean isBlocked);
        void onConfigError(String errorMessage);
    }
    /**
     * The ""+ prefix turns any null read from the prefs into the text "null" instead of failing;
     * the reply is handled in the ApiCallback below.
     */
    public void fetchAppConfig(ConfigCallback callback)
    {
        HashMap <String, String> params = new HashMap<>();
        params.put("device_type",""+AppConstants.deviceType);
        params.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        params.put("user_id",""+new UserPrefs(context).getUserId());
        params.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        params.put("app_version_no","13");

        client.post(AppConstants.apiBaseUrl+"configdata", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message)
            {
                try
                {
                    // A failure escaping loadAppModules skips every later field, the user save and
                    // onConfigLoaded, and goes to onConfigError instead.
                    loadStandards(response);
                    loadDistricts(response);
                    loadAppModules(response);

                    // optString gives an empty string for each absent key, so a reply missing
                    // these fields blanks the previous AppConstants values.
                    AppConstants.aboutUs = response.optString("aboutus");
                    AppConstants.termsUrl = response.optString("termandcondition");
                    AppConstants.contactUs = response.optString("contactus");
                    AppConstants.privacyPolicy = response.optString("privacypolicy");

                    AppConstants.supportPhone = response.optString("otp_phone");
                    AppConstants.supportEmail = response.optString("otp_email");
                    AppConstants.emailSupportHours = response.optString("otp_email_duration");
                    AppConstants.phoneSupportHours = response.optString("otp_phone_duration");
                    AppConstants.otpIssueSubject = response.optString("otp_email_subject");
                    AppConstants.pendingMessage = response.optString("otp_guide_note");

                    // optInt yields 0 when current_app_version is absent or not numeric.
                    int currentAppVersionNo =  response.optInt("current_app_version");
                    // Flags are true only for the text "1" in any case; optString also renders a
                    // numeric 1 as "1", so both give true, while "0", "true" or an absent key give
                    // false.
                    boolean versionChangeIsMandatory = response.optString("version_change_is_mandatory").equalsIgnoreCase("1");
                    String versionMessage = response.optString("version_message");

                    UserPrefs userPrefs = new UserPrefs(context);

                    // Absent user keys become empty strings and are passed to saveUser as such,
                    // e.g. a reply without access_token hands it an empty token.
                    String nUserId = response.has("user_id")? response.optString("user_id") : "";
                    String nName = response.has("name")? response.optString("name") : "";
                    String nUserType = response.has("user_type")? response.optString("user_type") : "";
                    String nDistrictId = response.has("district_id")? response.optString("district_id") : "";
                    String nStandardId = response.has("standard_id")? response.optString("standard_id") : "";
                    String nProfileImage = response.has("profile_image")? response.optString("profile_image") : "";
                    String nAccessToken = response.has("access_token")? response.optString("access_token") : "";
                    boolean nPreLogInStatus = response.optString("is_pre_log_in").equalsIgnoreCase("1");
                    boolean nIsOtpVerified = response.optString("is_otp_verified").equalsIgnoreCase("1");
                    boolean nIsBlocked = response.optString("is_blocked").equalsIgnoreCase("1");

                    // The phone is read from the existing prefs and passed back, as this reply's
                    // parsing reads no phone; saveUser is called before onConfigLoaded.
                    userPrefs.saveUser(new UserPrefs(context).getPhone(), nUserId, nName, nUserType, nDistrictId, nStandardId, nProfileImage, nAccessToken);

                    callback.onConfigLoaded(currentAppVersionNo, versionChangeIsMandatory, versionMessage, nPreLogInStatus, nIsOtpVerified, nIsBlocked);
                }
                catch(Exception e)
                {
                    // Exceptions from parsing, saving or the success callback land here, and the
                    // exception's own message is forwarded rather than a resource string.
                    e.printStackTrace();
                    callback.onConfigError(e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                // The errorCode is dropped; only the message text reaches the caller.
                callback.onConfigError(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String errorMessage)
            {
                // Assumes context is an Activity, or the cast throws. Like the api2 session
                // handlers, it clears UserPrefs before sending the user to login.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }
        });
    }
}
