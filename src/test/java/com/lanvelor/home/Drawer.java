/*
 * Reports whether HomeActivity's drawer is open after letting its slide finish.
 */
package com.lanvelor.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvelor.Home.HomeActivity;

import java.time.Duration;

/** The drawer slides by a scroller that only moves when the layout draws: let it run to its end. */
final class Drawer {

    private Drawer() {
    }

    static boolean settledOpen(HomeActivity home) {
        // A second of clock time lets the scroller's slide elapse; computeScroll then moves the
        // drawer to the scroller's end, and the idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return home.drawerLayout.isDrawerOpen(home.menuContainer);
    }
}
