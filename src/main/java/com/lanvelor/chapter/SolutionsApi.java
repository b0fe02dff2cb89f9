/*
 * Fetches one page of a chapter's test solutions from the chapter_test_solutions endpoint and
 * delivers them as ChapterSummary items through a SolutionsCallback. loadSolutions builds the
 * request from the chapter id, the page number and the module, device and session values held in
 * UserPrefs and DevicePrefs. It then parses the reply in an anonymous ApiCallback. An expired
 * session clears user data and returns to the login screen.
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

import org.json.JSONObject;

public class SolutionsApi {

    Context context;
    ApiClient client;

    public SolutionsApi(Context context) {
        this.context = context;
        client = new ApiClient(context);
    }

    public interface SolutionsCallback {
        void onSuccess(ArrayList<ChapterSummary> solutions, String message);
        void onError(String error);
    }

    public void loadSolutions(String chapterId, int pageNo, SolutionsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapter_id", chapterId + "");
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "chapter_test_solutions", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<ChapterSummary> solutions = new ArrayList<>();
                    // The file location sits at the top level of the reply and is copied into
                    // every item. It stays empty when the key is absent.
                    String fileLocation = "";
                    if (response.has("file_location")) {
                        fileLocation = response.optString("file_location");
                    }

                    // Without chapter_solutions the caller receives an empty list, not an error,
                    // together with the reply's message field.
                    if (response.has("chapter_solutions")) {
                        // The array is looked up again on every pass. A value that is not an
                        // array, or an entry that is not an object, causes a null dereference here
                        // that the catch turns into the generic error text.
                        for (int i = 0; i < response.optJSONArray("chapter_solutions").length(); i++) {
                            JSONObject solutionJson = response.optJSONArray("chapter_solutions").optJSONObject(i);
                            ChapterSummary solution = new ChapterSummary();
                            // Solution fields go into ChapterSummary's setters as they stand:
                            // solution_number as status, solution_title as number, solution_file
                            // as name, and the file location as id.
                            solution.setChapterStatus("" + solutionJson.optString("solution_number"));
                            solution.setChapterNumber("" + solutionJson.optString("solution_title"));
                            solution.setChapterName("" + solutionJson.optString("solution_file"));
                            solution.setChapterId(fileLocation + "");
                            solutions.add(solution);
                        }
                    }

                    callback.onSuccess(solutions, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String statusCode, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String statusCode, String message) {
                // The context is cast to Activity here, so this class must be built with one.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }
}
