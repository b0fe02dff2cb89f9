/*
 * Exercises module 5 through its Physics class 12 book, whose screen offers mock test papers,
 * entrance paper solutions and assessments. openPhysicsOption signs in, waits for the two books
 * and opens the chosen option, leaving that option's screen on top. The tests then read lists
 * through loadedList and click a known child of a row. The assessment test grades three questions,
 * reads the stored attempt back from the server and opens the answer review dialog. The last test
 * checks that a token replaced by a new login sends the student back to sign in.
 */
package com.lanvelor.mod5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booklist.BookListFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.Home.assessment.ui.AssessmentQuestionFragment;
import com.lanvelor.Home.assessment.ui.AssessmentQuestionFragment2;
import com.lanvelor.Home.assessment.ui.AssessmentResultFragment;
import com.lanvelor.Home.mcq.solution.MCQSolutionViewFragment;
import com.lanvelor.Home.mocktestsolution.MockTestSolutionViewFragment;
import com.lanvelor.R;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Module 5 "MCQ book": Physics (class 12) → mock test solutions, entrance paper solutions, assessments. */
@RunWith(RobolectricTestRunner.class)
public class McqBookTest {

    /**
     * Its root builds the expected viewer URLs, and its post calls the server beside the app.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by openPhysicsOption or by a test that signs in itself; it is fresh in every test.
     */
    HomeActivity home;

    /** Signs the student in, opens module 5, taps Physics and then the option; returns its list screen. */
    Fragment openPhysicsOption(int optionId) throws Exception {
        home = Screens.home(backend, "9000000001", "student123");
        Fragment books = Screens.openModule(home, "5");
        // The book list must hold exactly two rows before row 0 is read.
        RecyclerView list = loadedList(books, 2);
        // The first book's name begins with a string resource, so the expected text is built from
        // that same resource.
        assertEquals(home.getString(R.string.chhaya_beng) + " MCQ Physics (XII)", Screens.text(Screens.row(list, 0), R.id.tv_name));
        // The click goes to the row's ll_view child, which holds the listener, not to the row
        // itself.
        tap(list, 0, R.id.ll_view);
        // The book's screen is on top after the tap; optionId picks one of its entries, and the
        // screen it opens is returned.
        Screens.click(Screens.top(home).getView().findViewById(optionId));
        return Screens.top(home);
    }

    static RecyclerView loadedList(Fragment screen, int rows) {
        RecyclerView list = screen.getView().findViewById(R.id.rcyVw_list);
        // Waits for an adapter with exactly the given number of items; a list that settles at
        // another count never meets it.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    static void tap(RecyclerView list, int position, int id) {
        // Clicks the child with the given id inside the row, so the caller has to know which view
        // listens.
        Screens.click(Screens.row(list, position).findViewById(id));
    }

    /**
     * Encodes the file's absolute URL under the backend root and appends it to the viewer's embed
     * prefix.
     */
    String viewerUrl(String file) {
        return "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/" + file);
    }

    @Test
    public void mockTestSolutionOpensThePaperInTheViewer() throws Exception {
        // Option 1 lists the two mock test papers.
        RecyclerView papers = loadedList(openPhysicsOption(R.id.tv_option1), 2);
        assertEquals("Physics Mock Test 2 (Medical Entrance)", Screens.text(Screens.row(papers, 1), R.id.tv_documentTitle));
        tap(papers, 1, R.id.ll_document);
        Fragment viewer = Screens.top(home);
        assertTrue(viewer instanceof MockTestSolutionViewFragment);
        // The page info puts the paper name in parentheses after the resource text, with the
        // list's bracketed part joined by a dash.
        assertEquals(home.getString(R.string.mock_test_solution) + " (Physics Mock Test 2 - Medical Entrance)",
                Screens.text(viewer.getView(), R.id.tv_pageInfo));
        WebView web = viewer.getView().findViewById(R.id.webView);
        assertEquals(viewerUrl("mock_phy_2.pdf"), shadowOf(web).getLastLoadedUrl());
        // The home icon pops back to the module's book list.
        Screens.click(viewer.getView().findViewById(R.id.img_btnHome));
        assertTrue(Screens.top(home) instanceof BookListFragment);
    }

    @Test
    public void entrancePaperSolutionOpensTheSolutionOfTheBooksSubject() throws Exception {
        RecyclerView entrances = openPhysicsOption(R.id.tv_option2).getView().findViewById(R.id.rcyVw_list);
        // The first page holds at least ten papers; the wait uses at least so it also passes when
        // page 2 has already arrived.
        Backend.waitUntil(() -> entrances.getAdapter() != null && entrances.getAdapter().getItemCount() >= 10);
        // the 11th paper is on page 2, asked for when the list is scrolled to its end
        Screens.row(entrances, 9);
        // Page 2 adds a single paper, giving eleven rows.
        Backend.waitUntil(() -> entrances.getAdapter().getItemCount() == 11);
        assertEquals("Joint Entrance 2021", Screens.text(Screens.row(entrances, 10), R.id.tv_name));
        assertEquals("Joint Entrance 2023", Screens.text(Screens.row(entrances, 1), R.id.tv_name));
        tap(entrances, 1, R.id.ll_view);
        Fragment viewer = Screens.top(home);
        assertTrue(viewer instanceof MCQSolutionViewFragment);
        // As with mock tests, the page info is the resource text followed by the paper name in
        // parentheses.
        assertEquals(home.getString(R.string.solution_of_entrance_paper) + " (Joint Entrance 2023)",
                Screens.text(viewer.getView(), R.id.tv_pageInfo));
        WebView web = viewer.getView().findViewById(R.id.webView);
        assertEquals(viewerUrl("entrance_phy_2023.pdf"), shadowOf(web).getLastLoadedUrl());
    }

    /** The options list of the question on screen, laid out. */
    RecyclerView options() {
        // The current question is a child fragment in frm_questions and may be replaced after next
        // or previous, so it is looked up on every call.
        Fragment question = Screens.top(home).getChildFragmentManager().findFragmentById(R.id.frm_questions);
        assertTrue(question instanceof AssessmentQuestionFragment2);
        return question.getView().findViewById(R.id.rcyVw_options);
    }

    /**
     * Assumes a plain colour background; other drawables fail the cast.
     */
    int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void assessmentIsGradedSavedAndReviewed() throws Exception {
        // Option 3 lists two assessments.
        RecyclerView assessments = loadedList(openPhysicsOption(R.id.tv_option3), 2);
        assertEquals("Mechanics Assessment", Screens.text(Screens.row(assessments, 0), R.id.tv_name));
        tap(assessments, 0, R.id.ll_view);
        Fragment test = Screens.top(home);
        assertTrue(test instanceof AssessmentQuestionFragment);
        // The first question fragment is added only once the questions load; waiting for it keeps
        // options() from searching an empty container.
        Backend.waitUntil(() -> test.getChildFragmentManager().findFragmentById(R.id.frm_questions) != null);
        View next = test.getView().findViewById(R.id.imgBtn_nextQuestion);
        View submit = test.getView().findViewById(R.id.imgBtn_submit);
        // Q1: the right option (211); Q2: a wrong one (221, the right one is 222); Q3 left unanswered.
        Screens.clickRow(options(), 0);
        Screens.click(next);
        Screens.clickRow(options(), 0);
        // Back on Q1 its stored choice is marked again.
        Screens.click(test.getView().findViewById(R.id.imgBtn_previousQuestion));
        // Back on Q1, row 0's marker is drawn from the selected drawable, which shows the choice
        // survived the move to Q2 and back.
        assertEquals(R.drawable.ans_on, shadowOf(Screens.row(options(), 0).findViewById(R.id.imgVw_option).getBackground()).getCreatedFromResId());
        Screens.click(next);
        // On Q2 of three, submit is still hidden; it is clicked only after the next tap reaches
        // Q3.
        assertEquals(View.INVISIBLE, submit.getVisibility());
        Screens.click(next);
        Screens.click(submit);
        Backend.waitUntil(() -> Screens.top(home) instanceof AssessmentResultFragment);

        View result = Screens.top(home).getView();
        assertEquals("Physics", Screens.text(result, R.id.tv_subjectName));
        assertEquals("Mechanics Assessment", Screens.text(result, R.id.tv_chapterName));
        // 1 right of 3 is 33.3%, shown as 33%, and the title grades it as needing improvement.
        assertEquals("Needs improvement", Screens.text(result, R.id.tv_expertTitle));
        assertTrue(Screens.text(result, R.id.tv_expertComment).startsWith(
                "You answered 1 of 3 questions correctly (33%) at the intermediate level; 1 wrong and 1 not answered."));
        RecyclerView advice = result.findViewById(R.id.rcyVw_expertAdvice);
        assertEquals(3, advice.getAdapter().getItemCount());
        assertEquals("Kinematics", Screens.text(Screens.row(advice, 0), R.id.tv_expertComment));
        RecyclerView marks = result.findViewById(R.id.rcyVw_result);
        // Expected icons for Q1 (right) and Q2 (wrong); only those two rows are looped over, since
        // Q3's row shows NA instead.
        int[] icons = {R.drawable.tick_mark, R.drawable.cross_mark};
        for (int i = 0; i < 2; i++) {
            View icon = Screens.row(marks, i).findViewById(R.id.imgVw_isCorrect);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(icons[i], shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
        }
        assertEquals(home.getString(R.string.NA), Screens.text(Screens.row(marks, 2), R.id.tv_result));

        // The server stored the attempt: listed (as under Completed tests) with 1 of 3.
        JSONObject attempt = backend.post("assessment_attempt_list", Map.of("request_hash_key",
                new UserPrefs(home).getHashKey(), "page_no", "1")).getJSONArray("attempts").getJSONObject(0);
        // Joins the title, the marks obtained and the total so that one assertion checks all
        // three: 1 right of 3 reads 1/3.
        assertEquals("Mechanics Assessment 1/3", attempt.getString("test_title") + " "
                + attempt.getString("total_obtain_mark") + "/" + attempt.getString("total_mark"));

        // Review of Q2: the right option (222) green, the chosen wrong one (221) red.
        tap(marks, 1, R.id.ll_answer);
        // The review is the latest dialog shown; its rows follow option order, so row 0 is the
        // chosen wrong option.
        RecyclerView review = ShadowDialog.getLatestDialog().findViewById(R.id.rcyVw_options);
        assertEquals(ContextCompat.getColor(home, R.color.wrong_ans), background(Screens.row(review, 0)));
        assertEquals(ContextCompat.getColor(home, R.color.right_ans), background(Screens.row(review, 1)));
    }

    @Test
    public void aReplacedSessionSendsTheUserToLoginFromTheBookList() throws Exception {
        home = Screens.home(backend, "9000000001", "student123");
        // A login elsewhere replaces the token the app holds.
        backend.post("login", Map.of("phone", "9000000001", "password", "student123"));
        // Opening the module sends its first request with the replaced token.
        Screens.openModule(home, "5");
        // The app answers by finishing home, which is what the test waits for.
        Backend.waitUntil(() -> home.isFinishing());
        assertEquals(LogInRegistrationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The login screen is the next activity started, and the stored key is cleared.
        assertEquals("", new UserPrefs(home).getHashKey());
    }
}
