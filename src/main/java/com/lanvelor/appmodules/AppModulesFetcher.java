/*
 * Loads the list of app modules and returns them as AppModule objects through AppModulesCallback.
 * Unlike the module-scoped fetchers, it sends no module_id, only device fields and the request
 * hash key, so it never reads the selected module. The reply is handled as in those fetchers: a
 * parsed list with message, an error text, or a session-expiry move to the login screen that skips
 * the callback.
 */
package com.lanvelor.appmodules;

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

public class AppModulesFetcher {

    Context context;
    ApiClient apiClient;

    public AppModulesFetcher(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void fetchAppModules(final AppModulesCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();
        // Appending "" stores a null device id, token or hash key as the text "null".
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "app_modules", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<AppModule> modules = new ArrayList<>();
                    // A reply without app_modules gives an empty list through onModules; a
                    // non-array value or non-object element throws and is reported as the generic
                    // error.
                    if (response.has("app_modules")) {
                        for (int i = 0; i < response.optJSONArray("app_modules").length(); i++) {
                            JSONObject itemObj = response.optJSONArray("app_modules").optJSONObject(i);
                            AppModule moduleObj = new AppModule();
                            moduleObj.setModuleId("" + itemObj.optString("module_id"));
                            // The module name comes from the element's name key, not from a
                            // module_name key.
                            moduleObj.setModuleName("" + itemObj.optString("name"));
                            modules.add(moduleObj);
                        }
                    }
                    callback.onModules(modules, response.optString("message"));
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
                // Needs context to be an Activity, since it is cast to open the login screen and
                // finish.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    /**
     * An exception thrown inside onModules is caught by the parse handler and followed by onError.
     */
    public interface AppModulesCallback {
        void onModules(ArrayList<AppModule> modules, String message);
        void onError(String message);
    }

}
