/*
 * Covers the main activity: which fragment each bottom tab puts in the frame and which index it
 * saves, the theme and photo background taken from preferences, the extras it can be started with,
 * and the rating dialog on back. It also holds launch and shown, which the other test classes
 * import. Both helpers idle the main looper so that queued fragment transactions and messages have
 * run before anything is checked. Between launches, state carries over only through the
 * launchMarket preferences that setUp opens.
 */
package com.cydanix.phonebook.idaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.cydanix.phonebook.idaler.fragment.FragmentContact;
import com.cydanix.phonebook.idaler.fragment.FragmentFavorites;
import com.cydanix.phonebook.idaler.fragment.FragmentKeypad;
import com.cydanix.phonebook.idaler.fragment.FragmentRecent;
import com.cydanix.phonebook.idaler.fragment.FragmentSetting;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.service.OutGoingCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        PhoneData.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
    }

    /**
     * Creates, starts and resumes the activity with the given intent (null for none) and runs
     * pending main-thread work, so the first fragment is attached on return.
     */
    static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns whatever fragment is in the frame layout once queued work has run; callers cast it
     * or compare its class.
     */
    static Object shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void eachTabShowsItsScreenAndIsReopenedNextTime() {
        MainActivity main = launch(null);
        assertTrue(shown(main) instanceof FragmentRecent);
        int[] tabs = {R.id.rdb_activity_main__favorite, R.id.rdb_activity_main__contacts,
                R.id.rdb_activity_main__recents, R.id.rdb_activity_main__settings, R.id.rdb_activity_main__keypad};
        Class<?>[] screens = {FragmentFavorites.class, FragmentContact.class, FragmentRecent.class,
                FragmentSetting.class, FragmentKeypad.class};
        // The saved index_task does not follow tab order: settings saves 4 and keypad saves 3.
        // Keypad, clicked last, is the screen a fresh launch opens.
        int[] saved = {0, 1, 2, 4, 3};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(saved[i], prefs.getInt("index_task", -1));
        }
        assertTrue(shown(launch(null)) instanceof FragmentKeypad);
    }

    @Test
    public void savedThemePicksStyleAndBackground() throws Exception {
        // Theme 3 gives STYLE_CONTACT[3] as the style but THEME_CONTACT[2] as the background, so
        // the background array is indexed one below the theme number.
        prefs.edit().putInt("theme", 3).commit();
        MainActivity main = launch(null);
        assertEquals(Constant.STYLE_CONTACT[3], main.getThemeResId());
        assertEquals(Constant.THEME_CONTACT[2],
                shadowOf(main.findViewById(R.id.rl_main).getBackground()).getCreatedFromResId());

        // An 8x8 PNG in the cache gives uriphoto a real file. With theme 0, the activity shows it
        // in img_bgr as a bitmap at alpha 30.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putInt("theme", 0).putString("uriphoto", Uri.fromFile(photo).toString()).commit();
        main = launch(null);
        assertEquals(Constant.STYLE_CONTACT[0], main.getThemeResId());
        ImageView background = main.findViewById(R.id.img_bgr);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        assertEquals(30, background.getImageAlpha());
    }

    @Test
    public void openedFromACallTheFavouritesTabCallsBackAndTheKeypadCanBeAskedFor() {
        MainActivity main = launch(new Intent().putExtra("num", "5550101"));
        // Services started during launch are cleared, so the next service seen is the one the
        // favourites click starts.
        shadowOf(main).clearStartedServices();
        // When launched with a num extra, the favourites tab starts OutGoingCallService carrying
        // that same number.
        main.findViewById(R.id.rdb_activity_main__favorite).performClick();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(OutGoingCallService.class.getName(), service.getComponent().getClassName());
        assertEquals("5550101", service.getStringExtra("num"));
        main.findViewById(R.id.rdb_activity_main__settings).performClick();
        assertTrue(shown(main) instanceof FragmentSetting);

        // An InCommingCallService extra of 2 opens the keypad straight away.
        assertTrue(shown(launch(new Intent().putExtra("InCommingCallService", 2))) instanceof FragmentKeypad);
    }

    @Test
    public void backAsksForARatingUntilOkWasChosen() {
        MainActivity main = launch(null);
        // The first back press shows the rating dialog. Later finishes the activity and leaves
        // check at 0, so the dialog comes back on the next launch.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_later).performClick();
        assertTrue(main.isFinishing());
        assertEquals(0, prefs.getInt("check", 0));

        main = launch(null);
        main.onBackPressed();
        // OK stores check 1 and opens the app's store page through the market scheme, then
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, prefs.getInt("check", 0));
        assertEquals(Uri.parse("market://details?id=com.cydanix.phonebook.idaler"),
                shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());

        main = launch(null);
        // With check at 1, back finishes at once, and the dialog count stays at the two shown
        // earlier.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withNoStoreAppTheRatingOpensTheStoreWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.cydanix.phonebook.idaler"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store intent resolves, to a made-up browser entry. checkActivities then
        // makes unresolved intents such as the market one fail to start, so OK opens the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = launch(null);
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
