/*
 * Drives the side menu of a signed-in HomeActivity under Robolectric, using the Backend rule's
 * server, by tapping each drawer item and checking the screen, intent or dialog that follows.
 * Before every test, signIn leaves home on its first screen. choose then opens the drawer through
 * the shown fragment's menu icon, taps an item and requires the drawer to close again. Started
 * activities come off the shadow's queue one at a time through started, so each check reads the
 * launch the previous tap queued, in order.
 */
package com.lanvelor.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.completedTest.CompletedTestFragment;
import com.lanvelor.Home.examAlert.ExamAlertFragment;
import com.lanvelor.Home.menu.AboutFragment;
import com.lanvelor.Home.menu.HelpFragment;
import com.lanvelor.Home.profile.ProfileFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J29, J36–J40 and the menu items that open other screens: the side menu in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * JUnit needs the rule field to be public; Screens.home and the tests below all use this one
     * instance.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * The home screen each test drives; signIn replaces it before every test.
     */
    HomeActivity home;

    @Before
    public void signIn() throws Exception {
        // Signs in as the student account, so the header name and stored phone checked below
        // belong to that number.
        home = Screens.home(backend, "9000000001", "student123");
    }

    /** Opens the drawer with the shown screen's menu icon and taps the item. */
    void choose(int item) {
        // The menu icon belongs to whichever fragment is on top, so it is looked up there and not
        // on the activity.
        Screens.click(Screens.top(home).getView().findViewById(R.id.imgVw_menu));
        assertTrue(Drawer.settledOpen(home));
        Screens.click(home.findViewById(item));
        // Tapping an item must close the drawer again, so the next choose starts from a closed
        // drawer.
        assertFalse(Drawer.settledOpen(home));
    }

    Intent started() {
        // Pops the oldest unread started intent, or null when none is queued, so two calls read
        // two different launches.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void headerShowsTheUserAndHomeLeavesAModule() throws Exception {
        assertEquals("Asha Student", Screens.text(home.menuFragment.getView(), R.id.tv_name));
        ImageView photo = home.findViewById(R.id.imgVw_profilePic);
        // Picasso replaces the placeholder with its own drawable once the user's photo is loaded
        Backend.waitUntil(() -> {
            // Each poll advances the main looper by 250 ms so queued image work can post its
            // result; the check passes once the placeholder has been swapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        // Opening module 4 first gives the home item something to replace: it must bring back
        // BookTypeFragment.
        Screens.openModule(home, "4");
        choose(R.id.ll_home);
        assertTrue(Screens.top(home) instanceof BookTypeFragment);
    }

    @Test
    public void shareAndRateSendTheStoreLink() {
        choose(R.id.ll_share);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this study app at: https://play.google.com/store/apps/details?id=com.lanvelor",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // started() here reads the rate intent, because the share intent was already taken off the
        // queue above.
        choose(R.id.ll_rateUs);
        assertEquals("market://details?id=com.lanvelor", started().getDataString());
    }

    @Test
    public void rateFallsBackToTheWebWithoutAStoreApp() {
        // With checkActivities on, a start only succeeds for an intent something resolves, so the
        // market intent fails and only the web intent registered below can start.
        shadowOf(home.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.lanvelor"));
        // The browser resolves only this exact http store intent; any other scheme or URL would
        // stay unresolved.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        choose(R.id.ll_rateUs);
        assertEquals(web.getDataString(), started().getDataString());
    }

    @Test
    public void aboutAndHelpShowTheirPagesWithTheDrawerLocked() {
        choose(R.id.ll_about);
        AboutFragment about = (AboutFragment) Screens.top(home);
        assertTrue(Screens.text(about.getView(), R.id.tv_about).startsWith("Bluefield Press"));
        // While About is shown the menu container is locked closed, and back from About unlocks it
        // again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, home.drawerLayout.getDrawerLockMode(home.menuContainer));
        Screens.click(about.getView().findViewById(R.id.imgVw_back));
        assertTrue(Screens.top(home) instanceof BookTypeFragment);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.drawerLayout.getDrawerLockMode(home.menuContainer));

        choose(R.id.ll_help);
        HelpFragment help = (HelpFragment) Screens.top(home);
        // Tapping the help text starts a send intent with exactly one recipient.
        Screens.click(help.getView().findViewById(R.id.tv_HelpText));
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"app.feedback@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void itemsOpenTheOtherMenuScreens() {
        choose(R.id.ll_myProfile);
        assertTrue(Screens.top(home) instanceof ProfileFragment);
        // Back pops the profile so the next choose runs from the home screen.
        home.onBackPressed();
        choose(R.id.ll_notifications);
        assertEquals(NotificationActivity.class.getName(), started().getComponent().getClassName());
        // Completed tests are chosen only after a module is open, as CompletedTestTest also does.
        Screens.openModule(home, "2");
        choose(R.id.ll_completedTest);
        assertTrue(Screens.top(home) instanceof CompletedTestFragment);
        home.onBackPressed();
        choose(R.id.ll_examAlert);
        assertTrue(Screens.top(home) instanceof ExamAlertFragment);
    }

    @Test
    public void logOutAsksThenClearsTheUserAndOpensTheLauncher() {
        choose(R.id.ll_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.DoYouWantToLogout), Screens.text(dialog.findViewById(R.id.ll_customDialog), R.id.tv_dialog_message));
        // Cancelling keeps the activity and the stored phone; confirming below finishes home,
        // starts the launcher and leaves the stored phone empty.
        Screens.click(dialog.findViewById(R.id.tv_negative));
        assertFalse(home.isFinishing());
        assertEquals("9000000001", new UserPrefs(home).getPhone());

        choose(R.id.ll_logout);
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        assertTrue(home.isFinishing());
        assertEquals(LogInRegistrationActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("", new UserPrefs(home).getPhone());
    }
}
