/*
 * Robolectric run that fills the fake phone with contacts and call-log rows through PhoneData,
 * launches StartActivity as the launcher would, and clicks the third theme cell. It then builds
 * MainActivity from the intent that click started and clicks each bottom tab in turn. After each
 * screen, show settles the main looper, lays out the decor view at its current size, prints every
 * visible non-empty text depth-first, and draws the view into a PNG. Native graphics mode lets
 * drawing produce real pixels. The run asserts nothing and is read by its output.
 */
package com.cydanix.phonebook.idaler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part only. The phone holds a few contacts and calls, the launcher opens
 * StartActivity, a theme is picked and each tab of MainActivity is shown. Prints the texts of each
 * screen and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PhoneData.install();
        PhoneData.addContact("Anna Bell", "555-0101", "anna@example.com");
        PhoneData.addContact("Bob Stone", "555 0102", null);
        // A contact with an empty name, so the list also has a row that falls under the "#"
        // section.
        PhoneData.addContact("", "777", null);
        long now = System.currentTimeMillis();
        // Two missed calls from one number, two hours and one hour ago, then an outgoing call a
        // day ago (86400000 ms) and an unnamed incoming call a minute ago (60000 ms).
        PhoneData.addCall("5550101", CallLog.Calls.MISSED_TYPE, now - 7200000, "Anna Bell");
        PhoneData.addCall("5550101", CallLog.Calls.MISSED_TYPE, now - 3600000, "Anna Bell");
        PhoneData.addCall("5550102", CallLog.Calls.OUTGOING_TYPE, now - 86400000, "Bob Stone");
        PhoneData.addCall("5550199", CallLog.Calls.INCOMING_TYPE, now - 60000, null);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives the activity through create, start and resume so its views exist before the
        // grid is looked up.
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        show("start", start);
        ((GridView) start.findViewById(R.id.gv_theme)).performItemClick(null, 2, 2);

        // MainActivity is built from the intent StartActivity fired on the theme click, so
        // whatever extras that intent carries reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // Paired by index with names; each tab's click is followed by a capture saved under the
        // name at the same index.
        int[] tabs = {R.id.rdb_activity_main__favorite, R.id.rdb_activity_main__recents,
                R.id.rdb_activity_main__contacts, R.id.rdb_activity_main__keypad, R.id.rdb_activity_main__settings};
        String[] names = {"favorites", "recents", "contacts", "keypad", "settings"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            show(names[i], main);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        // Runs posted work, such as fragment transactions started by the click, so the capture
        // shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Re-measures at the window's current size with EXACTLY specs, so views changed by the
        // click are laid out before texts are read and pixels drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        // Bitmap.createBitmap throws when width or height is 0, so this depends on the decor view
        // already having a size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // such as other tabs are skipped.
        if (!view.isShown()) {
            return;
        }
        // Texts are appended in depth-first order, each in brackets, which keeps the printed order
        // close to the screen's layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
