/*
 * Loads the questions of one test set in a chapter from arts_set_questions and builds Question
 * objects, each with its Option list and the id of its correct option, for a QuestionsCallback.
 * Parsing runs inside onSuccess under one catch, so any malformed part of the reply discards the
 * whole list and reports a generic error. Server errors pass through unchanged, and an expired
 * session clears UserPrefs and opens the login screen.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsApi
{
    Context context;
    ApiClient client;
    public QuestionsApi(Context context)
    {
        this.context = context;
        client = new ApiClient(this.context);
    }


    public interface QuestionsCallback
    {
        void onQuestionsLoaded(ArrayList<Question> questionList);
        void onQuestionsError(String errorMessage);
    }
    /**
     * Sends set_id and chapter_id with the selected module and device identity from the prefs; if
     * getSelectedModule() returns null the method throws before posting and neither callback
     * method runs. Unlike the other loaders it sends no page number and the callback receives no
     * message text.
     */
    public void loadQuestions(String chapterId, String setId, QuestionsCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("set_id",""+setId);
        params.put("chapter_id",""+chapterId);
        params.put("module_id",""+new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type",""+ AppConstants.deviceType);
        params.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        params.put("app_version_no","13");

        client.post(AppConstants.apiBaseUrl+"arts_set_questions", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message)
            {
                try
                {
                    ArrayList<Question> questionList = new ArrayList<>();

                    // getJSONArray throws when "questions" is absent or not an array, so here a
                    // missing key ends in onQuestionsError rather than an empty list.
                    JSONArray jArray = response.getJSONArray("questions");
                    for (int i = 0; i < jArray.length(); i++) {

                        Question question = new Question();
                        JSONObject obj = jArray.getJSONObject(i);
                        // Each field is set only when its key is present, leaving the empty-string
                        // default otherwise.
                        if (obj.has("question_id")) {
                            question.setQuestionId(obj.getString("question_id"));
                        }
                        if (obj.has("subject_id")) {
                            question.setSubjectId("" + obj.getString("subject_id"));
                        }
                        if (obj.has("standard_id")) {
                            question.setStandardId("" + obj.getString("standard_id"));
                        }
                        if (obj.has("chapter_id")) {
                            question.setChapterId("" + obj.getString("chapter_id"));
                        }
                        if (obj.has("question_type")) {
                            question.setQuestionType("" + obj.getString("question_type"));
                        }
                        if (obj.has("question_no")) {
                            question.setQuestionNo("" + obj.getString("question_no"));
                        }
                        if (obj.has("question_title")) {
                            question.setQuestionTitle("" + obj.getString("question_title"));
                        }
                        if (obj.has("question_marks")) {
                            question.setQuestionMarks("" + obj.getString("question_marks"));
                        }
                        if (obj.has("question_hint")) {
                            question.setQuestionHint("" + obj.getString("question_hint"));
                        }
                        if (obj.has("is_blocked")) {
                            question.setIsBlocked("" + obj.getString("is_blocked"));
                        }
                        // Options are built in reply order; a question without "question_options"
                        // keeps its initial empty list and an empty correctAnswer.
                        if (obj.has("question_options")) {
                            ArrayList<Option> optionList = new ArrayList<>();
                            JSONArray oArray = obj.getJSONArray("question_options");
                            for (int j = 0; j < oArray.length(); j++) {

                                JSONObject oObj = oArray.getJSONObject(j);
                                Option option = new Option();
                                if (oObj.has("option_id")) {
                                    option.setOptionId("" + oObj.getString("option_id"));
                                }
                                if (oObj.has("option_text")) {
                                    option.setOptionText("" + oObj.getString("option_text"));
                                }
                                if (oObj.has("option_img")) {
                                    option.setOptionImg("" + oObj.getString("option_img"));
                                }
                                if (oObj.has("is_correct")) {
                                    option.setIsCorrect("" + oObj.getString("is_correct"));
                                }
                                // Each option flagged correct overwrites correctAnswer with its
                                // id, so the last flagged option wins. Example: ids 7, 8, 9 with
                                // is_correct "0", "1", "1" leave correctAnswer at "9"; with no
                                // flagged option it stays empty and setUserAnswer compares against
                                // an empty string.
                                if(option.isCorrect())
                                {
                                    question.setCorrectAnswer(option.getOptionId());
                                }
                                optionList.add(option);
                            }
                            question.setOptions(optionList);
                        }
                        questionList.add(question);
                    }

                    // Reached only after every question parsed, so a partial list is never
                    // delivered.
                    callback.onQuestionsLoaded(questionList);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // The exception text is not forwarded; the caller only gets the generic
                    // resource message.
                    callback.onQuestionsError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                // The errorCode is not passed on.
                callback.onQuestionsError(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String errorMessage)
            {
                // context must be an Activity: it is cast to launch the login screen and to
                // finish.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }
        });
    }
}
