/*
 * Drives the password-recovery requests: sendForgotPassword posts the phone to forgot_password,
 * resendForgotOtp asks resend_otp_code for a new code, and resetPassword posts phone, code and new
 * password to reset_password. Each builds its parameters from the trimmed input plus device and
 * session values from DevicePrefs and UserPrefs. It sends them through the shared ApiClient and
 * maps the reply onto its own callback interface. An expired session in any of them clears user
 * data and replaces the current screen with the login Activity.
 */
package com.lanvelor.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.network.ApiCallback;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordApi {

    /**
     * Both fields refer to the Activity given to the constructor. context is the one the requests
     * and the session-expiry casts use.
     */
    Context context;
    Activity activity;
    ApiClient client;

    public ForgotPasswordApi(Activity context) {
        this.context = context;
        this.activity = context;
        client = new ApiClient(activity);
    }

    public interface ForgotPasswordCallback {
        void onSuccess(String message, String emailBody);
        void onError(String error);
    }

    public void sendForgotPassword(String phone, ForgotPasswordCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // A null phone throws here, before any request starts. Otherwise trim drops surrounding
        // spaces, so ' 98765 ' is sent as 98765.
        params.put("phone", phone.trim() + "");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "forgot_password", params, new ApiCallback() {
            // The message passed on is the second argument supplied by ApiClient, not a field of
            // the reply. resendForgotOtp, by contrast, reads the reply's message field.
            @Override
            public void onSuccess(JSONObject response, String message) {
                // email_body is "" if absent.
                callback.onSuccess(message, response.optString("email_body"));
            }

            @Override
            public void onError(String statusCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String statusCode, String message) {
                // Expiry is handled here instead of in the caller's callback, which receives
                // neither onSuccess nor onError.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

    public interface ForgotOtpCallback {
        void onSuccess(String message);
        void onError(String error);
    }

    public void resendForgotOtp(String phone, ForgotOtpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.trim() + "");
        // This goes to the same endpoint as OtpApi.resendOtp. The fixed otp_for value, 2 here and
        // 1 there, is the only parameter that differs between the two requests.
        params.put("otp_for", "2");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "resend_otp_code", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                // An absent message field gives an empty string. An exception thrown by the
                // caller's own onSuccess is caught and reported through onError with its localized
                // message.
                try {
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
                // Same logout path as in sendForgotPassword.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

    public interface ResetPasswordCallback {
        void onSuccess(String message);
        void onError(String error);
    }

    public void resetPassword(String phone, String otpCode, String password,
                              ResetPasswordCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone.trim() + "");
        params.put("otp_code", otpCode.trim() + "");
        // The new password is trimmed, so one typed as ' pass1 ' is sent as pass1. This matches
        // the trimming LoginApi applies at login.
        params.put("password", password.trim() + "");
        params.put("device_type", AppConstants.deviceType + "");
        params.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        params.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        params.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "reset_password", params, new ApiCallback() {
            // Reports the ApiClient-supplied message; the reply body is not read.
            @Override
            public void onSuccess(JSONObject response, String message) {
                callback.onSuccess(message);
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
}
