/*
 * Checks the exam alert list opened from the side menu of a signed-in home screen: the order of
 * entries, the formatted dates, the colour that marks read and unread alerts, and which cards open
 * a link. Menu.home signs in and follows the launcher to HomeActivity before the menu entry is
 * tapped. A second test binds one adapter card to a dated item and then to an item whose time does
 * not parse, and checks that a tap reports the item it was last bound to.
 */
package com.lanvelor.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.examAlert.ExamAlertAdapter;
import com.lanvelor.R;
import com.lanvelor.notifications.ExamNotification;
import com.lanvelor.testing.Backend;
import com.lanvelor.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J34: the exam alerts opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class ExamAlertTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void examAlertsShowDatesReadColoursAndOpenTheirLinks() throws Exception {
        HomeActivity home = Menu.home(backend, "9000000001", "student123");
        Menu.open(home, R.id.ll_examAlert);
        RecyclerView list = Screens.top(home).getView().findViewById(R.id.rcyVw_list);
        // Waits until both alerts from the server have reached the adapter.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // newest first; the student has read only the routine
        View entrance = Screens.row(list, 0), routine = Screens.row(list, 1);
        assertEquals("Registration for the joint entrance examination closes on 31 March.",
                Screens.text(entrance, R.id.tv_notificationDetails));
        // Dates show the full month name, a zero-padded day and the year.
        assertEquals("March 05, 2024", Screens.text(entrance, R.id.tv_notificationDate));
        assertEquals("February 01, 2024", Screens.text(routine, R.id.tv_notificationDate));
        // The unread entrance notice uses the light grey colour and the read routine uses black.
        assertEquals(ContextCompat.getColor(home, R.color.greyLight), details(entrance).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(home, R.color.black), details(routine).getCurrentTextColor());

        Screens.click(entrance.findViewById(R.id.cardView_examAlert));
        // Tapping the entrance card starts nothing, while the routine card opens its file with a
        // view intent.
        assertNull(shadowOf(home).getNextStartedActivity());
        Screens.click(routine.findViewById(R.id.cardView_examAlert));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.root + "files/exam_routine.html", browser.getDataString());
    }

    @Test
    public void aReusedCardWhoseTimeDoesNotParseOpensItsOwnAlert() {
        ExamNotification dated = new ExamNotification(), undated = new ExamNotification();
        dated.setCreatedDateTime("2024-02-01 10:00:00");
        // "1 February" has no year or time, so it is the value that does not parse.
        undated.setCreatedDateTime("1 February");
        List<ExamNotification> opened = new ArrayList<>();
        // The single card is bound to row 0 and then to row 1 before the tap, so only the undated
        // item may reach the listener.
        Menu.tapReusedCard(new ExamAlertAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(List.of(dated, undated)), opened::add));
        assertEquals(List.of(undated), opened);
    }

    private static TextView details(View row) {
        return row.findViewById(R.id.tv_notificationDetails);
    }
}
