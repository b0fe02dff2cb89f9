/*
 * Fetches one page of online test sets for a chapter from arts_online_test_sets and gives a list
 * of TestSet objects, with the server's message, to a TestSetsCallback. Parameters come from the
 * arguments plus the selected module and device identity in the prefs. Parsing lives in onSuccess
 * under a single catch; server errors are passed through and an expired session clears UserPrefs
 * and opens the login screen.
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

public class TestSetsApi
{
    Context context;
    ApiClient client;
    public TestSetsApi(Context context)
    {
        this.context = context;
        client = new ApiClient(this.context);
    }

    public interface TestSetsCallback
    {
        void onTestSetsLoaded(ArrayList<TestSet> testSetList, String message);
        void onTestSetsError(String errorMessage);
    }
    /**
     * If getSelectedModule() returns null the method throws while building parameters, so nothing
     * is posted and no callback method runs; pageNo goes out as decimal text.
     */
    public void loadTestSets(String chapterId, int pageNo, TestSetsCallback callback)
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

        client.post(AppConstants.apiBaseUrl+"arts_online_test_sets", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message)
            {
                try
                {
                    ArrayList<TestSet> testSetList = new ArrayList<>();
                    // A reply without "online_test_sets" is still a success and delivers an empty
                    // list; entries keep server order.
                    if(response.has("online_test_sets"))
                    {
                        for(int i=0;i<response.optJSONArray("online_test_sets").length();i++) {
                            // An element that is not an object comes back null from optJSONObject,
                            // making the next call throw and sending the whole page to
                            // onTestSetsError.
                            JSONObject object = response.optJSONArray("online_test_sets").optJSONObject(i);

                            TestSet testSet = new TestSet();
                            testSet.setSetId("" + object.optString("set_id"));
                            testSet.setSetName("" + object.optString("set_name"));
                            testSet.setChapterId("" + object.optString("chapter_id"));
                            testSet.setChapterName("" + object.optString("chapter_name"));
                            // Counts, duration and marks are stored as received; optString turns a
                            // numeric 20 into "20" and an absent key into an empty string.
                            testSet.setTotalQuestion("" + object.optString("total_question"));
                            testSet.setTotalDuration("" + object.optString("total_duration"));
                            testSet.setTotalMark("" + object.optString("total_mark"));
                            testSetList.add(testSet);
                        }
                    }
                    callback.onTestSetsLoaded(testSetList, response.optString("message"));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // The caller gets the generic resource string, not the exception text.
                    callback.onTestSetsError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                // Only the message is forwarded; errorCode is dropped.
                callback.onTestSetsError(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String errorMessage)
            {
                // context must be an Activity, being cast to launch the login screen and finish.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }
        });
    }
}
