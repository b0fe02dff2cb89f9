/*
 * Fetches one page of notifications from the server and turns the reply into NotificationItem
 * objects for a NotificationListener. fetchNotifications gathers device and session values into
 * form fields and posts them through ApiClient, whose callback either parses the "notifications"
 * array, forwards the error text, or ends the session. The session path casts the stored Context
 * to Activity, so the service must be built with an Activity.
 */
package com.lanvelor.notifications2;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService {
    Context context;
    ApiClient apiClient;

    public NotificationService(Context context) {
        this.context = context;
        apiClient = new ApiClient(context);
    }

    /**
     * Receives the parsed list with the server's message, or a single text for any failure.
     */
    public interface NotificationListener {
        void onNotificationsLoaded(ArrayList<NotificationItem> newsList, String message);

        void onError(String errMsg);
    }

    public void fetchNotifications(int pageNo,NotificationListener listener){

        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenating with "" turns every value into a String; a null preference value would be
        // sent as the text "null".
        params.put("page_no",""+pageNo);
        params.put("device_type", ""+AppConstants.deviceType);
        params.put("device_unique_code", ""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", ""+new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key", ""+new UserPrefs(context).getHashKey());
        params.put("app_version_no", "13");
        String url = AppConstants.apiBaseUrl+"notifications";
        apiClient.post(url, params, new ApiCallback() {
            @Override
            public void onSessionExpired(String error, String msg) {
                // Expired session: show the message, wipe stored user data, open the login screen
                // and close this activity, then apply the fade transition to the exit.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                UserPrefs userPrefs = new UserPrefs(context);
                userPrefs.clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }

            @Override
            public void onError(String error, String errMsg) {
                listener.onError(errMsg);
            }

            @Override
            public void onSuccess(JSONObject response, String msg) {
                try {
                    ArrayList<NotificationItem> notificationItems = new ArrayList<>();
                    // A reply without the "notifications" key yields an empty list, which is still
                    // delivered with the message rather than treated as an error.
                    if (response.has("notifications")) {
                        JSONArray mJsonArr = response.getJSONArray("notifications");
                        for (int i = 0; i < mJsonArr.length(); i++) {
                            String fileLoc = "";
                            NotificationItem notification = new NotificationItem();
                            // file_location is read from the top level of the reply, not from the
                            // item, so every item of the page gets the same value, or "" when the
                            // key is absent.
                            if (response.has("file_location")) {
                                fileLoc = response.optString("file_location");
                            }
                            JSONObject jsonobject = mJsonArr.getJSONObject(i);
                            // Each field is copied only when its key exists; a missing key keeps
                            // the empty default.
                            if (jsonobject.has("notification_title")) {
                                notification.setTitle(""+jsonobject.getString("notification_title"));
                            }
                            if (jsonobject.has("notification_details")) {
                                notification.setDetails(jsonobject.getString("notification_details"));
                            }
                            if (jsonobject.has("notification_link")) {
                                notification.setLink(""+jsonobject.getString("notification_link"));
                            }
                            if (jsonobject.has("notification_image")) {
                                notification.setImage(jsonobject.getString("notification_image"));
                            }
                            if (jsonobject.has("created_date_time")) {
                                notification.setCreatedDateTime(""+jsonobject.getString("created_date_time"));
                            }
                            if (jsonobject.has("is_read")) {
                                notification.setReadFlag(jsonobject.getString("is_read"));
                            }
                            notification.setFileLocation(""+fileLoc);
                            notificationItems.add(notification);
                        }
                    }

                    listener.onNotificationsLoaded(notificationItems,response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // An array element that is not a JSON object throws, and the listener gets the
                    // generic error message instead of a partial list.
                    listener.onError(context.getString(R.string.generic_error_message));
                }
            }
        });
    }

}
