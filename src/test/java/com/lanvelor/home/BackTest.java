/*
 * Checks back handling in HomeActivity. With the drawer open inside a module, back closes only the
 * drawer and the module screen stays, and the next press returns to the module tiles. On the
 * tiles, one press shows the exit message and keeps the activity, and a second press right after
 * it finishes the activity.
 */
package com.lanvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.artsbook.StandardSubjectFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J42: back in HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void anOpenDrawerClosesBeforeTheScreenGoesBack() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        // Module "4" opens StandardSubjectFragment, which the back press must leave in place.
        Screens.openModule(home, "4");
        home.toggleDrawer();
        // The drawer's slide has to run to its end before its state means anything, which
        // settledOpen does.
        assertTrue(Drawer.settledOpen(home));
        home.onBackPressed();
        assertFalse(Drawer.settledOpen(home));
        assertTrue(Screens.top(home) instanceof StandardSubjectFragment);
        home.onBackPressed();
        assertTrue(Screens.top(home) instanceof BookTypeFragment);
    }

    @Test
    public void onHomeASecondPressWithinTwoSecondsExits() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        home.onBackPressed();
        // The exit message is shown through the message bar, which needs the posted work run
        // before it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.exit_message), Screens.text(home.getWindow().getDecorView(), R.id.tv_toastMessage));
        assertFalse(home.isFinishing());
        // No clock time passes between the two presses, so the second one falls inside the
        // two-second window.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
