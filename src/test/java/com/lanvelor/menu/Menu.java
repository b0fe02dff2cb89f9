package com.lanvelor.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the side-menu tests share. */
final class Menu {

    private Menu() {
    }

    /** Signs the user in and starts the app at its launcher, which loads configdata and opens home. */
    static HomeActivity home(Backend backend, String phone, String password) throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), phone, password);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        LogInRegistrationActivity launcher = Robolectric.buildActivity(LogInRegistrationActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Backend.waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the side-menu entry. */
    static void open(HomeActivity home, int itemId) {
        Screens.click(home.menuFragment.getView().findViewById(itemId));
    }

    static String text(android.view.View root, int id) {
        return Screens.text(root, id);
    }

    static final int MAIN = R.id.frm_mainContent;
}
