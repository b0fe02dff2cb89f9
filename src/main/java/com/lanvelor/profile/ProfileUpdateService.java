/*
 * Uploads profile changes as a multipart form through OkHttp and, when the server accepts them,
 * mirrors the same values into UserPrefs. updateProfile builds the form, may attach an image file,
 * checks connectivity and enqueues the call. The listener is then called from OkHttp's callback
 * thread, or at once on the caller's thread when no network is found. On success the local image
 * file is deleted, and a new profile image address from the reply, if present, replaces the stored
 * one.
 */
package com.lanvelor.profile;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.network.ApiClient;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;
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

public class ProfileUpdateService {

    Context context;
    OkHttpClient httpClient = new OkHttpClient();

    public interface ProfileUpdateListener {

        void onError(String errMsg);

        void onSuccess(String msg);
    }

    public ProfileUpdateService(Context context) {
        this.context = context;
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().
                isConnected() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void updateProfile(String name, String userType, ModuleInfo district,
                              ModuleStandard standard,
                              File imageFile,
                              ProfileUpdateListener myStateListener
    ) {

        MultipartBody.Builder formData = new MultipartBody.Builder();
        formData.setType(MultipartBody.FORM);
        formData.addFormDataPart("name", "" + name);
        // district is dereferenced unconditionally, so it must not be null; standard is read only
        // for user type "3".
        formData.addFormDataPart("district_id", "" + district.getItemId());
        if (userType.equalsIgnoreCase("3")) {
            formData.addFormDataPart("standard_id", "" + standard.getStandardId());
        }
        formData.addFormDataPart("UserType", "" + userType);
        formData.addFormDataPart("device_type", "" + AppConstants.deviceType);
        formData.addFormDataPart("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        formData.addFormDataPart("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        formData.addFormDataPart("request_hash_key", "" + new UserPrefs(context).getHashKey());
        formData.addFormDataPart("app_version_no", "13");

        // The image part is added only with storage-write permission and an existing file; it is
        // always labelled image/png whatever the file's real format.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && imageFile != null && imageFile.exists()
        ) {
            formData.addFormDataPart("user_image", imageFile.getName(), RequestBody.create(imageFile, MediaType.parse("image/png")));
        }

        if (isNetworkAvailable()) {
            Request.Builder requestBuilder =
                    new Request.Builder();

            requestBuilder.url(AppConstants.apiBaseUrl + "update_profile_details");

            requestBuilder.post(formData.build());

            Request request = requestBuilder.build();
            // enqueue returns at once; the callbacks below run on an OkHttp worker thread, so
            // listeners that touch views must switch to the main thread themselves.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String text = response.body().string(); // spits out the result as a String

                        try {
                            JSONObject result = new JSONObject(text);

                            String message = result.optString("message");
                            // Only status 1 counts as success; a missing or other status sends the
                            // server message to onError.
                            if (result.optInt("status") == ApiClient.statusSuccess) {

                                // The same permission and existence test used when building the
                                // form decides whether the uploaded file is deleted.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && imageFile != null && imageFile.exists()
                                ) {
                                    imageFile.delete();
                                }

                                // Stored values come from the arguments that were sent, not from
                                // the reply, except for the profile image.
                                UserPrefs userPrefs = new UserPrefs(context);
                                userPrefs.setName(name);
                                userPrefs.setUserType(userType);
                                userPrefs.setDistrictId(district.getItemId());
                                // Unlike the request, the standard id is stored for every user
                                // type whenever a standard is supplied.
                                if (standard != null) {
                                    userPrefs.setStandardId(standard.getStandardId());
                                }
                                if (result.has("nw_profile_image")) {
                                    userPrefs.setUserImage(result.optString("nw_profile_image",
                                            userPrefs.getUserImage()));
                                }

                                myStateListener.onSuccess(message);
                            } else {
                                myStateListener.onError(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unparseable JSON ends here with the parser's message.
                            myStateListener.onError(e.getLocalizedMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when reading the body as text throws; that exception's message,
                        // possibly null, goes to onError.
                        myStateListener.onError(e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection failures, timeouts or cancellation report OkHttp's IOException
                    // message.
                    myStateListener.onError(e.getMessage());
                }
            });
        } else {
            // No request is made; the error comes from the resource string and is reported
            // synchronously.
            myStateListener.onError(context.getString(R.string.InternetNotAvailableCrossCheckYourInternetConnectivityAndTryAgain));
        }
    }
}
