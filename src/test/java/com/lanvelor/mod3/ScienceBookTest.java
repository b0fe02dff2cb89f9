/*
 * Robolectric tests for module 3's science book, covering its three entry buttons: solutions,
 * online tests and concepts. openSubject signs in, opens the module, taps one button and picks a
 * class XI subject. From there, loaded waits for each list to reach an exact row count before the
 * tests walk chapters, questions, tests or documents. The online test cases go through startTest
 * and answer, then check the result screen and, through savedAttempts, what the backend holds.
 * openSubject sets home, which the later helpers read, and the static subject lists are emptied
 * before every test.
 */
package com.lanvelor.mod3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.Home.exercise.solution.QuestionAnswerFragment;
import com.lanvelor.Home.onlinetest2.OnlineTestFragment;
import com.lanvelor.Home.onlinetest2.QuestionReviewDialog;
import com.lanvelor.Home.onlinetest2.ResultFragment;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Module 3, science book: J15 solutions, J16 online test, J17 concepts. */
@RunWith(RobolectricTestRunner.class)
public class ScienceBookTest {

    /**
     * Backend rule, created fresh for each test; savedAttempts posts to it directly.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by openSubject; startTest, answer, savedAttempts and the screen checks all read it.
     */
    HomeActivity home;

    @Before
    public void clearSubjectCache() {
        // class11List and class12List are static and so outlive a single test; clearing both here
        // makes every test start with them empty.
        ScienceBookConstants.class11List.clear();
        ScienceBookConstants.class12List.clear();
    }

    /** Signs the student in, opens module 3, taps one of its three buttons and picks a class XI subject. */
    Fragment openSubject(int button, int subject) throws Exception {
        // Signs in as the test student and keeps the activity for the helpers that follow.
        home = Screens.home(backend, "9000000001", "student123");
        Screens.click(Screens.openModule(home, "3").getView().findViewById(button));
        RecyclerView list11 = Screens.top(home).getView().findViewById(R.id.rcyVw_list11);
        // Class XI is expected to hold exactly two subjects, and row 1 must be Chemistry, so
        // subject may only be 0 or 1.
        Backend.waitUntil(() -> list11.getAdapter().getItemCount() == 2);
        assertTrue(Screens.text(Screens.row(list11, 1), R.id.tv_name).endsWith(" Chemistry (XI)"));
        // The subject row listens for clicks on its ll_view, not on the row root.
        Screens.click(Screens.row(list11, subject).findViewById(R.id.ll_view));
        return Screens.top(home);
    }

    RecyclerView loaded(View root, int id, int count) {
        // Waits until the list has an adapter showing exactly count rows. The null check is needed
        // because the adapter may not be attached yet, and a list with more rows than count never
        // satisfies the wait.
        RecyclerView list = root.findViewById(id);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static String html(View webView) {
        // Returns the HTML last passed to the WebView through loadDataWithBaseURL, taken from its
        // Robolectric shadow; the view must be a WebView or the cast throws.
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    static void clickInDialog(int id) {
        // Acts on whichever dialog was shown most recently, so call it right after the dialog
        // appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.click(dialog.findViewById(id));
    }

    /** Opens class XI Physics' first online test (3 questions, 2 marks each, 0.5 negative, 10 minutes) and starts it. */
    OnlineTestFragment startTest() throws Exception {
        // Opens the online test list of class XI subject 0, which is expected to hold two tests.
        Fragment tests = openSubject(R.id.imgVw_onlineTest, 0);
        RecyclerView list = loaded(tests.getView(), R.id.rcyVw_list, 2);
        assertEquals("Motion Test", Screens.text(Screens.row(list, 1), R.id.tv_title));
        Screens.click(Screens.row(list, 0).findViewById(R.id.ll_view));
        View instruction = Screens.top(home).getView();
        // The instruction screen's totals must match the set: 3 questions at 2 marks each make 6,
        // with a 10 minute limit.
        assertEquals("Units and Measurement Test", Screens.text(instruction, R.id.tv_testName));
        assertEquals("3", Screens.text(instruction, R.id.tv_totalQuestions));
        assertEquals("6", Screens.text(instruction, R.id.tv_totalMarks));
        assertEquals("10", Screens.text(instruction, R.id.tv_testTimeLimit));
        Screens.click(instruction.findViewById(R.id.tv_startTest));
        OnlineTestFragment test = (OnlineTestFragment) Screens.top(home);
        // Questions are shown as a child fragment in frm_questions; waiting for it lets answer
        // find the first question right away.
        Backend.waitUntil(() -> test.getChildFragmentManager().findFragmentById(R.id.frm_questions) != null);
        return test;
    }

    void answer(int option) {
        // Looks the question fragment up again on every call, so it always acts on the one
        // currently in frm_questions.
        Fragment question = Screens.top(home).getChildFragmentManager().findFragmentById(R.id.frm_questions);
        // Each question has four options; the row is clicked only after all four are bound.
        Screens.clickRow(loaded(question.getView(), R.id.rcyVw_options, 4), option);
    }

    JSONArray savedAttempts() throws Exception {
        // Page 1 of the signed-in user's science test attempts, keyed by the hash key from
        // UserPrefs; unlike the module 2 and 4 lists, it sends no module_id.
        return backend.post("science_online_test_attempt_list", Map.of("page_no", "1",
                "request_hash_key", new UserPrefs(home).getHashKey())).getJSONArray("attempts");
    }

    @Test
    public void j15_questionOpensItsAnswer() throws Exception {
        // Solutions for class XI subject 0, whose chapter list has two rows.
        Fragment chapters = openSubject(R.id.imgVw_solutionFingertips, 0);
        RecyclerView chapterList = loaded(chapters.getView(), R.id.rcyVw_list, 2);
        assertEquals("Motion in a Straight Line", Screens.text(Screens.row(chapterList, 1), R.id.tv_name));
        Screens.click(Screens.row(chapterList, 0).findViewById(R.id.ll_view));

        // Chapter 1 holds three questions, shown as a grid of question numbers.
        RecyclerView grid = loaded(Screens.top(home).getView(), R.id.rcyVw_list, 3);
        assertEquals("Q.2", Screens.text(Screens.row(grid, 1), R.id.tv_questionNumber));
        // Row 1 is Q.2, and its answer screen carries both the question and the answer HTML.
        Screens.click(Screens.row(grid, 1).findViewById(R.id.ll_question));

        Fragment answer = Screens.top(home);
        assertTrue(answer instanceof QuestionAnswerFragment);
        assertTrue(html(answer.getView().findViewById(R.id.webView_question)).startsWith("<p>Define the dimensional formula.</p>"));
        assertTrue(html(answer.getView().findViewById(R.id.webView_answer)).contains("[M L T<sup>-2</sup>] for force"));

        // Next from Q.2 reaches Q.3, the last question, where next is disabled.
        Screens.click(answer.getView().findViewById(R.id.imgBtn_nextQuestion));
        View last = Screens.top(home).getView();
        assertTrue(html(last.findViewById(R.id.webView_answer)).contains("apparent shift"));
        assertFalse(last.findViewById(R.id.imgBtn_nextQuestion).isEnabled());

        // turned, the answer screen has lost its questions and goes back to their list
        loaded(Screens.top(Screens.turn(home)).getView(), R.id.rcyVw_list, 3);
    }

    @Test
    public void j16_submittedTestShowsResultAndIsSaved() throws Exception {
        OnlineTestFragment test = startTest();
        View screen = test.getView();
        answer(0);                                            // right: metre
        Screens.click(screen.findViewById(R.id.imgBtn_nextQuestion));
        answer(0);                                            // wrong: [L T]
        Screens.click(screen.findViewById(R.id.imgBtn_nextQuestion));
        // Two taps on next from question 1 land on question 3, the last one, where submit becomes
        // visible; question 3 is left unanswered.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgBtn_submit).getVisibility());
        Screens.click(screen.findViewById(R.id.imgBtn_submit));
        // Confirms in the submit dialog.
        clickInDialog(R.id.imgVw_submit);

        Backend.waitUntil(() -> Screens.top(home) instanceof ResultFragment);
        View result = Screens.top(home).getView();
        // Worked score: 1 right at 2 marks is 2, minus 1 wrong at 0.5 gives 1.5 out of 6, which is
        // 25%. Both the expert review and the saved mark expect 1.5.
        assertEquals("2", Screens.text(result, R.id.tv_perQuestionMarks));
        assertEquals("0.5", Screens.text(result, R.id.tv_negativeMarking));
        assertEquals("2", Screens.text(result, R.id.tv_marksObtained));
        assertEquals("2", Screens.text(result, R.id.tv_totalAttempt));
        assertEquals("1", Screens.text(result, R.id.tv_rightAnswerCount));
        assertEquals("1", Screens.text(result, R.id.tv_wrongAnswerCount));
        // The chapter line joins the chapter name, the localized set word and the set number.
        assertEquals("Basic units, dimensions and errors (" + home.getString(R.string.set) + "-1)", Screens.text(result, R.id.tv_chapterName));
        assertTrue(Screens.text(result, R.id.tv_expertReview).startsWith("You scored 1.5 out of 6 (25%): 1 right, 1 wrong"));
        // One row per question; tapping row 1 opens the review dialog for question 2.
        RecyclerView rows = loaded(result, R.id.rcyVw_questionResult, 3);
        Screens.click(Screens.row(rows, 1).findViewById(R.id.ll_answer));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QuestionReviewDialog);

        JSONArray saved = savedAttempts();
        // Exactly one attempt is expected after a single submit.
        assertEquals(1, saved.length());
        assertEquals("Units and Measurement Test", saved.getJSONObject(0).getString("test_title"));
        assertEquals("1.5", saved.getJSONObject(0).getString("total_obtain_mark"));
    }

    @Test
    public void j17_conceptDocumentsOpenTheirLinks() throws Exception {
        // Concepts for subject 0, expected to list two chapters.
        Fragment concepts = openSubject(R.id.imgVw_concepts, 0);
        RecyclerView list = loaded(concepts.getView(), R.id.rcyVw_list, 2);
        assertEquals("Graphs of motion", Screens.text(Screens.row(list, 1), R.id.tv_name));
        Screens.click(Screens.row(list, 0).findViewById(R.id.ll_view));

        // The first concept chapter holds four documents.
        RecyclerView documents = loaded(Screens.top(home).getView(), R.id.rcyVw_list, 4);
        View inline = Screens.row(documents, 0);
        assertTrue(Screens.text(inline, R.id.tv_documentLink).startsWith("Length is measured in metres"));
        // Row 0 carries its text inline, so tapping it must start no activity.
        Screens.click(inline.findViewById(R.id.ll_document));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Row 1 links a file, so tapping it must fire an ACTION_VIEW intent for the PDF's URL.
        Screens.click(Screens.row(documents, 1).findViewById(R.id.ll_document));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/files/concept1_notes.pdf"));
    }

    @Test
    public void timeUpSubmitsTheTest() throws Exception {
        startTest();
        answer(0);
        // Ten idle minutes match the test's limit and raise the time-up alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(home.getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest),
                Screens.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_dialog_message));
        // OK is tapped twice, and only one saved attempt is expected below, so the second tap must
        // not submit again.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive);
        ok.performClick();
        Screens.click(ok);                                    // a second tap before the dialog has faded out
        Backend.waitUntil(() -> Screens.top(home) instanceof ResultFragment);
        // Time taken reports the full 10 minutes.
        assertEquals("10 " + home.getString(R.string.mins), Screens.text(Screens.top(home).getView(), R.id.tv_timeTaken));
        assertEquals(1, savedAttempts().length());
    }

    @Test
    public void exitAsksFirstAndSavesNothingUnanswered() throws Exception {
        OnlineTestFragment test = startTest();
        // Cancelling the exit dialog must leave the test on screen.
        Screens.click(test.getView().findViewById(R.id.imgBtn_exit));
        clickInDialog(R.id.tv_negative);
        assertTrue(Screens.top(home) instanceof OnlineTestFragment);

        Screens.click(test.getView().findViewById(R.id.imgBtn_exit));
        // Confirming exits to the result screen with nothing answered: zero attempts, no expert
        // review and nothing saved.
        clickInDialog(R.id.tv_positive);
        Backend.waitUntil(() -> Screens.top(home) instanceof ResultFragment);
        View result = Screens.top(home).getView();
        assertEquals("0", Screens.text(result, R.id.tv_totalAttempt));
        assertEquals(View.GONE, result.findViewById(R.id.ll_expertReview).getVisibility());
        assertEquals(0, savedAttempts().length());
    }

    @Test
    public void aTurnedScreenDuringATestOpensHome() throws Exception {
        // Turning the screen mid-test is expected to fall back to the book type screen.
        startTest();
        assertTrue(Screens.top(Screens.turn(home)) instanceof BookTypeFragment);
    }

    @Test
    public void subjectWithoutConceptsSaysSo() throws Exception {
        // Subject 1 is expected to have no concepts, so the no-data view shows in place of a list.
        Fragment concepts = openSubject(R.id.imgVw_concepts, 1);
        Backend.waitUntil(() -> concepts.getView().findViewById(R.id.ll_noDataAvailable).getVisibility() == View.VISIBLE);
        // The no-data text is checked exactly, not just that the view is visible.
        assertEquals("No concepts found.", Screens.text(concepts.getView(), R.id.tv_noDataAvailable));
    }
}
