/*
 * Loads one page of teacher study materials from the teacher_materilas endpoint and returns them
 * as StudyMaterial items through a MaterialsCallback. loadTeacherMaterials sends the page number
 * with module, device and session values taken from UserPrefs and DevicePrefs. The anonymous
 * ApiCallback turns the subjects array into objects and passes errors on as text. On session
 * expiry it clears user data and opens the login screen.
 */
package com.lanvelor.materials;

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

public class MaterialsApi {

    Context context;
    ApiClient client;

    public MaterialsApi(Context context) {
        this.context = context;
        client = new ApiClient(context);
    }

    public interface MaterialsCallback {
        void onSuccess(ArrayList<StudyMaterial> materials, String message);
        void onError(String error);
    }

    public void loadTeacherMaterials(int pageNo, MaterialsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", "" + pageNo);
        // Reads the module currently selected in UserPrefs, so the request carries whichever
        // module the user last chose.
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        client.post(AppConstants.apiBaseUrl + "teacher_materilas", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<StudyMaterial> materials = new ArrayList<>();
                    // One top-level file_location value is copied into every material. It is empty
                    // when the reply omits it.
                    String fileLocation = "";
                    if (response.has("file_location")) {
                        fileLocation = response.optString("file_location");
                    }

                    // A reply without subjects gives an empty list through onSuccess rather than
                    // an error.
                    if (response.has("subjects")) {
                        for (int i = 0; i < response.optJSONArray("subjects").length(); i++) {
                            JSONObject materialJson = response.optJSONArray("subjects").optJSONObject(i);
                            StudyMaterial material = new StudyMaterial();
                            material.setPaperFile("" + materialJson.optString("paper_file"));
                            material.setFileLocation(fileLocation + "");
                            // Of the six fields read, only paper_file, the location, standard_code
                            // and subject_name can be read back from StudyMaterial. standard_name
                            // and subject_code go to setters that keep no field.
                            material.setStandardName("" + materialJson.optString("standard_name"));
                            material.setStandardCode("" + materialJson.optString("standard_code"));
                            material.setSubjectName("" + materialJson.optString("subject_name"));
                            material.setSubjectCode("" + materialJson.optString("subject_code"));
                            materials.add(material);
                        }
                    }

                    // The caller's onSuccess runs inside the try, so an exception it throws is
                    // also caught and reported as the generic error. The same happens to any
                    // failure while reading entries.
                    callback.onSuccess(materials, response.optString("message"));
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
                // Shows the server's message, then finishes the current Activity and replaces it
                // with the login screen.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }
}
