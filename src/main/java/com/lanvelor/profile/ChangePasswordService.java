/*
 * Sends a change-password request with the old and new password plus device and session fields,
 * and reports the outcome to a ChangePasswordListener. The ApiClient callback maps success and
 * error straight to the listener, while an expired session clears stored user data and returns to
 * the login screen.
 */
package com.lanvelor.profile;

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

public class ChangePasswordService {
    Context context;
    Activity activity;
    ApiClient apiClient;

    /**
     * Takes an Activity because the session-expiry path casts the context back to Activity to
     * start login and finish itself.
     */
    public ChangePasswordService(Activity context) {
        this.activity = context;
        this.context = context;
        apiClient = new ApiClient(activity);
    }

    public interface ChangePasswordListener {

        void onSuccess(String msg,String password);
        void onError(String msg);

    }

    public void changePassword(String old_password,
                               String password,
                               ChangePasswordListener onResponseListener
    ) {

        HashMap<String, String> params = new HashMap<String, String>();
        // A null password is sent as the text "null", since the values are concatenated with "".
        params.put("old_password",""+old_password);
        params.put("password",""+password);
        params.put("device_type", ""+ AppConstants.deviceType);
        params.put("device_unique_code", ""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", ""+new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", ""+new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");
        String url = AppConstants.apiBaseUrl+"change_old_password";
        apiClient.post(url, params, new ApiCallback() {
            @Override
            public void onSessionExpired(String error, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                UserPrefs userPrefs = new UserPrefs(context);
                userPrefs.clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }

            @Override
            public void onError(String error, String errMsg) {
                // errMsg is the server's "message" on a rejected request, or a short transport
                // text such as the timeout message.
                onResponseListener.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject response, String msg) {
                // The listener receives the new password that was sent, not a value from the
                // reply, together with the server message.
                onResponseListener.onSuccess(msg,password);
            }
        });

    }
}
