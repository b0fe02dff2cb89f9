/*
 * Requests one page of board paper subjects for a standard and turns each subject in the reply
 * into a SubjectItem. loadBoardSubjects builds the paging field and the same user and device
 * fields as the other fetchers, then posts them through the ApiClient created in the constructor.
 * A malformed reply or a server error reaches onFailure with a message. Session expiry clears the
 * user prefs and moves to the login screen, and the caller's callback is not called.
 */
package com.lanvelor.subjects;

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

public class BoardPaperSubjectFetcher {
    Context context;
    ApiClient api;

    public interface BoardSubjectCallback {
        void onSuccess(ArrayList<SubjectItem> subjectItems, String message);

        void onFailure(String message);
    }

    public BoardPaperSubjectFetcher(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
    }

    public void loadBoardSubjects(String standardId, int pageNo, BoardSubjectCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("standard_id", "" + standardId);
        // Unlike the paper fetchers, no subject field is sent; only the standard and page select
        // the list.
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        api.post(AppConstants.apiBaseUrl + "board_paper_subjects", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<SubjectItem> list = new ArrayList<>();
                    String fileLocation = "";
                    if (response.has("file_location")) {
                        // One file_location per response is copied onto every subject built below.
                        fileLocation = response.optString("file_location");
                    }
                    if (response.has("subjects")) {
                        // A "subjects" value that is not an array makes optJSONArray return null,
                        // so length() throws and the catch reports the generic failure.
                        for (int i = 0; i < response.optJSONArray("subjects").length(); i++) {
                            JSONObject jsonObject = response.optJSONArray("subjects").optJSONObject(i);
                            SubjectItem subjectItem = new SubjectItem();
                            subjectItem.setSubjectName("" + jsonObject.optString("subject_name"));
                            subjectItem.setSubjectCode("" + jsonObject.optString("subject_code"));
                            // optString gives "" for a missing solution_file, so such a subject
                            // still appears, with an empty file name.
                            subjectItem.setSolutionFile("" + jsonObject.optString("solution_file"));
                            subjectItem.setFileLocation("" + fileLocation);
                            list.add(subjectItem);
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
                // This runs after finish so that the fade applies to this screen's exit, and it
                // needs an Activity context like the casts above.
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
