package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.testing.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the module 1, 2 and 9 tests share. */
final class Nav {

    static HomeActivity home(Backend backend, String phone, String password) throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), phone, password);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitUntil(() -> AppConstants.sharedBookList.size() > 0);
        return home;
    }

    /** Taps the home tile of the module and waits for its first screen. */
    static Fragment module(HomeActivity home, String moduleId) {
        RecyclerView tiles = home.findViewById(R.id.rcyVw_bookType);
        for (int i = 0; i < AppConstants.sharedBookList.size(); i++) {
            if (AppConstants.sharedBookList.get(i).getModuleId().equals(moduleId)) {
                row(tiles, i);
            }
        }
        Fragment entry = top(home);
        idle();
        return entry;
    }

    static Fragment top(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the fragment on top is of the given class. */
    static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) {
        Backend.waitUntil(() -> type.isInstance(top(activity)));
        return type.cast(top(activity));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Fragment fragment, int id) {
        click(fragment.getView().findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a list to show the row and returns its view. */
    static View shown(RecyclerView list, int position) {
        Backend.waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the clickable view of a row. */
    static void row(RecyclerView list, int position) {
        click(clickable(shown(list, position)));
    }

    static void row(View root, int listId, int position) {
        row((RecyclerView) root.findViewById(listId), position);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the picker dialog shown last. */
    static void pick(int position) {
        row((RecyclerView) dialog().findViewById(R.id.rcyvw_list), position);
    }

    /** The text of the message dialog shown last. */
    static String message() {
        return ((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /**
     * A PDF viewer screen: the docs viewer is asked for the file, the backend serves that file,
     * refresh loads it again after the page finished, and home returns to the module's first screen.
     */
    static void viewer(Backend backend, Fragment viewer, String file, Class<? extends Fragment> first) throws Exception {
        FragmentActivity activity = viewer.getActivity();
        WebView webView = viewer.getView().findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        String url = "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/" + file);
        assertEquals(url, web.getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(backend.root + "files/" + file).openConnection();
        assertEquals(200, c.getResponseCode());

        web.getWebViewClient().onPageFinished(webView, url);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
        click(viewer, R.id.ll_refresh);
        assertEquals(url, web.getLastLoadedUrl());

        click(viewer, R.id.img_btnHome);
        assertTrue(first.isInstance(top(activity)));
    }
}
