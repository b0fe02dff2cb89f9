/*
 * Fetches all questions of one online test from the online_test_questions endpoint and converts
 * them into OnlineQuestion objects with QuestionOption lists. fetchOnlineTestQuestions sends the
 * test id with the shared module, device and session fields through its ApiClient. The success
 * handler copies each present key, builds the options and takes the correct answer from the option
 * flags, then hands the list to QuestionsCallback. Parse failures report the generic error string.
 * An expired session clears the stored user data and returns the hosting Activity to login.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTestQuestionsApi {

    Context context;
    ApiClient apiClient;

    public OnlineTestQuestionsApi(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    public void fetchOnlineTestQuestions(String onlineTestId, final QuestionsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The test id is the only request-specific field; no page number is sent, so one reply
        // carries the whole question list.
        params.put("online_test_id", "" + onlineTestId);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "online_test_questions", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<OnlineQuestion> arrayList = new ArrayList<>();

                    // A missing or non-array questions key throws here. The catch then reports the
                    // generic error instead of delivering an empty list.
                    JSONArray questionArray = response.getJSONArray("questions");
                    for (int i = 0; i < questionArray.length(); i++) {
                        OnlineQuestion question = new OnlineQuestion();
                        JSONObject object = questionArray.getJSONObject(i);


                        // Keys are copied only when present, leaving the model's defaults
                        // otherwise. question_id is the one value set without the "" prefix.
                        if (object.has("question_id")) {
                            question.setQuestionId(object.getString("question_id"));
                        }
                        if (object.has("subject_id")) {
                            question.setSubjectId("" + object.getString("subject_id"));
                        }
                        if (object.has("standard_id")) {
                            question.setStandardId("" + object.getString("standard_id"));
                        }
                        if (object.has("chapter_id")) {
                            question.setChapterId("" + object.getString("chapter_id"));
                        }
                        if (object.has("question_type")) {
                            question.setQuestionType("" + object.getString("question_type"));
                        }
                        if (object.has("question_no")) {
                            question.setQuestionNo("" + object.getString("question_no"));
                        }
                        if (object.has("question_title")) {
                            question.setTitle("" + object.getString("question_title"));
                        }
                        if (object.has("question_marks")) {
                            question.setMarks("" + object.getString("question_marks"));
                        }
                        if (object.has("question_hint")) {
                            question.setHint("" + object.getString("question_hint"));
                        }
                        if (object.has("is_blocked")) {
                            question.setBlocked("" + object.getString("is_blocked"));
                        }


                        // A question without question_options keeps an empty option list and an
                        // empty correctAnswer.
                        if (object.has("question_options")) {
                            ArrayList<QuestionOption> optionList = new ArrayList<>();

                            JSONArray optionArray = object.getJSONArray("question_options");
                            for (int j = 0; j < optionArray.length(); j++) {
                                JSONObject optionObject = optionArray.getJSONObject(j);

                                QuestionOption option = new QuestionOption();
                                if (optionObject.has("option_id")) {
                                    option.setOptionId("" + optionObject.getString("option_id"));
                                }
                                if (optionObject.has("option_text")) {
                                    option.setOptionText("" + optionObject.getString("option_text"));
                                }
                                if (optionObject.has("option_img")) {
                                    option.setOptionImage("" + optionObject.getString("option_img"));
                                }
                                if (optionObject.has("is_correct")) {
                                    option.setCorrectFlag("" + optionObject.getString("is_correct"));
                                }

                                // Runs after is_correct is stored, so isCorrect sees this option's
                                // flag. With several flagged options the last one wins: flags
                                // 1,0,1 on ids 3,4,5 leave correctAnswer 5.
                                if (option.isCorrect()) {
                                    question.setCorrectAnswer(option.getOptionId());
                                }

                                optionList.add(option);
                            }
                            // Replaces the default list and keeps the options in server order.
                            question.setOptions(optionList);
                        }

                        arrayList.add(question);
                    }

                    // Only reached when every entry parsed; any exception above skips this and
                    // reports the generic error.
                    callback.onQuestionsLoaded(arrayList);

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
                // The casts below need an Activity context. The toast shows the server text before
                // the prefs are cleared and login opens.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    public interface QuestionsCallback {
        void onQuestionsLoaded(ArrayList<OnlineQuestion> arrayList);

        void onError(String message);
    }
}
