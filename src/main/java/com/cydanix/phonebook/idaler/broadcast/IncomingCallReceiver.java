/*
 * Listens for phone-state broadcasts and, when one reports a ringing call, registers a call-state
 * listener with the telephony manager. That listener starts the ringing-screen service on the
 * first ringing event and swaps it for the off-hook screen service when the call is answered. When
 * the line returns to idle, it stops both services and unregisters itself. The listener reads and
 * writes the receiver's own fields (context, previous state, calling flag, number, check flag), so
 * it does nothing until onReceive has stored a context.
 */
package com.cydanix.phonebook.idaler.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydanix.phonebook.idaler.service.IncommingRingingCallScreenService;
import com.cydanix.phonebook.idaler.service.OffHookCallScreenService;

public class IncomingCallReceiver extends BroadcastReceiver {
    public static final String TAG = "IncomingCallReceiver";
    private Context mContext;
    /**
     * Last call state the listener saw; -1 means none yet, so the first RINGING or OFFHOOK event
     * always counts as a change.
     */
    private int mPreviousState = -1;
    /**
     * Becomes true only after the ringing service has started; the off-hook and idle branches
     * require it, so a call never seen ringing is ignored.
     */
    private boolean calling = false;
    private String phoneNumber;
    Intent intent;
    /**
     * Chooses the idle path: when false, the off-hook service is stopped 2500 ms after the ringing
     * one instead of at once.
     */
    private boolean check = true;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only broadcasts whose state extra is RINGING register a listener, so answer and hang-up
        // broadcasts add no further listeners.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(
                    TelephonyManager.EXTRA_STATE_RINGING)) {
                // The action has already matched PHONE_STATE above, so this comparison with the
                // outgoing-call action is always true at this point.
                if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    try {
                        this.mContext = context;
                        calling = false;
                        // The extra may be null here; the listener overwrites phoneNumber with
                        // incomingNumber when it sees the ringing state.
                        phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                        TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        MyPhoneStateListener PhoneListener = new MyPhoneStateListener();
                        // Each ringing broadcast registers a new listener. That listener keeps
                        // using the fields of the receiver instance that created it, and stops
                        // listening when its call ends.
                        tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {
                        Log.e(TAG, "Cannot listen to the call state", e);
                    }
                }
            }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Detects transitions by comparing each event with mPreviousState, which is updated at the
         * end of every call while a context is set.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.e("BINH", "NUMBER " + incomingNumber);
            if (mContext != null) {
                // Example: previous -1 and state RINGING starts the ringing service with the
                // number under "num" and sets calling; a second RINGING in a row changes nothing.
                if (state == TelephonyManager.CALL_STATE_RINGING
                        && mPreviousState != TelephonyManager.CALL_STATE_RINGING) {
                    Log.e("BINH", "NUMBER CALL_STATE_RINGING");
                    phoneNumber = incomingNumber;
                    intent = new Intent(mContext, IncommingRingingCallScreenService.class);
                    intent.putExtra("num", phoneNumber);
                    mContext.startService(intent);
                    calling = true;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK
                        && mPreviousState != TelephonyManager.CALL_STATE_OFFHOOK
                        && calling) {
                    Log.e("BINH", "NUMBER CALL_STATE_OFFHOOK");
                    // The ringing service is stopped before the off-hook one starts, so only one
                    // screen service runs for the answered call.
                    intent = new Intent(mContext, IncommingRingingCallScreenService.class);
                    mContext.stopService(intent);
                    intent = new Intent(mContext, OffHookCallScreenService.class);
                    intent.putExtra("num", phoneNumber);
                    mContext.startService(intent);
                } else if (state == TelephonyManager.CALL_STATE_IDLE
                        && calling) {
                    // The listener unregisters as soon as a tracked call ends, so this instance
                    // handles exactly one call.
                    calling = false;
                    ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    Log.e("BINH", "NUMBER CALL_STATE_IDLE");
                    // With check false, the ringing service stops now and the off-hook service
                    // stops 2500 ms later, and the state is reset inside that delayed task.
                    // Otherwise both services stop immediately.
                    if (!check) {
                        intent = new Intent(mContext, IncommingRingingCallScreenService.class);
                        mContext.stopService(intent);
                        // A Handler built without a Looper posts to the looper of the thread
                        // delivering this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                intent = new Intent(mContext, OffHookCallScreenService.class);
                                mContext.stopService(intent);
                                mPreviousState = -1;
                                check = true;
                            }
                        }, 2500);
                    } else {
                        intent = new Intent(mContext, IncommingRingingCallScreenService.class);
                        mContext.stopService(intent);
                        intent = new Intent(mContext, OffHookCallScreenService.class);
                        mContext.stopService(intent);
                        mPreviousState = -1;
                    }
                }
                // Stored for every event, including ignored ones, so a repeated state is never
                // treated as a new transition.
                mPreviousState = state;
            }
        }
    }
}
