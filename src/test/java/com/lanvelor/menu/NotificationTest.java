/*
 * Tests the notification screens: the list reached from the side menu, the full-screen zoomable
 * image, the in-app web page for a card's link, and NotificationActivity started with a pushed
 * notification in its NOTIFICATION_CLASS_KEY extra. push builds that extra as a JSON string
 * holding a title and a link. pushed and top read the fragment in frm_notification after idling
 * the main looper. The tap and pinch helpers build raw MotionEvents so PhotoView's gesture
 * handling runs on real touch input.
 */
package com.lanvelor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.Photoview.PhotoView;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.Menu.Notification.NotificationAdapter;
import com.lanvelor.Home.Menu.Notification.NotificationFragment;
import com.lanvelor.Home.Menu.Notification.NotificationWebFragment;
import com.lanvelor.R;
import com.lanvelor.notifications2.NotificationItem;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J35: the notification list opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void notificationsShowCardsZoomableImageAndLink() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        Menu.open(home, R.id.ll_notifications);
        // The menu entry starts NotificationActivity, which is then built from that same intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcyVw_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // newest first; the student has read only "Welcome"
        View results = Screens.row(list, 0), tests = Screens.row(list, 1), welcome = Screens.row(list, 2);
        assertEquals("Results published", Screens.text(results, R.id.tv_notificationTitle));
        assertEquals("Two new chapter tests have been added for Class IX mathematics.", Screens.text(tests, R.id.tv_notificationMsg));
        assertEquals("February 10, 2024", Screens.text(tests, R.id.tv_notificationDate));
        // Both unread cards use light_red and the read Welcome card uses white.
        int lightRed = ContextCompat.getColor(activity, R.color.light_red);
        assertEquals(lightRed, cardColor(results));
        assertEquals(lightRed, cardColor(tests));
        assertEquals(ContextCompat.getColor(activity, R.color.white), cardColor(welcome));
        // The results card shows no image view.
        assertEquals(View.GONE, results.findViewById(R.id.imgVw_notificationImage).getVisibility());

        // the image opens full screen, zooms with two fingers and closes on a tap
        Screens.click(tests.findViewById(R.id.imgVw_notificationImage));
        Dialog dialog = ShadowDialog.getLatestDialog();
        PhotoView photo = dialog.findViewById(R.id.image_big);
        // Waits until the image is loaded and laid out, because pinch needs a non-zero size to
        // find the centre.
        Backend.waitUntil(() -> photo.getDrawable() != null && photo.getWidth() > 0);
        pinch(photo);
        // A scale above 1.5 shows the gesture actually zoomed rather than just being received.
        assertTrue(photo.getScale() > 1.5f);
        tap(photo);
        // Idles a second so the dismissal that follows the tap has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());

        // the link opens in the in-app web page; back returns to the list, back again leaves
        Screens.click(tests.findViewById(R.id.cardView_notification));
        WebView web = top(activity).getView().findViewById(R.id.webView_notification);
        assertEquals(backend.root + "files/notice_tests.html", shadowOf(web).getLastLoadedUrl());
        // The first back pops the web page; the second finishes the activity because the list is
        // the bottom entry.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof NotificationFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushedLinkOpensOnlyWhenHttpOrHttps() throws Exception {
        backend.signIn(org.robolectric.RuntimeEnvironment.getApplication(), "9000000001", "student123");
        // A file link is not opened, so the activity stays on the list.
        assertTrue(pushed("file:///data/data/com.lanvelor/shared_prefs/user.xml") instanceof NotificationFragment);
        Fragment web = pushed("https://example.org/results");
        assertTrue(web instanceof NotificationWebFragment);
        assertEquals("https://example.org/results",
                shadowOf((WebView) web.getView().findViewById(R.id.webView_notification)).getLastLoadedUrl());
    }

    @Test
    public void aTurnedScreenKeepsOneCopyOfThePushedPage() throws Exception {
        backend.signIn(org.robolectric.RuntimeEnvironment.getApplication(), "9000000001", "student123");
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class, push("https://example.org/results")).setup();
        // Records the back stack size before recreating; the recreated screen must not push the
        // web page a second time.
        int entries = screen.get().getSupportFragmentManager().getBackStackEntryCount();
        assertTrue(top(screen.recreate().get()) instanceof NotificationWebFragment);
        assertEquals(entries, screen.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aReusedCardWhoseTimeDoesNotParseOpensItsOwnNotification() {
        NotificationItem dated = new NotificationItem(), undated = new NotificationItem();
        dated.setCreatedDateTime("2024-02-10 18:30:00");
        undated.setCreatedDateTime("10 February");
        List<NotificationItem> opened = new ArrayList<>();
        Menu.tapReusedCard(new NotificationAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(dated, undated)), opened::add));
        assertEquals(List.of(undated), opened);
    }

    private static Intent push(String link) {
        // The link is placed into the JSON text as is; the links used in these tests contain no
        // quote or backslash.
        return new Intent().putExtra("NOTIFICATION_CLASS_KEY", "{\"title\":\"t\",\"notification_link\":\"" + link + "\"}");
    }

    private static Fragment pushed(String link) {
        return top(Robolectric.buildActivity(NotificationActivity.class, push(link)).setup().get());
    }

    private static Fragment top(NotificationActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_notification);
    }

    private static int cardColor(View row) {
        // Reads the card's colour from its background, which must be a ColorDrawable or the cast
        // throws.
        return ((ColorDrawable) row.findViewById(R.id.cardView_notification).getBackground()).getColor();
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap that closes the image
        // dialog.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Two fingers moving apart from the middle of the view. */
    private static void pinch(View v) {
        long t = SystemClock.uptimeMillis();
        // The centre of the view; the first finger starts 20 px to its left.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1, and the first keeps the default id 0.
        ids[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Each step moves each finger 20 px further out. At step 10 they sit at cx-220 and
            // cx+220, so the gap grows from 40 to 440 px, an elevenfold spread.
            at[0].x = cx - 20 - step * 20;
            at[1].x = cx + 20 + step * 20;
            at[0].y = at[1].y = cy;
            // Step 0 sends POINTER_DOWN with pointer index 1 in the action's index bits; later
            // steps are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Each event carries both pointers, 20 ms apart, so the whole spread takes 200 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
