/*
 * Turns incoming Firebase Cloud Messaging pushes into a system notification and an in-app
 * broadcast, and stores refreshed push tokens. onMessageReceived acts only on messages that carry
 * a notification payload. It copies the title, link and image from the data map and the body from
 * the notification part into one JSONObject, which showNotification and broadcastNotification then
 * read with optString. showNotification posts under id 0, so each new push replaces the one shown
 * before. If the push has an image, it posts again once Picasso has loaded it, using the builder
 * and manager kept in fields.
 */
package com.lanvelor.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.R;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;


public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Kept as fields rather than locals because the Picasso callback runs after showNotification
     * has returned and must rebuild and repost the same notification.
     */
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getNotification() != null) {
                // JSONObject.put with a null value drops the key, and optString later yields an
                // empty string for a missing key, so an absent data field shows as blank text
                // instead of failing.
                JSONObject json = new JSONObject();
                json.put("title", remoteMessage.getData().get("title"));
                json.put("body", remoteMessage.getNotification().getBody());
                json.put("notification_link", remoteMessage.getData().get("notification_link"));
                json.put("image",remoteMessage.getData().get("image"));
                showNotification(json);
                // The broadcast runs second, so if building or posting the notification throws, no
                // broadcast is sent and the catch below only logs the error.
                broadcastNotification(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Every request sends this token as device_push_key.
        new DevicePrefs(this).saveFcmToken(token);
    }

    private void showNotification(final JSONObject data) {
        Intent intent;
        UserPrefs loginStore = new UserPrefs(this);
        // A non-empty stored phone number counts as a signed-in user, so a tap opens the
        // notification list; otherwise it opens the login and registration screen.
        if (loginStore.getPhone().length() > 0) {
            intent = new Intent(this, NotificationActivity.class);
        } else {
            intent = new Intent(this, LogInRegistrationActivity.class);
        }
        // The whole payload travels as one JSON string under NOTIFICATION_CLASS_KEY, so the opened
        // screen has to parse it back to get the title, body, link or image.
        intent.putExtra(NOTIFICATION_CLASS_KEY, data.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means every notification shares one pending intent
        // slot, which FLAG_UPDATE_CURRENT fills with the newest message, and it can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);

        notificationBuilder.setContentTitle(data.optString("title"));
        notificationBuilder.setContentText(data.optString("body"));
        notificationBuilder.setAutoCancel(true);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(data.optString("body"));
        notificationBuilder.setStyle(style);

        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        notificationBuilder.setContentIntent(pendingIntent);

        notificationManager = NotificationManagerCompat.from(this);

        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists keeps the user's settings for it, so this step repeats on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 is used for every push, so a newer message replaces the one on screen instead of
        // stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
        // Picasso's into() has to be called on the main thread, and this service callback does not
        // run there, hence the post to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String image = data.optString("image");
                // Picasso rejects an empty path, so only load when an image was sent
                if (image.length() == 0) {
                    return;
                }
                Picasso.get().load(image)
                        .into(new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The builder field is read when the image arrives, so it is
                                // whichever builder the most recent showNotification call created.
                                // Reposting under id 0 then updates the shown notification in
                                // place with the picture.
                                notificationBuilder.setLargeIcon(bitmap);
                                notificationManager.notify(0, notificationBuilder.build());
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }

                            // On failure the notification stays as first posted, without a large
                            // icon.
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            }
                        });
            }
        });

    }

    /**
     * Sends a broadcast limited to this app's package with action "Chhaya" carrying only title and body.
     */
    public void broadcastNotification(JSONObject data) {
        // The extra keys "title" and "body" match the ones NotificationBroadcastReceiver reads
        // back.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("Chhaya");
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra("title", data.optString("title"));
        broadcastIntent.putExtra("body", data.optString("body"));
        sendBroadcast(broadcastIntent);

    }

    /**
     * NOTIFICATION_CHANNEL_ID names both the builder's channel and the channel created on Android
     * O, so changing it registers a new channel and does not rename the old one.
     */
    private final String NOTIFICATION_CLASS_KEY = "NOTIFICATION_CLASS_KEY";
    private final String NOTIFICATION_CHANNEL_ID = "10001";
    private final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";
}
