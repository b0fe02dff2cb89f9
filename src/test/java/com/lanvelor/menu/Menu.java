package com.lanvelor.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Steps the side-menu tests share. */
final class Menu {

    private Menu() {
    }

    /** Signs the user in and starts the app at its launcher, which loads configdata and opens home. */
    static HomeActivity home(Backend backend, String phone, String password) throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), phone, password);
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

    /** The text of the message bar shown last, or "" when none is shown. */
    static String message(HomeActivity home) {
        String[] last = {""};
        find(home.getWindow().getDecorView(), last);
        return last[0];
    }

    private static void find(View view, String[] last) {
        if (view.getId() == com.lanvelor.R.id.tv_toastMessage) {
            last[0] = ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), last);
            }
        }
    }

    /** Binds one card to row 0, reuses it for row 1 as a scrolled list does, and taps it. */
    static <H extends RecyclerView.ViewHolder> void tapReusedCard(RecyclerView.Adapter<H> adapter) {
        H card = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(card, 0);
        adapter.onBindViewHolder(card, 1);
        Screens.click(card.itemView);
    }

    /** Whether the server lets the user log in with the password. */
    static boolean logsIn(Backend backend, String phone, String password) throws Exception {
        return backend.post("login", Map.of("phone", phone, "password", password)).optInt("status") == 1;
    }
}
