/*
 * Requests one page of chapters for a standard and subject from the chapter_list endpoint and
 * turns the reply into Chapter objects. fetchChapters builds the form parameters and posts them
 * through the ApiClient created with this instance; ApiClient then calls one of three handlers. A
 * parsed list or a failure text goes to the caller's ChapterListCallback. An expired session is
 * handled here instead: the stored user session is cleared and the hosting Activity is replaced by
 * the login screen.
 */
package com.lanvelor.chapter;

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

public class ChapterApi {

    Context context;
    ApiClient apiClient;

    public ChapterApi(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    /**
     * pageNo is sent as text. Each call delivers only that page's chapters in a fresh list, so any
     * merging with earlier pages is up to the caller.
     */
    public void fetchChapters(String standardId, String subjectId, int pageNo, final ChapterListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("standard_id", "" + standardId);
        params.put("subject_id", "" + subjectId);
        params.put("page_no", "" + pageNo);
        // The selected module, device id, push token and hash key are read from the preference
        // stores on every call rather than cached, so a change to them takes effect on the next
        // request.
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "chapter_list", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<Chapter> arrayList = new ArrayList<>();
                    // A missing chapters key gives an empty list that is still reported as
                    // success. If the key holds something other than an array, or an element is
                    // not an object, the null lookup throws and the catch reports the generic
                    // error instead.
                    if (response.has("chapters")) {
                        for (int i = 0; i < response.optJSONArray("chapters").length(); i++) {
                            JSONObject object = response.optJSONArray("chapters").optJSONObject(i);

                            Chapter chapter = new Chapter();
                            chapter.setChapterId("" + object.optString("chapter_id"));
                            chapter.setChapterNumber("" + object.optString("chapter_number"));
                            chapter.setChapterName("" + object.optString("chapter_name"));

                            arrayList.add(chapter);
                        }
                    }

                    // The callback receives the message from the response body via optString,
                    // which gives "" when absent, not the message parameter passed to this
                    // handler.
                    callback.onChaptersLoaded(arrayList, response.optString("message"));

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String responseCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String title, String message) {
                // This branch needs context to be an Activity, because it casts context to start
                // the login screen, finish itself and apply the fade.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    public interface ChapterListCallback {
        void onChaptersLoaded(ArrayList<Chapter> chapters, String message);

        void onError(String message);
    }
}
