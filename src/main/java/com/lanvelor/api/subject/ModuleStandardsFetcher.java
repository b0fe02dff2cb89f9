/*
 * Requests the standards of the currently selected module and turns the JSON reply into
 * ModuleStandard objects. fetchModuleStandards builds a POST form from user and device preferences
 * and passes it to ApiClient. The ApiClient callback then delivers one of three outcomes: the
 * parsed list with the server message, an error string, or, on session expiry, a move to the login
 * screen that skips the caller's callback.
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

public class ModuleStandardsFetcher {

    Context context;
    ApiClient apiClient;

    public ModuleStandardsFetcher(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void fetchModuleStandards(final ModuleStandardsCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();
        // Appending "" turns a null preference value into the text "null" rather than putting null
        // into the form.
        paramValueHash.put("module_id", new UserPrefs(context).getSelectedModule().getModuleId() + "");
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "module_standards", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<ModuleStandard> standards = new ArrayList<>();
                    String imagePath = "";
                    // Without image_path the prefix stays "" and each standard_image is kept as
                    // sent; with "images/" and "std1.png" the stored image is "images/std1.png".
                    if (response.has("image_path")) {
                        imagePath = response.optString("image_path");
                    }
                    if (response.has("standards")) {
                        // If standards is not an array, or an element is not an object, an opt
                        // call gives null and the next call throws; the catch then reports the
                        // generic error instead of a partial list.
                        for (int i = 0; i < response.optJSONArray("standards").length(); i++) {
                            JSONObject standardObj = response.optJSONArray("standards").optJSONObject(i);
                            ModuleStandard standard = new ModuleStandard();
                            standard.setStandardId("" + standardObj.optString("standard_id"));
                            standard.setStandardName("" + standardObj.optString("standard_name"));
                            standard.setStandardCode("" + standardObj.optString("standard_code"));
                            standard.setStandardImage(imagePath + standardObj.optString("standard_image"));
                            standards.add(standard);
                        }
                    }
                    // Also reached when the standards key is absent, so the caller gets an empty
                    // list, not an error; a missing message arrives as "".
                    callback.onStandards(standards, response.optString("message"));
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
                // Shows the server message, clears UserPrefs, then starts the login screen and
                // finishes the current Activity before applying the fade.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    /**
     * Neither method runs on session expiry; if onStandards throws, the parse handler's catch
     * follows it with onError and the generic message.
     */
    public interface ModuleStandardsCallback {
        void onStandards(ArrayList<ModuleStandard> standards, String message);
        void onError(String message);
    }

}
