package com.lanvelor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.LoginRegistration.LoginFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps the account tests share. */
final class Ui {

    static LogInRegistrationActivity launch() {
        return start().get();
    }

    static ActivityController<LogInRegistrationActivity> start() {
        return Robolectric.buildActivity(LogInRegistrationActivity.class).setup();
    }

    /** Taps the view with the app in the background, so its request is answered there, then brings the app back. */
    static void away(ActivityController<LogInRegistrationActivity> screen, View view) {
        screen.pause().stop().saveInstanceState(new Bundle());
        view.performClick();
        Backend.waitUntil(() -> !dialog().isShowing());
        screen.start().resume();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment top(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_loginRegistrationContent);
    }

    /** Waits until the screen in the login container is of the given class. */
    static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
        Backend.waitUntil(() -> type.isInstance(top(activity)) && top(activity).getView() != null);
        return type.cast(top(activity));
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static CharSequence error(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getError();
    }

    /** Waits for the message bar to show the text: a new bar shows once the previous one has slid away. */
    static void awaitBar(FragmentActivity activity, String text) {
        Backend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(bar(activity));
        });
    }

    /** The text of the message bar (MessageBar's snackbar) the activity shows, or null. */
    static String bar(FragmentActivity activity) {
        idle();
        TextView message = activity.getWindow().getDecorView().findViewById(R.id.tv_toastMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a MessageDialog and returns its message. */
    static String dialogMessage() {
        Backend.waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_dialog_message) != null);
        return ((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /** Launches with nobody signed in, logs in on the login screen and returns the launcher. */
    static LogInRegistrationActivity logIn(String phone, String password) {
        LogInRegistrationActivity launcher = launch();
        Fragment login = await(launcher, LoginFragment.class);
        type(login, R.id.et_mobileNo, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.imgBtn_login);
        return launcher;
    }

    /** In the open picker (SearchableSelectDialog), types the search text and taps the first row left. */
    static void pick(String search) {
        Dialog picker = dialog();
        ((EditText) picker.findViewById(R.id.et_search)).setText(search);
        RecyclerView list = picker.findViewById(R.id.rcyvw_list);
        click(Screens.row(list, 0).findViewById(R.id.ll_text));
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }
}
