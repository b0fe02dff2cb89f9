/*
 * Requests one page of exam alerts and converts the "notifications" array of the reply into
 * ExamNotification objects returned through NotificationListCallback. loadNotifications sends
 * device and session parameters to the fixed "exam_alerts" endpoint via ApiClient. Success, error
 * and session expiry are handled in the anonymous ApiCallback. Unlike the attempts loader, the
 * request does not depend on the selected module.
 */
package com.lanvelor.notifications;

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

public class NotificationListLoader {
    /**
     * Must be an Activity if the session can expire, since the expiry handler casts it.
     */
    Context context;
    ApiClient api;
    public interface NotificationListCallback {
        void onNotificationsLoaded(ArrayList<ExamNotification> examNotifications,String msg);
        void onError(String errorMsg);
    }
    public NotificationListLoader(Context context) {
        this.context = context;
        api = new ApiClient(this.context);
    }

    /**
     * Each call builds a fresh parameter map and its own anonymous callback, so overlapping calls
     * for different pages share no state in this class.
     */
    public void loadNotifications(int pageNo, NotificationListCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", "" + pageNo);
        params.put("device_type", "" + AppConstants.deviceType);
        params.put("device_unique_code", "" + new DevicePrefs(context).getDeviceId());
        params.put("device_push_key", "" + new DevicePrefs(context).getFcmToken());
        // The hash key comes from the stored user session, while the device id and push key come
        // from DevicePrefs.
        params.put("request_hash_key", "" + new UserPrefs(context).getHashKey());
        params.put("app_version_no", "" + 13);
        String apiUrl = AppConstants.apiBaseUrl + "exam_alerts";
        api.post(apiUrl, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg) {
                try {
                    ArrayList<ExamNotification> notifications = new ArrayList<>();
                    // A reply without "notifications" produces an empty list, which is still
                    // delivered through onNotificationsLoaded.
                    if (jsonObject.has("notifications")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("notifications");
                        for (int i=0; i<jsonArray.length(); i++) {
                            ExamNotification notification = new ExamNotification();
                            JSONObject entry = jsonArray.getJSONObject(i);
                            // Each key is copied only when present, and absent keys keep the
                            // model's "" defaults.
                            if (entry.has("notification_title")) {
                                notification.setNotificationTitle("" + entry.getString("notification_title"));
                            }
                            if (entry.has("notification_details")) {
                                notification.setDetails(entry.getString("notification_details"));
                            }
                            if (entry.has("notification_date")) {
                                notification.setNotificationDate(entry.getString("notification_date"));
                            }
                            if (entry.has("notification_link")) {
                                notification.setLink("" + entry.getString("notification_link"));
                            }
                            if (entry.has("created_date_time")) {
                                notification.setCreatedDateTime("" + entry.getString("created_date_time"));
                            }
                            // The flag text is stored as received, and ExamNotification.isRead
                            // treats only "1" as read.
                            if (entry.has("is_read")) {
                                notification.setIsReadText(entry.getString("is_read"));
                            }
                            notifications.add(notification);
                        }
                    }
                    // The server's "message", or "" when it is absent, travels with the list.
                    callback.onNotificationsLoaded(notifications, jsonObject.optString("message"));
                } catch (Exception e) {
                    // One malformed entry discards the whole page and reports the generic error
                    // instead.
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String title, String msg) {
                callback.onError(msg);
            }

            @Override
            public void onSessionExpired(String title, String msg) {
                // Same expiry sequence as the attempts loader: show the message, clear the stored
                // user, open login, finish this Activity, then apply the transition.
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }
}
