/*
 * Holds shared keys, resource tables and a font loader used across the app. The string constants
 * serve as keys in preferences and elsewhere. The int arrays map an index to a drawable or style
 * resource. setFont reads the chosen font path from preferences and turns it into a Typeface.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.fragment.FragmentTextFont;

public class Constant {
    public static final String BLOCK = "block";
    public static final String RECORDER = "recorder";
    public static final String CALL_SERVICE = "callservice";
    public static final String KEY_INCOMMING = "KEY_INCOMMING";
    public static final String KEY_OUTGOING = "KEY_OUTGOING";
    public static final String OBJ_ITEM = "obj_item";
    public static final String INDEX_TASK = "index_task";
    public static final String CALL_SERVICE_INDEX = "indexcall";
    public static final String IMCOMMING = "imcomming";
    public static final String OUTGOING = "outgoing";
    public static final String FILENAME = "RecorderContact";
    public static final String DATA_RECORDER = "obj_datarecorder";
    public static final String THEME = "theme";
    /**
     * Holds ten background drawables, so valid indexes run from 0 to 9. STYLE_CONTACT and ArrRes
     * each hold eleven entries.
     */
    public static final int[] THEME_CONTACT = new int[]{R.drawable.bgr_main,
            R.drawable.bgr_main1, R.drawable.bgr_main2, R.drawable.bgr_main3,
            R.drawable.bgr_main4, R.drawable.bgr_main5, R.drawable.bgr_main6,
            R.drawable.bgr_main7, R.drawable.bgr_main8, R.drawable.bgr_main9,};
    /**
     * Holds eleven styles: index 0 is the photo theme and indexes 1 to 10 follow the numbered
     * AppTheme order.
     */
    public static final int[] STYLE_CONTACT = new int[]{
            R.style.AppThemePhoto, R.style.AppTheme, R.style.AppTheme1,
            R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme4,
            R.style.AppTheme5, R.style.AppTheme6, R.style.AppTheme7,
            R.style.AppTheme8, R.style.AppTheme9,};
    public static final String STATE_INCOMMING = "STATE_INCOMMING";
    public static final String STATE_OUTGOING = "STATE_OUTGOING";
    public static final String STATE_OFFHOOK = "STATE_OFFHOOK";
    public static final String DECELINE = "DECELINE";
    public static final String ISLOCK = "ISLOCK";
    public static final String START = "start";
    public static final String PATH = "path";
    public static final String URI_PHOTO = "uriphoto";
    public static final String LOAD_PHOTO = "Loadphoto";
    public static final String NUMBER = "number";
    public static final String OBJ_SER = "obj_ser";


    /**
     * Has the same eleven-entry length as STYLE_CONTACT, with the picture button first and the ten
     * screen drawables after it. Unlike the other arrays, it is not final.
     */
    public static int[] ArrRes = {R.drawable.bt_pic, R.drawable.screen,
            R.drawable.screen1, R.drawable.screen2, R.drawable.screen3,
            R.drawable.screen4, R.drawable.screen5, R.drawable.screen6,
            R.drawable.screen7, R.drawable.screen8, R.drawable.screen9};
    public static final int RESULT_LOAD_PHOTO = 1;


    public static final String PHONE_NUMBER = "PHONE_NUMBER";

    public static Typeface setFont(Context context) {
        SharedPreferences settings = context.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        // The stored value is used as the full asset path. Whatever writes textfont must therefore
        // include the fonts/ prefix, as the default built from the first FragmentTextFont.TypeFace
        // entry does.
        String text_font = settings.getString("textfont", "fonts/" + FragmentTextFont.TypeFace[0]);

        // Creates a new Typeface on every call, with no caching.
        Typeface type = Typeface.createFromAsset(context.getAssets(), text_font);
        return type;
    }


}
