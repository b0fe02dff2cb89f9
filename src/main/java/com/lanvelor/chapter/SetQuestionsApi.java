/*
 * Loads every question of one question set from the set_questions_list endpoint and builds
 * SetQuestion objects with their SetQuestionOption lists. fetchSetQuestions posts the set and
 * chapter ids with the shared module, device and session fields. The success handler parses
 * questions and options, and marks each question's correct answer from the option flags. The list
 * goes to SetQuestionsCallback without any server message. A parse failure becomes the generic
 * error, and an expired session signs the user out and opens the login screen from the hosting
 * Activity.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SetQuestionsApi {

    Context context;
    ApiClient apiClient;

    public SetQuestionsApi(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    /**
     * Takes no page number; whatever the single reply lists is delivered in one callback.
     */
    public void fetchSetQuestions(String chapterId, String setId, final SetQuestionsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("set_id", "" + setId);
        params.put("chapter_id", "" + chapterId);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "set_questions_list", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<SetQuestion> arrayList = new ArrayList<>();

                    // getJSONArray throws if questions is absent or not an array. The whole call
                    // then reports the generic error rather than an empty list, unlike the
                    // optional lookups used for chapters and sets.
                    JSONArray questionArray = response.getJSONArray("questions");
                    for (int i = 0; i < questionArray.length(); i++) {
                        SetQuestion question = new SetQuestion();
                        JSONObject object = questionArray.getJSONObject(i);


                        // Each key is copied only when present, so an absent one leaves the
                        // field's default. question_id alone is stored without the "" prefix.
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


                        // Without question_options the question keeps its default empty option
                        // list and an empty correctAnswer. A chosen id then grades as Wrong unless
                        // it is itself empty.
                        if (object.has("question_options")) {
                            ArrayList<SetQuestionOption> optionList = new ArrayList<>();

                            JSONArray optionArray = object.getJSONArray("question_options");
                            for (int j = 0; j < optionArray.length(); j++) {
                                JSONObject optionObject = optionArray.getJSONObject(j);

                                SetQuestionOption option = new SetQuestionOption();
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

                                // Must follow the is_correct step, since isCorrect reads the flag
                                // just set. If several options are flagged, each overwrites the
                                // last: flags 0,1,1 on ids 7,8,9 give correctAnswer 9. With none
                                // flagged, correctAnswer stays empty.
                                if (option.isCorrect()) {
                                    question.setCorrectAnswer(option.getOptionId());
                                }

                                optionList.add(option);
                            }
                            // The new list replaces the default and keeps the server's option
                            // order.
                            question.setOptions(optionList);
                        }

                        arrayList.add(question);
                    }

                    // Reached only after every question and option parsed; one malformed entry
                    // throws and discards the whole list.
                    callback.onSetQuestionsLoaded(arrayList);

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
                // Needs context to be an Activity for the casts below. Shows the server's message,
                // wipes the user prefs, then swaps to the login screen with a fade.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();

                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    public interface SetQuestionsCallback {
        void onSetQuestionsLoaded(ArrayList<SetQuestion> arrayList);

        void onError(String message);
    }
}
