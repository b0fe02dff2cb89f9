package com.lanvelor.Home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.d_2;
import androidx.fragment.app.n;

import com.lanvelor.CustomView.MessageBar;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.FCM.NotificationBroadcastReceiver;
import com.lanvelor.Home.Menu.Notification.NotificationActivity;
import com.lanvelor.Home.exam.fragment.ClassSelectionFragment;
import com.lanvelor.Home.exam.fragment.PaperViewerFragment;
import com.lanvelor.Home.exam.fragment.SubjectSelectionFragment;
import com.lanvelor.Home.exam.fragment.SubjectSummativeFragment;
import com.lanvelor.Home.exam.standard.ChapterListFragment;
import com.lanvelor.Home.exam.standard.OptionFragment;
import com.lanvelor.Home.exam.standard.StandardSubjectFragment;
import com.lanvelor.Home.menu.MenuFragment;
import com.lanvelor.R;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.Utils.TransitionUtils;

import org.json.JSONObject;

public class HomeActivity extends d_2 {
    NotificationBroadcastReceiver notificationReceiver;
    public DrawerLayout drawerLayout;
    public FrameLayout menuContainer;
    public MenuFragment menuFragment;
    public MessageBar messageBar;
    private long lastBackPressTime;

    /**
     * Toggles the menu drawer: it closes the drawer when the first check on menuContainer is true
     * and opens it otherwise.
     */
    public void toggleDrawer() {
        if (this.drawerLayout.A(this.menuContainer)) {
            this.drawerLayout.d(this.menuContainer);
        } else {
            this.drawerLayout.G(this.menuContainer);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority. Back closes it and does nothing else, so the content
        // screen is untouched.
        if (this.drawerLayout.A(this.menuContainer)) {
            this.drawerLayout.d(this.menuContainer);
            return;
        }
        // Double-press to exit from the home book-type screen. lastBackPressTime starts at 0, so
        // the first press always shows the message. For example, with a press at t=10000 ms, a
        // second press before t=12000 finishes the activity. A press at t=12500 shows the message
        // again and restarts the 2000 ms window.
        if (l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                finish();
                TransitionUtils.applyFadeTransition(this);
                return;
            } else {
                // There is no return after the message. Execution falls through to the checks
                // below, none of which match BookTypeFragment.
                messageBar.show(getString(R.string.exit_message));
                lastBackPressTime = System.currentTimeMillis();
            }
        }
        // These checks form a chain of separate ifs, not else-ifs, and each one calls l().d again.
        // If a handler changes what that call returns, a later check in the same press can also
        // fire. Reordering the checks can therefore change behaviour.
        if (l().d(R.id.frm_mainContent) instanceof SubjectSelectionFragment) {
            ((SubjectSelectionFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof SubjectSummativeFragment) {
            ((SubjectSummativeFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof ClassSelectionFragment) {
            ((ClassSelectionFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof PaperViewerFragment) {
            ((PaperViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof StandardSubjectFragment) {
            ((StandardSubjectFragment) l().d(R.id.frm_mainContent)).popBackStack();
        }
        if (l().d(R.id.frm_mainContent) instanceof ChapterListFragment) {
            ((ChapterListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof OptionFragment) {
            ((OptionFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        // Classes with the same simple name exist in the standard, practice, workbook and notes
        // packages. The full package name is what selects the right handler, so keep the qualified
        // names.
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.exercise.ExerciseListFragment) {
            ((com.lanvelor.Home.exam.standard.exercise.ExerciseListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.exercise.ExerciseDetailFragment) {
            ((com.lanvelor.Home.exam.standard.exercise.ExerciseDetailFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialListFragment) {
            ((com.lanvelor.Home.exam.standard.material.MaterialListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialViewerFragment) {
            ((com.lanvelor.Home.exam.standard.material.MaterialViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialDetailFragment) {
            ((com.lanvelor.Home.exam.standard.material.MaterialDetailFragment) l().d(R.id.frm_mainContent)).close();
        }
        // Each screen class exposes its own back method name, such as goBack, popBack, close or
        // returnToPrevious. The call must match that class's method.
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.PracticeSubjectFragment) {
            ((com.lanvelor.Home.exam.practice.PracticeSubjectFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.PracticeChapterFragment) {
            ((com.lanvelor.Home.exam.practice.PracticeChapterFragment) l().d(R.id.frm_mainContent)).returnToPrevious();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionListFragment) {
            ((com.lanvelor.Home.exam.practice.question.QuestionListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionSetFragment) {
            ((com.lanvelor.Home.exam.practice.question.QuestionSetFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionViewerFragment) {
            ((com.lanvelor.Home.exam.practice.question.QuestionViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.exercise.ExerciseDetailFragment) {
            ((com.lanvelor.Home.exam.practice.exercise.ExerciseDetailFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.exercise.ExerciseListFragment) {
            ((com.lanvelor.Home.exam.practice.exercise.ExerciseListFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialListFragment) {
            ((com.lanvelor.Home.exam.practice.material.MaterialListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialViewerFragment) {
            ((com.lanvelor.Home.exam.practice.material.MaterialViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialDetailFragment) {
            ((com.lanvelor.Home.exam.practice.material.MaterialDetailFragment) l().d(R.id.frm_mainContent)).finishScreen();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookSubjectFragment) {
            ((com.lanvelor.Home.exam.workbook.WorkbookSubjectFragment) l().d(R.id.frm_mainContent)).navigateBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookChapterFragment) {
            ((com.lanvelor.Home.exam.workbook.WorkbookChapterFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookOptionFragment) {
            ((com.lanvelor.Home.exam.workbook.WorkbookOptionFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.exercise.ExerciseListFragment) {
            ((com.lanvelor.Home.exam.workbook.exercise.ExerciseListFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.exercise.ExerciseDetailFragment) {
            ((com.lanvelor.Home.exam.workbook.exercise.ExerciseDetailFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialListFragment) {
            ((com.lanvelor.Home.exam.workbook.material.MaterialListFragment) l().d(R.id.frm_mainContent)).popFragment();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialViewerFragment) {
            ((com.lanvelor.Home.exam.workbook.material.MaterialViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialDetailFragment) {
            ((com.lanvelor.Home.exam.workbook.material.MaterialDetailFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.NotesSubjectFragment) {
            ((com.lanvelor.Home.exam.notes.NotesSubjectFragment) l().d(R.id.frm_mainContent)).goToRoot();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.NotesChapterFragment) {
            ((com.lanvelor.Home.exam.notes.NotesChapterFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.exercise.ExerciseListFragment) {
            ((com.lanvelor.Home.exam.notes.exercise.ExerciseListFragment) l().d(R.id.frm_mainContent)).closeFragment();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.exercise.ExerciseDetailFragment) {
            ((com.lanvelor.Home.exam.notes.exercise.ExerciseDetailFragment) l().d(R.id.frm_mainContent)).closeFragment();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.lesson.LessonListFragment) {
            ((com.lanvelor.Home.exam.notes.lesson.LessonListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.lesson.LessonDetailFragment) {
            ((com.lanvelor.Home.exam.notes.lesson.LessonDetailFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.media.MediaListFragment) {
            ((com.lanvelor.Home.exam.notes.media.MediaListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.media.MediaViewerFragment) {
            ((com.lanvelor.Home.exam.notes.media.MediaViewerFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        // For the quiz and result subject screens, back calls reload instead of a navigation
        // method.
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizSubjectFragment) {
            ((com.lanvelor.Home.exam.quiz.QuizSubjectFragment) l().d(R.id.frm_mainContent)).reload();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizChapterFragment) {
            ((com.lanvelor.Home.exam.quiz.QuizChapterFragment) l().d(R.id.frm_mainContent)).popBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizListFragment) {
            ((com.lanvelor.Home.exam.quiz.QuizListFragment) l().d(R.id.frm_mainContent)).returnToPrevious();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetSubjectFragment) {
            ((com.lanvelor.Home.exam.worksheet.WorksheetSubjectFragment) l().d(R.id.frm_mainContent)).handleBack();
        }
        // The worksheet chapter and list screens decide for themselves whether to close, based on
        // their own state.
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetChapterFragment) {
            ((com.lanvelor.Home.exam.worksheet.WorksheetChapterFragment) l().d(R.id.frm_mainContent)).closeIfNoStandard();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetListFragment) {
            ((com.lanvelor.Home.exam.worksheet.WorksheetListFragment) l().d(R.id.frm_mainContent)).closeIfNoPaper();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.result.ResultSubjectFragment) {
            ((com.lanvelor.Home.exam.result.ResultSubjectFragment) l().d(R.id.frm_mainContent)).reload();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.result.ResultListFragment) {
            ((com.lanvelor.Home.exam.result.ResultListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestSubjectFragment) {
            ((com.lanvelor.Home.exam.test.TestSubjectFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestChapterFragment) {
            ((com.lanvelor.Home.exam.test.TestChapterFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestListFragment) {
            ((com.lanvelor.Home.exam.test.TestListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionSubjectFragment) {
            ((com.lanvelor.Home.exam.revision.RevisionSubjectFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionChapterFragment) {
            ((com.lanvelor.Home.exam.revision.RevisionChapterFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionListFragment) {
            ((com.lanvelor.Home.exam.revision.RevisionListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.completedtest.CompletedTestListFragment) {
            ((com.lanvelor.Home.menu.completedtest.CompletedTestListFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.completedtest.CompletedTestResultFragment) {
            ((com.lanvelor.Home.menu.completedtest.CompletedTestResultFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.profile.ProfileFragment) {
            ((com.lanvelor.Home.menu.profile.ProfileFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.settings.SettingsFragment) {
            ((com.lanvelor.Home.menu.settings.SettingsFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.AboutFragment) {
            ((com.lanvelor.Home.menu.AboutFragment) l().d(R.id.frm_mainContent)).goBack();
        }
        if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.HelpFragment) {
            ((com.lanvelor.Home.menu.HelpFragment) l().d(R.id.frm_mainContent)).goBack();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // str starts empty so title also starts empty. If the extra is missing, JSONObject throws,
        // the exception is caught, and title stays empty, so no NotificationActivity is launched.
        String str = "";
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling it after content is set
        // throws. Feature 1 is Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        setContentView(R.layout.activity_home);
        // setupViews must run first. It creates notificationReceiver, drawerLayout, menuContainer
        // and menuFragment, and later steps in this method use all of them, including the
        // setListener call below.
        setupViews();
        ensureBookTypeFragment();
        JSONObject json;
        String title = str;
        // Any failure here, such as no extra or text that is not JSON, is only logged. The home
        // screen still opens normally.
        try {
            str = getIntent().getStringExtra("NOTIFICATION_CLASS_KEY");
            json = new JSONObject(str);
            // optString returns an empty string when "title" is absent. A payload without a title
            // therefore does not open NotificationActivity, even if the JSON itself is valid.
            title = json.optString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw payload str is forwarded unchanged, not the parsed object. NotificationActivity
        // receives the same JSON text under the same key.
        if (title.length() > 0) {
            Intent i = new Intent(this, NotificationActivity.class);
            i.putExtra("NOTIFICATION_CLASS_KEY", str);
            startActivity(i);
            TransitionUtils.applyFadeTransition(this);
        }
        // The listener body is empty. Broadcasts received while this activity is resumed are
        // accepted and ignored here.
        notificationReceiver.setListener(new NotificationBroadcastReceiver.MessageListener() {
            @Override
            public void onMessage(String title, String message) {
            }
        });

        // This callback sets the drawer lock for whichever screen class is found in
        // frm_mainContent. List and selection screens unlock the drawer. Viewer, reader and detail
        // screens lock it closed, as do the profile, settings, about, help and completed-test
        // screens. A class not listed here leaves the previous lock mode in place, so a new screen
        // type should get its own check.
        l().a(() -> {
            if (l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                unlockDrawer();
                // The home book-type screen also resets the completed-test menu entry, passing an
                // empty string.
                menuFragment.updateCompletedTestVisibility("");
            }
            if (l().d(R.id.frm_mainContent) instanceof SubjectSelectionFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof SubjectSummativeFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof ClassSelectionFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof PaperViewerFragment) {
                // The paper viewer is locked closed, unlike the other selection screens around it.
                lockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof StandardSubjectFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof ChapterListFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof OptionFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.exercise.ExerciseListFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.exercise.ExerciseDetailFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialListFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialViewerFragment) {
                lockDrawer();
            }

            // Reader screens are checked here but have no branch in onBackPressed. A back press on
            // them does nothing in that method.
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialReaderFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.standard.material.MaterialDetailFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.PracticeSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.PracticeChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionSetFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.question.QuestionViewerFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.exercise.ExerciseDetailFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.exercise.ExerciseListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialViewerFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialReaderFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.practice.material.MaterialDetailFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.WorkbookOptionFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.exercise.ExerciseListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.exercise.ExerciseDetailFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialViewerFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialReaderFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.workbook.material.MaterialDetailFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.NotesSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.NotesChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.exercise.ExerciseListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.exercise.ExerciseDetailFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.lesson.LessonListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.lesson.LessonDetailFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.media.MediaListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.notes.media.MediaViewerFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.quiz.QuizListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.worksheet.WorksheetListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.result.ResultSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.result.ResultListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.test.TestListFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionSubjectFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionChapterFragment) {
                unlockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.exam.revision.RevisionListFragment) {
                unlockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.completedtest.CompletedTestListFragment) {
                // The completed-test list is refreshed every time this callback finds it in
                // frm_mainContent, not only on first display.
                lockDrawer();
                ((com.lanvelor.Home.menu.completedtest.CompletedTestListFragment) l().d(R.id.frm_mainContent)).refresh();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.completedtest.CompletedTestResultFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.profile.ProfileFragment) {
                lockDrawer();
            }
            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.settings.SettingsFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.AboutFragment) {
                lockDrawer();
            }

            if (l().d(R.id.frm_mainContent) instanceof com.lanvelor.Home.menu.HelpFragment) {
                lockDrawer();
            }
        });

    }

    @Override
    protected void onPause() {
        // Unregistering in onPause pairs with registering in onResume, so the receiver is
        // registered only while the activity is in the foreground. Moving either call to another
        // lifecycle method breaks the pairing.
        super.onPause();
        if(notificationReceiver!=null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register the broadcast receiver
        if(notificationReceiver!=null) {

            // Only broadcasts with the action "LiveShopNotification" reach the receiver.
            registerReceiver(notificationReceiver, new IntentFilter("LiveShopNotification"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes arrive here. They hide the soft keyboard for
        // whichever view holds focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning true reports the event as consumed, even when no view had focus.
        return true;
    }

    void setupViews() {
        // The message bar attaches to the root content view. onBackPressed uses it for the exit
        // prompt.
        this.messageBar = new MessageBar(this, findViewById(android.R.id.content));
        LoadingDialog loadingDialog = new LoadingDialog(this);
        notificationReceiver = new NotificationBroadcastReceiver();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuContainer = (FrameLayout) findViewById(R.id.frm_menu);
        FrameLayout contAlert = (FrameLayout) findViewById(R.id.frm_mainContent);
        n fm = this.l().b();
        menuFragment = new MenuFragment();
        // The menu fragment is placed under the tag "Menu" in the menu container.
        fm.o(menuContainer.getId(), menuFragment, "Menu");
        fm.k();
        fm.h();
        menuFragment.setListener(new MenuFragment.MenuItemListener() {
            @Override
            public void onItemSelected(MenuFragment.MenuItem item) {
                // Selecting any menu item closes the drawer, whatever the item is.
                drawerLayout.d(menuContainer);
            }
        });
    }

    void ensureBookTypeFragment() {
        // The book-type screen is added only when frm_mainContent does not already hold one. This
        // avoids stacking a second copy, for example when state already provides it.
        if (!(l().d(R.id.frm_mainContent) instanceof BookTypeFragment)) {
            n transaction = l().b();
            FragmentUtils.setAnimations(transaction);
            BookTypeFragment bookTypeFragment = new BookTypeFragment();
            transaction.n(R.id.frm_mainContent, bookTypeFragment);
            // The transaction is added to the back stack under "BookType". That entry is what the
            // double-press exit logic in onBackPressed relies on being the home screen.
            transaction.f("BookType");
            transaction.h();
        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swipe-to-open. toggleDrawer calls
     * are separate from this setting.
     */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    // Call this to unlock the drawer
    public void unlockDrawer() {
        // LOCK_MODE_UNLOCKED lets the user swipe the drawer open again after a locked screen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
