/*
 * Fetches the summatives for a standard and subject and converts the JSON reply into Summative
 * objects for a SummativeCallback. fetchSummatives builds a form from its two ids plus stored
 * module, device and session values, then posts it through the ApiClient built in the constructor.
 * The anonymous ApiCallback passes a list on success and the server message on error. On session
 * expiry it clears user prefs and switches to the login screen, without calling the callback.
 */
package com.lanvelor.api.modules.summative;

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

public class SummativeFetcher {
    Context context;
    ApiClient apiClient;

    public SummativeFetcher(Context context){
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * A null stdId or subId is sent as the string "null", because of concatenation. The other
     * values come from new UserPrefs and DevicePrefs objects on each call.
     */
    public void fetchSummatives(String stdId, String subId,  SummativeCallback callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("standard_id",""+stdId);
        map.put("subject_id",""+subId);
        map.put("module_id",""+new UserPrefs(context).getSelectedModule().getModuleId());
        map.put("device_type",""+ AppConstants.deviceType);
        map.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        map.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        map.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        map.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "summative_list", map, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                try {
                    ArrayList<Summative> summatives = new ArrayList<>();
                    // The list is read from the "summetives" key. If that key is absent, the
                    // callback gets an empty list. A non-array value or a non-object element leads
                    // to a null dereference, which the catch turns into the generic error message.
                    if(data.has("summetives")){
                        for (int i = 0; i < data.optJSONArray("summetives").length(); i++) {
                            JSONObject json = data.optJSONArray("summetives").optJSONObject(i);
                            Summative summative = new Summative();
                            // optString yields "" for a missing field, so a summative may have an
                            // empty id or name.
                            summative.setSummativeId(""+json.optString("summative_id"));
                            summative.setSummativeName(""+json.optString("summative_name"));
                            summatives.add(summative);
                        }
                    }
                    // Unlike the other fetchers, this callback receives only the list, and the
                    // reply's message is dropped.
                    callback.onSuccess(summatives);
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
                // This path needs context to be an Activity for the casts below. Prefs are cleared
                // first, then the login activity starts, and this one finishes before the fade is
                // applied.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

    public interface SummativeCallback{
        void onError(String error);
        void onSuccess(ArrayList<Summative> summatives);
    }

}
