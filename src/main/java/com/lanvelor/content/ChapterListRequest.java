/*
 * Posts a query for one standard and subject page to the secondary_chapter_list endpoint through
 * ApiClient, and turns the chapters array of a successful reply into Chapter objects. Each call
 * builds its form parameters from the arguments plus module, device and session values read from
 * UserPrefs and DevicePrefs. It then hands the outcome to the caller's ChapterListCallback. An
 * expired session is handled here instead: user data is cleared, the hosting Activity is replaced
 * by the login screen, and the callback is not called.
 */
package com.lanvelor.content;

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

public class ChapterListRequest {
    Context context;
    ApiClient apiClient;

    public ChapterListRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * Every parameter is turned into a string with "" +, so pageNo 2 is sent as "2" and a null id
     * as the text "null".
     */
    public void loadChapters(String standardId, String subjectId, int pageNo, ChapterListCallback callback) {
        HashMap params = new HashMap();
        params.put("standard_id", "" + standardId);
        params.put("subject_id", "" + subjectId);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "secondary_chapter_list", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // Context must be an Activity, since the casts below throw ClassCastException
                // otherwise; stored user data is cleared before the login screen is started.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }

            @Override
            public void onError(String responseCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(JSONObject responseJson, String message) {
                try {
                    ArrayList<Chapter> chapters = new ArrayList<>();

                    if(responseJson.has("chapters")) {
                        for(int i = 0; i < responseJson.optJSONArray("chapters").length(); i++) {
                            JSONObject json = responseJson.optJSONArray("chapters").optJSONObject(i);
                            Chapter chapter = new Chapter();
                            chapter.setChapterId("" + json.optString("chapter_id"));
                            chapter.setChapterNumber("" + json.optString("chapter_number"));
                            chapter.setChapterName("" + json.optString("chapter_name"));

                            chapters.add(chapter);
                        }
                    }

                    // Passes the reply body's message field, not the message argument; a reply
                    // without a chapters key yields an empty list.
                    callback.onChaptersLoaded(chapters, responseJson.optString("message"));
                } catch(Exception ex) {
                    // Any failure while reading an entry, such as a non-object element, abandons
                    // the whole list and reports only the generic error string.
                    ex.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface ChapterListCallback {
        void onChaptersLoaded(ArrayList<Chapter> chapters, String message);
        void onError(String message);
    }
}
