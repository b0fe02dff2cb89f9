/*
 * Sends the user's answers for an online test to the save_science_online_test_attempt endpoint and
 * reports the server's remarks and message. submitAttempt first packs every answered
 * OnlineQuestion into one string. If nothing was answered, it reports success at once with empty
 * texts and makes no request. Otherwise it posts the packed answers, the time taken and the shared
 * module, device and session fields. SaveAttemptCallback then gets the parsed reply or an error,
 * and an expired session sends the hosting Activity to login.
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

public class SaveAttemptApi {

    Context context;
    ApiClient apiClient;

    public SaveAttemptApi(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    /**
     * totalTimeTaken is forwarded as given, with no parsing or unit conversion.
     */
    public void submitAttempt(String onlineTestId, String totalTimeTaken, ArrayList<OnlineQuestion> questions, final SaveAttemptCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        // Packs each answered question as id_answer followed by "*". Questions 5, 6 and 7 with
        // answers "21", none and "30" give "5_21*7_30*"; the trailing "*" is kept.
        String questionAnswer = "";
        for (int i = 0; i < questions.size(); i++) {
            // A question counts as unanswered when its selectedAnswer is empty.
            if (!questions.get(i).getSelectedAnswer().equalsIgnoreCase("")) {
                questionAnswer += questions.get(i).getQuestionId() + "_" + questions.get(i).getSelectedAnswer() + "*";
            }
        }

        // With no answers, onSaved("", "") runs synchronously on the caller's thread and nothing
        // is sent.
        if (questionAnswer.length() == 0) {
            callback.onSaved("", "");
        } else {
            params.put("online_test_id", "" + onlineTestId);
            params.put("total_time_taken", "" + totalTimeTaken);
            params.put("question_answer", "" + questionAnswer);
            params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
            params.put("device_type", "" + AppConstants.deviceType);
            params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
            params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
            params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
            params.put("app_version_no", "13");

            apiClient.post(AppConstants.apiBaseUrl + "save_science_online_test_attempt", params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response, String responseCode) {
                    try {
                        // remarks and message each default to "" when the body lacks them; a
                        // getString failure falls to the catch and the generic error.
                        String remarks = response.has("remarks") ? response.getString("remarks") : "";
                        String message = response.has("message") ? response.getString("message") : "";

                        callback.onSaved(remarks, message);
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
                    // Needs context to be an Activity for the casts that follow. Clears the user
                    // prefs, opens login, finishes this screen and fades.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    new UserPrefs(context).clear();

                    ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                    ((Activity) context).finish();
                    TransitionUtils.applyFadeTransition((Activity) context);
                }
            });
        }
    }

    public interface SaveAttemptCallback {
        void onSaved(String remarks, String message);

        void onError(String message);
    }
}
