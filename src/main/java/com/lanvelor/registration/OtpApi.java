/*
 * Handles phone verification by code: resendOtp asks resend_otp_code to send a new code, and
 * verifyOtp posts phone and code to otp_verification. verifyOtp parses the same user fields that
 * LoginApi reads and saves them to UserPrefs. It returns the verification and block flags, with
 * the module list, to the caller instead of writing the shared module list that LoginApi fills.
 * Both requests carry device and session values from DevicePrefs and UserPrefs, and an expired
 * session clears UserPrefs and opens the login screen.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class OtpApi {

    /**
     * Kept as a Context but cast to Activity when a session expires, so callers must pass an
     * Activity.
     */
    Context context;
    ApiClient client;

    public OtpApi(Context context) {
        this.context = context;
        client = new ApiClient(context);
    }

    public interface ResendOtpCallback {
        void onSuccess(String message);
        void onError(String error);
    }

    public void resendOtp(String phone, ResendOtpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // A null phone throws here, before any request is sent. Otherwise trimming drops the
        // phone's surrounding spaces.
        params.put("phone", phone.trim() + "");
        // Fixed otp_for value. It is the only parameter that differs from ForgotPasswordApi's
        // request to the same endpoint, which sends 2.
        params.put("otp_for", "1");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "resend_otp_code", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    // Reads the reply's message field rather than the message argument; an absent
                    // field gives an empty string.
                    callback.onSuccess(response.optString("message"));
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
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

    public interface OtpVerifyCallback {
        void onSuccess(String message, boolean isOtpVerified, boolean isBlocked, ArrayList<AppModule> modules);
        void onError(String error);
    }

    public void verifyOtp(String phone, String otpCode, OtpVerifyCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.trim() + "");
        params.put("otp_code", otpCode.trim() + "");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "otp_verification", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    UserPrefs userPrefs = new UserPrefs(context);
                    // The module list is built locally and handed to the caller, so verification
                    // leaves AppConstants.sharedBookList unchanged.
                    ArrayList<AppModule> modules = new ArrayList<>();

                    // Each profile field falls back to an empty string when its key is absent, as
                    // in login.
                    String userId = response.has("user_id") ? response.optString("user_id") : "";
                    String name = response.has("name") ? response.optString("name") : "";
                    String userType = response.has("user_type") ? response.optString("user_type") : "";
                    String districtId = response.has("district_id") ? response.optString("district_id") : "";
                    String standardId = response.has("standard_id") ? response.optString("standard_id") : "";
                    String profileImage = response.has("profile_image") ? response.optString("profile_image") : "";
                    String accessToken = response.has("access_token") ? response.optString("access_token") : "";
                    // Flags are true only for the text 1. For is_otp_verified, '1' gives true,
                    // while '0' or a missing key gives false; is_blocked works the same way.
                    boolean isOtpVerified = response.has("is_otp_verified") ?
                            response.optString("is_otp_verified").equalsIgnoreCase("1") : false;
                    boolean isBlocked = response.has("is_blocked") ?
                            response.optString("is_blocked").equalsIgnoreCase("1") : false;

                    // A reply without app_modules yields an empty list. A value that is not an
                    // array, or an entry that is not an object, throws and is reported through
                    // onError with the exception's message.
                    if (response.has("app_modules")) {
                        for (int i = 0; i < response.optJSONArray("app_modules").length(); i++) {
                            JSONObject moduleJson = response.optJSONArray("app_modules").optJSONObject(i);
                            AppModule module = new AppModule();
                            module.setModuleId("" + moduleJson.optString("module_id"));
                            module.setModuleName("" + moduleJson.optString("name"));
                            modules.add(module);
                        }
                    }

                    // The user is saved only after parsing succeeds and before the caller hears of
                    // success, so onSuccess can read UserPrefs.
                    userPrefs.saveUser(phone, userId, name, userType,
                            districtId, standardId, profileImage, accessToken);
                    callback.onSuccess(message, isOtpVerified, isBlocked, modules);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getLocalizedMessage());
                }
            }

                        // Server or network failures pass their message straight to the caller.
                        @Override
            public void onError(String statusCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String statusCode, String message) {
                // Same logout path as in resendOtp; the caller's callback is not invoked.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

}
