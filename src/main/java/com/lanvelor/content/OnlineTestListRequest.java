/*
 * Retrieves one page of online tests for a standard and subject from the online_test_lists
 * endpoint, building each OnlineTest from an entry of the online_tests array. The form parameters
 * mix the arguments with module, device and session values pulled from UserPrefs and DevicePrefs
 * when the call is made. Parsed tests or an error message go to OnlineTestListCallback. An expired
 * session instead clears user data and moves the hosting Activity to the login screen.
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

public class OnlineTestListRequest {
    Context context;
    ApiClient apiClient;

    public OnlineTestListRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * Each argument is concatenated with "", so the server always receives text; for example,
     * pageNo 1 becomes "1".
     */
    public void loadOnlineTests(String standardId, String subjectId, int pageNo, OnlineTestListCallback callback) {
        HashMap params = new HashMap();
        params.put("standard_id", "" + standardId);
        params.put("subject_id", "" + subjectId);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "online_test_lists", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // The hosting context must be an Activity for these casts. User data is cleared
                // first, and the fade transition is applied last, after finish.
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
                    ArrayList<OnlineTest> onlineTests = new ArrayList<>();

                    if(responseJson.has("online_tests")) {
                        for(int i = 0; i < responseJson.optJSONArray("online_tests").length(); i++) {
                            // optJSONObject gives null for a non-object element, and the following
                            // optString call then throws, sending the whole reply to the generic
                            // error.
                            JSONObject json = responseJson.optJSONArray("online_tests").optJSONObject(i);
                            OnlineTest onlineTest = new OnlineTest();
                            onlineTest.setOnlineTestId("" + json.optString("online_test_id"));
                            onlineTest.setTestNo("" + json.optString("test_no"));
                            onlineTest.setTestTitle("" + json.optString("test_title"));
                            onlineTest.setDescription("" + json.optString("description"));
                            onlineTest.setPerQuestionMarks("" + json.optString("per_question_marks"));
                            onlineTest.setTotalMarks("" + json.optString("total_marks"));
                            // The total_question key fills the field read back through
                            // getTotalQuestions.
                            onlineTest.setTotalQuestion("" + json.optString("total_question"));
                            onlineTest.setNegativeMark("" + json.optString("negative_mark"));
                            onlineTest.setDifficultyTitle("" + json.optString("difficulty_title"));
                            // The server key is time_elaps, not time_elapsed; renaming it here
                            // would leave every test with an empty elapsed value.
                            onlineTest.setTimeElapsed("" + json.optString("time_elaps"));


                            onlineTests.add(onlineTest);
                        }
                    }

                    // Tests are delivered in the server's array order, with the body's message
                    // field rather than ApiClient's message argument.
                    callback.onOnlineTestsLoaded(onlineTests, responseJson.optString("message"));
                } catch(Exception ex) {
                    ex.printStackTrace();
                    // Uses the app's generic error string, so the cause appears only in the
                    // printed stack trace.
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface OnlineTestListCallback {
        void onOnlineTestsLoaded(ArrayList<OnlineTest> onlineTests, String message);
        void onError(String message);
    }
}
