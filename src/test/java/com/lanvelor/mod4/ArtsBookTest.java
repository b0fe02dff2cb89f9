/*
 * Robolectric tests for module 4's arts book. They cover opening a chapter's exercise solution in
 * a web viewer, and taking a chapter's online test set through to its result, answer review,
 * stored attempt and completed tests list. chapterOptions walks the class and subject pickers to a
 * chapter's option screen, and startSet continues from there into a running test. The step helpers
 * at the end wait on the top fragment, on loading dialogs and on the main looper, so each click
 * acts on a screen that has finished loading. The first chapterOptions call fills home, and every
 * later step shares it.
 */
package com.lanvelor.mod4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.completedTest.CompletedTestFragment;
import com.lanvelor.Home.artsbook.ChapterListFragment;
import com.lanvelor.Home.artsbook.OptionFragment;
import com.lanvelor.Home.artsbook.StandardSubjectFragment;
import com.lanvelor.Home.artsbook2.ArtsSolutionFragment;
import com.lanvelor.Home.artsbook2.SolutionListFragment;
import com.lanvelor.Home.onlinetest.OnlineTestFragment;
import com.lanvelor.Home.onlinetest.OnlineTestInstructionFragment;
import com.lanvelor.Home.onlinetest.OnlineTestListFragment;
import com.lanvelor.Home.onlinetest.QuestionReviewDialog;
import com.lanvelor.Home.onlinetest.ResultFragment;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** J18 and J19, module 4 (arts book): exercise solutions and online tests of a chapter. */
@RunWith(RobolectricTestRunner.class)
public class ArtsBookTest {

    /**
     * Backend rule, created fresh for each test; storedAttempts posts to it directly.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Filled by the first chapterOptions call or signed in directly; null at the start of each
     * test.
     */
    HomeActivity home;

    // ---- J18: class, subject, chapter, exercise solution in the viewer

    @Test
    public void opensAnExerciseSolutionOfAChapter() throws Exception {
        // Class 0, subject 0, first chapter.
        OptionFragment options = chapterOptions(0, 0);
        assertEquals("Early Societies", Screens.text(options.getView(), R.id.tv_pageInfo));
        // Option 1 lists the chapter's exercise solutions.
        Screens.click(options.getView().findViewById(R.id.tv_option1));
        SolutionListFragment solutions = await(SolutionListFragment.class);
        RecyclerView grid = solutions.getView().findViewById(R.id.rcyVw_list);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Q.2", Screens.text(Screens.row(grid, 1), R.id.tv_questionNumber));
        // Opens Q.2 through the row's clickable part.
        tap(grid, 1);

        Backend.waitUntil(() -> Screens.top(home) instanceof ArtsSolutionFragment);
        Fragment viewer = Screens.top(home);
        WebView web = viewer.getView().findViewById(R.id.webView);
        // The PDF is shown through the Google Docs viewer: the file URL under the backend root is
        // percent-encoded by Uri.encode into the url parameter.
        assertEquals("http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/c40101_ex2.pdf"),
                shadowOf(web).getLastLoadedUrl());
        // Home from the viewer is expected to return to the class and subject screen.
        Screens.click(viewer.getView().findViewById(R.id.img_btnHome));
        assertTrue(Screens.top(home) instanceof StandardSubjectFragment);
    }

    @Test
    public void asksForTheClassFirstAndShowsWhyAListIsEmpty() throws Exception {
        home = Screens.home(backend, "9000000001", "student123");
        Fragment subjects = Screens.openModule(home, "4");
        // Waits out any loading before the tap, so the tap reaches a ready screen.
        settle();
        // Tapping the subject before a class is chosen is expected to show the select class
        // message, not the subject list.
        Screens.click(subjects.getView().findViewById(R.id.ll_subject));
        assertEquals(home.getString(R.string.select_class), Screens.text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message));

        // home is already set here, so chapterOptions skips signing in and carries on from the
        // same subject screen.
        OptionFragment options = chapterOptions(0, 1);     // Geography: its chapter has no solutions
        Screens.click(options.getView().findViewById(R.id.tv_option1));
        SolutionListFragment solutions = await(SolutionListFragment.class);
        // An empty solution list shows its reason as text.
        assertEquals("No chapter solutions found.", Screens.text(solutions.getView(), R.id.tv_noDataAvailable));
    }

    // ---- J19: a test set, its result, the answer review, the attempt stored

    @Test
    public void takesAnOnlineTestAndReviewsTheResult() throws Exception {
        OnlineTestFragment test = startSet(1);
        choose(test, 1);                                         // question 1: right
        Screens.click(test.getView().findViewById(R.id.imgBtn_nextQuestion));
        choose(test, 1);                                         // question 2: wrong
        Screens.click(test.getView().findViewById(R.id.imgBtn_nextQuestion));
        Screens.click(test.getView().findViewById(R.id.imgBtn_submit));   // question 3: not answered
        // Confirms in the submit dialog.
        Screens.click(dialog().findViewById(R.id.imgVw_submit));

        View result = await(ResultFragment.class).getView();
        // The set has 4 total marks and a 10 minute limit. 1 right answer gives 1 mark and 1/4 =
        // 25%; the unanswered question 3 counts neither as an attempt nor as right or wrong.
        assertEquals("4", Screens.text(result, R.id.tv_totalMarks));
        assertEquals("10 mins", Screens.text(result, R.id.tv_totalTime));
        assertEquals("1", Screens.text(result, R.id.tv_marksObtained));
        assertEquals("2", Screens.text(result, R.id.tv_totalAttempt));
        assertEquals("1", Screens.text(result, R.id.tv_rightAnswerCount));
        assertEquals("1", Screens.text(result, R.id.tv_wrongAnswerCount));
        assertEquals("History", Screens.text(result, R.id.tv_subjectName));
        // The result screen writes Set-1, while the stored title below uses Set 1.
        assertEquals("Early Societies (Set-1)", Screens.text(result, R.id.tv_chapterName));
        assertTrue(Screens.text(result, R.id.tv_expertReview).startsWith("You scored 1 out of 4 (25%): 1 right, 1 wrong, 1 not answered"));
        JSONArray attempts = storedAttempts();
        assertEquals("Early Societies (Set 1)", attempts.getJSONObject(0).getString("test_title"));
        assertEquals("1", attempts.getJSONObject(0).getString("total_obtain_mark"));

        RecyclerView perQuestion = result.findViewById(R.id.rcyVw_questionResult);
        // Row 2 is question 3, left unanswered, so it reads NA.
        assertEquals("NA", Screens.text(Screens.row(perQuestion, 2), R.id.tv_result));
        // The review of question 2 expects option 0 marked as right and the picked option 1 marked
        // as wrong.
        tap(perQuestion, 1);
        QuestionReviewDialog review = (QuestionReviewDialog) dialog();
        RecyclerView reviewed = review.findViewById(R.id.rcyVw_options);
        assertEquals(home.getColor(R.color.right_ans), background(reviewed, 0));
        assertEquals(home.getColor(R.color.wrong_ans), background(reviewed, 1));

        // Completed tests sits in the activity's side menu, so it is looked up on home rather than
        // in a fragment.
        Screens.click(home.findViewById(R.id.ll_completedTest));      // the side menu's Completed tests
        View completed = await(CompletedTestFragment.class).getView();
        // The attempt just made is expected on the first row.
        assertEquals("Early Societies (Set 1)", Screens.text(Screens.row(completed.findViewById(R.id.rcyVw_list), 0), R.id.tv_chapterName));
    }

    @Test
    public void exitAsksFirstAndSendsNothingWhenNothingIsAnswered() throws Exception {
        OnlineTestFragment test = startSet(1);
        // Exit asks first; the dialog's message is read from its decor view.
        Screens.click(test.getView().findViewById(R.id.imgBtn_exit));
        assertEquals(home.getString(R.string.DoYouWantToExitTest), Screens.text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        Screens.click(dialog().findViewById(R.id.tv_positive));

        View result = await(ResultFragment.class).getView();
        assertEquals("0", Screens.text(result, R.id.tv_totalAttempt));
        assertEquals(View.GONE, result.findViewById(R.id.ll_expertReview).getVisibility());
        assertEquals(0, storedAttempts().length());
        // Back from the result is expected to skip the test screens and reach the class and
        // subject screen.
        home.onBackPressed();
        assertTrue(Screens.top(home) instanceof StandardSubjectFragment);
    }

    @Test
    public void aOneQuestionSetTakesAnAnswerAfterNextIsTapped() throws Exception {
        // Set 3 holds one question. Next is tapped before answering, and the answer given
        // afterwards must still count as one attempt.
        OnlineTestFragment test = startSet(3);
        Screens.click(test.getView().findViewById(R.id.imgBtn_nextQuestion));
        choose(test, 0);
        Screens.click(test.getView().findViewById(R.id.imgBtn_submit));
        Screens.click(dialog().findViewById(R.id.imgVw_submit));
        assertEquals("1", Screens.text(await(ResultFragment.class).getView(), R.id.tv_totalAttempt));
    }

    /** The last tick falls under a second and shows 00:00:00; the alert must still come. */
    @Test
    public void whenTheTimeIsUpItAsksAndSubmits() throws Exception {
        OnlineTestFragment test = startSet(2);
        choose(test, 0);
        // Five idle minutes run out set 2's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(home.getString(R.string.YourTimeHasElapsedPleaseSubmitYourTest),
                Screens.text(dialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        Screens.click(dialog().findViewById(R.id.tv_positive));

        View result = await(ResultFragment.class).getView();
        // Time taken reports the full 5 minutes.
        assertEquals("5 mins", Screens.text(result, R.id.tv_timeTaken));
        assertEquals("Early Societies (Set 2)", storedAttempts().getJSONObject(0).getString("test_title"));
    }

    @Test
    public void aTurnedScreenDuringATestOpensHome() throws Exception {
        // Turning the screen mid-test is expected to fall back to the book type screen.
        startSet(1);
        assertTrue(Screens.top(Screens.turn(home)) instanceof BookTypeFragment);
    }

    // ---- steps

    /** Signs the student in and walks module 4 to the options of the first chapter of a class and subject. */
    OptionFragment chapterOptions(int standard, int subject) throws Exception {
        // Signs in and opens module 4 only on the first call of a test, so a second call reuses
        // the same session and subject screen.
        if (home == null) {
            home = Screens.home(backend, "9000000001", "student123");
            Screens.openModule(home, "4");
        }
        View subjects = await(StandardSubjectFragment.class).getView();
        // Each picker tap waits for loading to end first, so the picker dialog has its rows before
        // pick taps one.
        settle();
        Screens.click(subjects.findViewById(R.id.ll_standard));
        // pick taps a row of the latest dialog's list.
        pick(standard);
        settle();
        Screens.click(subjects.findViewById(R.id.ll_subject));
        pick(subject);
        ChapterListFragment chapters = await(ChapterListFragment.class);
        // Always row 0, so only a chapter's first chapter is reachable here.
        tap(chapters.getView().findViewById(R.id.rcyVw_list), 0);
        return await(OptionFragment.class);
    }

    /** Opens set n of chapter 1 of Class Eleven History and waits for its first question. */
    OnlineTestFragment startSet(int n) throws Exception {
        OptionFragment options = chapterOptions(0, 0);
        Screens.click(options.getView().findViewById(R.id.tv_option2));
        OnlineTestListFragment sets = await(OnlineTestListFragment.class);
        // Set n sits at row n - 1.
        tap(sets.getView().findViewById(R.id.rcyVw_list), n - 1);
        View instruction = await(OnlineTestInstructionFragment.class).getView();
        assertEquals("Set " + n, Screens.text(instruction, R.id.tv_description));
        Screens.click(instruction.findViewById(R.id.tv_startTest));
        OnlineTestFragment test = await(OnlineTestFragment.class);
        // Returns once the options list exists, so choose can follow at once.
        Backend.waitUntil(() -> test.getView().findViewById(R.id.rcyVw_options) != null);
        return test;
    }

    void choose(OnlineTestFragment test, int option) {
        // Taps the 0-based option row of the current question.
        tap(test.getView().findViewById(R.id.rcyVw_options), option);
    }

    JSONArray storedAttempts() throws Exception {
        // Page 1 of module 4's stored attempts, keyed by the user's hash key; home must be set.
        return backend.post("attempt_online_test_list", Map.of("module_id", "4", "page_no", "1",
                "request_hash_key", new UserPrefs(home).getHashKey())).getJSONArray("attempts");
    }

    /** Waits until the screen on top is of the type and no request is loading. */
    <T extends Fragment> T await(Class<T> type) {
        // The type check comes first, then settle, so the fragment returned has finished its
        // loading.
        Backend.waitUntil(() -> type.isInstance(Screens.top(home)));
        settle();
        return type.cast(Screens.top(home));
    }

    static void settle() {
        // Ignores dialogs of other types and loading dialogs already closed; it waits only while
        // some LoadingDialog is still showing.
        Backend.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    static Dialog dialog() {
        // Idling the main looper first runs pending posts, so a dialog posted by the last click is
        // shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void pick(int position) {
        // Picker dialogs list their rows in rcyvw_list, spelled in lower case unlike the screens'
        // rcyVw_list.
        tap(dialog().findViewById(R.id.rcyvw_list), position);
    }

    /** Clicks the part of the row that listens for clicks. */
    static void tap(RecyclerView list, int position) {
        // Finds the click target inside the row first, since some rows attach their listener to an
        // inner view.
        Screens.click(clickable(Screens.row(list, position)));
    }

    static View clickable(View view) {
        // Depth-first search: it returns the view itself when it has a click listener, otherwise
        // the first such descendant in child order, and null if none has one. For a row whose root
        // has no listener but whose inner layout does, the inner layout is returned.
        if (view.hasOnClickListeners()) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // group, and it guards both casts.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int background(RecyclerView list, int row) {
        // The row's background must be a ColorDrawable, or the cast throws ClassCastException.
        return ((ColorDrawable) Screens.row(list, row).getBackground()).getColor();
    }
}
