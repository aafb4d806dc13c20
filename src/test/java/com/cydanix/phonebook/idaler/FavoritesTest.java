/*
 * Drives the favourites tab of the main activity. setUp adds two contacts, marks the first one as
 * a favourite in the MY_FAVORITES preferences and saves theme 2, then launches the activity and
 * clicks the favourites tab. The tests read rows straight from the list adapter and click parts of
 * them. They check the started intents, the fragment shown in the frame, toasts and the stored
 * preferences. screen and row look up the shown fragment again on every call, because each
 * navigation swaps it.
 */
package com.cydanix.phonebook.idaler;

import static com.cydanix.phonebook.idaler.MainActivityTest.launch;
import static com.cydanix.phonebook.idaler.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.cydanix.phonebook.idaler.fragment.FragmentAddFavorite;
import com.cydanix.phonebook.idaler.fragment.FragmentFavorites;
import com.cydanix.phonebook.idaler.fragment.FragmentItemContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private MainActivity main;
    /**
     * Raw contact id of the favourite contact, used in MY_FAVORITES as both the key, written as
     * text, and the int value.
     */
    private int anna;

    @Before
    public void setUp() {
        PhoneData.install();
        anna = PhoneData.addContact("Anna Bell", "555-0101", null);
        PhoneData.addContact("Bob Stone", "5550102", null);
        Context app = RuntimeEnvironment.getApplication();
        // Favourites are stored as the id string mapped to the id. commit writes synchronously, so
        // the entry is in place before the activity is launched.
        app.getSharedPreferences("MY_FAVORITES", Context.MODE_PRIVATE).edit().putInt("" + anna, anna).commit();
        // The row colours asserted below, white text on a #9c27b0 background, are the ones
        // expected with theme 2 saved.
        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putInt("theme", 2).commit();
        main = launch(null);
        main.findViewById(R.id.rdb_activity_main__favorite).performClick();
    }

    private View screen() {
        return ((Fragment) shown(main)).getView();
    }

    private View row(int position) {
        ListView list = screen().findViewById(R.id.list_favorites);
        // Asks the adapter for a new view with no recycled one, so the row reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void favouriteRowCallsOpensDetailAndIsRemoved() {
        // The row's image holds the first letter of the name, and its type label reads mobile.
        View row = row(0);
        TextView name = row.findViewById(R.id.tv_name);
        assertEquals("Anna Bell", name.getText());
        assertEquals("A", ((TextView) row.findViewById(R.id.img_name)).getText());
        assertEquals("mobile", ((TextView) row.findViewById(R.id.tv_typephone)).getText());
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        assertEquals(Color.parseColor("#9c27b0"),
                ((ColorDrawable) row.findViewById(R.id.rl_section_item).getBackground()).getColor());

        // The saved number has a dash but the dialled URI does not: 555-0101 is called as
        // tel:5550101.
        row.findViewById(R.id.rl_section_item).performClick();
        assertEquals("tel:5550101", shadowOf(main).getNextStartedActivity().getData().toString());

        row.findViewById(R.id.rl_infor).performClick();
        assertTrue(shown(main) instanceof FragmentItemContact);
        screen().findViewById(R.id.ln_back).performClick();
        assertTrue(shown(main) instanceof FragmentFavorites);

        // A fresh row is taken after coming back, since the favourites fragment shown now may not
        // be the one the earlier row came from.
        row(0).findViewById(R.id.trash).performClick();
        assertEquals(0, ((ListView) screen().findViewById(R.id.list_favorites)).getAdapter().getCount());
        // After removal, the key reads 0 rather than the -1 default, so the entry stays with value
        // 0 instead of being deleted.
        assertEquals(0, main.getSharedPreferences("MY_FAVORITES", Context.MODE_PRIVATE).getInt("" + anna, -1));
    }

    @Test
    public void addFavouriteMarksAContactOnce() {
        screen().findViewById(R.id.img_add).performClick();
        ListView contacts = ((StickyListHeadersListView) screen()
                .findViewById(R.id.ltv_fragment_add_favorites__name)).getWrappedList();
        // Position 1 is the second contact, who is not a favourite yet. Adding it toasts
        // Successful!, returns to favourites and makes it the second row.
        contacts.performItemClick(null, 1, 1);
        assertEquals("Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FragmentFavorites);
        assertEquals("Bob Stone", ((TextView) row(1).findViewById(R.id.tv_name)).getText());

        screen().findViewById(R.id.img_add).performClick();
        contacts = ((StickyListHeadersListView) screen()
                .findViewById(R.id.ltv_fragment_add_favorites__name)).getWrappedList();
        // Position 0 is the contact that is already a favourite. The add is refused with a toast,
        // the add screen stays open, and only Cancel leaves it.
        contacts.performItemClick(null, 0, 0);
        assertEquals("Contact exist!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FragmentAddFavorite);
        screen().findViewById(R.id.btn_fragment_add_favorite__cancel).performClick();
        assertTrue(shown(main) instanceof FragmentFavorites);
    }
}
