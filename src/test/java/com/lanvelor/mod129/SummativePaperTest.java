/*
 * Walks module 1 from the class list through the subject and summative pickers to a school's
 * answer paper in the viewer. schools does the shared steps for a given class row and summative
 * row, and sets home for the later await calls. The tests read a paper, check the message shown
 * when a summative has no papers, and check the class labels when the module name has no bracket.
 * The last test renames module 1 in AppConstants.sharedBookList before opening it.
 */
package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.exam.fragment.ClassSelectionFragment;
import com.lanvelor.Home.exam.fragment.PaperViewerFragment;
import com.lanvelor.Home.exam.fragment.SubjectSelectionFragment;
import com.lanvelor.Home.exam.fragment.SubjectSummativeFragment;
import com.lanvelor.Home.exam.subjectpicker.ItemSelectDialog;
import com.lanvelor.Home.exam.summativepicker.ChoiceSelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.appmodules.AppModule;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12, module 1: class → subject → summative → school's answer paper in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class SummativePaperTest {

    @Rule
    public Backend backend = new Backend();

    HomeActivity home;

    /** Module 1: picks a class, subject 1 of it and a summative, and waits for the school list. */
    ClassSelectionFragment schools(int classRow, int summativeRow) throws Exception {
        // Assigned here, and read by the Nav.await calls in this method and in the tests.
        home = Nav.home(backend);
        Fragment classes = Screens.openModule(home, "1");
        assertTrue(classes instanceof SubjectSelectionFragment);
        RecyclerView list = classes.getView().findViewById(R.id.rcyVw_list);
        // Row 0's label joins the module name with the class.
        assertEquals("Question Papers - IX", Screens.text(Nav.shown(list, 0), R.id.tv_name));
        Nav.row(list, classRow);

        SubjectSummativeFragment pickers = Nav.await(home, SubjectSummativeFragment.class);
        View summative = pickers.getView().findViewById(R.id.ll_summative);
        // Tapping the summative field before choosing a subject gives the select-subject message,
        // which is checked and dismissed.
        Screens.click(summative);
        assertEquals(home.getString(R.string.select_subject), Nav.message());
        Screens.click(Nav.dialog().findViewById(R.id.tv_positive));

        Nav.pick(pickers.getView().findViewById(R.id.ll_subject), ItemSelectDialog.class, 0);
        assertEquals("Mathematics", Screens.text(pickers.getView(), R.id.tv_subject));
        // The subject must already be picked, because the summative field asks for it first.
        Nav.pick(summative, ChoiceSelectDialog.class, summativeRow);
        return Nav.await(home, ClassSelectionFragment.class);
    }

    @Test
    public void readsASchoolsAnswerPaper() throws Exception {
        ClassSelectionFragment schools = schools(0, 0);
        Nav.row(schools.getView(), R.id.rcyVw_list, 0);
        assertEquals("Green Park High School", Screens.text(schools.getView(), R.id.tv_title));
        // The text is asserted as it is shown: "Class" comes before a class label that already
        // starts with it.
        assertEquals("Class Class Nine (Mathematics)", Screens.text(schools.getView(), R.id.tv_description));

        PaperViewerFragment viewer = Nav.await(home, PaperViewerFragment.class);
        assertEquals("Green Park High School - Class Class Nine (Mathematics)", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        Nav.viewer(backend, viewer, "s1_green_park.pdf", SubjectSelectionFragment.class);
    }

    @Test
    public void aSummativeWithoutPapersShowsTheServersMessage() throws Exception {
        // Class row 1 with summative row 1 is a pair the backend has no papers for.
        ClassSelectionFragment schools = schools(1, 1);
        Backend.waitUntil(() -> schools.getView().findViewById(R.id.ll_noDataAvailable).getVisibility() == View.VISIBLE);
        assertEquals("No answer papers found.", Screens.text(schools.getView(), R.id.tv_noDataAvailable));
    }

    @Test
    public void aModuleNameWithoutABracketStillListsItsClasses() throws Exception {
        home = Nav.home(backend);
        // Renames module 1 in the static list before it is opened. The first class row must still
        // read "Question Papers - IX".
        for (AppModule module : AppConstants.sharedBookList) {
            if (module.getModuleId().equals("1")) module.setModuleName("Question Papers");
        }
        RecyclerView list = Screens.openModule(home, "1").getView().findViewById(R.id.rcyVw_list);
        assertEquals("Question Papers - IX", Screens.text(Nav.shown(list, 0), R.id.tv_name));
    }
}
