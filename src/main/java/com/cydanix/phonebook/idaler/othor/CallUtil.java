/*
 * Static helpers for the call screens that fetch the telecom or audio system service from the
 * given context on every call. They hang up, answer a ringing call, or switch the speakerphone,
 * and keep no state between calls.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

/**
 * Call controls for the call screens, through the platform's telecom and audio services.
 */
public class CallUtil {

    public static void endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // The boolean result of endCall is not passed on, so callers cannot tell whether a call
        // was actually ended.
        telecomManager.endCall();
    }

    public static void acceptCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.acceptRingingCall();
    }

    public static void setCallSpeaker(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the speakerphone to the given value rather than toggling it, so the caller decides
        // the new state.
        audioManager.setSpeakerphoneOn(on);
    }
}
