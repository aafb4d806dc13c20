/*
 * Robolectric tests of StartActivity's first run: picking a theme in its grid saves the choice and
 * a start flag to the launchMarket preferences, opens MainActivity and finishes, and a later
 * launch goes straight to MainActivity. Theme 0 instead asks for an image, sends it to a crop
 * activity, shows a toast on a crop error without moving on, and saves the cropped URI before
 * opening MainActivity.
 */
package com.cydanix.phonebook.idaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstLaunchPicksThemeThenLaterLaunchesGoStraightOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.gv_theme);
        assertEquals(11, grid.getAdapter().getCount());

        // The clicked position becomes the saved theme number, so clicking position 3 stores theme
        // 3.
        grid.performItemClick(null, 3, 3);

        SharedPreferences prefs = start.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("theme", -1));
        assertTrue(prefs.getBoolean("start", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Only create() runs here, not setup(), so the jump to MainActivity must happen in
        // onCreate, driven by the start flag saved above.
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).create();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void photoThemePicksAnImageThenCropsItBeforeTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((GridView) start.findViewById(R.id.gv_theme)).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // receiveResult delivers this picked-image URI to the activity's result handler for the
        // request that started pick.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Kept so the successful crop result below can hand back the same output URI.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cleared so the null check after the crop error sees no intent left from the earlier
        // starts.
        shadow.clearNextStartedActivities();

        // A failed crop returns RESULT_ERROR with the exception in the error extra, and its
        // message is shown as a toast.
        shadow.receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadow.getNextStartedActivity());

        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        SharedPreferences prefs = start.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        assertEquals(output.toString(), prefs.getString("uriphoto", ""));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
