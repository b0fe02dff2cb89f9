/*
 * Hosts the home screen: a DrawerLayout whose drawer holds the menu fragment, and a main
 * container, frm_mainContent, whose current fragment decides what back does and whether the drawer
 * can be swiped open. onCreate sets the content view, builds the shared views and the menu in
 * setupViews, and places BookTypeFragment as the starting screen. It then forwards any
 * notification payload from the launching intent to NotificationActivity and registers a back
 * stack listener that sets the drawer's lock mode. Back presses go by fragment type to each
 * screen's own back method, with a two-press exit on BookTypeFragment. The notification receiver
 * is created once in setupViews and registered only between onResume and onPause.
 */
package com.lanvelor.Home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.CustomView.MessageBar;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.FCM.NotificationBroadcastReceiver;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.exam.fragment.ClassSelectionFragment;
import com.lanvelor.Home.exam.fragment.PaperViewerFragment;
import com.lanvelor.Home.exam.fragment.SubjectSelectionFragment;
import com.lanvelor.Home.exam.fragment.SubjectSummativeFragment;
import com.lanvelor.Home.chapter.ChapterListFragment;
import com.lanvelor.Home.chapter.OptionFragment;
import com.lanvelor.Home.chapter.StandardSubjectFragment;
import com.lanvelor.Home.menu.MenuFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;

import org.json.JSONObject;

/**
 * Every field below is assigned in setupViews during onCreate, so all of them are null before
 * onCreate runs. The public fields and the public drawer methods are the parts of this activity
 * that other classes can reach.
 */
public class HomeActivity extends FragmentActivity {
    /**
     * Created in setupViews and given its listener later in onCreate. It is registered in onResume
     * and unregistered in onPause, so it stays registered only while the activity is resumed.
     */
    NotificationBroadcastReceiver notificationReceiver;
    /**
     * The drawer layout whose drawer view is menuContainer. Every open, close and lock call in
     * this class targets this pair.
     */
    public DrawerLayout drawerLayout;
    public FrameLayout menuContainer;
    /**
     * Created once per onCreate and placed in frm_menu with no back stack entry. Its item listener
     * closes the drawer, and the back stack listener updates its completed-test visibility
     * whenever BookTypeFragment returns to the top.
     */
    public MenuFragment menuFragment;
    /**
     * Attached to the platform's root content view. It shows the exit prompt and the text of
     * incoming notifications.
     */
    public MessageBar messageBar;
    /**
     * Wall-clock time in milliseconds of the last back press on BookTypeFragment that showed the
     * exit message. It starts at 0, so the first press on that screen always shows the message
     * instead of exiting.
     */
    private long lastBackPressTime;

    /**
     * Opens or closes the drawer from its current state. A lock set by lockDrawer blocks only user
     * gestures; DrawerLayout still honours openDrawer calls made from code, so this can open a
     * locked drawer.
     */
    public void toggleDrawer() {
        if (this.drawerLayout.isDrawerOpen(this.menuContainer)) {
            this.drawerLayout.closeDrawer(this.menuContainer);
        } else {
            this.drawerLayout.openDrawer(this.menuContainer);
        }
    }

    /**
     * Handles a back press in priority order. An open drawer is closed and nothing else happens;
     * otherwise the fragment in frm_mainContent is matched by type and its own back method is
     * called. super.onBackPressed is never called, so the activity never pops the fragment back
     * stack or finishes by itself. A fragment type not named below gets no response to back. That
     * includes the OnlineTestFragment classes from the three online test packages, which appear
     * only in the back stack listener.
     */
    @Override
    public void onBackPressed() {
        // The drawer check comes first, so back with the menu open only closes it, even on the
        // starting screen.
        if (this.drawerLayout.isDrawerOpen(this.menuContainer)) {
            this.drawerLayout.closeDrawer(this.menuContainer);
            return;
        }
        // The starting screen needs two presses within 2000 ms to exit. Example: a press at 10,000
        // ms shows the message and stores 10,000. A second press at 11,500 gives 12,000 > 11,500,
        // so the activity finishes. A second press at 12,500 fails the test, shows the message
        // again and restarts the window from 12,500.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                finish();
                // The fade runs right after finish, as it does right after startActivity in
                // onCreate. The return keeps the fragment checks below from also running for this
                // press.
                TransitionUtils.applyFadeTransition(this);
                return;
            } else {
                // This path has no return, so after showing the message the press goes on through
                // the type checks below.
                messageBar.showMessage(getString(R.string.exit_message));
                lastBackPressTime = System.currentTimeMillis();
            }
        }
        // These checks form a chain of separate ifs, not else-ifs, and each one calls getSupportFragmentManager().findFragmentById again.
        // If a handler changes what that call returns, a later check in the same press can also
        // fire. Reordering the checks can therefore change behaviour.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SubjectSelectionFragment) {
            ((SubjectSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Each branch casts the result of a fresh lookup, so the cast always matches the type just
        // tested. When adding a screen, the method called must be the one that class exposes,
        // because names differ from screen to screen.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SubjectSummativeFragment) {
            ((SubjectSummativeFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ClassSelectionFragment) {
            ((ClassSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof PaperViewerFragment) {
            ((PaperViewerFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // The chapter-book StandardSubjectFragment takes back through popBackStack rather than
        // goBack. This is a method on that fragment, not the FragmentManager call.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof StandardSubjectFragment) {
            ((StandardSubjectFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBackStack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment) {
            ((ChapterListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment) {
            ((OptionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Simple names in the earlier checks bind to the imported classes. Other packages declare
        // classes with the same simple names, such as SolutionListFragment, PaperViewFragment,
        // ChapterListFragment, StandardSubjectFragment and OptionFragment, which is why the checks
        // from here on use fully qualified names. Dropping a package prefix would silently test
        // against the imported class instead.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.paperview.SolutionListFragment) {
            ((com.lanvelor.Home.paperview.SolutionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.paperview.PaperViewFragment) {
            ((com.lanvelor.Home.paperview.PaperViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.TestSetListFragment) {
            ((com.lanvelor.Home.onlinetest3.TestSetListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.OnlineTestInstructionFragment) {
            ((com.lanvelor.Home.onlinetest3.OnlineTestInstructionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // The three online test packages each handle back on their result screen through a
        // different method. onlinetest3 uses close, onlinetest2 uses finishScreen and onlinetest
        // uses onMissingResult.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.OnlineTestResultFragment) {
            ((com.lanvelor.Home.onlinetest3.OnlineTestResultFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).close();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.common.ScienceBookHomeFragment) {
            ((com.lanvelor.Home.common.ScienceBookHomeFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // The science book standard screen takes back through returnToPrevious, while its home
        // screen uses goBack.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.common.ScienceBookStandardFragment) {
            ((com.lanvelor.Home.common.ScienceBookStandardFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).returnToPrevious();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.ChapterListFragment) {
            ((com.lanvelor.Home.exercise.solution.ChapterListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.QuestionListFragment) {
            ((com.lanvelor.Home.exercise.solution.QuestionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.QuestionAnswerFragment) {
            ((com.lanvelor.Home.exercise.solution.QuestionAnswerFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Both sciencebook concept screens take back through popBack.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.sciencebook.ConceptDocumentFragment) {
            ((com.lanvelor.Home.sciencebook.ConceptDocumentFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.sciencebook.ConceptListFragment) {
            ((com.lanvelor.Home.sciencebook.ConceptListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.TestSetListFragment) {
            ((com.lanvelor.Home.onlinetest2.TestSetListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.OnlineTestInstructionFragment) {
            ((com.lanvelor.Home.onlinetest2.OnlineTestInstructionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.ResultFragment) {
            ((com.lanvelor.Home.onlinetest2.ResultFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).finishScreen();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.StandardSubjectFragment) {
            ((com.lanvelor.Home.artsbook.StandardSubjectFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).navigateBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.ChapterListFragment) {
            ((com.lanvelor.Home.artsbook.ChapterListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.OptionFragment) {
            ((com.lanvelor.Home.artsbook.OptionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook2.SolutionListFragment) {
            ((com.lanvelor.Home.artsbook2.SolutionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook2.ArtsSolutionFragment) {
            ((com.lanvelor.Home.artsbook2.ArtsSolutionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        // The original online test list takes back through popFragment, unlike the test set lists
        // of onlinetest2 and onlinetest3, which use goBack.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.OnlineTestListFragment) {
            ((com.lanvelor.Home.onlinetest.OnlineTestListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popFragment();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.OnlineTestInstructionFragment) {
            ((com.lanvelor.Home.onlinetest.OnlineTestInstructionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.ResultFragment) {
            ((com.lanvelor.Home.onlinetest.ResultFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).onMissingResult();
        }
        // The book list is sent to goToRoot rather than a one-step back method.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.booklist.BookListFragment) {
            ((com.lanvelor.Home.booklist.BookListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goToRoot();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.booklist.McqBookOptionFragment) {
            ((com.lanvelor.Home.booklist.McqBookOptionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        // Both mock test solution screens close through closeFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mocktestsolution.MockTestSolutionListFragment) {
            ((com.lanvelor.Home.mocktestsolution.MockTestSolutionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).closeFragment();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mocktestsolution.MockTestSolutionViewFragment) {
            ((com.lanvelor.Home.mocktestsolution.MockTestSolutionViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).closeFragment();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mcq.solution.MCQSolutionListFragment) {
            ((com.lanvelor.Home.mcq.solution.MCQSolutionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mcq.solution.MCQSolutionViewFragment) {
            ((com.lanvelor.Home.mcq.solution.MCQSolutionViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.assessment.ui.AssessmentListFragment) {
            ((com.lanvelor.Home.assessment.ui.AssessmentListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.assessment.ui.AssessmentQuestionFragment) {
            ((com.lanvelor.Home.assessment.ui.AssessmentQuestionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Back on the career book list calls reload. The result of that press is defined by the
        // fragment, not by this activity.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.career.CareerBookListFragment) {
            ((com.lanvelor.Home.career.CareerBookListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).reload();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.career.CareerBookSolutionFragment) {
            ((com.lanvelor.Home.career.CareerBookSolutionFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).popBack();
        }
        // A third PaperViewFragment class, from the books.career package, takes back through
        // returnToPrevious.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.books.career.PaperViewFragment) {
            ((com.lanvelor.Home.books.career.PaperViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).returnToPrevious();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.StandardListFragment) {
            ((com.lanvelor.Home.browse.StandardListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).handleBack();
        }
        // The browse screens use three handler names: handleBack for the standard list,
        // closeIfNoStandard for the subject list and closeIfNoPaper for the paper view.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.SubjectListFragment) {
            ((com.lanvelor.Home.browse.SubjectListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).closeIfNoStandard();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.PaperViewFragment) {
            ((com.lanvelor.Home.browse.PaperViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).closeIfNoPaper();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.materials.MaterialSubjectFragment) {
            ((com.lanvelor.Home.materials.MaterialSubjectFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.materials.MaterialViewFragment) {
            ((com.lanvelor.Home.materials.MaterialViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.StandardSummativeFragment) {
            ((com.lanvelor.Home.english.StandardSummativeFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.SchoolListFragment) {
            ((com.lanvelor.Home.english.SchoolListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.ViewPaperFragment) {
            ((com.lanvelor.Home.english.ViewPaperFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // The solution package's SolutionListFragment and PaperViewFragment are separate types
        // from the paperview package classes of the same names checked earlier, so each needs its
        // own qualified check.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.WorkBookStandardFragment) {
            ((com.lanvelor.Home.solution.WorkBookStandardFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.SolutionListFragment) {
            ((com.lanvelor.Home.solution.SolutionListFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.PaperViewFragment) {
            ((com.lanvelor.Home.solution.PaperViewFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Going back from this screen is handled by goBack here. The refresh in the back stack
        // listener runs only when the completed test screen itself becomes the top fragment again.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.completedTest.CompletedTestFragment) {
            ((com.lanvelor.Home.completedTest.CompletedTestFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.profile.ProfileFragment) {
            ((com.lanvelor.Home.profile.ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.profile.EditProfileFragment) {
            ((com.lanvelor.Home.profile.EditProfileFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.AboutFragment) {
            ((com.lanvelor.Home.menu.AboutFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }
        // Last check in the chain. A new screen shown in frm_mainContent needs a check here and
        // another in the back stack listener in onCreate. Without them, back does nothing on that
        // screen and the drawer keeps whatever lock mode the previous screen set.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.HelpFragment) {
            ((com.lanvelor.Home.menu.HelpFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).goBack();
        }


    }

    /**
     * Order matters here. setContentView must run before setupViews, which looks up drawer_layout,
     * frm_menu and the content view. setupViews must run before setListener below, because it
     * creates notificationReceiver. The back stack listener is added last, after the starting
     * fragment transaction has been committed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // payload starts empty so title also starts empty. If the extra is missing, JSONObject throws,
        // the exception is caught, and title stays empty, so no NotificationActivity is launched.
        String payload = "";
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling it after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates activity_home. It must supply the drawer_layout, frm_menu and frm_mainContent
        // ids that this class looks up.
        setContentView(R.layout.activity_home);
        setupViews();
        // Makes BookTypeFragment the base screen of frm_mainContent unless it is already there.
        ensureBookTypeFragment();
        JSONObject json;
        String title = payload;
        try {
            payload = getIntent().getStringExtra("NOTIFICATION_CLASS_KEY");
            json = new JSONObject(payload);
            // optString returns an empty string when the key is absent, so a valid JSON payload
            // without a title also launches nothing. Example: the payload {"title":"Exam"} gives
            // title Exam, length 4 > 0, so NotificationActivity is started.
            title = json.optString("title");
        } catch (Exception e) {
            // A payload that is not a JSON object also ends up here. The error is only logged, and
            // onCreate goes on to set up the listeners.
            e.printStackTrace();
        }
        // The raw payload is forwarded unchanged, not the parsed object. NotificationActivity
        // receives the same JSON text under the same key.
        if (title.length() > 0) {
            Intent i = new Intent(this, NotificationActivity.class);
            i.putExtra("NOTIFICATION_CLASS_KEY", payload);
            startActivity(i);
            TransitionUtils.applyFadeTransition(this);
        }
        // A push received while this activity is resumed shows its title and message in the bar.
        notificationReceiver.setListener(new NotificationBroadcastReceiver.MessageListener() {
            @Override
            public void onMessage(String message, String title) {
                // The title comes first and the message second, joined by a <br> tag, and both are
                // passed to the bar as a single string.
                messageBar.showMessage(title + "<br>" + message);
            }
        });

        // Runs whenever the back stack changes and sets the drawer's lock mode from the type of
        // the fragment now in frm_mainContent. List and browsing screens unlock the drawer.
        // Test-taking, paper viewer, question, completed-test, profile, about and help screens
        // lock it closed. A type not listed leaves the lock mode as the previous screen left it.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                unlockDrawer();
                // Returning to the starting screen also passes an empty string to the menu's
                // updateCompletedTestVisibility, so the menu is updated each time this screen is
                // back on top.
                menuFragment.updateCompletedTestVisibility("");
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SubjectSelectionFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SubjectSummativeFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ClassSelectionFragment) {
                unlockDrawer();
            }
            // Unlike the exam selection screens above, the exam paper viewer locks the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof PaperViewerFragment) {
                lockDrawer();
            }
            // From the chapter screens through the onlinetest3 test set list, the drawer is
            // unlocked so the menu can be swiped open while browsing.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof StandardSubjectFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof ChapterListFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof OptionFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.paperview.SolutionListFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.paperview.PaperViewFragment) {
                unlockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.TestSetListFragment) {
                unlockDrawer();
            }
            // In each of the three online test packages, the instruction, test and result screens
            // lock the drawer while the list or test set screen unlocks it. As a result, swiping
            // the menu open is blocked from a test's instructions through its result.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.OnlineTestInstructionFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.OnlineTestFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest3.OnlineTestResultFragment) {
                lockDrawer();
            }

            // The science book, exercise solution list and concept screens all unlock the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.common.ScienceBookHomeFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.common.ScienceBookStandardFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.ChapterListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.QuestionListFragment) {
                unlockDrawer();
            }

            // Only the question-and-answer screen of the exercise solution flow locks the drawer;
            // its chapter and question lists above unlock it.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.exercise.solution.QuestionAnswerFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.sciencebook.ConceptDocumentFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.sciencebook.ConceptListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.TestSetListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.OnlineTestInstructionFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.OnlineTestFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest2.ResultFragment) {
                lockDrawer();
            }

            // The arts book and arts solution screens all unlock the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.StandardSubjectFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.ChapterListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook.OptionFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook2.SolutionListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.artsbook2.ArtsSolutionFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.OnlineTestListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.OnlineTestInstructionFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.OnlineTestFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.onlinetest.ResultFragment) {
                lockDrawer();
            }

            // The book list, MCQ book option, mock test solution and MCQ solution screens all
            // unlock the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.booklist.BookListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.booklist.McqBookOptionFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mocktestsolution.MockTestSolutionListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mocktestsolution.MockTestSolutionViewFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mcq.solution.MCQSolutionListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.mcq.solution.MCQSolutionViewFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.assessment.ui.AssessmentListFragment) {
                unlockDrawer();
            }

            // Within the assessment flow, the list unlocks the drawer and the question screen
            // locks it.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.assessment.ui.AssessmentQuestionFragment) {
                lockDrawer();
            }

            // From here through the solution package's PaperViewFragment, every career, browse,
            // materials, English and workbook screen unlocks the drawer.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.career.CareerBookListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.career.CareerBookSolutionFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.books.career.PaperViewFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.StandardListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.SubjectListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.browse.PaperViewFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.materials.MaterialSubjectFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.materials.MaterialViewFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.StandardSummativeFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.SchoolListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.english.ViewPaperFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.WorkBookStandardFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.SolutionListFragment) {
                unlockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.solution.PaperViewFragment) {
                unlockDrawer();
            }
            // Besides locking the drawer, CompletedTestFragment is refreshed each time a back
            // stack change leaves it on top, including when a screen pushed over it is popped.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.completedTest.CompletedTestFragment) {
                lockDrawer();
                ((com.lanvelor.Home.completedTest.CompletedTestFragment) getSupportFragmentManager().findFragmentById(R.id.frm_mainContent)).refresh();
            }

            // The profile, edit profile, about and help screens all lock the drawer closed.
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.profile.ProfileFragment) {
                lockDrawer();
            }
            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.profile.EditProfileFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.AboutFragment) {
                lockDrawer();
            }

            if (getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.HelpFragment) {
                lockDrawer();
            }
        });

    }

    /**
     * Pairs with the registration in onResume. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * balanced.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(notificationReceiver!=null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * Each resume registers the receiver once, matching the single unregister in each pause.
     * Notifications therefore reach the message bar only while this activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Register the broadcast receiver
        if(notificationReceiver!=null) {

            // Only broadcasts with the action "Chhaya" reach the receiver.
            registerReceiver(notificationReceiver, new IntentFilter("Chhaya"));
        }
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed, such as taps on empty
     * areas. Those hide the soft keyboard for the focused view, if there is one, and returning
     * true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Builds the shared pieces in the order the statements need. drawerLayout and menuContainer
     * are looked up before menuContainer.getId() is used for the menu transaction. The menu
     * fragment replaces whatever frm_menu holds, with tag Menu and disallowAddToBackStack, so it
     * never gets a back stack entry and cannot be popped with one.
     */
    void setupViews() {
        // android.R.id.content is the root content view the platform supplies for every activity,
        // so the bar is attached above the inflated layout.
        this.messageBar = new MessageBar(this, findViewById(android.R.id.content));
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // A new receiver is made on each onCreate. It has no listener until onCreate sets one, and
        // it is not registered until onResume.
        notificationReceiver = new NotificationBroadcastReceiver();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuContainer = (FrameLayout) findViewById(R.id.frm_menu);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        menuFragment = new MenuFragment();
        transaction.replace(menuContainer.getId(), menuFragment, "Menu");
        transaction.disallowAddToBackStack();
        transaction.commit();
        // commit only schedules the transaction, so this listener is attached to the fragment
        // object before the fragment is added. Selecting any item closes the drawer, whichever
        // item it is.
        menuFragment.setListener(new MenuFragment.MenuItemListener() {
            @Override
            public void onMenuItemSelected(MenuFragment.MenuItem item) {
                drawerLayout.closeDrawer(menuContainer);
            }
        });
    }

    /**
     * Skips the transaction when BookTypeFragment is already the current fragment in
     * frm_mainContent; otherwise whatever the container holds is replaced. The replace is recorded
     * on the back stack under the name BookType, which popBackStack can target by name.
     */
    void ensureBookTypeFragment() {
        if (!(getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentUtils.prepareTransaction(transaction);
            BookTypeFragment bookTypeFragment = new BookTypeFragment();
            transaction.replace(R.id.frm_mainContent, bookTypeFragment);
            transaction.addToBackStack("BookType");
            transaction.commit();
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer if it is open and stops the user from opening it
     * by swiping.
     */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    // Call this to unlock the drawer
    public void unlockDrawer() {
        // Restores gesture control of the drawer without opening it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
