/*
 * Signs a user in by posting phone and password to the login endpoint. It records the result in
 * two places: the module list goes into the static AppConstants.sharedBookList, and the user's
 * profile and access token go into UserPrefs. Through LoginCallback the caller learns whether the
 * account is OTP-verified or blocked and gets the reply's email_body. Network errors go straight
 * to onError, and an expired session clears UserPrefs and returns to the login screen.
 */
package com.lanvelor.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.appmodules.AppModule;
import com.lanvelor.network.ApiCallback;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginApi {

    Context context;
    ApiClient client;

    public LoginApi(Context context) {
        this.context = context;
        client = new ApiClient(context);
    }

    /**
     * Clears the shared list first, so each login replaces its contents rather than adding to
     * them. A reply without app_modules leaves it empty. Each entry's module_id and name become an
     * AppModule, with a missing key giving an empty string.
     */
    void storeModules(JSONObject response) {
        AppConstants.sharedBookList.clear();
        if (response.has("app_modules")) {
            // The array is looked up again on every pass. A value that is not an array, or an
            // entry that is not an object, throws, and login's catch reports it.
            for (int i = 0; i < response.optJSONArray("app_modules")
                    .length(); i++) {
                JSONObject bookJson = response.optJSONArray("app_modules").optJSONObject(i);
                AppModule appModule = new AppModule();
                appModule.setModuleId("" + bookJson.optString("module_id"));
                appModule.setModuleName("" + bookJson.optString("name"));
                AppConstants.sharedBookList.add(appModule);
            }
        }
    }

    public interface LoginCallback {
        void onSuccess(String message, boolean isOtpVerified, boolean isBlocked,
                       String emailBody);
        void onError(String error);
    }

    public void login(String phone, String password, LoginCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.trim() + "");
        params.put("password", password.trim() + "");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "login", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    UserPrefs userPrefs = new UserPrefs(context);
                    // Modules are stored before the user is saved, so a failure in storeModules
                    // skips saveUser and the caller gets onError instead.
                    storeModules(response);

                    String userId = response.has("user_id") ? response.optString("user_id") : "";
                    String name = response.has("name") ? response.optString("name") : "";
                    String userType = response.has("user_type") ? response.optString("user_type") : "";
                    String districtId = response.has("district_id") ? response.optString("district_id") : "";
                    String standardId = response.has("standard_id") ? response.optString("standard_id") : "";
                    String profileImage = response.has("profile_image") ? response.optString("profile_image") : "";
                    String accessToken = response.has("access_token") ? response.optString("access_token") : "";
                    // Only the text 1 counts as true: '1' gives true, while '0', any other value
                    // or a missing key gives false.
                    boolean isOtpVerified = response.has("is_otp_verified") ?
                            response.optString("is_otp_verified").equalsIgnoreCase("1") : false;
                    boolean isBlocked = response.has("is_blocked") ?
                            response.optString("is_blocked").equalsIgnoreCase("1") : false;
                    // Missing fields are saved as empty strings. Saving happens before the
                    // callback, so the caller can read UserPrefs inside onSuccess.
                    userPrefs.saveUser(phone, userId, name, userType, districtId,
                            standardId, profileImage, accessToken);
                    callback.onSuccess(message, isOtpVerified, isBlocked,
                            response.optString("email_body"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(String statusCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String statusCode, String message) {
                // The cast requires the constructor's context to be an Activity.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }
}
