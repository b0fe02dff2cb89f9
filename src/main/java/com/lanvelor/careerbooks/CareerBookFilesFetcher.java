/*
 * Fetches the solution files of one career book in the selected module and returns them as
 * CareerSolution objects. fetchBookFiles adds the book id to the preference-derived form, posts it
 * to career_books_files, and copies the reply's shared file_location onto every solution. Results
 * reach BookFilesCallback as a list with the server message or as an error text; on session expiry
 * the code opens the login screen without calling back.
 */
package com.lanvelor.careerbooks;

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

public class CareerBookFilesFetcher {

    Context context;
    ApiClient apiClient;

    public CareerBookFilesFetcher(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    public void fetchBookFiles(String id, final BookFilesCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();
        // A null id is sent as the text "null" because appending "" converts it.
        paramValueHash.put("book_id", id + "");
        paramValueHash.put("module_id", new UserPrefs(context).getSelectedModule().getModuleId() + "");
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "career_books_files", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<CareerSolution> solutions = new ArrayList<>();
                    String fileLocation = "";
                    // Kept apart from each file name: with file_location "files/" and
                    // solution_file "a.pdf", a solution stores "files/" and "a.pdf" separately.
                    if (response.has("file_location")) {
                        fileLocation = response.optString("file_location");
                    }
                    if (response.has("solutions")) {
                        // A non-array solutions value or a non-object element makes a call on null
                        // throw, and the catch sends the generic error instead of a partial list.
                        for (int i = 0; i < response.optJSONArray("solutions").length(); i++) {
                            JSONObject solutionObj = response.optJSONArray("solutions").optJSONObject(i);
                            CareerSolution solution = new CareerSolution();
                            solution.setSolutionType("" + solutionObj.optString("solution_type"));
                            solution.setTypeName("" + solutionObj.optString("solution_type_name"));
                            solution.setSolutionFile("" + solutionObj.optString("solution_file"));
                            solution.setFileLocation("" + fileLocation);
                            solutions.add(solution);
                        }
                    }
                    // A reply without solutions still succeeds with an empty list; a missing
                    // message is passed as "".
                    callback.onFilesLoaded(solutions, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String status, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String status, String message) {
                // Shows the message, clears UserPrefs and replaces the current Activity, which
                // context must be, with the login screen.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    /**
     * Neither method runs on session expiry; if onFilesLoaded throws, the parse handler's catch
     * also calls onError.
     */
    public interface BookFilesCallback {
        void onFilesLoaded(ArrayList<CareerSolution> solutions, String message);
        void onError(String message);
    }

}
