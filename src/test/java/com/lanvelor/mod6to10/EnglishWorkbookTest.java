/*
 * Covers module 10, where a class picker and a chapter picker on one screen lead to a chapter's
 * workbook solutions and then to a solution in the viewer. The tests wait for the latest dialog to
 * close after opening the module and again after picking a class, since each of those steps loads
 * data behind a dialog. Flows.pick is handed a picker row and an index. One test follows a
 * solution to its file URL; the other picks a chapter whose list is empty and shows the server's
 * message.
 */
package com.lanvelor.mod6to10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.solution.PaperViewFragment;
import com.lanvelor.Home.solution.SolutionListFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J28: module 10, class and chapter pickers → the chapter's workbook solutions → a solution in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class EnglishWorkbookTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void readsAWorkbookSolution() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        Fragment pickers = Screens.openModule(home, "10");
        // The pickers are used only after the dialog shown while the module loads has closed.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // A chapter before a class: the screen asks for the class.
        Screens.click(pickers.getView().findViewById(R.id.ll_chapter));
        // The prompt is a dialog, so its text is read through the dialog window's decor view.
        assertEquals("Select Class", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));

        // Class index 0 is Class Nine, and the chosen name then shows on the picker row.
        Flows.pick(pickers.getView().findViewById(R.id.ll_standard), 0);
        assertEquals("Class Nine", Screens.text(pickers.getView(), R.id.tv_standard));
        // Picking a class loads its chapters behind a dialog, and the chapter picker waits for it
        // to close.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Flows.pick(pickers.getView().findViewById(R.id.ll_chapter), 0);

        Fragment solutions = Screens.top(home);
        assertEquals(SolutionListFragment.class, solutions.getClass());
        // The solution list's page info is the chosen chapter's title.
        assertEquals("Workbook Unit 1: Reading", Screens.text(solutions.getView(), R.id.tv_pageInfo));
        RecyclerView list = Flows.list(solutions, 2);
        assertEquals("Activity 2", Flows.rowText(list, 1));

        Flows.tap(list, 1);
        Fragment viewer = Screens.top(home);
        assertEquals(PaperViewFragment.class, viewer.getClass());
        WebView web = viewer.getView().findViewById(R.id.webView);
        // The viewer loads the chosen solution's file under the backend root, encoded into the
        // viewer URL.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/c90101_act2.pdf"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aChapterWithoutSolutionsShowsTheServerMessage() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        Fragment pickers = Screens.openModule(home, "10");
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Class 1 and chapter 1 lead to Unit 2, which has no solutions.
        Flows.pick(pickers.getView().findViewById(R.id.ll_standard), 1);
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Flows.pick(pickers.getView().findViewById(R.id.ll_chapter), 1);

        Fragment solutions = Screens.top(home);
        assertEquals("Workbook Unit 2: Composition", Screens.text(solutions.getView(), R.id.tv_pageInfo));
        // The no-data block becomes visible only after the list response is handled, so the test
        // waits for it before reading the message.
        Backend.waitUntil(() -> solutions.getView().findViewById(R.id.ll_noDataAvailable).getVisibility() == View.VISIBLE);
        assertEquals("No chapter solutions found.", Screens.text(solutions.getView(), R.id.tv_noDataAvailable));
    }
}
