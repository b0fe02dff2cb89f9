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

import f.c0;
import f.d0;
import f.e0;
import f.f_2;
import f.g_2;
import f.x;
import f.y;
import f.z;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Posts profile details as multipart form data, with an optional image, outside ApiClient.
 */
public class ProfileUpdateService {

    Context context;
    z httpClient = new z();

    public interface ProfileUpdateListener {

        void onError(String errMsg);

        void onSuccess(String msg);
    }

    public ProfileUpdateService(Context context) {
        this.context = context;
    }

    /**
     * Returns false when there is no active network, so the request is never built.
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

        y.a_2 formData = new y.a_2();
        formData.e(y.h);
        formData.a("name", "" + name);
        formData.a("district_id", "" + district.getItemId());
        // Only user type "3" sends a standard id; other types omit it from the form.
        if (userType.equalsIgnoreCase("3")) {
            formData.a("standard_id", "" + standard.getStandardId());
        }
        formData.a("UserType", "" + userType);
        formData.a("device_type", "" + AppConstants.defaultSelection);
        formData.a("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        formData.a("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        formData.a("request_hash_key", "" + new UserPrefs(context).getHashKey());
        formData.a("app_version_no", "13");

        // The image is attached only with write permission and an existing file, otherwise the
        // profile is sent without it.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && imageFile != null && imageFile.exists()
        ) {
            formData.b("user_image", imageFile.getName(), d0.c(imageFile, x.e("image/png")));
        }

        if (isNetworkAvailable()) {
            c0.a_2 requestBuilder =
                    new c0.a_2();

            requestBuilder.h(AppConstants.apiBaseUrl + "update_profile_details");

            requestBuilder.f(formData.d());

            c0 request = requestBuilder.a();
            httpClient.b(request).E(new g_2() {
                @Override
                public void a(f_2 call, e0 response) {
                    try {
                        String text = response.a().m(); // spits out the result as a String

                        try {
                            JSONObject result = new JSONObject(text);

                            String message = result.optString("message");
                            // Stored prefs change only when the server status equals
                            // ApiClient.statusSuccess.
                            if (result.optInt("status") == ApiClient.statusSuccess) {

                                // The same condition as the upload decides deletion, so only a
                                // file that was sent gets removed.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && imageFile != null && imageFile.exists()
                                ) {
                                    imageFile.delete();
                                }

                                UserPrefs userPrefs = new UserPrefs(context);
                                userPrefs.setName(name);
                                userPrefs.setUserType(userType);
                                userPrefs.setDistrictId(district.getItemId());
                                // Unlike the request, the standard id is stored for every user
                                // type, so standard must not be null here.
                                userPrefs.setStandardId(standard.getStandardId());
                                // The stored image changes only when the server returns a new one;
                                // otherwise the old value stays.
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
                            myStateListener.onError(e.getLocalizedMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        myStateListener.onError(e.getLocalizedMessage());
                    }
                }

                @Override
                public void b(f_2 call, IOException e) {
                    myStateListener.onError(e.getMessage());
                }
            });
        } else {
            // Reported straight away when offline; no callback from the HTTP client follows.
            myStateListener.onError(context.getString(R.string.InternetNotAvailableCrossCheckYourInternetConnectivityAndTryAgain));
        }
    }
}
