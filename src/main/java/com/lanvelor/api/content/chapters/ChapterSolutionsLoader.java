/*
 * Fetches one page of test solutions for a chapter from the chapter_test_solutions endpoint and
 * turns them into ChapterSolution objects. loadSolutions sends the chapter id and page number,
 * with the stored module, device and session fields, through ApiClient. The anonymous ApiCallback
 * parses the reply and answers through ChapterSolutionsCallback, together with the reply's own
 * message field.
 */
package com.lanvelor.api.content.chapters;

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

public class ChapterSolutionsLoader {

    /**
     * Must be an Activity whenever a session expiry can arrive, because onSessionExpired casts it.
     */
    Context context;
    ApiClient apiClient;

    /**
     * The message passed to onSuccess is read from the reply body, not taken from the message that
     * ApiClient hands to its own onSuccess.
     */
    public interface ChapterSolutionsCallback {
        void onSuccess(ArrayList<ChapterSolution> solutions, String message);
        void onError(String message);
    }

    public ChapterSolutionsLoader(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void loadSolutions(String chapterId, int pageNo, ChapterSolutionsCallback callback) {
        String apiUrl = AppConstants.apiBaseUrl + "chapter_test_solutions";

        UserPrefs userPrefs = new UserPrefs(context);
        DevicePrefs devicePrefs = new DevicePrefs(context);

        HashMap<String, String> params = new HashMap<>();
        // A null chapterId is sent as the text "null" because of the string concatenation.
        params.put("chapter_id", "" + chapterId);
        params.put("page_no", "" + pageNo);
        // If no module is selected and this returns null, the exception is thrown here to the
        // caller of loadSolutions, before any request is made.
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
                            ArrayList<ChapterSolution> itemList = new ArrayList<>();
                            // The location is read once from the top level and stamped on every
                            // solution. For example, a reply with one file_location and three
                            // solutions gives three items sharing that location, and a reply
                            // without it gives empty locations.
                            String fileLocation = "";
                            if (response.has("file_location")) {
                                fileLocation = response.optString("file_location");
                            }
                            // No chapter_solutions key gives an empty list. A malformed entry
                            // throws, is caught below, and turns the whole reply into the generic
                            // error.
                            if (response.has("chapter_solutions")) {
                                for (int i = 0; i < response.optJSONArray("chapter_solutions").length(); i++) {
                                    JSONObject json = response.optJSONArray("chapter_solutions").optJSONObject(i);
                                    ChapterSolution item = new ChapterSolution();

                                    item.setNumber("" + json.optString("solution_number"));
                                    item.setTitle("" + json.optString("solution_title"));
                                    item.setFile("" + json.optString("solution_file"));
                                    item.setLocation("" + fileLocation);

                                    itemList.add(item);
                                }
                            }

                            // If the caller's onSuccess throws, the catch below also calls
                            // onError.
                            callback.onSuccess(itemList, response.optString("message"));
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
