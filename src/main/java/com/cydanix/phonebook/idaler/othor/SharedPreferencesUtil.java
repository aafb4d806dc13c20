/*
 * Static getters and setters over two private preference files. callpref holds call-state flags,
 * enable switches, the lock flag and free-form string and boolean entries. FirtInstall holds a
 * first-run marker. Every setter uses commit, so the write is done before it returns, and every
 * getter supplies its own default when the key is absent.
 */
package com.cydanix.phonebook.idaler.othor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /*
     * setter and getter of STATE_INCOMMING
     */

    public static void setStateIncomingCall(Context context, boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.STATE_INCOMMING, param);
        localEditor.commit();
    }

    public static boolean isStateIncommingCall(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        // Call-state flags read false until a setter writes them.
        return pf.getBoolean(Constant.STATE_INCOMMING, false);
    }

    /*
     * setter and getter of STATE_OUTGOING
     */
    public static void setStateOutgoingCall(Context context, boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.STATE_OUTGOING, param);
        localEditor.commit();
    }

    public static boolean isStateOutgoingCall(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        return pf.getBoolean(Constant.STATE_OUTGOING, false);
    }

    /*
     * setter and getter of STATE_OFFHOOK
     */
    public static void setStateOffHookCall(Context context, boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.STATE_OFFHOOK, param);
        localEditor.commit();
    }

    public static boolean isStateOffHookCall(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        return pf.getBoolean(Constant.STATE_OFFHOOK, false);
    }

    /**
     * Returns true until setAppInstalled stores 1 under check; any nonzero value counts as
     * installed.
     */
    public static boolean checkFirstInstallApp(Context context){
        SharedPreferences prefs = context.getSharedPreferences("FirtInstall", Context.MODE_PRIVATE);
        // Defaults to 0 when nothing has been stored yet.
        int check_number = prefs.getInt("check", 0);
        if (check_number == 0) {
            return true;

        } else {
            return false;
        }

    }
    public static void setAppInstalled(Context context) {

        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "FirtInstall", Activity.MODE_PRIVATE).edit();
        // 1 is the only value this code stores here, and it switches checkFirstInstallApp to false
        // on later runs.
        localEditor.putInt("check", 1);
        localEditor.commit();
    }

    /**
     * Generic keys share callpref with the fixed keys, so an item equal to one of those Constant
     * keys overwrites that flag.
     */
    public static void saveStrPref(Context context, String item, String obj) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putString(item, obj);
        localEditor.commit();
    }

    /**
     * An absent key returns an empty string rather than null.
     */
    public static String getStrPrf(Context context, String key) {
        return context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The return type is boxed, but the value comes from getBoolean with a false default, so it is
     * never null.
     */
    public static Boolean getBoolPrf(Context context, String key) {
        return context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void saveBoolPref(Context context, String item, boolean obj) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(item, obj);
        localEditor.commit();
    }

    /**
     * The boxed parameter is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setEnableIncomming(Context context, Boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.KEY_INCOMMING, param);
        localEditor.commit();
    }

    public static boolean isEnableIncomming(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        // The incoming and outgoing switches default to true, so both count as enabled before any
        // setter runs.
        return pf.getBoolean(Constant.KEY_INCOMMING, true);
    }

    public static void setEnableOutgoing(Context context, Boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.KEY_OUTGOING, param);
        localEditor.commit();
    }

    public static boolean isEnableOutgoing(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        return pf.getBoolean(Constant.KEY_OUTGOING, true);
    }

    /**
     * LockscreenUtil reads this flag before Jelly Bean in place of the system check. It defaults
     * to true, so the keyguard counts as secure until setKeyguardSecure stores false.
     */
    public static boolean isKeyguardSecure(Context context) {
        SharedPreferences pf = context.getSharedPreferences("callpref",
                Activity.MODE_PRIVATE);
        return pf.getBoolean(Constant.ISLOCK, true);
    }

    public static void setKeyguardSecure(Context context, boolean param) {
        SharedPreferences.Editor localEditor = context.getSharedPreferences(
                "callpref", Activity.MODE_PRIVATE).edit();
        localEditor.putBoolean(Constant.ISLOCK, param);
        localEditor.commit();
    }
}
