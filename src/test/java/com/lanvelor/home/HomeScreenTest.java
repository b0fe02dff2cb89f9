/*
 * Covers HomeActivity's module list. The student sees nine alternating tiles, a tap opens a module
 * and stores it as the selected one, and the completed-tests menu row shows only while module 3 is
 * open. With the shared book list cleared, the activity loads the modules from the server, and
 * pull-to-refresh reloads one that was removed. An expired token sends the user back to the
 * launcher with the stored phone cleared, and a refused list shows the server's message in place
 * of the list. AppConstants.sharedBookList is static, so tests clear it before building the
 * activity to force a load.
 */
package com.lanvelor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Home.BookTypeFragment;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.common.ScienceBookHomeFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** J11: the home screen's module tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void tilesAlternateAndATapOpensTheModule() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        RecyclerView list = home.findViewById(R.id.rcyVw_bookType);
        assertEquals(9, list.getAdapter().getItemCount());
        View first = Screens.row(list, 0);
        // Tiles alternate sides: row 0 uses only its right half and row 1 only its left, so the
        // unused half of each is GONE.
        assertEquals(View.GONE, first.findViewById(R.id.ll_leftView).getVisibility());
        assertEquals("Question Papers (school summatives with answers)", Screens.text(first, R.id.tv_name_rightView));
        View second = Screens.row(list, 1);
        assertEquals(View.GONE, second.findViewById(R.id.ll_rightView).getVisibility());
        assertEquals("Chapter Book (solutions and online tests)", Screens.text(second, R.id.tv_name_leftView));

        assertTrue(Screens.openModule(home, "3") instanceof ScienceBookHomeFragment);
        assertEquals("3", new UserPrefs(home).getSelectedModule().getModuleId());
        // The completed-tests row is visible only while module 3 is open; it hides again after
        // back and stays hidden for module 1.
        assertEquals(View.VISIBLE, home.menuFragment.getView().findViewById(R.id.ll_completedTest).getVisibility());

        home.onBackPressed();
        assertTrue(Screens.top(home) instanceof BookTypeFragment);
        assertEquals(View.GONE, home.menuFragment.getView().findViewById(R.id.ll_completedTest).getVisibility());
        Screens.openModule(home, "1");
        assertEquals(View.GONE, home.menuFragment.getView().findViewById(R.id.ll_completedTest).getVisibility());
    }

    @Test
    public void anEmptyListAndPullToRefreshLoadAppModules() throws Exception {
        // Signs in through the backend, skipping the login screen; the teacher's list has ten
        // modules, one more than the student's nine.
        backend.signIn(RuntimeEnvironment.getApplication(), "9000000002", "teacher123");
        // Emptying the static list makes HomeActivity fetch modules, rather than reuse a list left
        // by an earlier test.
        AppConstants.sharedBookList.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rcyVw_bookType);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 10);

        AppConstants.sharedBookList.remove(9);   // the refresh must bring it back
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        refresh.setRefreshing(true);
        // the listener SwipeRefreshLayout calls on a pull
        org.robolectric.util.ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        Backend.waitUntil(() -> !refresh.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());
        // After the reload, index 7 holds the module present in the teacher's list.
        assertEquals("Teacher Materials", AppConstants.sharedBookList.get(7).getName());
    }

    @Test
    public void anExpiredTokenLogsOutToTheLauncher() throws Exception {
        backend.signIn(RuntimeEnvironment.getApplication(), "9000000001", "student123");
        // A second login issues a new token, so the one saved by signIn is refused when
        // HomeActivity asks for modules.
        backend.post("login", Map.of("phone", "9000000001", "password", "student123"));   // replaces the token
        AppConstants.sharedBookList.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitUntil(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LogInRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Logging out leaves the stored phone as an empty string.
        assertEquals("", new UserPrefs(home).getPhone());
    }

    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        // This account has not verified its number, so the server refuses the module list.
        backend.signIn(RuntimeEnvironment.getApplication(), "9000000003", "pending123");   // not verified
        AppConstants.sharedBookList.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitUntil(() -> home.findViewById(R.id.ll_noDataAvailable).getVisibility() == View.VISIBLE);
        assertEquals("Please verify your mobile number with the OTP first.", Screens.text(home.getWindow().getDecorView(), R.id.tv_noDataAvailable));
        assertEquals(View.GONE, home.findViewById(R.id.rcyVw_bookType).getVisibility());
    }
}
