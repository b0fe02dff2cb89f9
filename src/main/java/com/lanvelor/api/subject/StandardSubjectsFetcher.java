/*
 * Fetches the subjects of one standard within the selected module and builds a StandardSubject for
 * each element of the reply's subjects array. fetchStandardSubjects adds the given standard id to
 * the preference-derived form fields and posts it through ApiClient. The result goes to
 * StandardSubjectsCallback, except on session expiry, when the code clears user data and opens the
 * login screen without calling back.
 */
package com.lanvelor.api.subject;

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

public class StandardSubjectsFetcher {

    /**
     * Must be an Activity, because the session-expiry handler casts it to start the login screen
     * and to finish itself.
     */
    Context context;
    ApiClient apiClient;

    public StandardSubjectsFetcher(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void fetchStandardSubjects(String standardId, final StandardSubjectsCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();
        // A null standardId is sent as the text "null", since appending "" converts it.
        paramValueHash.put("standard_id", standardId + "");
        paramValueHash.put("module_id", new UserPrefs(context).getSelectedModule().getModuleId() + "");
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "standard_subjects", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<StandardSubject> subjects = new ArrayList<>();
                    // A reply without subjects yields an empty list delivered through onSubjects,
                    // not onError.
                    if (response.has("subjects")) {
                        // A non-array subjects value or a non-object element leaves a null that
                        // throws on the next call, and the catch sends the generic error instead
                        // of a partial list.
                        for (int i = 0; i < response.optJSONArray("subjects").length(); i++) {
                            JSONObject subjectObj = response.optJSONArray("subjects").optJSONObject(i);
                            StandardSubject subject = new StandardSubject();
                            subject.setSubjectId("" + subjectObj.optString("subject_id"));
                            subject.setSubjectName("" + subjectObj.optString("subject_name"));
                            subject.setSubjectCode("" + subjectObj.optString("subject_code"));
                            subject.setSubjectDescription("" + subjectObj.optString("subject_description"));
                            subjects.add(subject);
                        }
                    }
                    callback.onSubjects(subjects, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String status, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String status, String message) {
                // Shows the message, clears UserPrefs, opens the login screen and finishes the
                // current Activity with a fade.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    /**
     * Neither method runs on session expiry; an exception from onSubjects is caught and followed
     * by onError.
     */
    public interface StandardSubjectsCallback {
        void onSubjects(ArrayList<StandardSubject> subjects, String message);
        void onError(String message);
    }

}
