/*
 * Holds the navigation steps the module 1, 2 and 9 tests share, built on Screens. Most helpers
 * poll through Backend.waitUntil, so data loaded from the backend is waited for instead of timed.
 * dialog idles the main looper before it reads the latest dialog, so a dialog posted by the last
 * tap exists by then. message and pick both build on dialog. row and clickable find the view
 * inside a list row that actually has a click listener.
 */
package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the module 1, 2 and 9 tests share, over Screens. */
final class Nav {

    /** Screens.home with the seed student. */
    static HomeActivity home(Backend backend) throws Exception {
        // These are the seed student's credentials for Screens.home.
        return Screens.home(backend, "9000000001", "student123");
    }

    /** Waits until the screen on top is of the given class. */
    static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
        // Polls until the top screen is of the class, so the cast below cannot fail.
        Backend.waitUntil(() -> type.isInstance(Screens.top(activity)));
        return type.cast(Screens.top(activity));
    }

    static void click(Fragment fragment, int id) {
        Screens.click(fragment.getView().findViewById(id));
    }

    /** Waits for the list to hold the row and returns its view. */
    static View shown(RecyclerView list, int position) {
        // The adapter is null until it is set, and count > position means the row exists before
        // Screens.row reads it.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        return Screens.row(list, position);
    }

    /** Taps the view of a row that has the click listener. */
    static void row(RecyclerView list, int position) {
        Screens.click(clickable(shown(list, position)));
    }

    static void row(View root, int listId, int position) {
        row((RecyclerView) root.findViewById(listId), position);
    }

    /**
     * Searches depth first. It returns the view if it has a listener or has no children; otherwise
     * the first child result that has a listener; otherwise the view itself. Example: a row layout
     * with no listener that holds a TextView and an ll_view with a listener yields ll_view.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            // The recursive call can return a child with no listener, so the listener is checked
            // again here.
            if (found.hasOnClickListeners()) {
                return found;
            }
        }
        return view;
    }

    static Dialog dialog() {
        // Runs the main looper's pending work, so a dialog posted by the last tap is shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the picker's field until its list has loaded and the picker shows, then picks a row. */
    static void pick(View field, Class<? extends Dialog> picker, int position) {
        // Taps again on every poll, because the field may open nothing until its list has loaded.
        // The loop ends once the latest dialog is the expected picker and is showing.
        Backend.waitUntil(() -> {
            Screens.click(field);
            return picker.isInstance(dialog()) && dialog().isShowing();
        });
        // The picker layouts name their list rcyvw_list, in lower case.
        row((RecyclerView) dialog().findViewById(R.id.rcyvw_list), position);
    }

    /** The text of the message dialog shown last. */
    static String message() {
        // Searches the dialog's decor view, because the message is in the dialog's window, not in
        // the activity.
        return Screens.text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message);
    }

    /**
     * A PDF viewer screen: the docs viewer is asked for the file, the backend serves that file,
     * refresh loads it again after the page finished, and home returns to the module's first screen.
     */
    static void viewer(Backend backend, Fragment viewer, String file, Class<? extends Fragment> first) throws Exception {
        FragmentActivity activity = viewer.getActivity();
        WebView webView = viewer.getView().findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The expected URL is the docs viewer with the backend's file URL, encoded as a query
        // parameter.
        String url = "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/" + file);
        assertEquals(url, web.getLastLoadedUrl());
        // Fetches the file directly, so a file the backend does not serve fails here.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.root + "files/" + file).openConnection();
        assertEquals(200, c.getResponseCode());

        // Robolectric loads no page, so onPageFinished is called by hand. After it, the screen
        // must have loaded a javascript: URL.
        web.getWebViewClient().onPageFinished(webView, url);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
        // Refresh must load the viewer URL again.
        click(viewer, R.id.ll_refresh);
        assertEquals(url, web.getLastLoadedUrl());

        click(viewer, R.id.img_btnHome);
        assertTrue(first.isInstance(Screens.top(activity)));
    }
}
