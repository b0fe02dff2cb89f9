/*
 * Requests one page of concepts for a standard and subject from the concept_list endpoint and
 * converts the concepts array of the reply into Concept objects for a ConceptListCallback.
 * Parameters are assembled on each call from the arguments and from module, device and session
 * values held in UserPrefs and DevicePrefs. An expired session is handled locally: user data is
 * cleared and the hosting Activity switches to the login screen.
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

public class ConceptListRequest {
    Context context;
    ApiClient apiClient;

    public ConceptListRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    public void loadConcepts(String standardId, String subjectId, int pageNo, ConceptListCallback callback) {
        HashMap params = new HashMap();
        params.put("standard_id", "" + standardId);
        params.put("subject_id", "" + subjectId);
        params.put("page_no", "" + pageNo);
        // Module, device and session values are read fresh on each call, so a module or token
        // change applies to the next request.
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "concept_list", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // Context is cast to Activity below, so this request must be built with an
                // Activity context; the caller's callback is skipped on this path.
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
                    ArrayList<Concept> concepts = new ArrayList<>();

                    // A reply lacking concepts still succeeds with an empty list. A concepts value
                    // that is not an array makes optJSONArray return null, and the code lands in
                    // the catch.
                    if(responseJson.has("concepts")) {
                        for(int i = 0; i < responseJson.optJSONArray("concepts").length(); i++) {
                            Concept concept = new Concept();
                            JSONObject json = responseJson.optJSONArray("concepts").getJSONObject(i);
                            concept.setConceptId(json.optString("concept_id"));
                            concept.setConceptTitle(json.optString("concept_title"));

                            concepts.add(concept);
                        }
                    }

                    // The message comes from the reply body, so it is "" when the body has none.
                    callback.onConceptsLoaded(concepts, responseJson.optString("message"));
                } catch(Exception ex) {
                    ex.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface ConceptListCallback {
        void onConceptsLoaded(ArrayList<Concept> concepts, String message);
        void onError(String message);
    }
}
