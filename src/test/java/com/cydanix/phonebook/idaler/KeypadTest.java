/*
 * Checks the keypad tab: how the digit, delete and call buttons change the shown number and the
 * call intent, and which key background the saved keypad theme gives. Each test installs the phone
 * providers, launches the main activity and clicks the keypad tab through keypad(), which returns
 * the view of the fragment then shown.
 */
package com.cydanix.phonebook.idaler;

import static com.cydanix.phonebook.idaler.MainActivityTest.launch;
import static com.cydanix.phonebook.idaler.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

    private static View keypad(MainActivity main) {
        main.findViewById(R.id.rdb_activity_main__keypad).performClick();
        return ((Fragment) shown(main)).getView();
    }

    @Test
    public void keysBuildTheNumberThatIsDialled() {
        PhoneData.install();
        View keypad = keypad(launch(null));
        TextView number = keypad.findViewById(R.id.tv_number);
        int[] keys = {R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
                R.id.btn_num7, R.id.btn_num8, R.id.btn_num9, R.id.btn_num0, R.id.btn_star, R.id.btn_sharp};
        // Sixteen presses cycle through the twelve keys, giving 1234567890*#1234. The display
        // keeps only the last fifteen characters behind ..., and after one delete the fifteen left
        // fit whole.
        for (int i = 0; i < 16; i++) {
            keypad.findViewById(keys[i % keys.length]).performClick();
        }
        assertEquals("...234567890*#1234", number.getText().toString());
        keypad.findViewById(R.id.btn_dell).performClick();
        assertEquals("1234567890*#123", number.getText().toString());

        // Calling uses ACTION_CALL with all fifteen characters, not the shortened display. It then
        // clears the number, which hides delete.
        keypad.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf((MainActivity) keypad.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("1234567890*#123", call.getData().getSchemeSpecificPart());
        assertEquals("", number.getText().toString());
        assertEquals(View.INVISIBLE, keypad.findViewById(R.id.btn_dell).getVisibility());

        // Add is visible only while a number is typed: one digit shows it, and deleting that digit
        // hides it again.
        keypad.findViewById(R.id.btn_num7).performClick();
        assertEquals(View.VISIBLE, keypad.findViewById(R.id.btn_add).getVisibility());
        keypad.findViewById(R.id.btn_dell).performClick();
        assertEquals(View.INVISIBLE, keypad.findViewById(R.id.btn_add).getVisibility());
        keypad.findViewById(R.id.btn_num7).performClick();
        keypad.findViewById(R.id.btn_num8).performClick();
        // A long press on delete clears both digits at once and hides the delete button.
        keypad.findViewById(R.id.btn_dell).performLongClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.INVISIBLE, keypad.findViewById(R.id.btn_dell).getVisibility());
    }

    @Test
    public void keysUseTheKeypadTheme() {
        PhoneData.install();
        Context app = RuntimeEnvironment.getApplication();
        // themekeypad 1 gives keys the keypad_02 background and 0 gives numpress. A new activity
        // is launched after each change so the keypad reads the value again.
        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putInt("themekeypad", 1).commit();
        View keypad = keypad(launch(null));
        assertEquals(R.drawable.keypad_02,
                shadowOf(keypad.findViewById(R.id.btn_num5).getBackground()).getCreatedFromResId());

        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putInt("themekeypad", 0).commit();
        keypad = keypad(launch(null));
        assertEquals(R.drawable.numpress,
                shadowOf(keypad.findViewById(R.id.btn_num5).getBackground()).getCreatedFromResId());
    }
}
