/*
 * Feeds MyFireBaseMessagingService messages built the way the messaging library delivers them,
 * then inspects the notification it posts through Robolectric's NotificationManager shadow. A tap
 * is simulated by reading the intent saved in the notification's content PendingIntent. When
 * signed in, that intent targets NotificationActivity with the message JSON under
 * NOTIFICATION_CLASS_KEY; when signed out, it targets the launcher, which passes it on to
 * HomeActivity. Other tests cover the in-app message bar while HomeActivity is open, a data-only
 * message that posts nothing, and a new token being stored.
 */
package com.lanvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvelor.FCM.MyFireBaseMessagingService;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.Menu.Notification.NotificationWebFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J41: a push message becomes a system notification whose tap opens the notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public Backend backend = new Backend();

    Context app = RuntimeEnvironment.getApplication();

    /** Hands the service a message as the messaging library would: data plus, if given, a notification body. */
    Notification receive(String body, String link, String image) {
        Bundle bundle = new Bundle();
        // Title, image and link travel as data fields, which the service reads from the message
        // data.
        bundle.putString("image", image);
        bundle.putString("title", "Board exam routine");
        bundle.putString("notification_link", link);
        if (body != null) {
            // gcm.n.e marks the bundle as carrying a notification part, so
            // RemoteMessage.getNotification() returns one with gcm.n.body as its body; without it
            // the message is data-only.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        Robolectric.setupService(MyFireBaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 holds whichever notification was posted last, so a second message replaces the
        // first, and null means nothing was posted.
        return shadowOf(manager).getNotification(0);
    }

    static Intent tap(Notification notification) {
        // getSavedIntent returns the intent the PendingIntent would send, without launching
        // anything.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aNotificationTapOpensTheNotificationsWithTheMessage() throws Exception {
        backend.signIn(app, "9000000001", "student123");
        // The link and image are served under backend.root, so the service can fetch the picture
        // for the large icon.
        String link = backend.root + "files/exam_routine.html";
        Notification notification = receive("The routine is out.", link, backend.root + "files/notice_tests.png");
        assertEquals("Board exam routine", shadowOf(notification).getContentTitle());
        assertEquals("The routine is out.", shadowOf(notification).getContentText());
        Intent intent = tap(notification);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject message = new JSONObject(intent.getStringExtra("NOTIFICATION_CLASS_KEY"));
        assertEquals(link, message.getString("notification_link"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picasso batches its results 200 ms apart on its own looper, which runs on the test clock
        Backend.waitUntil(() -> {
            // Each poll moves the clock 250 ms, past Picasso's 200 ms batching, until the large
            // icon has been set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(manager).getNotification(0).getLargeIcon() != null;
        });

        // Opened with the tapped intent, whose message has a link, NotificationActivity must show
        // the web fragment.
        NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.frm_notification) instanceof NotificationWebFragment);
    }

    @Test
    public void aSecondMessageIsWhatItsTapOpens() throws Exception {
        backend.signIn(app, "9000000001", "student123");
        receive("The routine is out.", backend.root + "files/exam_routine.html", "");
        // Both messages share id 0, so the tap must carry the second message's link, not the
        // first's.
        Intent intent = tap(receive("Results are out.", backend.root + "files/results.html", ""));
        JSONObject message = new JSONObject(intent.getStringExtra("NOTIFICATION_CLASS_KEY"));
        assertEquals(backend.root + "files/results.html", message.getString("notification_link"));
    }

    @Test
    public void aPushWhileHomeIsOpenShowsItsTitleAndBodyInTheMessageBar() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        receive("The routine is out.", "", "");
        Backend.waitUntil(() -> home.getWindow().getDecorView().findViewById(R.id.tv_toastMessage) != null);
        // The bar shows the title and the body on two lines.
        assertEquals("Board exam routine\nThe routine is out.", Screens.text(home.getWindow().getDecorView(), R.id.tv_toastMessage));
    }

    @Test
    public void loggedOutTheTapGoesThroughTheLauncherToHome() throws Exception {
        // No signIn happens before this, so the service builds the signed-out intent.
        Intent intent = tap(receive("The routine is out.", "", ""));
        assertEquals(LogInRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        // once the user is signed in the launcher hands the message to HomeActivity, which opens it
        backend.signIn(app, "9000000001", "student123");
        // Copies the tapped intent's extras onto a HomeActivity intent, as the launcher passes
        // them on.
        Intent home = new Intent(app, HomeActivity.class).putExtras(intent);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        // The message JSON must reach NotificationActivity unchanged.
        assertEquals(intent.getStringExtra("NOTIFICATION_CLASS_KEY"), next.getStringExtra("NOTIFICATION_CLASS_KEY"));
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        // A null body adds no gcm.n keys, so the service posts nothing and the lookup at id 0
        // returns null.
        assertEquals(null, receive(null, "", ""));
    }

    @Test
    public void aNewTokenIsKeptAsThePushKeyOfEveryRequest() {
        // The token passed to onNewToken must be readable afterwards from DevicePrefs.
        Robolectric.setupService(MyFireBaseMessagingService.class).onNewToken("token-42");
        assertEquals("token-42", new DevicePrefs(app).getFcmToken());
    }
}
