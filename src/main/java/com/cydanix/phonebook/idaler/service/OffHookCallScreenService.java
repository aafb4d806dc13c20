/*
 * Shows a full-screen overlay above the lock screen during an active call, with the caller's name
 * and photo, a running call timer, and buttons for mute, speaker, recording and hang-up. Each
 * start command stores the number from the intent. The first start builds the window parameters,
 * inflates the layout, adds it to the window manager, binds the widgets and fills in contact data.
 * Later starts skip that setup and call setupData directly. A handler runnable updates the timer
 * once a second until onDestroy removes it; onDestroy also stops any recording, cancels its
 * notification, removes the overlay and turns the standard keyguard back on.
 */
package com.cydanix.phonebook.idaler.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.blur.MyBlur;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.CallUtil;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.LockscreenUtil;
import com.cydanix.phonebook.idaler.recorder.RecorderMethor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

/**
 * Runs as a started service only, so onBind returns null, and it handles the hang-up button
 * through its own onClick.
 */
public class OffHookCallScreenService extends Service implements View.OnClickListener {

    private static final String TAG = "InCommingCallService";
    /**
     * Set on every start command and cleared in onDestroy; the widget listeners and setupData all
     * read this field rather than the service itself.
     */
    private static Context mContext = null;
    private WindowManager mWindowManager;
    private static OffHookCallScreenService mLockscreenViewService;
    /**
     * The startId of the most recent start, passed to stopSelf when the overlay is torn down.
     */
    private int mServiceStartId = 0;
    private AudioManager audioManager;
    private CheckBox imvLayoutOffhookAddcall;
    private CheckBox imvLayoutOffhookSpeaker;
    private Button imvLayoutOffhookContacts;
    private Button imvLayoutOffhookKeypad;
    private Button imvLayoutOffhookFacetime;
    private Button imvLayoutOffhookMute;

    private RelativeLayout main_goingcall;
    private CountDownTimer count;
    private TextView txvCommingsoon;


    private LayoutInflater mInflater = null;
    private View mLockscreenView = null;
    private WindowManager.LayoutParams mParams;
    private Handler myHandler = new Handler();
    private TextView txvLayoutOffhookPhonenumber;
    private TextView txvLayoutOffhookTimer;
    private ImageView btnLayoutOffhookDeceline;
    /**
     * Only ever increased, by 1000 per tick, so a repeated start command carries on counting from
     * the current value.
     */
    private int elapsedMillis;
    /**
     * Stays at the previous value when a start intent has no "num" extra, and setupData does
     * nothing while it is empty.
     */
    private String number = "";
    private boolean checkEnd = false;

    private int hour;
    private int minute;
    private int second;
    /**
     * Mirrors the microphone mute state set by the mute button, because that button is a plain
     * Button with no checked state.
     */
    private boolean checkMute = false;
    private boolean checkContact = false;
    private CircleImageView img_use;
    /**
     * Kept so the recording notification can start this service again with the same extras.
     */
    private Intent intent;
    private MyBlur blur;


    public OffHookCallScreenService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    /**
     * Returns the instance from the most recent start, or null before any start and after
     * onDestroy.
     */
    public static OffHookCallScreenService getInstance() {
        return mLockscreenViewService;
    }

    @Override
    public void onCreate() {

        super.onCreate();


    }

    /**
     * Recreated on every start command, so a stop always goes to the recorder made by the latest
     * start.
     */
    private RecorderMethor recorderMethor;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        blur = new MyBlur(mContext);
        mLockscreenViewService = this;
        mServiceStartId = startId;
        this.intent = intent;
        recorderMethor = new RecorderMethor(mContext);
        if (intent.getStringExtra("num") != null) {
            number = intent.getStringExtra("num");
        }

        checkEnd = intent.getBooleanExtra("check", false);

        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);


        // A null window manager marks the first start: initState sets it and onDestroy clears it,
        // so the overlay is added only once per service lifetime.
        if (mWindowManager == null) {
            this.initState();
            this.initView();
            this.attachView();
            LockscreenUtil.initKeyguardService(mContext);
            LockscreenUtil.setStandardKeyguardState(false);
        } else {
            setupData();
        }
        // Each start command replaces the pending tick. The runnable then reschedules itself once
        // a second.
        myHandler.removeCallbacks(timerCount);
        myHandler.postDelayed(timerCount, 1000);

        // Looked up on every start because the background is applied again each time, even when
        // the overlay already exists.
        ImageView img_main = (ImageView) mLockscreenView.findViewById(R.id.img_main);
        main_goingcall = (RelativeLayout) mLockscreenView.findViewById(R.id.main_goingcall);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        // Both values come from the same "theme" key and differ only in their defaults; bgr serves
        // as an index only for themes other than 0 and 1.
        int bgr = sharedPreferences.getInt("theme", Constant.THEME_CONTACT[0]);
        int theme = sharedPreferences.getInt("theme", 0);
        // Theme 1 uses a fixed drawable. Theme 0 uses the user's chosen photo, blurred and drawn
        // at alpha 30 over THEME_CONTACT[1], or that default image when no photo is stored. Any
        // other value n picks THEME_CONTACT[n-1], so a stored 3 gives THEME_CONTACT[2].
        if (theme == 1) {
            img_main.setBackgroundResource(R.drawable.bgr_ios);

        } else if (theme == 0) {
            String strUri = sharedPreferences.getString("uriphoto", "");

            if (!strUri.isEmpty()) {
                Uri uri = Uri.parse(strUri);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    img_main.setImageBitmap(blur.blurImage(bitmap, 1f));
                    img_main.setImageAlpha(30);
                    img_main.setBackgroundResource(Constant.THEME_CONTACT[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                    Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_main);
                }
            } else {
                Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_main);
            }
        } else {
            img_main.setBackgroundResource(Constant.THEME_CONTACT[bgr-1]);
        }

        this.setTypeface();
        // The system will not recreate the service after killing it unless a new start intent
        // arrives.
        return START_NOT_STICKY;
    }


    /**
     * Turns the elapsed time into HH:MM:SS and drops whole days. For example, 3,725,000 ms is 3725
     * s, which gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
     */
    private Runnable timerCount = new Runnable() {
        @Override
        public void run() {
            elapsedMillis = elapsedMillis + 1000;
            int days = (elapsedMillis / 1000) / 86400;
            int hours = ((elapsedMillis / 1000) - (days * 86400)) / 3600;
            int minutes = ((elapsedMillis / 1000) - (days * 86400) - (hours * 3600)) / 60;
            int seconds = (elapsedMillis / 1000) % 60;
            String Hours = String.format("%02d", hours);
            String Minutes = String.format("%02d", minutes);
            String Seconds = String.format("%02d", seconds);
            txvLayoutOffhookTimer.setText(Hours + ":" + Minutes + ":" + Seconds);
            // Each run posts the next one, so the timer keeps going until onDestroy removes the
            // callback.
            myHandler.postDelayed(timerCount, 1000);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending tick is removed first so the runnable cannot write to the timer view after
        // the overlay is gone.
        myHandler.removeCallbacks(timerCount);
        // The same stop sequence as the record toggle and hang-up, so a recording started during
        // the call is closed even if the service ends without a hang-up.
        if (checkRecord) {
            recorderMethor.stopRecording();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
            checkRecord = false;
        }
        mLockscreenViewService = null;
        mContext = null;

        // Teardown and keyguard restore happen only when an overlay was actually attached.
        if (mWindowManager != null && mLockscreenView != null) {

            mWindowManager.removeView(mLockscreenView);
            mLockscreenView = null;
            mWindowManager = null;
            stopSelf(mServiceStartId);
            // 표준잠금화면 활성
            LockscreenUtil.setStandardKeyguardState(true);
        }

    }


    private void initState() {
        // Builds a full-screen, translucent phone-type window that shows over the lock screen and
        // dismisses the keyguard. FLAG_NOT_FOCUSABLE keeps key focus away from the overlay while
        // it still receives touches.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,

                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Added to the flags passed to the constructor.
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }


        // Obtained last; a non-null value here is what later start commands check to skip setup.
        if (mWindowManager == null) mWindowManager = (WindowManager) mContext.getSystemService
                (Context.WINDOW_SERVICE);
    }

    private void initView() {

        if (mInflater == null) mInflater = (LayoutInflater) getBaseContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes a window root through addView, not
        // a child of another view.
        if (mLockscreenView == null) mLockscreenView = mInflater.inflate(R.layout.layout_offhook,
                null);

    }

    private void attachView() {

        // Needs both initState and initView to have run first; otherwise nothing is attached and
        // the widget fields stay null.
        if (mWindowManager == null || mLockscreenView == null || mParams == null) return;

        // The widgets are bound right after the view is added, and this must happen before
        // setupData and setTypeface, which both use the widget fields.
        mWindowManager.addView(mLockscreenView, mParams);
        this.settingWidgetId();
        this.setupData();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(mContext);
        txvLayoutOffhookPhonenumber.setTypeface(type);
        txvLayoutOffhookTimer.setTypeface(type);
        txvCommingsoon.setTypeface(type);
        imvLayoutOffhookMute.setTypeface(type);
        imvLayoutOffhookKeypad.setTypeface(type);
        imvLayoutOffhookSpeaker.setTypeface(type);
        imvLayoutOffhookAddcall.setTypeface(type);
        imvLayoutOffhookFacetime.setTypeface(type);
        imvLayoutOffhookContacts.setTypeface(type);

    }

    private void settingWidgetId() {

        txvLayoutOffhookPhonenumber = (TextView) mLockscreenView.findViewById(R.id.txv_layout_offhook_phonenumber);
        txvLayoutOffhookTimer = (TextView) mLockscreenView.findViewById(R.id.txv_layout_offhook_timer);
        txvCommingsoon = (TextView) mLockscreenView.findViewById(R.id.txv_commingsoon);

        btnLayoutOffhookDeceline = (ImageView) mLockscreenView.findViewById(R.id.btn_layout_offhook_deceline);

        imvLayoutOffhookMute = (Button) mLockscreenView.findViewById(R.id.imv_layout_offhook_mute);
        imvLayoutOffhookKeypad = (Button) mLockscreenView.findViewById(R.id.imv_layout_offhook_keypad);
        imvLayoutOffhookSpeaker = (CheckBox) mLockscreenView.findViewById(R.id.imv_layout_offhook_speaker);
        imvLayoutOffhookAddcall = (CheckBox) mLockscreenView.findViewById(R.id.imv_layout_offhook_addcall);
        imvLayoutOffhookFacetime = (Button) mLockscreenView.findViewById(R.id.imv_layout_offhook_facetime);
        imvLayoutOffhookContacts = (Button) mLockscreenView.findViewById(R.id.imv_layout_offhook_contacts);
        img_use = (CircleImageView) mLockscreenView.findViewById(R.id.img_use);

        // Mute, keypad, speaker, facetime and contacts share one listener that shows the temporary
        // label, while hang-up goes to the service's own onClick.
        imvLayoutOffhookMute.setOnClickListener(onClickListener);
        imvLayoutOffhookKeypad.setOnClickListener(onClickListener);
        imvLayoutOffhookSpeaker.setOnClickListener(onClickListener);
        imvLayoutOffhookFacetime.setOnClickListener(onClickListener);
        imvLayoutOffhookContacts.setOnClickListener(onClickListener);
        btnLayoutOffhookDeceline.setOnClickListener(this);
        // The recording toggle sets checkRecord so every stop path knows whether a recording has
        // to be closed.
        imvLayoutOffhookAddcall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    recorderMethor.startRecording(number);
                    checkRecord = true;
                    Toast.makeText(mContext, "Start Recording!", Toast.LENGTH_SHORT).show();
                    // Tapping the notification restarts this service with the intent that started
                    // it.
                    PendingIntent pIntent = PendingIntent.getService(mContext, 0, intent, 0);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                            .setTicker("Recorder Running")
                            .setContentTitle("Recorder Call")
                            .setContentText("Notification recording.")
                            .setSmallIcon(R.drawable.ic_recording_notification)
                            .setContentIntent(pIntent);
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(notificationSound);
                    Notification noti = builder.build();
                    // Plain assignment replaces any flags the builder set, leaving only
                    // auto-cancel.
                    noti.flags = Notification.FLAG_AUTO_CANCEL;
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 0 is the same id that every stop path cancels.
                    notificationManager.notify(0, noti);
                } else {
                    if (checkRecord) {
                        recorderMethor.stopRecording();
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                        checkRecord = false;
                    }


                    Toast.makeText(mContext, "Stop Record!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The speaker box also has the shared click listener, so a tap switches the speakerphone
        // and shows the temporary label as well.
        imvLayoutOffhookSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean speaker) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // After the two mode calls, the audio mode ends up as MODE_NORMAL with the speaker
                // on, or MODE_IN_CALL with it off.
                audioManager.setSpeakerphoneOn(speaker);
                if (speaker) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
                else
                {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }


            }
        });

    }

    /**
     * Looks up the contact for the current number. A known name is shown with the label "Mobile".
     * A contact without a name shows the number and "unknown". No contact shows just the number.
     * The photo view is shown only when a non-empty photo URI exists.
     */
    public void setupData() {

        if (!number.equalsIgnoreCase("")) {
            ReadContact readContact = new ReadContact(mContext);
            RowContact callDetail = readContact.getRowContact(number);
            if (callDetail != null) {
                if (callDetail.getName() != null) {
                    Log.d(TAG, "Name: " + callDetail.getName());

                    txvLayoutOffhookPhonenumber.setText(callDetail.getName());
                    // The timer text view doubles as this label, so the next timer tick replaces
                    // it within about a second.
                    txvLayoutOffhookTimer.setText("Mobile");
                } else {
                    txvLayoutOffhookPhonenumber.setText(number);
                    txvLayoutOffhookTimer.setText("unknown");
                }

                if (callDetail.getPhotoUri() != null && !callDetail.getPhotoUri().isEmpty()) {
                    img_use.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(callDetail.getPhotoUri()).fitCenter().into(img_use);
                } else {
                    img_use.setVisibility(View.INVISIBLE);
                }
            } else {
                txvLayoutOffhookPhonenumber.setText(number);
            }
        }

    }

    private boolean checkRecord = false;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A running countdown is cancelled, and onFinish is called by hand so the label is
            // hidden and count is cleared before the new timer starts.
            if (count != null) {
                count.cancel();
                count.onFinish();
            }
            // Keeps the label visible for about three seconds, with ticks at one-second intervals,
            // then hides it in onFinish.
            count = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txvCommingsoon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    txvCommingsoon.setVisibility(View.INVISIBLE);
                    count = null;
                }
            }.start();
            if (v == imvLayoutOffhookMute) {
                // Unmuting also puts the audio mode back to MODE_IN_CALL; muting only turns off
                // the microphone.
                if (checkMute) {
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMicrophoneMute(true);
                }
                checkMute = !checkMute;
            } else if (v == imvLayoutOffhookKeypad) {
            } else if (v == imvLayoutOffhookSpeaker) {
            } else if (v == imvLayoutOffhookAddcall) {
            } else if (v == imvLayoutOffhookFacetime) {
            } else if (v == imvLayoutOffhookContacts) {
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Only the hang-up button reaches this listener. Any recording is stopped first, then the
        // caller's name blinks red, the button is hidden, the timer shows the ending text and the
        // call is ended.
        if (v == btnLayoutOffhookDeceline) {

            if (checkRecord) {
                recorderMethor.stopRecording();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                checkRecord = false;
            }
            // Fades from 0 to 1 over 70 ms after a 20 ms delay and reverses forever, which makes
            // the name blink until the overlay is removed.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(70);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            txvLayoutOffhookPhonenumber.startAnimation(anim);
            txvLayoutOffhookPhonenumber.setTextColor(Color.RED);
            btnLayoutOffhookDeceline.setVisibility(View.INVISIBLE);
            txvLayoutOffhookTimer.setText(R.string.strEnding);
            CallUtil.endCall(mContext);
        }

    }

    private CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (buttonView == imvLayoutOffhookMute) {

            } else if (buttonView == imvLayoutOffhookKeypad) {


            } else if (buttonView == imvLayoutOffhookSpeaker) {

                CallUtil.setCallSpeaker(mContext, isChecked);

            } else if (buttonView == imvLayoutOffhookAddcall) {


            } else if (buttonView == imvLayoutOffhookFacetime) {


            } else if (buttonView == imvLayoutOffhookContacts) {


            }

        }
    };

}
