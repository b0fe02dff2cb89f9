/*
 * Fetches one page of documents for a concept from the concept_documents endpoint and maps each
 * entry of the concept_documents array to a ConceptDocument. Request parameters combine the
 * concept id and page with module, device and session values taken from UserPrefs and DevicePrefs
 * at call time. Results and errors reach the caller through ConceptDocumentsCallback. The
 * exception is an expired session, which clears user data and sends the hosting Activity to the
 * login screen without calling the callback.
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

public class ConceptDocumentsRequest {
    Context context;
    ApiClient apiClient;

    public ConceptDocumentsRequest(Context context) {
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * No standard or subject is sent; the concept id alone selects the documents, and pageNo is
     * sent as its decimal text.
     */
    public void loadConceptDocuments(String conceptId, int pageNo, ConceptDocumentsCallback callback) {
        HashMap params = new HashMap();
        params.put("concept_id", "" + conceptId);
        params.put("page_no", "" + pageNo);
        params.put("module_id", "" + new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "concept_documents", params, new ApiCallback() {
            @Override
            public void onSessionExpired(String responseCode, String message) {
                // Runs instead of onError for an expired session, so the caller never hears back;
                // context has to be an Activity for the casts.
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
                    ArrayList<ConceptDocument> conceptDocuments = new ArrayList<>();

                    if(responseJson.has("concept_documents")) {
                        for(int i = 0; i < responseJson.optJSONArray("concept_documents").length(); i++) {
                            ConceptDocument conceptDocument = new ConceptDocument();
                            // getJSONObject throws for an element that is not an object, which
                            // drops to the catch below and discards documents already parsed.
                            JSONObject json = responseJson.optJSONArray("concept_documents").getJSONObject(i);
                            conceptDocument.setDocumentTitle(json.optString("document_title"));
                            conceptDocument.setDocumentDetails(json.optString("document_details"));
                            // optString yields an empty string for a missing key, so absent fields
                            // become "" instead of failing.
                            conceptDocument.setDocumentIsLink(json.optString("document_is_link"));

                            conceptDocuments.add(conceptDocument);
                        }
                    }

                    callback.onDocumentsLoaded(conceptDocuments, responseJson.optString("message"));
                } catch(Exception ex) {
                    ex.printStackTrace();
                    // Parsing failures are reported with the app's generic error string rather
                    // than any server message.
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

    public interface ConceptDocumentsCallback {
        void onDocumentsLoaded(ArrayList<ConceptDocument> documents, String message);
        void onError(String message);
    }
}
