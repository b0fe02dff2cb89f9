/*
 * Fetches one page of question sets for a chapter from the chapter_question_set_list endpoint and
 * maps each entry to a QuestionSet. fetchQuestionSets posts the chapter id and page together with
 * the shared module, device and session fields through its ApiClient. The success handler builds
 * the list and passes it, with the body's message, to QuestionSetsCallback. Server errors pass
 * their message straight through, and a parse failure becomes the generic error string. An expired
 * session clears the stored user data and sends the hosting Activity to the login screen.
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

public class QuestionSetsApi {

    Context context;
    ApiClient apiClient;

    public QuestionSetsApi(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    /**
     * Only chapterId and pageNo vary per request. module_id, the device fields, request_hash_key
     * and the fixed app_version_no are gathered from preferences the same way as in the chapter
     * list call.
     */
    public void fetchQuestionSets(String chapterId, int pageNo, final QuestionSetsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapter_id", "" + chapterId);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "chapter_question_set_list", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<QuestionSet> arrayList = new ArrayList<>();
                    // An absent question_sets key yields an empty list reported as success. A
                    // non-array value or a non-object element makes a lookup return null, the next
                    // call throws, and the catch turns that into the generic error.
                    if (response.has("question_sets")) {
                        for (int i = 0; i < response.optJSONArray("question_sets").length(); i++) {
                            JSONObject object = response.optJSONArray("question_sets").optJSONObject(i);

                            QuestionSet set = new QuestionSet();
                            set.setSetId("" + object.optString("set_id"));
                            set.setSetName("" + object.optString("set_name"));
                            set.setChapterId("" + object.optString("chapter_id"));
                            // optString copies values as text and gives "" for a missing key, so a
                            // numeric total such as 30 arrives as "30".
                            set.setTotalQuestion("" + object.optString("total_question"));
                            set.setTotalDuration("" + object.optString("total_duration"));
                            set.setTotalMark("" + object.optString("total_mark"));

                            arrayList.add(set);
                        }
                    }

                    // The message comes from the response body and is "" if the body has none.
                    callback.onQuestionSetsLoaded(arrayList, response.optString("message"));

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
                // Casts context to Activity, so this path needs an Activity context. The prefs are
                // cleared before the login screen opens and the current screen finishes.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }


    public interface QuestionSetsCallback {
        void onQuestionSetsLoaded(ArrayList<QuestionSet> questionSets, String message);

        void onError(String message);
    }
}
