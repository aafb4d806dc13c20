/*
 * Robolectric tests of the call screens: the phone-state and outgoing-call broadcasts, the
 * services they start and stop, the overlay windows those services add, and the buttons on them.
 * RecordingTelecom replaces TelecomManager's hang-up and answer with counters, which setUp zeroes,
 * so each test can count them. ring fires the ringing broadcast, and run checks that a started
 * intent names the expected service before starting it. overlay returns the newest window view and
 * stopped pops the next stopped service. The "launchMarket" preferences carry the block list, the
 * theme and the dialled number between receivers and services.
 */
package com.cydanix.phonebook.idaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.CustomShapeNum;
import com.cydanix.phonebook.idaler.recorder.ItemFile;
import com.cydanix.phonebook.idaler.recorder.RecorderMethor;
import com.cydanix.phonebook.idaler.service.IncommingRingingCallScreenService;
import com.cydanix.phonebook.idaler.service.OffHookCallScreenService;
import com.cydanix.phonebook.idaler.service.OutGoingCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Installs RecordingTelecom for every TelecomManager in these tests, so CallUtil's endCall and
 * acceptCall reach the counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallScreensTest.RecordingTelecom.class)
public class CallScreensTest {

    /** Sees the app hang up and answer, which Robolectric's telecom shadow does not record. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom {
        /**
         * Static so the test can read them without reaching the shadow instance; because of that
         * they persist across tests and setUp must zero them.
         */
        static int ended, accepted;

        @Implementation
        protected boolean endCall() {
            ended++;
            // Reports success as the platform call would, so the app sees the call as ended.
            return true;
        }

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    private Application app;
    private TelephonyManager phone;

    @Before
    public void setUp() {
        // One known contact makes 5550101 resolve to "Anna Bell", while 5550102 and 5550199 stay
        // unknown numbers.
        PhoneData.install();
        PhoneData.addContact("Anna Bell", "555-0101", null);
        RecordingTelecom.ended = 0;
        RecordingTelecom.accepted = 0;
        app = RuntimeEnvironment.getApplication();
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void ring(String number) {
        // The broadcast runs first and the looper is idled so the receiver starts the ringing
        // screen service; only then is the TelephonyManager state moved to RINGING with the
        // number, which the later OFFHOOK and IDLE changes follow.
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra("android.intent.extra.PHONE_NUMBER", number));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
    }

    private <T extends Service> T run(Class<T> type, Intent started) {
        // Fails early if the intent starts a different service; a null intent, when nothing was
        // started, fails here with a NullPointerException.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, returning the live
        // service.
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    private View overlay() {
        // The shadow lists window views in the order they were added, so the last one is the
        // newest overlay; with no window added this throws.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        return views.get(views.size() - 1);
    }

    private void assertShownOverTheLockScreenWithoutFocus() {
        // The overlay must appear above the lock screen and must not take focus from the phone's
        // own screens.
        int flags = ((WindowManager.LayoutParams) overlay().getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
    }

    private String text(int id) {
        return ((TextView) overlay().findViewById(id)).getText().toString();
    }

    private String stopped() {
        // Stopped services are popped in the order they were stopped; null means none are left.
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void incomingCallRingsIsAnsweredAndEnds() {
        ring("5550101");
        run(IncommingRingingCallScreenService.class, shadowOf(app).getNextStartedService());
        // The ringing screen shows the contact's name instead of the raw number.
        assertEquals("Anna Bell", text(R.id.txv_layout_ringingcall_phonenumber));
        assertEquals(app.getString(R.string.calling), text(R.id.txv_layout_ringingcall_typephone));
        // No theme is saved in this test, so the background is the bgr_ios drawable.
        assertEquals(R.drawable.bgr_ios, shadowOf(overlay().findViewById(R.id.img_main).getBackground()).getCreatedFromResId());
        assertShownOverTheLockScreenWithoutFocus();
        overlay().findViewById(R.id.btn_layout_ringingcall_accept).performClick();
        assertEquals(1, RecordingTelecom.accepted);

        // Going off-hook must stop the ringing screen service and start the in-call one, passing
        // the number as the "num" extra.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(IncommingRingingCallScreenService.class.getName(), stopped());
        Intent inCall = shadowOf(app).getNextStartedService();
        assertEquals(OffHookCallScreenService.class.getName(), inCall.getComponent().getClassName());
        assertEquals("5550101", inCall.getStringExtra("num"));

        // IDLE stops both services; the ringing one is stopped again here, so each stop call is
        // recorded. A later RINGING reported only through TelephonyManager, with no broadcast,
        // starts no service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(IncommingRingingCallScreenService.class.getName(), stopped());
        assertEquals(OffHookCallScreenService.class.getName(), stopped());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550102");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missedCallClosesTheScreensAndBlockedOrDeclinedCallsAreEnded() {
        // Clearing the ringing service's start leaves only what IDLE starts, which must be
        // nothing, for an unanswered call from an unknown number.
        ring("5550199");
        shadowOf(app).clearStartedServices();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(IncommingRingingCallScreenService.class.getName(), stopped());
        assertEquals(OffHookCallScreenService.class.getName(), stopped());
        assertNull(shadowOf(app).getNextStartedService());

        // Underscore-separated block list; the stored "555-0199" still blocks the incoming
        // "5550199", so matching ignores the dash.
        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putString("block", "111_555-0199_").commit();
        // Started directly with a "num" extra; a blocked number is hung up at once (ended becomes
        // 1) although the screen still shows the number.
        run(IncommingRingingCallScreenService.class,
                new Intent(app, IncommingRingingCallScreenService.class).putExtra("num", "5550199"));
        assertEquals(1, RecordingTelecom.ended);
        assertEquals("5550199", text(R.id.txv_layout_ringingcall_phonenumber));
        // Declining hangs up a second time and stops both the ringing and in-call services.
        overlay().findViewById(R.id.btn_layout_ringingcall_deceline).performClick();
        assertEquals(2, RecordingTelecom.ended);
        assertEquals(IncommingRingingCallScreenService.class.getName(), stopped());
        assertEquals(OffHookCallScreenService.class.getName(), stopped());
    }

    @Test
    public void inCallScreenTimesMutesSpeaksRecordsAndHangsUp() {
        // Saved theme 10 must select Constant.THEME_CONTACT[9], so stored theme numbers start at
        // 1.
        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putInt("theme", 10).commit();
        Intent start = new Intent(app, OffHookCallScreenService.class).putExtra("num", "5550101");
        ServiceController<OffHookCallScreenService> inCall = Robolectric.buildService(OffHookCallScreenService.class, start).create().startCommand(0, 1);
        assertEquals("Anna Bell", text(R.id.txv_layout_offhook_phonenumber));
        assertEquals(Constant.THEME_CONTACT[9], shadowOf(overlay().findViewById(R.id.img_main).getBackground()).getCreatedFromResId());
        assertShownOverTheLockScreenWithoutFocus();
        // A second start command for the same call; after 3.5 s of looper time the clock must
        // still read 00:00:03, counting whole seconds once.
        inCall.get().onStartCommand(start, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:00:03", text(R.id.txv_layout_offhook_timer));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each control toggles, so two clicks must return mute and speakerphone to off.
        overlay().findViewById(R.id.imv_layout_offhook_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        overlay().findViewById(R.id.imv_layout_offhook_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        overlay().findViewById(R.id.imv_layout_offhook_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        overlay().findViewById(R.id.imv_layout_offhook_speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // The record button toggles: the first click shows a toast and posts one notification, the
        // second stops with another toast.
        overlay().findViewById(R.id.imv_layout_offhook_addcall).performClick();
        assertEquals("Start Recording!", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        overlay().findViewById(R.id.imv_layout_offhook_addcall).performClick();
        assertEquals("Stop Record!", ShadowToast.getTextOfLatestToast());

        // Hanging up calls endCall once, replaces the clock with the ending text and hides the
        // button so it cannot be pressed twice.
        overlay().findViewById(R.id.btn_layout_offhook_deceline).performClick();
        assertEquals(1, RecordingTelecom.ended);
        assertEquals(app.getString(R.string.strEnding), text(R.id.txv_layout_offhook_timer));
        assertEquals(View.INVISIBLE, overlay().findViewById(R.id.btn_layout_offhook_deceline).getVisibility());

        // Recording is toggled once more after hang-up; destroying the service must still leave no
        // notification behind.
        overlay().findViewById(R.id.imv_layout_offhook_addcall).performClick();
        // Held before destroy because the overlay may be gone afterwards; two more seconds of
        // looper time must not change its text, so the clock stops with the service.
        TextView timer = overlay().findViewById(R.id.txv_layout_offhook_timer);
        inCall.destroy();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(app.getString(R.string.strEnding), timer.getText().toString());
    }

    @Test
    public void outgoingCallShowsTheCalleeUntilShortlyAfterHangingUp() {
        app.getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit().putInt("theme", 10).commit();
        // The outgoing-call receiver saves the dialled number under PHONE_NUMBER in the shared
        // preferences, where the outgoing screen reads it.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra("android.intent.extra.PHONE_NUMBER", "5550101"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5550101", app.getSharedPreferences("launchMarket", 0).getString("PHONE_NUMBER", ""));
        // Off-hook after an outgoing broadcast starts OutGoingCallService, which shows the
        // callee's contact name.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        run(OutGoingCallService.class, shadowOf(app).getNextStartedService());
        assertEquals("Anna Bell", text(R.id.txv_layout_outgoingcall_phonenumber));
        assertShownOverTheLockScreenWithoutFocus();

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        overlay().findViewById(R.id.imv_layout_outgoingcall_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        overlay().findViewById(R.id.imv_layout_outgoingcall_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        overlay().findViewById(R.id.imv_layout_outgoingcall_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        overlay().findViewById(R.id.btn_layout_outgoingcall_deceline).performClick();
        assertEquals(1, RecordingTelecom.ended);

        // IDLE does not stop the outgoing screen at once; it stops after a delay under 2.5 s. A
        // later OFFHOOK then starts nothing, so the saved number drives a single screen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(stopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(OutGoingCallService.class.getName(), stopped());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void outgoingReceiverLeavesAnsweredIncomingCallsAlone() {
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra("android.intent.extra.PHONE_NUMBER", "5550101"));
        shadowOf(Looper.getMainLooper()).idle();
        // RINGING then OFFHOOK is an answered incoming call; the number saved by the earlier
        // outgoing broadcast must not start the outgoing screen.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550199");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void recordingIsNamedSoTheRecordingsScreenCanReadIt() throws Exception {
        // The file name must carry the number and the current year in a form ItemFile can parse,
        // and the file must sit in the RecorderContact folder, for the recordings screen to list
        // it.
        RecorderMethor recorder = new RecorderMethor(app);
        recorder.startRecording("5550101");
        assertTrue(recorder.getFilepath().endsWith("/RecorderContact/" + recorder.getFileName()));
        ItemFile item = new ItemFile(recorder.getFileName(), recorder.getFilepath(), 0);
        assertEquals("5550101", item.getNumber());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), item.getYear());
        recorder.stopRecording();
    }

    @Test
    public void keyControlShowsDigitAndLabelFromXml() {
        // CustomShapeNum reads the digit and label from its XML attributes; the label is
        // upper-cased, so "jkl" shows as "JKL", on an ic_keypad background.
        CustomShapeNum key = new CustomShapeNum(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shapeNum, "5").addAttribute(R.attr.shapeText, "jkl").build());
        assertEquals("5", ((TextView) key.findViewById(R.id.btn_custom_shape)).getText().toString());
        assertEquals("JKL", ((TextView) key.findViewById(R.id.txv_custom_shape)).getText().toString());
        assertEquals(R.drawable.ic_keypad,
                shadowOf(key.findViewById(R.id.btn_custom_shape).getBackground()).getCreatedFromResId());
    }
}
