/*
 * Fetches the standard and subject pairs for the selected module from the standard_wise_subjects
 * endpoint and splits them into two lists. The reply's module_standard_subjects value is read as
 * an array of arrays: its first inner array fills the primary list and its second fills the
 * secondary list, each entry becoming a StandardSubject. Only module, device and session values
 * are sent, all read from UserPrefs and DevicePrefs at call time. Both lists go to
 * StandardSubjectsCallback together. An expired session instead clears user data and sends the
 * hosting Activity to the login screen.
 */
package com.lanvelor.content;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class StandardSubjectsRequest {
    Context context;
    ApiClient apiClient;

    public StandardSubjectsRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * Takes no filter arguments; the only request-specific value is the selected module id.
     */
    public void loadSubjects(StandardSubjectsCallback callback) {
        HashMap params = new HashMap();
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "standard_wise_subjects", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // Context must be an Activity for the casts below, and the callback is not called
                // on this path.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }

            @Override
            public void onError(String responseCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson, String message) {
                try {
                    ArrayList<StandardSubject> primary = new ArrayList<>();
                    ArrayList<StandardSubject> secondary = new ArrayList<>();

                    if(responseJson.has("module_standard_subjects")) {
                        // optJSONArray returns null when the value is not an array; each inner
                        // loop then throws and is caught, leaving both lists empty.
                        JSONArray subjectArray = responseJson.optJSONArray("module_standard_subjects");

                        // Each group is parsed in its own try. A failure in the primary group
                        // still lets the secondary group load, and entries added before the
                        // failure are kept.
                        try {
                            // Index 0 is the primary group; with an outer array like [[a, b],
                            // [c]], a and b go to primary and c to secondary.
                            for(int i = 0; i < subjectArray.optJSONArray(0).length(); i++) {
                                JSONObject json = subjectArray.optJSONArray(0).optJSONObject(i);
                                StandardSubject standardSubject = new StandardSubject();
                                standardSubject.setStandardId("" + json.optString("standard_id"));
                                standardSubject.setStandardName("" + json.optString("standard_name"));
                                standardSubject.setStandardCode("" + json.optString("standard_code"));
                                standardSubject.setSubjectId("" + json.optString("subject_id"));
                                standardSubject.setSubjectName("" + json.optString("subject_name"));
                                standardSubject.setSubjectCode("" + json.optString("subject_code"));

                                primary.add(standardSubject);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // If the outer array has only one element, optJSONArray(1) is null and
                            // the length call throws. Secondary then stays empty without any error
                            // being reported.
                            for(int i = 0; i < subjectArray.optJSONArray(1).length(); i++) {
                                JSONObject json = subjectArray.optJSONArray(1).optJSONObject(i);
                                StandardSubject standardSubject = new StandardSubject();
                                standardSubject.setStandardId("" + json.optString("standard_id"));
                                standardSubject.setStandardName("" + json.optString("standard_name"));
                                standardSubject.setStandardCode("" + json.optString("standard_code"));
                                standardSubject.setSubjectId("" + json.optString("subject_id"));
                                standardSubject.setSubjectName("" + json.optString("subject_name"));
                                standardSubject.setSubjectCode("" + json.optString("subject_code"));

                                secondary.add(standardSubject);
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                    // Called even when module_standard_subjects is absent, with two empty lists
                    // and the body's message field.
                    callback.onSubjectsLoaded(primary, secondary, responseJson.optString("message"));
                } catch(Exception ex) {
                    // Only reached for failures outside the two inner tries, since those catch
                    // their own exceptions.
                    ex.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface StandardSubjectsCallback {
        void onSubjectsLoaded(ArrayList<StandardSubject> primarySubjects, ArrayList<StandardSubject> secondarySubjects, String message);
        void onError(String message);
    }
}
