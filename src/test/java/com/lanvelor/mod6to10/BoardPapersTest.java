/*
 * Follows module 7 from its class list through one class's subjects to the board paper viewer.
 * Each screen's exact type, its page title and the URL the WebView loads are checked, using the
 * list, row text and tap steps that Flows shares across this package.
 */
package com.lanvelor.mod6to10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.browse.PaperViewFragment;
import com.lanvelor.Home.browse.SubjectListFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: module 7, classes → board paper subjects → the paper with its solution in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class BoardPapersTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void opensABoardPaper() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        Fragment classes = Screens.openModule(home, "7");
        // Flows.list is given the expected row count, here 2, before the rows are read.
        RecyclerView list = Flows.list(classes, 2);
        assertEquals("Class Twelve", Flows.rowText(list, 1));

        Flows.tap(list, 1);
        Fragment subjects = Screens.top(home);
        // The exact class is compared, so a subclass would not pass.
        assertEquals(SubjectListFragment.class, subjects.getClass());
        assertEquals("Class Twelve", Screens.text(subjects.getView(), R.id.tv_pageInfo));
        RecyclerView subjectList = Flows.list(subjects, 2);
        assertEquals("History", Flows.rowText(subjectList, 1));

        Flows.tap(subjectList, 1);
        Fragment viewer = Screens.top(home);
        assertEquals(PaperViewFragment.class, viewer.getClass());
        assertEquals("History", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        WebView web = viewer.getView().findViewById(R.id.webView);
        // The file path under the backend root is encoded whole and appended to the viewer prefix,
        // so only that exact encoding matches.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/board12_his.pdf"),
                shadowOf(web).getLastLoadedUrl());
    }
}
