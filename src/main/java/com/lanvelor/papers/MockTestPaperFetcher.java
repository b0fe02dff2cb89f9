/*
 * Requests one page of mock test papers for a standard and subject, then turns each paper in the
 * reply into a SubjectStandard. loadMockTestPapers builds the same user and device form fields as
 * the other fetchers, adds the paging fields and posts them through the ApiClient created in the
 * constructor. A malformed reply or a server error reaches onFailure. Session expiry clears the
 * user prefs and switches to the login screen without calling back.
 */
package com.lanvelor.papers;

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

public class MockTestPaperFetcher {
    Context context;
    ApiClient api;
    public interface MockTestPaperCallback {
        void onSuccess(ArrayList<SubjectStandard> subjectStandards, String message);

        void onFailure(String message);
    }

    public MockTestPaperFetcher(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
    }

    public void loadMockTestPapers(String standardId, String subjectCode, int pageNo, MockTestPaperCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("standard_id", "" + standardId);
        // The subjectCode argument is sent under the subject_id key.
        params.put("subject_id", "" + subjectCode);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        api.post(AppConstants.apiBaseUrl + "entrance_mock_test_papers", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<SubjectStandard> list = new ArrayList<>();
                    String fileLocation = "";
                    // One file_location per response is copied onto every paper built below.
                    if (response.has("file_location")) {
                        fileLocation = response.optString("file_location");
                    }
                    if (response.has("papers")) {
                        // A "papers" value that is not an array makes optJSONArray return null, so
                        // length() throws and the catch reports the generic failure.
                        for (int i = 0; i < response.optJSONArray("papers").length(); i++) {
                            JSONObject jsonObject = response.optJSONArray("papers").optJSONObject(i);
                            SubjectStandard subjectStandard = new SubjectStandard();
                            // The paper file name is passed to setCode and the shared file
                            // location to setId, so consumers of these objects must read them from
                            // there.
                            subjectStandard.setCode("" + jsonObject.optString("paper_file"));
                            subjectStandard.setId("" + fileLocation);
                            subjectStandard.setName("" + jsonObject.optString("paper_title"));
                            // The entrance name is passed to setLabel and the paper title to
                            // setName; missing keys give "".
                            subjectStandard.setLabel("" + jsonObject.optString("entrance_name"));
                            list.add(subjectStandard);
                        }
                    }
                    // The message comes from the response body, not from the message argument of
                    // this method.
                    callback.onSuccess(list, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only the server's message reaches the caller; the error code is dropped.
                callback.onFailure(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                UserPrefs userPrefs = new UserPrefs(context);
                userPrefs.clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
