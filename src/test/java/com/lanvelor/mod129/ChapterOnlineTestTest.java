/*
 * Robolectric tests for module 2's chapter online test. Each test walks from chapter 1's option
 * screen through the set list and the instruction screen into a running test. It then answers or
 * skips questions, and either submits, exits, waits out the timer or turns the screen. Results are
 * checked in two places: on the result screen, and through the stored attempts that storedAttempts
 * fetches with backend.post. startSet fills the home field that storedAttempts and the assertions
 * read, so each test must call startSet first.
 */
package com.lanvelor.mod129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.onlinetest3.OnlineTestFragment;
import com.lanvelor.Home.onlinetest3.OnlineTestInstructionFragment;
import com.lanvelor.Home.onlinetest3.OnlineTestResultFragment;
import com.lanvelor.Home.onlinetest3.QuestionReviewDialog;
import com.lanvelor.Home.onlinetest3.TestSetListFragment;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** J14, module 2: a chapter's online test set, its result and the answer review. */
@RunWith(RobolectricTestRunner.class)
public class ChapterOnlineTestTest {

    /**
     * Backend rule, created fresh for each test; storedAttempts posts to it directly to read back
     * what was saved.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Taken from the option fragment's activity inside startSet; null until startSet has run.
     */
    HomeActivity home;

    /** Opens set n (1-based) of chapter 1 and waits for its first question. */
    OnlineTestFragment startSet(int n) throws Exception {
        // Reuses the walk to chapter 1's option screen from ChapterSolutionTest, so the activity
        // comes from there and is not started here.
        com.lanvelor.Home.chapter.OptionFragment options = ChapterSolutionTest.chapterOptions(backend);
        home = (HomeActivity) options.getActivity();
        Nav.click(options, R.id.tv_option2);
        TestSetListFragment sets = Nav.await(home, TestSetListFragment.class);
        // Sets are numbered from 1 but list rows from 0, so set n is row n - 1.
        Nav.row(sets.getView(), R.id.rcyVw_list, n - 1);
        OnlineTestInstructionFragment instruction = Nav.await(home, OnlineTestInstructionFragment.class);
        // Guards that the tapped row opened the set that was asked for.
        assertEquals("Set " + n, Screens.text(instruction.getView(), R.id.tv_description));
        Nav.click(instruction, R.id.tv_startTest);
        OnlineTestFragment test = Nav.await(home, OnlineTestFragment.class);
        // The options list appears only once the test screen has loaded its first question, so
        // callers can tap options as soon as this returns.
        Backend.waitUntil(() -> test.getView().findViewById(R.id.rcyVw_options) != null);
        return test;
    }

    /**
     * Taps the option at a 0-based row of the current question's options list.
     */
    void choose(OnlineTestFragment test, int option) {
        Nav.row(test.getView(), R.id.rcyVw_options, option);
    }

    static String question(OnlineTestFragment test) {
        // Reads the HTML last passed to the question WebView through loadDataWithBaseURL, as
        // recorded by the Robolectric shadow.
        return shadowOf((WebView) test.getView().findViewById(R.id.webView_question)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Posts for page 1 of module 2's stored attempts with the signed-in user's hash key from
     * UserPrefs, so home must already be set.
     */
    JSONArray storedAttempts() throws Exception {
        return backend.post("attempt_online_test_list", Map.of("module_id", "2", "page_no", "1",
                "request_hash_key", new UserPrefs(home).getHashKey())).getJSONArray("attempts");
    }

    @Test
    public void takesATestSeesTheResultAndReviewsAnAnswer() throws Exception {
        OnlineTestFragment test = startSet(1);
        choose(test, 1);                                   // question 1: right option
        Nav.click(test, R.id.imgBtn_nextQuestion);
        choose(test, 1);                                   // question 2: wrong option
        // Going back must show question 1 again, whose text is checked next.
        Nav.click(test, R.id.imgBtn_previousQuestion);
        assertEquals("<p>Which of these numbers is irrational?</p>", question(test));
        Nav.click(test, R.id.imgBtn_nextQuestion);
        Nav.click(test, R.id.imgBtn_nextQuestion);         // question 3: left unanswered
        // Moves the main looper's clock on by 90 seconds so the test timer runs; the result screen
        // is then expected to report 2 mins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Nav.click(test, R.id.imgBtn_submit);
        // Confirms in the submit dialog that the button opened.
        Screens.click(Nav.dialog().findViewById(R.id.imgVw_submit));

        OnlineTestResultFragment result = Nav.await(home, OnlineTestResultFragment.class);
        View screen = result.getView();
        // Worked score: 1 right answer out of 4 total marks gives 1 obtained, and 1/4 is the 25%
        // in the expert review. The 2 attempts count the right and the wrong answer but not the
        // skipped question 3.
        assertEquals("4", Screens.text(screen, R.id.tv_totalMarks));
        assertEquals("1", Screens.text(screen, R.id.tv_marksObtained));
        assertEquals("2", Screens.text(screen, R.id.tv_totalAttempt));
        assertEquals("1", Screens.text(screen, R.id.tv_rightAnswerCount));
        assertEquals("1", Screens.text(screen, R.id.tv_wrongAnswerCount));
        assertEquals("2 mins", Screens.text(screen, R.id.tv_timeTaken));
        // The result screen writes the set as Set-1, while the stored title checked below uses Set
        // 1.
        assertEquals("Number Systems (Set-1)", Screens.text(screen, R.id.tv_chapterName));
        assertTrue(Screens.text(screen, R.id.tv_expertReview).startsWith("You scored 1 out of 4 (25%): 1 right, 1 wrong, 1 not answered, in 2 minute(s)."));
        JSONArray attempts = storedAttempts();
        assertEquals("Number Systems (Set 1)", attempts.getJSONObject(0).getString("test_title"));
        assertEquals("1", attempts.getJSONObject(0).getString("total_obtain_mark"));

        RecyclerView perQuestion = screen.findViewById(R.id.rcyVw_questionResult);
        // Row 2 is question 3, which was left unanswered, so it reads NA.
        assertEquals("NA", Screens.text(Nav.shown(perQuestion, 2), R.id.tv_result));
        // Row 1 opens the review of question 2, where option 1 was picked wrongly. Option 0 is
        // expected in the right-answer colour, option 1 in the wrong-answer colour, and the hint
        // is shown.
        Nav.row(perQuestion, 1);
        QuestionReviewDialog review = (QuestionReviewDialog) Nav.dialog();
        RecyclerView options = review.findViewById(R.id.rcyVw_options);
        assertEquals(home.getColor(R.color.right_ans), background(options, 0));
        assertEquals(home.getColor(R.color.wrong_ans), background(options, 1));
        assertEquals(View.VISIBLE, review.findViewById(R.id.webView_hint).getVisibility());
    }

    private static int background(RecyclerView list, int row) {
        // Casts the row's background to ColorDrawable, so a row with any other background throws
        // ClassCastException.
        return ((ColorDrawable) Nav.shown(list, row).getBackground()).getColor();
    }

    @Test
    public void exitAsksAndSubmitsNothingWhenNothingIsAnswered() throws Exception {
        OnlineTestFragment test = startSet(1);
        // Exiting with nothing answered asks first; confirming still opens the result screen.
        Nav.click(test, R.id.imgBtn_exit);
        assertEquals(home.getString(R.string.DoYouWantToExitTest), Nav.message());
        Screens.click(Nav.dialog().findViewById(R.id.tv_positive));

        OnlineTestResultFragment result = Nav.await(home, OnlineTestResultFragment.class);
        // With zero attempts, the expert review is hidden and no attempt is stored.
        assertEquals("0", Screens.text(result.getView(), R.id.tv_totalAttempt));
        assertEquals(View.GONE, result.getView().findViewById(R.id.ll_expertReview).getVisibility());
        assertEquals(0, storedAttempts().length());
        // The result's home button is expected to return to the chapter's subject screen.
        Nav.click(result, R.id.img_btnHome);
        assertTrue(Screens.top(home) instanceof com.lanvelor.Home.chapter.StandardSubjectFragment);
    }

    @Test
    public void whenTimeIsUpItAsksAndSubmits() throws Exception {
        OnlineTestFragment test = startSet(2);
        choose(test, 1);
        // Five minutes on the idle clock run out set 2's timer and raise the time-up alert.
        // Accepting the alert submits the one answer, which is expected to score 1 and report 5
        // mins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(home.getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest), Nav.message());
        Screens.click(Nav.dialog().findViewById(R.id.tv_positive));

        OnlineTestResultFragment result = Nav.await(home, OnlineTestResultFragment.class);
        assertEquals("1", Screens.text(result.getView(), R.id.tv_marksObtained));
        assertEquals("5 mins", Screens.text(result.getView(), R.id.tv_timeTaken));
        assertEquals("Number Systems (Set 2)", storedAttempts().getJSONObject(0).getString("test_title"));
    }

    @Test
    public void aTurnedScreenDuringATestOpensHome() throws Exception {
        // Turning the screen mid-test is expected to fall back to the book type screen instead of
        // resuming the test.
        startSet(1);
        assertTrue(Screens.top(Screens.turn(home)) instanceof BookTypeFragment);
    }
}
