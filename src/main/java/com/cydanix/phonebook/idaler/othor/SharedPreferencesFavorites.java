/*
 * Stores one int per contact id in the private MY_FAVORITES preferences file, through the wrapped
 * Activity.
 */
package com.cydanix.phonebook.idaler.othor;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharedPreferencesFavorites {
    Activity activity;

    public SharedPreferencesFavorites(Activity activity) {
        this.activity = activity;
    }

    public boolean putSharedPre(String id, int namefavorite) {

        SharedPreferences.Editor editor = activity.getSharedPreferences("MY_FAVORITES", activity.MODE_PRIVATE).edit();
        editor.putInt(id, namefavorite);
        // commit writes synchronously, and the method returns true whatever commit reports.
        editor.commit();
        return true;
    }

    public int getSharedPre(String id) {
        SharedPreferences prefs = activity.getSharedPreferences("MY_FAVORITES", activity.MODE_PRIVATE);
        // An unknown id reads as 0, the same as a stored 0.
        return prefs.getInt(id, 0);

    }

}
