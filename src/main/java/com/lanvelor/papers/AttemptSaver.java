/*
 * Sends a finished assessment attempt to the server and hands the caller the reply's result title,
 * advice comment, keyword list and message. saveAttempt folds the attempts into form fields, adds
 * user and device values read from UserPrefs and DevicePrefs, and posts them through the ApiClient
 * built in the constructor. The anonymous ApiCallback routes each outcome to the caller's
 * AttemptSaveCallback. On session expiry the caller's callback is not called at all; instead the
 * user prefs are cleared and the current screen is replaced by the login screen, so the context
 * must be an Activity.
 */
package com.lanvelor.papers;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class AttemptSaver {
    Context context;
    ApiClient api;

    public interface AttemptSaveCallback {
        void onSuccess(String result, String comment, ArrayList<ValueHolder> valueHolders, String message);

        void onFailure(String message);
    }

    public AttemptSaver(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
    }

    public void saveAttempt(String assessmentId, ArrayList<QuestionAttempt> questionAttempts, AttemptSaveCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        String wrongAttempt = "";
        String questionLevel = "";

        // Wrong and unanswered questions are joined as "id_answer_keywords*" entries
        for (int i = 0; i < questionAttempts.size(); i++) {
            // Results are matched case-insensitively and "Right" adds nothing; for example,
            // question 12 answered "B" with keywords "k1" appends "12_B_k1*".
            if (questionAttempts.get(i).getResult().equalsIgnoreCase("Wrong")) {
                wrongAttempt = wrongAttempt + questionAttempts.get(i).getQuestionId() + "_" + questionAttempts.get(i).getUserAnswer() + "_" + questionAttempts.get(i).getKeywords() + "*";
            }
            // A result of "" means setUserAnswer was never called, and that is the only way
            // this case arises.
            if (questionAttempts.get(i).getResult().equalsIgnoreCase("")) {
                // An unanswered question uses a literal 0 as its answer, so question 7 with
                // keywords "k2" appends "7_0_k2*".
                wrongAttempt = wrongAttempt + questionAttempts.get(i).getQuestionId() + "_0_" + questionAttempts.get(i).getKeywords() + "*";
            }
            // This is overwritten on every pass, so only the last attempt's level is sent; an
            // empty list sends "" for both fields.
            questionLevel = questionAttempts.get(i).getLevel();
        }


        // The "" + prefix turns a null value into the text "null" rather than failing.
        params.put("assessment_id", "" + assessmentId);
        params.put("attempt_questions_level", "" + questionLevel);
        params.put("wrong_attempt", "" + wrongAttempt);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        api.post(AppConstants.apiBaseUrl + "save_assessment_attempt", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<ValueHolder> valueHolders = new ArrayList<>();

                    // A missing key yields "" instead of an exception, so the caller always gets
                    // non-null strings.
                    String result = response.has("res_title") ? response.getString("res_title") : "";
                    String comment = response.has("advice_comment") ? response.getString("advice_comment") : "";
                    String msg = response.has("message") ? response.getString("message") : "";

                    if (response.has("keywords")) {
                        JSONArray jsonArray = response.getJSONArray("keywords");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            ValueHolder valueHolder = new ValueHolder();

                            // getString throws when either field is absent, which lands in the
                            // catch below and turns the whole reply into a failure.
                            valueHolder.setValueIgnored(jsonArray.getJSONObject(i).getString("keyword_code"));
                            valueHolder.setValue(jsonArray.getJSONObject(i).getString("keyword_name"));

                            valueHolders.add(valueHolder);
                        }
                    }

                    callback.onSuccess(result, comment, valueHolders, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown inside the caller's onSuccess is caught here too, so
                    // onFailure can run after onSuccess.
                    callback.onFailure(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only the message reaches the caller; the error code is dropped.
                callback.onFailure(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                UserPrefs userPrefs = new UserPrefs(context);
                userPrefs.clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                // This runs after finish so that the fade applies to this screen's exit.
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
