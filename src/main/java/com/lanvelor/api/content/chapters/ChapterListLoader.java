/*
 * Fetches one page of chapters for a standard and subject from the chapter_list endpoint and hands
 * them to the caller as ChapterItem objects. loadChapters combines its arguments with the stored
 * module, device and session values into request fields, posts them through ApiClient, and parses
 * the reply inside an anonymous ApiCallback. Results reach the caller only through
 * ChapterListCallback. On a session expiry the caller gets no callback, and the current screen is
 * replaced by the login screen.
 */
package com.lanvelor.api.content.chapters;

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

public class ChapterListLoader {

    /**
     * Used for preferences, resource strings and the ApiClient. On session expiry it is cast to
     * Activity, so it must be an Activity whenever that can happen.
     */
    Context context;
    ApiClient apiClient;

    /**
     * An exception thrown from the caller's onSuccess lands in the parser's catch block, so
     * onError can follow onSuccess for the same reply.
     */
    public interface ChapterListCallback {
        void onSuccess(ArrayList<ChapterItem> chapters);
        void onError(String message);
    }

    public ChapterListLoader(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void loadChapters(String standardId, String subjectId, int pageNo, ChapterListCallback callback) {
        String apiUrl = AppConstants.apiBaseUrl + "chapter_list";

        UserPrefs userPrefs = new UserPrefs(context);
        DevicePrefs devicePrefs = new DevicePrefs(context);

        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // failing.
        params.put("standard_id", "" + standardId);
        params.put("subject_id", "" + subjectId);
        params.put("page_no", "" + pageNo);
        // This runs before the request, so if getSelectedModule returns null, the
        // NullPointerException is thrown to the caller and does not reach onError.
        params.put("module_id", "" + userPrefs.getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + devicePrefs.getDeviceId());
        params.put("device_push_key", "" + devicePrefs.getFcmToken());
        params.put("request_hash_key", "" + userPrefs.getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(apiUrl, params,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message) {
                        try {
                            ArrayList<ChapterItem> itemList = new ArrayList<>();
                            // A reply without chapters yields an empty list, not an error. A
                            // chapters value that is not an array, or an entry that is not an
                            // object, causes a NullPointerException that becomes the generic
                            // error, and no partial list is delivered.
                            if (response.has("chapters")) {
                                for (int i = 0; i < response.optJSONArray("chapters").length(); i++) {
                                    JSONObject json = response.optJSONArray("chapters").optJSONObject(i);
                                    ChapterItem item = new ChapterItem();

                                    item.setId("" + json.optString("chapter_id"));
                                    item.setNumber("" + json.optString("chapter_number"));
                                    item.setName("" + json.optString("chapter_name"));

                                    itemList.add(item);
                                }
                            }

                            callback.onSuccess(itemList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(context.getString(R.string.generic_error_message));
                        }
                    }

                    @Override
                    public void onError(String status, String message) {
                        callback.onError(message);
                    }

                    // Clears the stored session and sends the user back to the login screen.
                    @Override
                    public void onSessionExpired(String status, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        new UserPrefs(context).clear();

                        ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                        ((Activity) context).finish();
                        TransitionUtils.applyFadeTransition((Activity) context);
                    }
                });
    }
}
