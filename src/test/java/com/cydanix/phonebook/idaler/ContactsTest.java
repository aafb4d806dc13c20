/*
 * Robolectric tests of MainActivity's contacts tab: ordering, search, side-bar jumps, the
 * own-profile row, the detail actions, the block toggle, add, edit and delete, and how ReadContact
 * merges contacts. setUp installs the fake provider with four contacts, launches MainActivity
 * through MainActivityTest.launch and opens the contacts tab. screen is the view of the fragment
 * shown() reports, so each helper reads whichever screen is current. rows lists the adapter's
 * names after the list's header views, leaving out the own-profile row.
 */
package com.cydanix.phonebook.idaler;

import static com.cydanix.phonebook.idaler.MainActivityTest.launch;
import static com.cydanix.phonebook.idaler.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.fragment.FragmentAddContact;
import com.cydanix.phonebook.idaler.fragment.FragmentContact;
import com.cydanix.phonebook.idaler.fragment.FragmentEditContact;
import com.cydanix.phonebook.idaler.fragment.FragmentItemContact;
import com.cydanix.phonebook.idaler.fragment.FragmentKeypad;
import com.cydanix.phonebook.idaler.object.RowContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private MainActivity main;
    private int anna;

    @Before
    public void setUp() {
        PhoneData.install();
        // A lower-case first letter checks that the list shows "Anna Bell"; the returned id is
        // later matched against the favorites entry.
        anna = PhoneData.addContact("anna Bell", "555-0101", "anna@example.com");
        PhoneData.addContact("Bob Stone", "555 0102", null);
        // An empty name with number 777; the list shows it as "777" after all lettered names.
        PhoneData.addContact("", "777", null);
        PhoneData.addContact("Zed", "555-0103", null);
        main = launch(null);
        main.findViewById(R.id.rdb_activity_main__contacts).performClick();
    }

    private View screen() {
        return ((Fragment) shown(main)).getView();
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The wrapped list's adapter counts header views as positions, so reading starts after
        // them and index i of the result sits at adapter position i + header count.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private ListView contactList() {
        // StickyListHeadersListView wraps a plain ListView; getWrappedList returns that inner
        // list, which holds the adapter and header views.
        return ((StickyListHeadersListView) screen().findViewById(R.id.list)).getWrappedList();
    }

    private void tapContact(String name) {
        ListView list = contactList();
        // Adds the header count back to turn a name's index into an adapter position; a name not
        // in the list gives indexOf -1 and so lands on a header position.
        list.performItemClick(null, rows(list).indexOf(name) + list.getHeaderViewsCount(), 0);
    }

    private void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    @Test
    public void listSortsLettersFirstSearchesAndOpensAContact() {
        // Lettered names sort A to Z with the non-letter "777" last; with no account set up the
        // own row shows "My Name".
        assertEquals(List.of("Anna Bell", "Bob Stone", "Zed", "777"), rows(contactList()));
        assertEquals("My Name", ((TextView) contactList().findViewById(R.id.tv_name_user)).getText());

        // Search keeps names containing "o", so only "Bob Stone" is left; the cancel icon restores
        // all four rows.
        type(R.id.ed_search, "o");
        assertEquals(List.of("Bob Stone"), rows(contactList()));
        screen().findViewById(R.id.img_cancle).performClick();
        assertEquals(4, rows(contactList()).size());

        tapContact("Bob Stone");
        assertTrue(shown(main) instanceof FragmentItemContact);
        assertEquals("Bob Stone", text(R.id.tv_name));
        // The detail shows the number with its space removed: "555 0102" becomes "5550102".
        assertEquals("5550102", text(R.id.tv_tel));
    }

    @Test
    public void sideBarJumpsToALetter() {
        // Sixty more contacts make the list longer than the screen; the Amy rows sort before Bob
        // and the Cy rows after, so a jump to "B" must scroll.
        for (int i = 10; i < 40; i++) {
            PhoneData.addContact("Amy " + i, "5551" + i, null);
            PhoneData.addContact("Cy " + i, "5552" + i, null);
        }
        main.findViewById(R.id.rdb_activity_main__contacts).performClick();
        View bar = screen().findViewById(R.id.sideBar);
        assertEquals(0, contactList().getFirstVisiblePosition());
        // y = 1.5/26 of the bar's height maps to index 1, "B", in SideBar's touch scaling.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 1.5f / 26, 0));
        shown(main);
        // The list's first visible position must be Bob's adapter position, the first row under
        // "B".
        int bob = rows(contactList()).indexOf("Bob Stone") + contactList().getHeaderViewsCount();
        assertEquals(bob, contactList().getFirstVisiblePosition());
    }

    @Test
    public void ownRowShowsTheAccountNameBeforeTheAt() {
        // Position 0 is the own-profile header row; sharing it with no number only shows the "No
        // Number!" toast.
        contactList().performItemClick(null, 0, 0);
        assertEquals("My Name", text(R.id.tv_name));
        screen().findViewById(R.id.tv_sharec).performClick();
        assertEquals("No Number!", ShadowToast.getTextOfLatestToast());
        // An account named by an e-mail address; leaving and reopening the tab rebuilds the list,
        // and the own row shows the part before "@".
        shadowOf(AccountManager.get(main)).addAccount(new Account("jane.doe@example.com", "com.google"));
        main.findViewById(R.id.rdb_activity_main__recents).performClick();
        main.findViewById(R.id.rdb_activity_main__contacts).performClick();
        assertEquals("jane.doe", ((TextView) contactList().findViewById(R.id.tv_name_user)).getText());
    }

    @Test
    public void detailCallsMessagesMailsSharesAndGoesBack() {
        tapContact("Anna Bell");
        // The avatar shows the name's initial, "A".
        assertEquals("A", text(R.id.img_name));
        // Drops activities started earlier, so each getNextStartedActivity below returns the one
        // from the click just made.
        shadowOf(main).clearNextStartedActivities();
        screen().findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Call and message intents carry the number with the dash removed, "tel:5550101" and
        // "sms:5550101".
        assertEquals("tel:5550101", call.getData().toString());
        screen().findViewById(R.id.tv_sendmes).performClick();
        assertEquals("sms:5550101", shadowOf(main).getNextStartedActivity().getData().toString());
        screen().findViewById(R.id.img_mail).performClick();
        // Mail and share go through a chooser, so the intent being checked is the one inside its
        // EXTRA_INTENT extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("anna@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen().findViewById(R.id.tv_sharec).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("5550101", share.getStringExtra(Intent.EXTRA_TEXT));

        screen().findViewById(R.id.tv_addfavo).performClick();
        // Favourites are stored in MY_FAVORITES under the contact id as key, with the id itself as
        // value.
        assertEquals(anna, main.getSharedPreferences("MY_FAVORITES", Context.MODE_PRIVATE).getInt("" + anna, 0));

        screen().findViewById(R.id.ln_back).performClick();
        assertTrue(shown(main) instanceof FragmentContact);
        tapContact("Bob Stone");
        screen().findViewById(R.id.img_mail).performClick();
        // Bob has no e-mail, so the mail button only shows a toast.
        assertEquals("No Email Address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockTogglesTheNumberInTheBlockList() {
        // The stored "555-0102" with a dash still counts as Bob's number, so the detail offers
        // unblock; unblocking leaves "111_", and blocking again appends the digits-only
        // "5550102_".
        main.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putString("block", "111_555-0102_").commit();
        tapContact("Bob Stone");
        assertEquals(main.getString(R.string.strUnBlock), text(R.id.tv_block));
        screen().findViewById(R.id.tv_block).performClick();
        assertEquals("111_", main.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).getString("block", ""));
        assertEquals(main.getString(R.string.strBlock), text(R.id.tv_block));
        screen().findViewById(R.id.tv_block).performClick();
        assertEquals("111_5550102_", main.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).getString("block", ""));
        assertEquals(main.getString(R.string.strUnBlock), text(R.id.tv_block));
    }

    @Test
    public void addContactSavesItOrRefusesAnEmptyOne() {
        screen().findViewById(R.id.img_add).performClick();
        assertTrue(shown(main) instanceof FragmentAddContact);
        // An empty form is refused with a toast and the add screen stays open.
        screen().findViewById(R.id.tv_done).performClick();
        assertEquals("Name or Number Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FragmentAddContact);

        type(R.id.ed_full_name, "Carl Moss");
        type(R.id.ed_tel, "555-0199");
        type(R.id.ed_email, "carl@example.com");
        screen().findViewById(R.id.tv_done).performClick();
        assertTrue(shown(main) instanceof FragmentContact);
        // After saving, the list shows the new name, and a lookup by the digits-only number finds
        // the saved e-mail.
        assertTrue(rows(contactList()).contains("Carl Moss"));
        RowContact carl = new ReadContact(main).getRowContact("5550199");
        assertEquals("carl@example.com", carl.getMail());

        main.findViewById(R.id.rdb_activity_main__keypad).performClick();
        // Sixteen presses alternating 4 and 2 give "4242424242424242"; the add button opens the
        // add form with that number filled in, and cancel returns to the keypad.
        for (int i = 0; i < 16; i++) {
            screen().findViewById(i % 2 == 0 ? R.id.btn_num4 : R.id.btn_num2).performClick();
        }
        screen().findViewById(R.id.btn_add).performClick();
        assertEquals("4242424242424242", text(R.id.ed_tel));
        screen().findViewById(R.id.tv_cancle).performClick();
        assertTrue(shown(main) instanceof FragmentKeypad);
    }

    @Test
    public void editWritesBackAndDeleteRemoves() {
        tapContact("Anna Bell");
        screen().findViewById(R.id.tv_edit).performClick();
        assertTrue(shown(main) instanceof FragmentEditContact);
        // Cancelling the edit returns to the detail with the name unchanged.
        screen().findViewById(R.id.tv_cancle).performClick();
        assertEquals("Anna Bell", text(R.id.tv_name));

        screen().findViewById(R.id.tv_edit).performClick();
        type(R.id.ed_full_name, "Anna Gray");
        type(R.id.ed_tel, "555-0111");
        type(R.id.ed_email, "gray@example.com");
        // Done writes the name, number and e-mail back; the contact is then found under its new
        // digits-only number.
        screen().findViewById(R.id.tv_done).performClick();
        assertTrue(rows(contactList()).contains("Anna Gray"));
        RowContact gray = new ReadContact(main).getRowContact("5550111");
        assertEquals("Anna Gray", gray.getName());
        assertEquals("gray@example.com", gray.getMail());

        tapContact("Zed");
        screen().findViewById(R.id.tv_edit).performClick();
        // Delete is offered on the edit screen and returns to the list, which no longer has Zed.
        screen().findViewById(R.id.tv_delete).performClick();
        assertTrue(shown(main) instanceof FragmentContact);
        assertEquals(List.of("Anna Gray", "Bob Stone", "777"), rows(contactList()));
    }

    @Test
    public void readContactMergesByNameAndCleansNumbers() {
        // "bob Stone" differs from "Bob Stone" only in case; ReadContact merges them into one
        // contact at index 1 holding both numbers stripped of dashes and spaces, so the count
        // stays 4. An unknown number yields a contact whose name is null rather than no contact.
        PhoneData.addContact("bob Stone", "555-77 88", null);
        List<RowContact> contacts = new ReadContact(RuntimeEnvironment.getApplication()).getContact();
        RowContact bob = contacts.get(1);
        assertEquals("Bob Stone", bob.getName());
        assertEquals(List.of("5550102", "5557788"), bob.getNumber());
        assertEquals(4, contacts.size());
        assertEquals("777", new ReadContact(RuntimeEnvironment.getApplication()).getRowContact("777").getName());
        assertEquals(null, new ReadContact(RuntimeEnvironment.getApplication()).getRowContact("999").getName());
    }
}
