package com.cydanix.phonebook.idaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void firstLaunchPicksThemeThenLaterLaunchesGoStraightOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.gv_theme);
        assertEquals(11, grid.getAdapter().getCount());

        grid.performItemClick(null, 3, 3);

        SharedPreferences prefs = start.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("theme", -1));
        assertTrue(prefs.getBoolean("start", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).create();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.get().isFinishing());
    }
}
