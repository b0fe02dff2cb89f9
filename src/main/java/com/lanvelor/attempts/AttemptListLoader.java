/*
 * Fetches one page of test attempts for the module selected in the user session and turns the JSON
 * reply into OnlineTestAttempt objects handed back through AttemptListCallback. loadAttempts
 * builds the device and session parameters, picks an endpoint from the module id, and posts
 * through ApiClient. The anonymous ApiCallback then parses the "attempts" array or forwards
 * errors. The session's selected module is read both before the request and again when the reply
 * arrives. On session expiry the loader itself clears stored user data and opens the login screen.
 */
package com.lanvelor.attempts;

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

public class AttemptListLoader {
    /**
     * Must be an Activity whenever a session-expired reply can arrive, because that handler casts
     * it to Activity to start the login screen and finish itself.
     */
    Context context;
    ApiClient api;
    UserPrefs session;
    /**
     * Receives either the parsed list with the server's "message" text, or one error string that
     * is either the server's message or the generic error string resource.
     */
    public interface AttemptListCallback {
        void onAttemptsLoaded(ArrayList<OnlineTestAttempt> attempts, String msg);
        void onError(String errorMsg);
    }
    public AttemptListLoader(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
        session = new UserPrefs(this.context);
    }

    /**
     * pageNo is sent unchanged as "page_no", so the server defines how pages are numbered.
     */
    public void loadAttempts(int pageNo, AttemptListLoader.AttemptListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        String apiUrl = "";
        // Prefixing with "" turns each value into a String, and a null value becomes the text
        // "null" rather than a missing parameter.
        params.put("module_id", "" + session.getSelectedModule().getModuleId());
        params.put("page_no", "" + pageNo);
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        // The version number is a fixed value here and is not read from the build.
        params.put("app_version_no", "" + 13);
        // Ids "2" and "4" share one endpoint, while "3" and "5" each have their own. For example,
        // module id "3" posts to apiBaseUrl + "science_online_test_attempt_list".
        switch (session.getSelectedModule().getModuleId()) {
            case "2":
                apiUrl = AppConstants.apiBaseUrl + "attempt_online_test_list";
                break;
            case "3":
                apiUrl = AppConstants.apiBaseUrl + "science_online_test_attempt_list";
                break;
            case "4":
                apiUrl = AppConstants.apiBaseUrl + "attempt_online_test_list";
                break;
            case "5":
                apiUrl = AppConstants.apiBaseUrl + "assessment_attempt_list";
                break;
            default:
                callback.onError(context.getString(R.string.generic_error_message));
                break;
        }
        api.post(apiUrl, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) {
                try {
                    ArrayList<OnlineTestAttempt> attempts = new ArrayList<>();
                    JSONObject entry;
                    OnlineTestAttempt attempt;
                    JSONArray jsonArray;
                    // The module id is looked up again here, so the parsing branch follows
                    // whichever module is selected when the reply arrives.
                    switch (session.getSelectedModule().getModuleId()) {
                        case "2":
                        case "3":
                        case "4":
                            // A reply without "attempts" leaves the list empty, and
                            // onAttemptsLoaded still runs with zero items.
                            if (jsonObject.has("attempts")) {
                                jsonArray = jsonObject.getJSONArray("attempts");
                                for (int i=0; i<jsonArray.length(); i++) {
                                    attempt = new OnlineTestAttempt();
                                    entry = jsonArray.getJSONObject(i);
                                    // Each field is copied only when its key is present, so a
                                    // missing key keeps the model's "" default. getString also
                                    // turns numeric marks into text, so 45 becomes "45".
                                    if (entry.has("test_title")) {
                                        attempt.setTitle("" + entry.getString("test_title"));
                                    }
                                    if (entry.has("created_date_time")) {
                                        attempt.setCreatedDate("" + entry.getString("created_date_time"));
                                    }
                                    if (entry.has("total_obtain_mark")) {
                                        attempt.setObtainedMark("" + entry.getString("total_obtain_mark"));
                                    }
                                    if (entry.has("total_mark")) {
                                        attempt.setTotalMark(entry.getString("total_mark"));
                                    }
                                    // Entries from modules 2, 3 and 4 are marked as online tests,
                                    // while module 5 entries below are marked false.
                                    attempt.setOnlineTest(true);
                                    attempts.add(attempt);
                                }
                            }
                            break;
                        case "5":
                            if (jsonObject.has("attempts")) {
                                jsonArray = jsonObject.getJSONArray("attempts");
                                for (int i=0; i<jsonArray.length(); i++) {
                                    attempt = new OnlineTestAttempt();
                                    entry = jsonArray.getJSONObject(i);
                                    if (entry.has("test_title")) {
                                        attempt.setTitle("" + entry.getString("test_title"));
                                    }
                                    if (entry.has("created_date_time")) {
                                        attempt.setCreatedDate(entry.getString("created_date_time"));
                                    }
                                    if (entry.has("total_obtain_mark")) {
                                        attempt.setObtainedMark("" + entry.getString("total_obtain_mark"));
                                    }
                                    if (entry.has("total_mark")) {
                                        attempt.setTotalMark(entry.getString("total_mark"));
                                    }
                                    attempt.setOnlineTest(false);
                                    attempts.add(attempt);
                                }
                            }
                            break;
                        default:
                            callback.onError(context.getString(R.string.generic_error_message));
                            break;
                    }
                    // optString yields "" when the reply has no "message" key.
                    callback.onAttemptsLoaded(attempts, jsonObject.optString("message"));
                } catch (Exception e) {
                    // Any JSON error, such as "attempts" not being an array, drops the whole page
                    // and reports the generic error instead of a partial list.
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String title, String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSessionExpired(String title, String msg) {
                // The steps run in order: the message is shown, stored user data is cleared, the
                // login screen is started and this Activity is finished, and only then is the
                // TransitionUtils transition applied.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
