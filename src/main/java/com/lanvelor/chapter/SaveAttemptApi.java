/*
 * Posts a learner's answers for one test set to the save_online_test_attempt endpoint and hands
 * the server's remarks and message to a SaveAttemptCallback. submitAttempt packs the answered
 * questions into one delimited string and adds module, device and session values from UserPrefs
 * and DevicePrefs. It sends them through the ApiClient made in the constructor. An expired session
 * logs the user out instead of answering the callback.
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

public class SaveAttemptApi {

    Context context;
    ApiClient client;

    public SaveAttemptApi(Context context) {
        this.context = context;
        client = new ApiClient(context);
    }

    public interface SaveAttemptCallback {
        void onSuccess(String remarks, String message);
        void onError(String error);
    }

    public void submitAttempt(String setId, String testTitle, String totalTimeTaken,
                              ArrayList<SetQuestion> questions, SaveAttemptCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String question_answer = "";
        int i;
        // Each answered question adds questionId_answer followed by a star. For ids 5 answered B,
        // 7 left blank and 9 answered A, the result is 5_B*9_A*: the trailing star is kept and the
        // blank one is skipped.
        for (i = 0; i < questions.size(); i++) {
            if (!questions.get(i).getSelectedAnswer().equalsIgnoreCase(""))
                question_answer += (questions.get(i).getQuestionId() + "_" + questions.get(i).getSelectedAnswer()) + "*";
        }
        // With nothing answered, no request is sent and the callback succeeds at once with empty
        // remarks and message.
        if (question_answer.length() == 0) {
            callback.onSuccess("", "");
        } else {
            params.put("set_id", setId + "");
            params.put("test_title", testTitle + "");
            params.put("total_time_taken", totalTimeTaken + "");
            params.put("question_answer", question_answer + "");
            params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
            params.put("device_type", "" + AppConstants.deviceType);
            params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
            params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
            params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
            params.put("app_version_no", "13");

            client.post(AppConstants.apiBaseUrl + "save_online_test_attempt", params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response, String statusCode) {
                    // A missing key becomes an empty string. Any exception here, including one
                    // thrown by the caller's own onSuccess, is reported through onError as the
                    // generic error text from resources.
                    try {
                        String remarks = response.has("remarks") ? response.getString("remarks") : "";
                        String message = response.has("message") ? response.getString("message") : "";
                        callback.onSuccess(remarks, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(context.getString(R.string.generic_error_message));
                    }
                }

                @Override
                public void onError(String statusCode, String message) {
                    callback.onError(message);
                }

                @Override
                public void onSessionExpired(String statusCode, String message) {
                    // Expiry never reaches the caller's callback. The context must be an Activity,
                    // because it is cast here to open the login screen and finish itself.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    new UserPrefs(context).clear();
                    ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                    ((Activity) context).finish();
                    TransitionUtils.applyFadeTransition(((Activity) context));
                }
            });
        }
    }
}
