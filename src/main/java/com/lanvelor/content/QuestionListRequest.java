/*
 * Loads one page of questions for a chapter from the solution_fingertip_questions endpoint. It
 * builds Question objects from the questions array of the reply, each with its list of Answer
 * options. Parameters pair the chapter id and page with module, device and session values read
 * from UserPrefs and DevicePrefs on every call. Outcomes reach QuestionListCallback. An expired
 * session instead clears user data and switches the hosting Activity to the login screen without
 * notifying the callback.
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

public class QuestionListRequest {
    Context context;
    ApiClient apiClient;

    public QuestionListRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * Questions are chosen by chapter id alone; no standard or subject is sent.
     */
    public void loadQuestions(String chapterId, int pageNo, QuestionListCallback callback) {
        HashMap params = new HashMap();
        params.put("chapter_id", "" + chapterId);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "solution_fingertip_questions", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // Needs an Activity context for the casts below; stored user data is cleared
                // before the login screen starts.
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
                    ArrayList<Question> questions = new ArrayList<>();

                    if(responseJson.has("questions")) {
                        for(int i = 0; i < responseJson.optJSONArray("questions").length(); i++) {
                            Question question = new Question();
                            // Throws for a non-object element, which abandons every question
                            // parsed so far and reports the generic error.
                            JSONObject json = responseJson.optJSONArray("questions").getJSONObject(i);
                            question.setQuestionId(json.optString("question_id"));
                            question.setQuestionNo(json.optString("question_no"));
                            question.setTitle(json.optString("question_title"));
                            question.setImage(json.optString("question_img"));
                            question.setKeywords(json.optString("question_keywords"));
                            question.setHint(json.optString("question_hint"));

                            // Options are attached only when the key exists; otherwise getOptions
                            // stays null rather than returning an empty list.
                            if(json.has("question_options")) {
                                ArrayList<Answer> options = new ArrayList<>();
                                // getJSONArray throws if question_options is present but not an
                                // array, failing the whole reply the same way.
                                for(int j = 0; j < json.getJSONArray("question_options").length(); j++) {
                                    JSONObject option = json.getJSONArray("question_options").getJSONObject(j);
                                    Answer answer = new Answer();
                                    answer.setOptionId(option.optString("option_id"));
                                    answer.setOptionText(option.optString("option_text"));
                                    answer.setOptionImage(option.optString("option_img"));
                                    // The is_correct value is passed on as the server's text, with
                                    // no conversion here.
                                    answer.setIsCorrect(option.optString("is_correct"));

                                    options.add(answer);
                                }
                                // The option list is set once, after all options parse, so a
                                // question never holds a partly built list.
                                question.setOptions(options);
                            }

                            questions.add(question);
                        }
                    }

                    // Questions keep the server's order, and the body's message field is passed
                    // on, empty when absent.
                    callback.onQuestionsLoaded(questions, responseJson.optString("message"));
                } catch(Exception ex) {
                    ex.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface QuestionListCallback {
        void onQuestionsLoaded(ArrayList<Question> questions, String message);
        void onError(String message);
    }
}
