/*
 * Saves test attempts straight at the server as the signed-in student, then opens a module's
 * completed tests from the side menu and checks the rows the list shows. save adds the module, a
 * fixed time and the user's hash key from UserPrefs to every request, so Menu.home must set home
 * before any save. history opens the module, checks that the menu item is visible, taps it and
 * waits for rows, then returns the list for row checks.
 */
package com.lanvelor.menu;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** J33: the tests the user completed in the selected module, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class CompletedTestTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set at the start of each test; save and history both read it.
     */
    private HomeActivity home;

    @Test
    public void chapterTestAttemptsShowTitleDateAndMarksOnce() throws Exception {
        home = Menu.home(backend, "9000000001", "student123");
        save("save_online_test_attempt", "2", Map.of("set_id", "1", "question_answer", "1_12*2_21*3_33*"));
        // A second attempt goes to module 4, so a count of one in module 2 shows that attempts are
        // kept per module.
        save("save_online_test_attempt", "4", Map.of("set_id", "3", "question_answer", "6_62*"));

        RecyclerView list = history("2");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Screens.row(list, 0);
        assertEquals("1", Screens.text(row, R.id.tv_no));
        assertEquals("Number Systems (Set 1)", Screens.text(row, R.id.tv_chapterName));
        // The attempt was saved during this run, so its date is today's, in the long month format.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new Date()), Screens.text(row, R.id.tv_date));
        // Marks obtained and total are joined into one string so a single assertion covers both.
        assertEquals("3 / 4", Screens.text(row, R.id.tv_marksObtained) + " / " + Screens.text(row, R.id.tv_totalMarks));
    }

    @Test
    public void scienceTestsAndAssessmentsListTheirOwnAttempts() throws Exception {
        home = Menu.home(backend, "9000000001", "student123");
        save("save_science_online_test_attempt", "3", Map.of("online_test_id", "1", "question_answer", "11_111*12_121*"));
        save("save_assessment_attempt", "5", Map.of("assessment_id", "1", "attempt_questions_level", "1", "wrong_attempt", "22_221_LAW*"));

        View science = Screens.row(history("3"), 0);
        assertEquals("Units and Measurement Test", Screens.text(science, R.id.tv_chapterName));
        assertEquals("1.5 / 6", Screens.text(science, R.id.tv_marksObtained) + " / " + Screens.text(science, R.id.tv_totalMarks));
        // Two backs leave the science list and its module, with Screens.top called after each,
        // before module 5 is opened.
        home.onBackPressed();
        Screens.top(home);
        home.onBackPressed();
        Screens.top(home);

        RecyclerView assessments = history("5");
        assertEquals(1, assessments.getAdapter().getItemCount());
        View row = Screens.row(assessments, 0);
        assertEquals("Mechanics Assessment", Screens.text(row, R.id.tv_chapterName));
        // Assessment rows hide the whole marks block instead of showing numbers.
        assertEquals(View.GONE, row.findViewById(R.id.ll_marks).getVisibility());
    }

    /** Saves an attempt at the server as the signed-in user. */
    private void save(String endpoint, String moduleId, Map<String, String> fields) throws Exception {
        // Copied into a HashMap because Map.of gives an immutable map and the shared keys are
        // added next.
        Map<String, String> params = new HashMap<>(fields);
        params.put("module_id", moduleId);
        params.put("total_time_taken", "3");
        // Reads the hash key that signing in stored, so this only works after Menu.home has run.
        params.put("request_hash_key", new UserPrefs(home).getHashKey());
        // Any status other than 1 fails the test here, before any screen is opened.
        assertEquals(1, backend.post(endpoint, params).getInt("status"));
    }

    /** Opens the module from home, then its completed tests from the side menu, and waits for the list. */
    private RecyclerView history(String moduleId) throws Exception {
        Screens.openModule(home, moduleId);
        // The completed-tests item must be visible for this module before it is tapped.
        assertEquals(View.VISIBLE, home.menuFragment.getView().findViewById(R.id.ll_completedTest).getVisibility());
        Menu.open(home, R.id.ll_completedTest);
        RecyclerView list = Screens.top(home).getView().findViewById(R.id.rcyVw_list);
        // The wait ends at the first row; the sleep and Screens.top that follow give the list more
        // time before rows are read.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        Thread.sleep(500);
        Screens.top(home);
        return list;
    }
}
