/*
 * Covers module 2's path from the class and subject pickers through the paged chapter list to a
 * chapter's solution in the PDF viewer. It also covers two cases where the network drops partway.
 * chapters and chapterOptions are static so that ChapterOnlineTestTest can reuse the same steps. A
 * dropped network is simulated by pointing AppConstants.apiBaseUrl at UNREACHABLE. The paging test
 * points it back at backend.root before retrying.
 */
package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.chapter.ChapterListFragment;
import com.lanvelor.Home.chapter.OptionFragment;
import com.lanvelor.Home.chapter.StandardSubjectFragment;
import com.lanvelor.Home.paperview.PaperViewFragment;
import com.lanvelor.Home.paperview.SolutionListFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J13, module 2: class → subject → chapter (paged) → "solution of test yourself" in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChapterSolutionTest {

    @Rule
    public Backend backend = new Backend();

    /** An address where nothing listens: requests to it fail as when the network drops. */
    static final String UNREACHABLE = "http://127.0.0.1:9/newversion/api/";

    /** Module 2 up to the chapter list of class IX mathematics. */
    static ChapterListFragment chapters(Backend backend) throws Exception {
        // Signs in as the seed student.
        HomeActivity home = Nav.home(backend);
        Fragment pickers = Screens.openModule(home, "2");
        assertTrue(pickers instanceof StandardSubjectFragment);
        View subject = pickers.getView().findViewById(R.id.ll_subject);
        // Tapping the subject field before choosing a class brings up the select-class message,
        // which is checked and dismissed.
        Screens.click(subject);
        assertEquals(home.getString(R.string.select_class), Nav.message());
        Screens.click(Nav.dialog().findViewById(R.id.tv_positive));

        // The class is picked before the subject, each as row 0. Each picker dialog is a different
        // class, so Nav.pick knows which one to wait for.
        Nav.pick(pickers.getView().findViewById(R.id.ll_standard), com.lanvelor.Home.content.standard.classpicker.SelectDialog.class, 0);
        Nav.pick(subject, com.lanvelor.Home.content.standard.subjectpicker.SelectDialog.class, 0);

        return Nav.await(home, ChapterListFragment.class);
    }

    /** Module 2 up to the option screen of chapter 1 of class IX mathematics. */
    static OptionFragment chapterOptions(Backend backend) throws Exception {
        ChapterListFragment chapters = chapters(backend);
        HomeActivity home = (HomeActivity) chapters.getActivity();
        RecyclerView list = chapters.getView().findViewById(R.id.rcyVw_list);
        // Row 0 appears first. The wait for 12 rows lets later pages arrive before row 0 is
        // tapped.
        assertEquals("Number Systems", Screens.text(Nav.shown(list, 0), R.id.tv_name));
        // The adapter's count grows as pages come in; 12 is the full chapter list served by the
        // backend.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        Nav.row(list, 0);
        return Nav.await(home, OptionFragment.class);
    }

    @Test
    public void aSecondPageThatFailsKeepsTheChaptersAndIsAskedForAgain() throws Exception {
        ChapterListFragment chapters = chapters(backend);
        RecyclerView list = chapters.getView().findViewById(R.id.rcyVw_list);
        // Changed after page 1 was requested, so only the request for the next page fails.
        AppConstants.apiBaseUrl = UNREACHABLE;  // the network drops after page 1 is asked for
        // Reaching row 9, near the end of page 1, is what starts the next page loading here.
        Nav.shown(list, 9);
        // loadingMore is a private field read by reflection. It turning false marks the failed
        // request as finished.
        Backend.waitUntil(() -> !(Boolean) ReflectionHelpers.getField(chapters, "loadingMore"));
        // After the failure, the list stays visible with the rows it already had.
        assertEquals(View.VISIBLE, list.getVisibility());

        // Points requests back at the backend before retrying.
        AppConstants.apiBaseUrl = backend.root + "newversion/api/";
        // Robolectric performs no layout on its own. Measuring and laying out at 1080 by 300 gives
        // the list a size, so scrollBy can move it to the end and request the missing page again.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 5000);                               // to the end again
        // 12 rows appear only if the failed page is requested again and appended. Row 0 must still
        // be the first chapter.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Number Systems", Screens.text(Screens.row(list, 0), R.id.tv_name));
    }

    @Test
    public void aClassWhoseSubjectsFailToLoadOffersNoneOfTheClassBefore() throws Exception {
        // Class row 0 loads its subjects normally. Then the network drops and class row 1's
        // subject request fails.
        HomeActivity home = Nav.home(backend);
        View pickers = Screens.openModule(home, "2").getView();
        View standard = pickers.findViewById(R.id.ll_standard);
        Nav.pick(standard, com.lanvelor.Home.content.standard.classpicker.SelectDialog.class, 0);
        // Waits until the picker closes before dropping the network, so class 0's subjects load
        // from the backend.
        Backend.waitUntil(() -> !Nav.dialog().isShowing());
        AppConstants.apiBaseUrl = UNREACHABLE;  // the network drops
        Nav.pick(standard, com.lanvelor.Home.content.standard.classpicker.SelectDialog.class, 1);
        Backend.waitUntil(() -> !Nav.dialog().isShowing());

        Screens.click(pickers.findViewById(R.id.ll_subject));
        // Passes unless the latest dialog is a subject picker that is showing, that is, one still
        // offering class 0's subjects.
        assertFalse(Nav.dialog() instanceof com.lanvelor.Home.content.standard.subjectpicker.SelectDialog && Nav.dialog().isShowing());
    }

    @Test
    public void readsTheSolutionOfAChaptersTest() throws Exception {
        OptionFragment options = chapterOptions(backend);
        HomeActivity home = (HomeActivity) options.getActivity();
        assertEquals("Number Systems", Screens.text(options.getView(), R.id.tv_pageInfo));
        // Option 1 opens the list of solutions.
        Nav.click(options, R.id.tv_option1);

        SolutionListFragment solutions = Nav.await(home, SolutionListFragment.class);
        Nav.row(solutions.getView(), R.id.rcyVw_list, 0);
        // Reads the first tv_name in the list's view tree, which is row 0's.
        assertEquals("Test Yourself 1.1", Screens.text(solutions.getView(), R.id.tv_name));

        PaperViewFragment viewer = Nav.await(home, PaperViewFragment.class);
        assertEquals("Number Systems", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        // Checks the viewer's request, refresh and home button. Home should return to
        // StandardSubjectFragment.
        Nav.viewer(backend, viewer, "c20101_ty1.pdf", StandardSubjectFragment.class);
    }
}
