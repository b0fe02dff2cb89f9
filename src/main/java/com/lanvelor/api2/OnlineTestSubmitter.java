/*
 * Packs a finished online test's answers into one string and posts it, with the set id, title and
 * time taken, to save the attempt. submitOnlineTest encodes only answered questions and returns at
 * once through SubmitCallback when none are answered. Otherwise it reports the reply's remarks and
 * message, a failure text, or, on session expiry, leaves for the login screen without calling
 * back.
 */
package com.lanvelor.api2;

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

public class OnlineTestSubmitter {

    Context context;
    ApiClient apiClient;

    public OnlineTestSubmitter(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    /**
     * orderQuestions and each user answer must be non-null; an empty answer marks a skipped
     * question, and null text arguments are sent as "null".
     */
    public void submitOnlineTest(String setId, String testTitle, String totalTimeTaken, ArrayList<Question> orderQuestions, final SubmitCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();

        // Answered questions are sent as "questionId_answer*" entries
        StringBuilder questionAnswerBuilder = new StringBuilder();
        String questionAnswer = "";
        // For question 12 answered "B", question 13 unanswered and question 15 answered "a", the
        // result is "12_B*15_a*": entries follow list order, and every entry, the last included,
        // ends in "*".
        for (int j = 0; j < orderQuestions.size(); j++) {
            if (!orderQuestions.get(j).getUserAnswer().equalsIgnoreCase("")) {
                questionAnswerBuilder.append(orderQuestions.get(j).getQuestionId()).append("_").append(orderQuestions.get(j).getUserAnswer()).append("*");
            }
        }
        questionAnswer = questionAnswerBuilder.toString();

        // With no answered question the request is skipped and onSuccess gets two empty strings,
        // so from the arguments alone callers cannot tell this case from a reply that lacks
        // remarks and message.
        if (questionAnswer.length() == 0) {
            callback.onSuccess("", "");
            return;
        }

        paramValueHash.put("set_id", setId + "");
        paramValueHash.put("test_title", testTitle + "");
        paramValueHash.put("total_time_taken", totalTimeTaken + "");
        paramValueHash.put("question_answer", questionAnswer + "");
        paramValueHash.put("module_id", new UserPrefs(context).getSelectedModule().getModuleId() + "");
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "save_online_test_attempt", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    String remarks = "";
                    String remarkMsg = "";
                    // Absent keys leave "" in place; the message passed on comes from the reply
                    // body, not from the message argument ApiClient supplies.
                    if (response.has("remarks")) {
                        remarks = response.getString("remarks");
                    }
                    if (response.has("message")) {
                        remarkMsg = response.getString("message");
                    }
                    callback.onSuccess(remarks, remarkMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String status, String message) {
                // Failures from ApiClient pass through with the status dropped; only the message
                // reaches the caller.
                callback.onFailure(message);
            }

            @Override
            public void onSessionExpired(String status, String message) {
                // On expiry the caller hears nothing: the message is shown, UserPrefs is cleared
                // and the login screen replaces the current Activity, which context must therefore
                // be.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    public interface SubmitCallback {
        void onSuccess(String remarks, String remarkMsg);
        void onFailure(String message);
    }

}
