/*
 * Covers module 6: a career book is picked from a three-book list, one of its two solution types
 * is opened, and the viewer loads that type's file for that book. The second test logs in again
 * beside the app to replace its token. It then checks that opening the module ends the session:
 * the login screen is started, the stored key is cleared and home is finishing.
 */
package com.lanvelor.mod6to10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.books.career.PaperViewFragment;
import com.lanvelor.Home.career.CareerBookSolutionFragment;
import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.session.UserPrefs;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J23: module 6, career book list → solution types → the solution file in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class CareerBooksTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void readsACareerBookSolution() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        Fragment books = Screens.openModule(home, "6");
        // Three books must be listed before row 0 is read.
        RecyclerView list = Flows.list(books, 3);
        assertEquals("Careers in Science", Flows.rowText(list, 0));
        assertEquals("Select Book", Screens.text(books.getView(), R.id.tv_pageInfo));

        Flows.tap(list, 0);
        Fragment types = Screens.top(home);
        // An exact class match, not instanceof.
        assertEquals(CareerBookSolutionFragment.class, types.getClass());
        RecyclerView typeList = Flows.list(types, 2);
        assertEquals("Previous Year Papers", Flows.rowText(typeList, 1));

        Flows.tap(typeList, 1);
        Fragment viewer = Screens.top(home);
        // The imported PaperViewFragment is the one under the career books package; other packages
        // hold classes of the same simple name.
        assertEquals(PaperViewFragment.class, viewer.getClass());
        // The page info names the solution type with the book in parentheses, and the header shows
        // the module's title.
        assertEquals("Previous Year Papers (Careers in Science)", Screens.text(viewer.getView(), R.id.tv_pageInfo));
        assertEquals("Career Books", Screens.text(viewer.getView(), R.id.tv_header));
        WebView web = viewer.getView().findViewById(R.id.webView);
        assertEquals("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(backend.root + "files/career1_previous.pdf"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        HomeActivity home = Screens.home(backend, "9000000001", "student123");
        // A new login elsewhere replaces the token the app holds.
        backend.post("login", Map.of("phone", "9000000001", "password", "student123"));
        // Opening the module sends the first request with the replaced token.
        Screens.openModule(home, "6");
        // Peeking leaves the started intent queued, so the getNextStartedActivity call below still
        // returns it.
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(LogInRegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new UserPrefs(home).getHashKey());
        assertTrue(home.isFinishing());
    }
}
