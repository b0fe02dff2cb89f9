/*
 * Fetches one page of exercise solutions for a chapter from exercise_solutions and hands a list of
 * Solution objects, with the server's message, to a SolutionsCallback. The request carries the
 * selected module and device identity from the prefs. In the reply the file location is a single
 * top-level value that onSuccess copies into every Solution, while each entry contributes its own
 * file name. An expired session clears UserPrefs and opens the login screen.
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

import org.json.JSONObject;

public class SolutionsApi
{
    Context context;
    ApiClient client;
    public SolutionsApi(Context context)
    {
        this.context = context;
        client = new ApiClient(this.context);
    }

    public interface SolutionsCallback
    {
        void onSolutionsLoaded(ArrayList<Solution> solutionsList, String message);
        void onSolutionsError(String errorMessage);
    }
    /**
     * Throws before posting if getSelectedModule() returns null, with neither callback method
     * called; pageNo is sent as decimal text, e.g. 3 as "3".
     */
    public void loadSolutions(String chapterId, int pageNo, SolutionsCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("chapter_id",""+chapterId);
        params.put("page_no",""+pageNo);
        params.put("module_id",""+new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type",""+ AppConstants.deviceType);
        params.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        params.put("app_version_no","13");

        client.post(AppConstants.apiBaseUrl+"exercise_solutions", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message)
            {
                try
                {
                    ArrayList<Solution> solutionsList = new ArrayList<>();
                    // Read once for the whole reply; when absent every Solution gets an empty
                    // location. Example: file_location "a/" with two entries gives both solutions
                    // the location "a/" next to their own solution_file.
                    String fileLocation = response.has("file_location")? response.optString("file_location") : "";
                    if(response.has("chapter_solutions"))
                    {
                        // optJSONObject returns null for an element that is not an object, and the
                        // following optString call then throws into the catch below, discarding
                        // the whole list.
                        for(int j=0;j<response.optJSONArray("chapter_solutions").length();j++) {
                            JSONObject object = response.optJSONArray("chapter_solutions").optJSONObject(j);

                            Solution solution = new Solution();
                            solution.setSolutionNumber("" + object.optString("solution_number"));
                            solution.setSolutionTitle("" + object.optString("solution_title"));
                            solution.setSolutionFile("" + object.optString("solution_file"));
                            solution.setFileLocation("" + fileLocation);
                            solutionsList.add(solution);
                        }
                    }
                    // A missing "chapter_solutions" key still reports success with an empty list.
                    callback.onSolutionsLoaded(solutionsList, response.optString("message"));

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Only the generic resource message is passed on, not the exception text.
                    callback.onSolutionsError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                callback.onSolutionsError(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String errorMessage)
            {
                // context must be an Activity, as it is cast to open the login screen and finish.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }
        });
    }
}
