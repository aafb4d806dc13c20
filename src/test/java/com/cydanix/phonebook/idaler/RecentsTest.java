/*
 * Tests the recents tab and the call-history reader behind it. setUp adds one contact and five
 * calls dated at fixed offsets before now. The first test reads the history directly. The second
 * drives the recents list with its missed filter, delete, dial and detail clicks. The third builds
 * rows by hand and checks which time label each call's age gives.
 */
package com.cydanix.phonebook.idaler;

import static com.cydanix.phonebook.idaler.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.adapter.RecentAdapter;
import com.cydanix.phonebook.idaler.contact.ReadCallHistory;
import com.cydanix.phonebook.idaler.fragment.FragmentItemContact;
import com.cydanix.phonebook.idaler.object.RowCallHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {
    private static final long HOUR = 3600000;
    private long now;

    @Before
    public void setUp() {
        PhoneData.install();
        PhoneData.addContact("Anna Bell", "555-0101", null);
        now = System.currentTimeMillis();
        // The calls are 1 minute, 1, 2, 3 and 30 hours old but are inserted out of that order, so
        // the reader's sorting is exercised.
        PhoneData.addCall("5550102", CallLog.Calls.OUTGOING_TYPE, now - 30 * HOUR, "Bob Stone");
        PhoneData.addCall("5550101", CallLog.Calls.MISSED_TYPE, now - 2 * HOUR, "Anna Bell");
        PhoneData.addCall("555-0101", CallLog.Calls.MISSED_TYPE, now - HOUR, "Anna Bell");
        PhoneData.addCall("5550101", CallLog.Calls.INCOMING_TYPE, now - 3 * HOUR, "Anna Bell");
        PhoneData.addCall("5550199", CallLog.Calls.INCOMING_TYPE, now - 60000, null);
    }

    @Test
    public void callLogIsNewestFirstWithRepeatsMerged() {
        // Newest first, the two missed calls at 1 and 2 hours, written 555-0101 and 5550101, merge
        // into one row with index 2. The incoming call at 3 hours has a different type and stays a
        // separate row with index 1, giving four rows from five calls.
        List<RowCallHistory> rows = new ReadCallHistory(RuntimeEnvironment.getApplication()).getCallHistory();
        assertEquals(4, rows.size());
        assertEquals("5550199", rows.get(0).getNum());
        assertEquals("555-0101", rows.get(1).getNum());
        assertEquals(2, rows.get(1).getIndex());
        assertEquals(CallLog.Calls.INCOMING_TYPE, rows.get(2).getType());
        assertEquals(1, rows.get(2).getIndex());
        assertEquals("5550102", rows.get(3).getNum());
    }

    @Test
    public void recentsShowFilterDeleteOpenAndDial() {
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = ((Fragment) shown(main)).getView().findViewById(R.id.list_recent);
        View unknown = list.getAdapter().getView(0, null, list);
        assertEquals("5550199", text(unknown, R.id.tv_titlename));
        // A number with no contact and no cached name shows itself as the title and unknown as the
        // type.
        assertEquals("unknown", text(unknown, R.id.tv_mobile));
        View missed = list.getAdapter().getView(1, null, list);
        assertEquals("(2)", text(missed, R.id.tv_index));
        // The merged missed row has a red title and shows its count in brackets.
        assertEquals(Color.RED, ((TextView) missed.findViewById(R.id.tv_titlename)).getCurrentTextColor());
        View outgoing = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, outgoing.findViewById(R.id.img_incall).getVisibility());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.img_incall).getVisibility());

        // The trash click deletes the call in the provider as well as in the adapter, as a fresh
        // reader shows three rows.
        outgoing.findViewById(R.id.trash).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, new ReadCallHistory(main).getCallHistory().size());

        ((Fragment) shown(main)).getView().findViewById(R.id.img_missrec).performClick();
        list = ((Fragment) shown(main)).getView().findViewById(R.id.list_recent);
        assertEquals(1, list.getAdapter().getCount());
        // After pause and resume the same list still holds only the missed row, so resuming does
        // not reset the filter.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getCount());
        ((Fragment) shown(main)).getView().findViewById(R.id.img_allrec).performClick();
        list = ((Fragment) shown(main)).getView().findViewById(R.id.list_recent);
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is the unknown number: tapping the row dials it, while its info button only toasts
        // because no contact matches. Row 1 opens the matching contact's details.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_contact).performClick();
        assertEquals("tel:5550199", shadowOf(main).getNextStartedActivity().getData().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_infor).performClick();
        assertEquals("Contact don't exist", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_infor).performClick();
        assertTrue(shown(main) instanceof FragmentItemContact);
        assertEquals("Anna Bell", text(((Fragment) shown(main)).getView(), R.id.tv_name));
    }

    @Test
    public void timeLabelsFollowTheCallsAge() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        // The last day of the previous month lies across a month's end whatever today is.
        int[] daysBack = {0, 1, 3, 40, today.get(Calendar.DATE)};
        ArrayList<RowCallHistory> rows = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int back : daysBack) {
            // Each call is today at 9:05 moved back by the given days. The expected label is the
            // time for today, Yesterday for one day back in the same year, and the weekday name up
            // to six days back. Anything else is day/month/year, unpadded, with the month counted
            // from 1.
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DATE, -back);
            rows.add(new RowCallHistory("Anna", CallLog.Calls.INCOMING_TYPE, 1, day.getTime(), "1", "0"));
            boolean sameYear = day.get(Calendar.YEAR) == today.get(Calendar.YEAR);
            expected.add(back == 0 ? "9:05" : sameYear && back == 1 ? "Yesterday"
                    : sameYear && back <= 6 ? new SimpleDateFormat("EEEE").format(day.getTime())
                    : day.get(Calendar.DATE) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR));
        }
        // The adapter gets a null third argument and views are made with a null parent, so no
        // activity is needed.
        RecentAdapter adapter = new RecentAdapter(RuntimeEnvironment.getApplication(), rows, null);
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i), text(adapter.getView(i, null, null), R.id.tv_time));
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
