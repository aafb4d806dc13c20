/*
 * When an outgoing-call broadcast arrives, saves the dialled number in the "launchMarket"
 * preferences and registers a call-state listener. When the call goes off-hook, the listener
 * starts OutGoingCallService with the saved number. When the call returns to idle, it unregisters
 * and stops that service after 2500 ms. isCheck false marks that the service has been started.
 * isCalling false marks that a ringing call was seen, which keeps off-hook from starting the
 * service.
 */
package com.cydanix.phonebook.idaler.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydanix.phonebook.idaler.service.OutGoingCallService;

public class OutgoingCallReceiver extends BroadcastReceiver {
    public static final String TAG = "OutgoingCallReceiver";
    public static final String Key_Num = "num";
    public static final String Key_Check = "check";

    private Intent intent;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private int mPreviousState = -1;
    private String phoneNumber;
    /**
     * True until the service starts; the idle branch runs only after it has been set to false.
     */
    boolean isCheck = true;
    /**
     * Only the idle branch sets this back to true, and that branch needs the service to have
     * started first.
     */
    boolean isCalling = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") && context != null) {
            this.mContext = context;
            sharedPreferences = mContext.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            editor.putString("PHONE_NUMBER", phoneNumber);
            // commit() writes synchronously, so the number is already stored when the listener
            // reads it back at off-hook.
            editor.commit();
            Log.e("BINH", "EXTRA_PHONE_NUMBER: " + phoneNumber);
            MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
            tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        public void onCallStateChanged(int state, String incomingNumber) {
            if (mContext != null) {
                if (state == TelephonyManager.CALL_STATE_RINGING
                        && mPreviousState != TelephonyManager.CALL_STATE_RINGING) {
                    // A ringing call is incoming, not the dialled one; clearing this keeps the
                    // next off-hook from starting the outgoing service.
                    isCalling = false;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK
                        && mPreviousState != TelephonyManager.CALL_STATE_OFFHOOK
                        && isCheck && isCalling) {
                    intent = new Intent(mContext, OutGoingCallService.class);
                    // Reads the number from preferences rather than the field, and falls back to a
                    // fixed text when no number was saved.
                    phoneNumber = sharedPreferences.getString("PHONE_NUMBER", "ALEX SAMPLE");
                    Log.e("BINH", "incomingNumber: " + phoneNumber);
                    intent.putExtra(Key_Num, phoneNumber);
                    mContext.startService(intent);
                    mPreviousState = TelephonyManager.CALL_STATE_OFFHOOK;
                    isCheck = false;
                } else if (state == TelephonyManager.CALL_STATE_IDLE && !isCheck) {
                    isCalling = true;
                    ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    isCheck = true;
                    intent = new Intent(mContext, OutGoingCallService.class);
                    Handler handler = new Handler();
                    // The service is stopped 2500 ms after the call ends, using the intent field
                    // as it stands when the task runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContext.stopService(intent);
                            mPreviousState = -1;
                        }
                    }, 2500);
                }
            }
            // Recorded even when no context is set, so the next event compares against this state.
            mPreviousState = state;
        }
    }
}
