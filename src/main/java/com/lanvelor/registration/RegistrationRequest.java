/*
 * Registers a new user by posting a multipart form, with an optional profile image, directly
 * through OkHttp rather than ApiClient. register fills the form from its arguments, the device
 * preferences and the session hash key. It then checks connectivity with isNetworkAvailable, sends
 * the call asynchronously and reports through RegistrationCallback. A reply whose "status" equals
 * ApiClient.statusSuccess yields onSuccess with the message and "email_body", and every other
 * outcome yields onFailure with a message.
 */
package com.lanvelor.registration;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class RegistrationRequest {
    Context context;
    /**
     * There is one client per RegistrationRequest, and each register call enqueues a new call on
     * it.
     */
    OkHttpClient httpClient = new OkHttpClient();

    public interface RegistrationCallback {
        void onSuccess(String message, String emailBody);
        void onFailure(String message);
    }

    public RegistrationRequest(Context context) {
        this.context = context;
    }

    /**
     * Reads the active network through ConnectivityManager, and having no active network counts as
     * unavailable.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected() && conMgr.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * standard is read only when userType is "3", so other user types may pass null there. module
     * is always read, and its item id is sent as "district_id".
     */
    public void register(String name, String phone, String userType,
                         ModuleInfo module, ModuleStandard standard, String password,
                         File imageFile, RegistrationCallback callback) {

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("name", name + "");
        bodyBuilder.addFormDataPart("phone", phone + "");
        bodyBuilder.addFormDataPart("user_type", userType + "");
        if (userType.equalsIgnoreCase("3")) {
            bodyBuilder.addFormDataPart("standard_id", standard.getStandardId() + "");
        }
        bodyBuilder.addFormDataPart("district_id", module.getItemId() + "");
        bodyBuilder.addFormDataPart("password", password + "");
        bodyBuilder.addFormDataPart("device_type", AppConstants.deviceType + "");
        bodyBuilder.addFormDataPart("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        bodyBuilder.addFormDataPart("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        bodyBuilder.addFormDataPart("request_hash_key", new UserPrefs(context).getHashKey() + "");
        bodyBuilder.addFormDataPart("app_version_no", "" + 13);
        // The image part is added only when storage permission is granted and the file exists, and
        // it is sent as image/png whatever the file's real format.
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && imageFile != null && imageFile.exists()) {
            bodyBuilder.addFormDataPart("user_image", imageFile.getName(), RequestBody.create(imageFile, MediaType.parse("image/png")));
        }
        // Without a network the request is never built, and onFailure receives the no-internet
        // string resource directly.
        if (isNetworkAvailable()) {
            Request.Builder request = new Request.Builder();
            request.url(AppConstants.apiBaseUrl + "registration");
            request.post(bodyBuilder.build());
            Request req = request.build();
            httpClient.newCall(req).enqueue(new Callback() {
                // OkHttp runs this on its own background thread, so these callback calls are not
                // on the main thread and callers must switch before touching views.
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A failure while reading the body is reported by the outer catch, and a
                        // body that is not valid JSON is reported by the inner one.
                        String jsonString = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String msg = jsonObject.optString("message");
                            // optInt returns 0 when "status" is missing or not a number, which
                            // counts as failure unless statusSuccess is 0.
                            int status = jsonObject.optInt("status");
                            if (status == ApiClient.statusSuccess) {
                                // The local image is deleted only after a successful reply, and
                                // only under the same conditions that allowed its upload.
                                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && imageFile != null && imageFile.exists()) {
                                    imageFile.delete();
                                }
                                callback.onSuccess(msg, jsonObject.optString("email_body"));
                            } else {
                                callback.onFailure(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The exception's localized message, which may be null, becomes the
                            // failure text.
                            callback.onFailure(e.getLocalizedMessage());
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        callback.onFailure(ee.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection failures and timeouts arrive here carrying the IOException's
                    // message.
                    callback.onFailure(e.getMessage());
                }
            });
        } else {
            callback.onFailure(context.getString(R.string.InternetNotAvailableCrossCheckYourInternetConnectivityAndTryAgain));
        }
    }
}
