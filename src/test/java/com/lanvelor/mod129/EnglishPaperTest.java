/*
 * Walks module 9 from the class and summative pickers to a school's English answer paper in the
 * viewer. Tapping the summative field before choosing a class gives the select-class message. Once
 * class row 0 and summative row 0 are picked, the school list opens. Its row 0 opens
 * ViewPaperFragment, and Nav.viewer then checks the file request, refresh and the return to
 * StandardSummativeFragment.
 */
package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.english.SchoolListFragment;
import com.lanvelor.Home.english.StandardSummativeFragment;
import com.lanvelor.Home.english.ViewPaperFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27, module 9: class → summative → school → English answer paper in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class EnglishPaperTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void readsASchoolsEnglishPaper() throws Exception {
        HomeActivity home = Nav.home(backend);
        Fragment pickers = Screens.openModule(home, "9");
        assertTrue(pickers instanceof StandardSummativeFragment);
        View summative = pickers.getView().findViewById(R.id.ll_summative);
        Screens.click(summative);
        assertEquals(home.getString(R.string.select_class), Nav.message());
        Screens.click(Nav.dialog().findViewById(R.id.tv_positive));

        // The class and summative pickers are different dialog classes, so each pick names the one
        // to wait for.
        Nav.pick(pickers.getView().findViewById(R.id.ll_standard), com.lanvelor.Home.viewer.dialog.SelectDialog.class, 0);
        assertEquals("Class Nine", Screens.text(pickers.getView(), R.id.tv_standard));
        Nav.pick(summative, com.lanvelor.Home.select.SelectDialog.class, 0);

        SchoolListFragment schools = Nav.await(home, SchoolListFragment.class);
        Nav.row(schools.getView(), R.id.rcyVw_list, 0);
        assertEquals("Green Park High School", Screens.text(schools.getView(), R.id.tv_title));
        assertEquals("Class IX", Screens.text(schools.getView(), R.id.tv_description));

        ViewPaperFragment viewer = Nav.await(home, ViewPaperFragment.class);
        // The viewer title joins the school name with the class label shown in the school row.
        assertEquals("Green Park High School (Class IX)", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        Nav.viewer(backend, viewer, "s5_green_park.pdf", StandardSummativeFragment.class);
    }
}
