/*
 * Exercises the settings tab and the screens it opens: keypad and main themes, fonts, call
 * recordings, the block list and duplicate contacts, plus the rate and info links. Tests launch
 * the activity, click the settings tab and reach sub-screens by clicking rows, looking up the
 * shown fragment again after every click. Choices are checked in the launchMarket preferences and,
 * where they change the look, in the activity afterwards. Recordings are files in a folder on
 * external storage, and each file name carries a number, a date and a time.
 */
package com.cydanix.phonebook.idaler;

import static com.cydanix.phonebook.idaler.MainActivityTest.launch;
import static com.cydanix.phonebook.idaler.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.fragment.FragmentBlock;
import com.cydanix.phonebook.idaler.fragment.FragmentDulicate;
import com.cydanix.phonebook.idaler.fragment.FragmentRecord;
import com.cydanix.phonebook.idaler.fragment.FragmentSetting;
import com.cydanix.phonebook.idaler.fragment.FragmentTextFont;
import com.cydanix.phonebook.idaler.fragment.FragmentTheme;
import com.cydanix.phonebook.idaler.fragment.FragmentThemeKeypad;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.recorder.ItemFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneData.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
    }

    private static View settings(MainActivity main) {
        main.findViewById(R.id.rdb_activity_main__settings).performClick();
        return screen(main);
    }

    private static View screen(MainActivity main) {
        return ((Fragment) shown(main)).getView();
    }

    private static View row(View screen, int list, int position) {
        ListView view = screen.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensEachScreenAndTheStore() {
        MainActivity main = launch(null);
        // Each screen but the last is left through its back text, so the theme screen is still
        // showing when the loop ends.
        int[] rows = {R.id.rl_keypad, R.id.rl_txt_font, R.id.rl_listaudio, R.id.rl_block, R.id.rl_dulicate, R.id.rl_theme_dark};
        Class<?>[] screens = {FragmentThemeKeypad.class, FragmentTextFont.class, FragmentRecord.class,
                FragmentBlock.class, FragmentDulicate.class, FragmentTheme.class};
        settings(main);
        for (int i = 0; i < rows.length; i++) {
            screen(main).findViewById(rows[i]).performClick();
            assertEquals(screens[i], shown(main).getClass());
            if (i < rows.length - 1) {
                screen(main).findViewById(R.id.tv_back).performClick();
                assertTrue(shown(main) instanceof FragmentSetting);
            }
        }
        main.findViewById(R.id.rdb_activity_main__keypad).performClick();
        // Started activities are cleared before settings is reopened, so the store intent is the
        // next one read.
        shadowOf(main).clearNextStartedActivities();
        settings(main).findViewById(R.id.rl_rate).performClick();
        assertEquals("market://details?id=com.cydanix.phonebook.idaler", shadowOf(main).getNextStartedActivity().getDataString());
        screen(main).findViewById(R.id.ll_info).performClick();
        assertEquals("https://developer-info.example/", shadowOf(main).getNextStartedActivity().getDataString());

        // Once unresolved intents fail to start, rate shows a toast instead of opening the store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen(main).findViewById(R.id.rl_rate).performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
        // The call-background row opens the same theme screen as the theme row.
        screen(main).findViewById(R.id.rl_bgr_call).performClick();
        assertEquals(FragmentTheme.class, shown(main).getClass());
    }

    @Test
    public void themeIsSavedAndTheScreenRebuiltWithIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settings(controller.get()).findViewById(R.id.rl_theme_dark).performClick();
        GridView grid = screen(controller.get()).findViewById(R.id.gv_theme);
        // The grid offers eleven themes. Item 3 saves theme 3, and the activity then carries style
        // 3 and background THEME_CONTACT[2] while still showing settings.
        assertEquals(11, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        // Idling runs queued work so the theme change is applied before the checks; the activity
        // is then read from the controller again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, prefs.getInt("theme", -1));
        assertEquals("Change Theme Success!", ShadowToast.getTextOfLatestToast());
        MainActivity main = controller.get();
        assertEquals(Constant.STYLE_CONTACT[3], main.getThemeResId());
        assertEquals(Constant.THEME_CONTACT[2],
                shadowOf(main.findViewById(R.id.rl_main).getBackground()).getCreatedFromResId());
        assertTrue(shown(main) instanceof FragmentSetting);
    }

    @Test
    public void photoThemeIsPickedCroppedAndBlurred() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settings(main).findViewById(R.id.rl_theme_dark).performClick();
        ((GridView) screen(main).findViewById(R.id.gv_theme)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        shadowOf(Looper.getMainLooper()).idle();
        // The crop output URI is saved as uriphoto and drawn in the background image as a bitmap
        // at alpha 30.
        assertEquals(output.toString(), prefs.getString("uriphoto", ""));
        ImageView background = controller.get().findViewById(R.id.img_bgr);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        assertEquals(30, background.getImageAlpha());
    }

    @Test
    public void keypadThemeAndFontAreSaved() {
        MainActivity main = launch(null);
        settings(main).findViewById(R.id.rl_keypad).performClick();
        ((GridView) screen(main).findViewById(R.id.gv_keypad)).performItemClick(null, 2, 2);
        assertEquals(2, prefs.getInt("themekeypad", -1));
        assertTrue(shown(main) instanceof FragmentSetting);
        main.findViewById(R.id.rdb_activity_main__keypad).performClick();
        assertEquals(R.drawable.keypad_03,
                shadowOf(screen(main).findViewById(R.id.btn_num1).getBackground()).getCreatedFromResId());

        settings(main).findViewById(R.id.rl_txt_font).performClick();
        ListView fonts = screen(main).findViewById(R.id.lv_textfont);
        assertEquals(FragmentTextFont.TypeFace.length, fonts.getAdapter().getCount());
        for (int i = 0; i < FragmentTextFont.TypeFace.length; i++) {
            // Every font row shows the same sample text, so only the typeface differs between
            // rows.
            assertEquals("iContact", text(row(screen(main), R.id.lv_textfont, i), R.id.tv_textfont));
        }
        // Item 22 stores its font asset path under textfont and returns to settings.
        fonts.performItemClick(null, 22, 22);
        assertEquals("fonts/droidsans.ttf", prefs.getString("textfont", ""));
        assertTrue(shown(main) instanceof FragmentSetting);
    }

    @Test
    public void recordingsAreListedPlayedAndDeleted() throws Exception {
        PhoneData.addContact("Anna Bell", "555-0101", null);
        MainActivity main = launch(null);
        settings(main).findViewById(R.id.rl_listaudio).performClick();
        // With no files the list is empty. Files are then created, and the screen is left and
        // reopened so the folder is scanned again.
        assertEquals(0, ((ListView) screen(main).findViewById(R.id.lv_record)).getAdapter().getCount());

        File folder = new File(Environment.getExternalStorageDirectory(), Constant.FILENAME);
        File file = new File(folder, "5550101_2026-12-7_9-5-42.mp3");
        file.createNewFile();
        // The text file sits beside the mp3 but is not listed: after the mp3 is deleted the list
        // is empty.
        new File(folder, "notes.txt").createNewFile();
        // Duration metadata, in milliseconds, is registered for the file's path so reading it
        // succeeds.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        screen(main).findViewById(R.id.tv_back).performClick();
        screen(main).findViewById(R.id.rl_listaudio).performClick();
        View row = row(screen(main), R.id.lv_record, 0);
        // The number in the file name matches the saved contact despite the dash. Time and date
        // come from the name without padding, and the date is shown day/month/year.
        assertEquals("Anna Bell", text(row, R.id.tv_name));
        assertEquals("9:05", text(row, R.id.tv_time));
        assertEquals("7/12/2026", text(row, R.id.tv_date));

        row.findViewById(R.id.ln_main).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(Uri.fromFile(file), play.getData());

        // The trash click deletes the file from disk and the row from the list.
        row.findViewById(R.id.trash).performClick();
        assertFalse(file.exists());
        assertEquals(0, ((ListView) screen(main).findViewById(R.id.lv_record)).getAdapter().getCount());
    }

    @Test
    public void recordingNameGivesNumberDateAndTime() throws Exception {
        // The name splits at the underscores and dashes into number, year, month, day, hour,
        // minute and second. The second keeps the extension, giving 7.mp3.
        ItemFile item = new ItemFile("+15550101_2026-1-31_23-59-7.mp3", "/x", 1000);
        assertEquals("+15550101", item.getNumber());
        assertEquals("2026", item.getYear());
        assertEquals("1", item.getMonth());
        assertEquals("31", item.getDay());
        assertEquals("23", item.getHour());
        assertEquals("59", item.getMinute());
        assertEquals("7.mp3", item.getSecond());
    }

    @Test
    public void blockListAddsOnceAndUnblocks() {
        PhoneData.addContact("Anna Bell", "555-0101", null);
        // The block list is one string with each number enclosed by underscores, stored without
        // dashes.
        prefs.edit().putString("block", "_5550101_").commit();
        MainActivity main = launch(null);
        settings(main).findViewById(R.id.rl_block).performClick();
        assertEquals("Anna Bell", text(row(screen(main), R.id.lv_block, 0), R.id.tv_block));

        // The second entry is the first number with a dash, so it counts as already blocked: only
        // one number is appended and a toast warns. The dialog closes both times.
        for (String number : new String[]{"5550102", "555-0102"}) {
            screen(main).findViewById(R.id.img_add).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.ed_number)).setText(number);
            dialog.findViewById(R.id.tv_done).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("Phone number exist!", ShadowToast.getTextOfLatestToast());
        assertEquals("_5550101_5550102_", prefs.getString("block", ""));
        assertEquals("5550102", text(row(screen(main), R.id.lv_block, 1), R.id.tv_block));

        screen(main).findViewById(R.id.img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unblocking the first row drops its number and one underscore, leaving _5550102_.
        row(screen(main), R.id.lv_block, 0).findViewById(R.id.trash).performClick();
        assertEquals("_5550102_", prefs.getString("block", ""));
        assertEquals(1, ((ListView) screen(main).findViewById(R.id.lv_block)).getAdapter().getCount());
    }

    @Test
    public void duplicatesListEveryContactSharingANumber() {
        // Three contacts share one number written three different ways, and the fourth has a
        // number of its own. Only the three sharing contacts are listed, with Amy first and her
        // number in brackets.
        PhoneData.addContact("Amy", "5550111", null);
        PhoneData.addContact("Ben", "555-0111", null);
        PhoneData.addContact("Cid", "555 0111", null);
        PhoneData.addContact("Dan", "5550222", null);
        MainActivity main = launch(null);
        settings(main).findViewById(R.id.rl_dulicate).performClick();
        ListView list = screen(main).findViewById(R.id.lv_dulicate);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Amy", text(row(screen(main), R.id.lv_dulicate, 0), R.id.tv_name));
        assertEquals("(5550111)", text(row(screen(main), R.id.lv_dulicate, 0), R.id.tv_number));

        // Deleting a duplicate row removes that contact from the provider, so three of the four
        // contacts remain.
        row(screen(main), R.id.lv_dulicate, 0).findViewById(R.id.trash).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(3, new ReadContact(main).getContact().size());
    }
}
