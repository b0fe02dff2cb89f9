/*
 * Helpers that the module 6 to 10 list tests share. They wait for a screen's RecyclerView to hold
 * an exact number of rows, then read or tap a row through Screens.row. They also pick from dialog
 * lists, reset a shared external storage folder, and collect message-bar texts by walking the
 * activity's view tree. Every tap goes through Screens.click, which idles the main looper, so the
 * effects of a click are in place when the helper returns.
 */
package com.lanvelor.mod6to10;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** Small helpers for the list screens of modules 6 to 10. */
final class Flows {

    private Flows() {
    }

    /** The screen's list once it holds the given number of rows. */
    static RecyclerView list(Fragment screen, int rows) {
        // getView() is null until the fragment's view has been created, so call this only once the
        // screen is shown.
        RecyclerView list = screen.getView().findViewById(R.id.rcyVw_list);
        // The count must match exactly, not just reach a minimum: a list still loading or holding
        // extra rows makes Backend.waitUntil time out after 10 s.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    static String rowText(RecyclerView list, int position) {
        return Screens.text(Screens.row(list, position), R.id.tv_name);
    }

    /** Taps a row's button (the rows' click listener sits on ll_view). */
    static void tap(RecyclerView list, int position) {
        View row = Screens.row(list, position);
        // If the row layout has no ll_view, the row itself is clicked; Screens.click still fails
        // if that view has no listener either.
        View button = row.findViewById(R.id.ll_view);
        Screens.click(button != null ? button : row);
    }

    /**
     * One fresh external storage root holding Downloads, as on a device (Robolectric keeps them
     * apart), and the same one in every test, as FileProvider keeps the root it found first.
     */
    static void deviceStorage() throws IOException {
        // The folder is resolved against the working directory, so every test in a run gets the
        // same one, emptied before each use.
        Path root = Paths.get("target", "external-storage").toAbsolutePath();
        if (Files.exists(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                // Reverse order visits children before their parents, so each directory is already
                // empty when it is deleted; the root goes too. Failed deletes are ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Both roots point at one folder, so the public Downloads directory sits under the
        // external storage root.
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }

    /** Opens a picker and taps its row at the position. */
    static void pick(View picker, int position) {
        Screens.click(picker);
        // This is the last dialog shown, so the picker must open a Dialog when clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.clickRow(dialog.findViewById(R.id.rcyvw_list), position);
    }

    /** The texts of the message bars (Snackbars with the custom toast layout) now in the window. */
    static List<String> messages(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views are matched by id in depth-first order, so bars still on screen from earlier in
        // the same test are counted too.
        if (view.getId() == R.id.tv_toastMessage) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
