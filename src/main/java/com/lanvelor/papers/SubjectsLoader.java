/*
 * Fetches the subjects of the selected module from the module_subjects endpoint and returns them
 * as SubjectItem objects. loadSubjects needs no arguments beyond the callback: the request is
 * built from the selected module and the stored device and session values, then posted through
 * ApiClient. The anonymous ApiCallback parses the reply for SubjectsCallback. A session expiry
 * leaves for the login screen without calling back.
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

public class SubjectsLoader {

    /**
     * Cast to Activity in onSessionExpired, so it must be an Activity whenever a session can
     * expire.
     */
    Context context;
    ApiClient apiClient;

    /**
     * The list parameter is named standards but holds SubjectItem entries; message is the reply's
     * own message field.
     */
    public interface SubjectsCallback {
        void onSuccess(ArrayList<SubjectItem> standards, String message);

        void onError(String message);
    }

    public SubjectsLoader(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void loadSubjects(SubjectsCallback callback) {
        String apiUrl = AppConstants.apiBaseUrl + "module_subjects";

        UserPrefs userPrefs = new UserPrefs(context);
        DevicePrefs devicePrefs = new DevicePrefs(context);

        HashMap<String, String> params = new HashMap<>();
        // If getSelectedModule returns null, this throws to the caller before any request is made.
        params.put("module_id", "" + userPrefs.getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + devicePrefs.getDeviceId());
        params.put("device_push_key", "" + devicePrefs.getFcmToken());
        params.put("request_hash_key", "" + userPrefs.getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(apiUrl, params,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message) {
                        try {
                            ArrayList<SubjectItem> itemList = new ArrayList<>();
                            // A missing subjects key gives an empty list. A non-array value or a
                            // non-object entry throws inside the try and becomes the generic
                            // error, with no partial list.
                            if (response.has("subjects")) {
                                for (int i = 0; i < response.optJSONArray("subjects").length(); i++) {
                                    JSONObject json = response.optJSONArray("subjects").optJSONObject(i);
                                    SubjectItem item = new SubjectItem();

                                    item.setSubjectId("" + json.optString("subject_id"));
                                    item.setStandardId("" + json.optString("standard_id"));
                                    item.setSubjectName("" + json.optString("subject_name"));
                                    // After these setters, each item holds only the subject id,
                                    // subject name, standard id and standard code.
                                    item.setSubjectCode("" + json.optString("subject_code"));
                                    item.setStandardName("" + json.optString("standard_name"));
                                    item.setStandardCode("" + json.optString("standard_code"));

                                    itemList.add(item);
                                }
                            }

                            // An exception from the caller's onSuccess is caught below and
                            // reported again through onError.
                            callback.onSuccess(itemList, response.optString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(context.getString(R.string.generic_error_message));
                        }
                    }

                    @Override
                    public void onError(String status, String message) {
                        callback.onError(message);
                    }

                    // Clears the stored session and sends the user back to the login screen.
                    @Override
                    public void onSessionExpired(String status, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        new UserPrefs(context).clear();

                        ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                        ((Activity) context).finish();
                        TransitionUtils.applyFadeTransition((Activity) context);
                    }
                });
    }
}
