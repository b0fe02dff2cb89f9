/*
 * Fetches every question of one assessment from the assessment_questions endpoint and builds
 * QuestionAttempt objects, each with its list of OptionItem answers. loadQuestions sends the
 * assessment id with the selected module and the stored device and session fields through
 * ApiClient. The anonymous ApiCallback copies only the fields present in each question and option,
 * records the correct option's id on its question, and reports the finished list through
 * QuestionsCallback; any parse failure discards the whole list. A session expiry bypasses the
 * callback and switches the current Activity to the login screen.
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

public class QuestionsLoader {

    /**
     * Cast to Activity on session expiry, so it must be an Activity whenever that can happen.
     */
    Context context;
    ApiClient apiClient;

    /**
     * Unlike the other loaders' callbacks, onSuccess here carries no message text.
     */
    public interface QuestionsCallback {
        void onSuccess(ArrayList<QuestionAttempt> questions);
        void onError(String message);
    }

    public QuestionsLoader(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void loadQuestions(String assessmentId, QuestionsCallback callback) {
        String apiUrl = AppConstants.apiBaseUrl + "assessment_questions";

        UserPrefs userPrefs = new UserPrefs(context);
        DevicePrefs devicePrefs = new DevicePrefs(context);

        HashMap<String, String> params = new HashMap<>();
        // A null assessmentId is sent as the text "null" because of the concatenation.
        params.put("assessment_id", "" + assessmentId);
        // A null selected module throws here, before the post, to the caller.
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
                            ArrayList<QuestionAttempt> itemList = new ArrayList<>();

                            // getJSONArray throws when questions is missing or is not an array, so
                            // such a reply becomes the generic error instead of an empty list.
                            JSONArray questionArray = response.getJSONArray("questions");
                            for (int i = 0; i < questionArray.length(); i++) {
                                // Each field below is copied only when its key is present, so
                                // absent keys leave QuestionAttempt's own defaults untouched.
                                QuestionAttempt item = new QuestionAttempt();
                                // getJSONObject throws on a non-object entry, which aborts the
                                // whole list, not just this question.
                                JSONObject json = questionArray.getJSONObject(i);
                                if (json.has("question_id")) {
                                    item.setQuestionId(json.getString("question_id"));
                                }
                                if (json.has("question_no")) {
                                    // Server fields go into setters with other names, e.g.
                                    // question_no into setRemark; keep this mapping when editing.
                                    item.setRemark("" + json.getString("question_no"));
                                }
                                if (json.has("question_title")) {
                                    item.setQuestionTitle("" + json.getString("question_title"));
                                }
                                if (json.has("question_hint")) {
                                    item.setHint("" + json.getString("question_hint"));
                                }
                                if (json.has("question_level")) {
                                    item.setLevel("" + json.getString("question_level"));
                                }
                                if (json.has("question_keywords")) {
                                    item.setKeywords("" + json.getString("question_keywords"));
                                }
                                // A question without question_options never gets setOptions
                                // called.
                                if (json.has("question_options")) {
                                    ArrayList<OptionItem> options = new ArrayList<>();
                                    JSONArray optionsArray = json.getJSONArray("question_options");
                                    for (int j = 0; j < optionsArray.length(); j++) {
                                        JSONObject optionJson = optionsArray.getJSONObject(j);
                                        OptionItem option = new OptionItem();
                                        // As with the question fields, each option field is set
                                        // only when its key is present.
                                        if (optionJson.has("option_id")) {
                                            option.setOptionId("" + optionJson.getString("option_id"));
                                        }
                                        if (optionJson.has("option_text")) {
                                            option.setOptionText("" + optionJson.getString("option_text"));
                                        }
                                        if (optionJson.has("option_img")) {
                                            // The option image goes into setRemark, another
                                            // renamed field to keep when editing.
                                            option.setRemark("" + optionJson.getString("option_img"));
                                        }
                                        if (optionJson.has("is_correct")) {
                                            option.setCorrectFlag("" + optionJson.getString("is_correct"));
                                        }
                                        // Record the correct option on its question.
                                        if (option.isCorrect()) {
                                            // If several options are correct, the last one wins,
                                            // since each overwrites the correct answer.
                                            item.setCorrectAnswer(option.getOptionId());
                                        }
                                        // The correct-answer check runs for each option before the
                                        // options list is attached to the question. If no option
                                        // is marked correct, setCorrectAnswer is never called for
                                        // this question.
                                        options.add(option);
                                    }
                                    // The options list is attached only after every option has
                                    // parsed. A failure midway throws out of the whole reply, so
                                    // no half-filled list is ever set.
                                    item.setOptions(options);
                                }
                                itemList.add(item);
                            }
                            // An exception thrown from the caller's onSuccess is caught below and
                            // also reported through onError.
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
