/*
 * Loads the list of standards for the selected module and converts the JSON reply into Standard
 * objects for a StandardCallback. fetchStandards sends only stored module, device and session
 * values, posting them through the ApiClient built in the constructor. The anonymous ApiCallback
 * passes the parsed list and the reply's message on success, and the server message on error. On
 * session expiry it clears user prefs and switches to the login screen instead of calling the
 * callback.
 */
package com.lanvelor.api3;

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

public class StandardFetcher {

    Context context;
    ApiClient apiClient;

    public StandardFetcher(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * The request takes no caller input. The form is made entirely from values read through new
     * UserPrefs and DevicePrefs objects on each call.
     */
    public void fetchStandards(final StandardCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        map.put("device_type", "" + AppConstants.deviceType);
        map.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        map.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        map.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        map.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "english_subject_standards", map, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                try {
                    ArrayList<Standard> standards = new ArrayList<>();
                    // If the standards key is absent, the callback gets an empty list. A non-array
                    // value or a non-object element causes a null dereference, which the catch
                    // reports as the generic error.
                    if(data.has("standards")){
                        for (int i = 0; i < data.optJSONArray("standards").length(); i++) {
                            JSONObject json = data.optJSONArray("standards").optJSONObject(i);
                            Standard standard = new Standard();
                            standard.setSubjectId(""+json.optString("subject_id"));
                            standard.setStandardId(""+json.optString("standard_id"));
                            standard.setStandardName(""+json.optString("standard_name"));
                            standard.setStandardCode(""+json.optString("standard_code"));
                            standards.add(standard);
                        }
                    }

                    // The message passed on is the data object's message field, not the message
                    // argument of this method.
                    callback.onSuccess(standards, data.optString("message"));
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
                // This path needs context to be an Activity for the casts below. Prefs are cleared
                // before the login activity starts, and the fade follows finish.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }

        });
    }

    public interface StandardCallback {
        void onSuccess(ArrayList<Standard> standards, String message);
        void onError(String error);
    }

}
