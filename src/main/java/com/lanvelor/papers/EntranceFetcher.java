/*
 * Requests one page of entrance paper entries for a standard and subject, then turns the reply
 * into a list of EntranceItem objects. loadEntrances builds the form fields, including the same
 * user and device values the other fetchers send, and posts them through the ApiClient created in
 * the constructor. Parse failures and server errors reach the caller's onFailure. Session expiry
 * instead clears the user prefs and switches to the login screen, and the caller is not told.
 */
package com.lanvelor.papers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.network.ApiCallback;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EntranceFetcher {
    Context context;
    ApiClient api;

    public interface EntranceCallback {
        void onSuccess(ArrayList<EntranceItem> entranceItems, String message);

        void onFailure(String message);
    }

    public EntranceFetcher(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
    }

    public void loadEntrances(String standardId, String subjectCode, int pageNo, EntranceCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("standard_id", "" + standardId);
        // The subjectCode argument is sent under the subject_id key.
        params.put("subject_id", "" + subjectCode);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        api.post(AppConstants.apiBaseUrl + "entrances_with_solution_paper", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<EntranceItem> list = new ArrayList<>();
                    String fileLocation = "";
                    // One file_location is read per response and copied onto every item, so all
                    // items from a page share the same base location.
                    if (response.has("file_location")) {
                        fileLocation = response.optString("file_location");
                    }
                    if (response.has("entrances")) {
                        // If "entrances" is present but not an array, optJSONArray returns null
                        // and length() throws; the catch turns that into the generic failure.
                        for (int i = 0; i < response.optJSONArray("entrances").length(); i++) {
                            JSONObject jsonObject = response.optJSONArray("entrances").optJSONObject(i);
                            EntranceItem entranceItem = new EntranceItem();
                            // optString returns "" for a missing key, so absent fields become
                            // empty strings, not errors.
                            entranceItem.setEntranceName("" + jsonObject.optString("entrance_name"));
                            entranceItem.setPaperFile("" + jsonObject.optString("paper_file"));
                            entranceItem.setFileLocation("" + fileLocation);
                            list.add(entranceItem);
                        }
                    }
                    // The message comes from the response body, not from the message argument of
                    // this method.
                    callback.onSuccess(list, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onFailure(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String message) {
                // The context is cast to Activity here, so a non-Activity context would throw at
                // this point.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                UserPrefs userPrefs = new UserPrefs(context);
                userPrefs.clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
