/*
 * Shows a full-screen outgoing-call overlay above the lock screen, driven by start intents that
 * carry the dialled number under "num" and a boolean under "check". On the first start,
 * onStartCommand builds the window parameters, inflates the layout, binds widgets and listeners,
 * attaches the view and disables the keyguard; later starts only refresh the contact text. Each
 * start then picks the background from the saved "theme" preference and applies the app font. The
 * overlay's buttons toggle speaker, mute and call recording (with notification id 0), and the end
 * button stops any recording and ends the call. onDestroy stops a running recording, removes the
 * overlay and restores the keyguard.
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
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.blur.MyBlur;
import com.cydanix.phonebook.idaler.broadcast.OutgoingCallReceiver;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.CallUtil;
import com.cydanix.phonebook.idaler.othor.CheckBoxNormalIos;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.LockscreenUtil;
import com.cydanix.phonebook.idaler.recorder.RecorderMethor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class OutGoingCallService extends Service implements View.OnClickListener {
    private WindowManager mWindowManager = null;
    private LayoutParams mParams = null;
    private LayoutInflater mInflater = null;
    /**
     * Inflated overlay; it is non-null from initView until onDestroy, and together with
     * mWindowManager it marks whether the overlay is currently attached.
     */
    private View mLockscreenView = null;
    /**
     * Both statics are reassigned to this instance on every onStartCommand.
     */
    private static Context mContext = null;
    private static OutGoingCallService mLockscreenViewService = null;
    /**
     * Start id of the most recent start, handed to stopSelf during teardown.
     */
    private int mServiceStartId = 0;
    private CheckBoxNormalIos imvLayoutOutgoingcallSpeaker;
    private CheckBoxNormalIos imvLayoutOutgoingcallMute, imvLayoutOutgoingcallAddcall;
    private Button imvLayoutOutgoingcallKeypad, imvLayoutOutgoingcallFacetime;
    private Button imvLayoutOutgoingcallContacts;
    private ImageView btnLayoutOutgoingcallDeceline;
    private TextView txtName, txvLayoutOutgoingcallTypephone, txvCommingsoon;
    private CircleImageView img_use;
    public final static String TAG = "InCommingCallService";
    private String phoneState = "";
    private OutgoingCallReceiver broadcast;
    /**
     * Set true by each start and false once the end button is pressed.
     */
    private boolean checked = false;
    /**
     * True while a recorder is running and notification 0 is posted; every stop path checks it
     * first, because recorderMethor is only created when recording starts.
     */
    private boolean checkRecord = false;
    /**
     * Pending "coming soon" timer, or null when none is running.
     */
    private CountDownTimer count;
    /**
     * Kept across starts: a later intent without "num" leaves the previous number in place.
     */
    private String number = null;
    private RecorderMethor recorderMethor = null;
    private AudioManager audioManager;
    /**
     * The service's own mute state, flipped on every toggle instead of being read from the
     * checkbox.
     */
    private boolean checkMute = false;
    private boolean checkContact = false;
    /**
     * False when the intent has no "check" extra.
     */
    private boolean checkEnd = false;
    /**
     * Latest start intent, reused as the recording notification's content intent.
     */
    private Intent intent;
    SharedPreferences sharedPreferences;
    private MyBlur blur;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checked = true;
        if (intent.getStringExtra("num") != null) {
            number = intent.getStringExtra("num");
        }
        checkEnd = intent.getBooleanExtra("check", false);
        mContext = this;
        blur = new MyBlur(mContext);
        this.intent = intent;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mLockscreenViewService = this;
        mServiceStartId = startId;

        // A null window manager means no overlay is attached (first start or after onDestroy).
        // initState, initView and attachView must run in that order, because attachView adds the
        // view only when the manager, the view and the params all exist.
        if (mWindowManager == null) {
            initState();
            initView();
            attachView();
            LockscreenUtil.initKeyguardService(mContext);
            LockscreenUtil.setStandardKeyguardState(false);
        } else {
            // Overlay already attached: only the name, label and photo are refreshed for a
            // possibly new number.
            setupData();
        }

        // Forces the overlay visible on every start, including repeat starts.
        mLockscreenView.setVisibility(View.VISIBLE);
        ImageView img_main = (ImageView) mLockscreenView.findViewById(R.id.img_main);
        // The "theme" key defaults to 0 when it has never been set.
        sharedPreferences = mContext.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        int bgr = sharedPreferences.getInt("theme", 0);
        int theme = sharedPreferences.getInt("theme", 0);
        // Theme 1 uses a fixed drawable, theme 0 uses the user's saved photo, and any other value
        // picks from THEME_CONTACT.
        if (theme == 1) {
            img_main.setBackgroundResource(R.drawable.bgr_ios);
        } else if (theme == 0) {
            String strUri = sharedPreferences.getString("uriphoto", "");
            if (!strUri.isEmpty()) {
                Uri uri = Uri.parse(strUri);
                try {
                    // Loads the saved photo, blurs it and draws it at alpha 30 of 255, so it shows
                    // only faintly over the THEME_CONTACT[1] background.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    img_main.setImageBitmap(blur.blurImage(bitmap, 1.0f));
                    img_main.setImageAlpha(30);
                    img_main.setBackgroundResource(Constant.THEME_CONTACT[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the photo cannot be read, falls back to THEME_CONTACT[1] loaded through
                    // Glide, the same as when no photo was saved.
                    Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_main);
                }
            } else {
                Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_main);
            }
        } else {
            // Themes 2 and up use the entry one below their value, e.g. theme 3 uses
            // THEME_CONTACT[2].
            img_main.setBackgroundResource(Constant.THEME_CONTACT[bgr - 1]);
        }
        // Runs after the view exists, because it touches widgets bound in settingWidgetId.
        setTypeface();
        // Not restarted after being killed, so the intent here is never a null restart intent.
        return START_NOT_STICKY;
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(mContext);
        txtName.setTypeface(type);
        txvLayoutOutgoingcallTypephone.setTypeface(type);
        imvLayoutOutgoingcallMute.setTypeface(type);
        imvLayoutOutgoingcallKeypad.setTypeface(type);
        imvLayoutOutgoingcallSpeaker.setTypeface(type);
        imvLayoutOutgoingcallAddcall.setTypeface(type);
        imvLayoutOutgoingcallFacetime.setTypeface(type);
        imvLayoutOutgoingcallContacts.setTypeface(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks make teardown run at most once, since both fields are cleared below.
        if (mWindowManager != null && mLockscreenView != null) {
            if (checkRecord) {
                recorderMethor.stopRecording();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                recorderMethor = null;
                checkRecord = false;
            }
            // Removes the overlay before the fields are cleared; the view reference is needed
            // here.
            mWindowManager.removeView(mLockscreenView);
            mLockscreenView = null;
            mWindowManager = null;
            stopSelf(mServiceStartId);
            // Re-enables the keyguard that onStartCommand disabled when the overlay was first
            // attached.
            LockscreenUtil.setStandardKeyguardState(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initState() {
        // Full-screen overlay shown above the lock screen
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        // Locks the overlay to portrait regardless of device rotation.
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Keeps an existing manager, so repeated calls reuse the same WindowManager.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void initView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (mLockscreenView == null) {
            mLockscreenView = mInflater.inflate(
                    R.layout.layout_outgoingcall, null);
            // Binds widgets right after inflating. attachView binds them again after addView,
            // which re-finds the same views and re-registers the same listeners.
            settingWidgetId();
        }
    }

    private void attachView() {
        if (mWindowManager != null && mLockscreenView != null
                && mParams != null) {
            // addView must precede setupData so the text is filled on a view that is already on
            // screen.
            mWindowManager.addView(mLockscreenView, mParams);
            settingWidgetId();
            setupData();
        }
    }

    private void settingWidgetId() {
        txtName = (TextView) mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        txvLayoutOutgoingcallTypephone = (TextView) mLockscreenView.findViewById(R.id.txv_layout_outgoingcall_typephone);
        txvCommingsoon = (TextView) mLockscreenView.findViewById(R.id.txv_commingsoon);
        btnLayoutOutgoingcallDeceline = (ImageView) mLockscreenView.findViewById(R.id.btn_layout_outgoingcall_deceline);
        imvLayoutOutgoingcallMute = (CheckBoxNormalIos) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_mute);
        imvLayoutOutgoingcallKeypad = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_keypad);
        imvLayoutOutgoingcallAddcall = (CheckBoxNormalIos) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_addcall);
        imvLayoutOutgoingcallFacetime = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_facetime);
        imvLayoutOutgoingcallContacts = (Button) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_contacts);
        imvLayoutOutgoingcallSpeaker = (CheckBoxNormalIos) mLockscreenView.findViewById(R.id.imv_layout_outgoingcall_speaker);
        img_use = (CircleImageView) mLockscreenView.findViewById(R.id.img_use);
        btnLayoutOutgoingcallDeceline.setOnClickListener(this);
        imvLayoutOutgoingcallKeypad.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallFacetime.setOnClickListener(onClickListener);
        imvLayoutOutgoingcallContacts.setOnClickListener(onClickListener);
        // The shared listener dispatches on the source view; only the speaker button is registered
        // with it.
        imvLayoutOutgoingcallSpeaker.setOnCheckedChangeListener(mOnCheckedChangeListener);
        imvLayoutOutgoingcallMute.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Trace: first toggle, checkMute is false, so the mic is muted and the flag
                // becomes true; second toggle unmutes, switches audio to MODE_IN_CALL and clears
                // the flag. The isChecked argument is not consulted.
                if (checkMute) {
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                } else {
                    audioManager.setMicrophoneMute(true);
                }
                checkMute = !checkMute;
            }
        });
        // The "add call" button toggles call recording
        imvLayoutOutgoingcallAddcall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a null or empty number, toggling this button does nothing: no recorder and
                // no notification.
                if (number != null && !number.equalsIgnoreCase("")) {
                    if (isChecked) {
                        recorderMethor = new RecorderMethor(mContext);
                        recorderMethor.startRecording(number);
                        checkRecord = true;
                        // Tapping the notification re-delivers the saved start intent to this
                        // service. Since the overlay is already attached, onStartCommand then only
                        // runs setupData.
                        PendingIntent pIntent = PendingIntent.getService(mContext, 0, intent, 0);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                                .setTicker("Recorder Running")
                                .setContentTitle("Recorder Call")
                                .setContentText("Notification recording.")
                                .setSmallIcon(R.drawable.ic_recording_notification).setContentIntent(pIntent);
                        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        builder.setSound(notificationSound);
                        Notification noti = builder.build();
                        // Plain assignment replaces any flags the builder set, leaving only
                        // auto-cancel.
                        noti.flags = Notification.FLAG_AUTO_CANCEL;
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Id 0 must match the cancel(0) calls on every stop path so the
                        // notification is removed.
                        notificationManager.notify(0, noti);
                        Toast.makeText(mContext, "Start Recording!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Unchecking without an active recording is ignored. recorderMethor is not
                        // cleared here; the next check creates a fresh one.
                        if (checkRecord) {
                            recorderMethor.stopRecording();
                            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                            Toast.makeText(mContext, "Stop Record!", Toast.LENGTH_SHORT).show();
                            checkRecord = false;
                        }
                    }
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Passes the new checked state straight to CallUtil, so the speaker follows the
            // button.
            if (buttonView == imvLayoutOutgoingcallSpeaker) {
                CallUtil.setCallSpeaker(mContext, isChecked);
            }
        }
    };

    public void setupData() {
        // Without a usable number the widgets keep whatever text they last showed.
        if (number != null && !number.equalsIgnoreCase("")) {
            ReadContact readContact = new ReadContact(mContext);
            // Looks up the dialled number in contacts; a null result means no match and the raw
            // number is shown instead.
            RowContact callDetail = readContact.getRowContact(number);
            if (callDetail != null) {
                if (callDetail.getName() != null) {
                    txtName.setText(callDetail.getName());
                    txvLayoutOutgoingcallTypephone.setText(R.string.stringMobile);
                } else {
                    txtName.setText(number);
                    txvLayoutOutgoingcallTypephone.setText(R.string.stringUnknown);
                }
                // Shows the contact photo only when a non-empty URI exists; otherwise the avatar
                // is hidden but keeps its space.
                if (callDetail.getPhotoUri() != null && !callDetail.getPhotoUri().isEmpty()) {
                    img_use.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(callDetail.getPhotoUri()).fitCenter().into(img_use);
                } else {
                    img_use.setVisibility(View.INVISIBLE);
                }
            } else {
                txtName.setText(number);
                txvLayoutOutgoingcallTypephone.setText(R.string.stringUnknown);
            }
            // Overwrites the Mobile/Unknown label set above, so the line always ends up reading
            // "calling" once a number is present.
            txvLayoutOutgoingcallTypephone.setText(R.string.calling);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cancel does not invoke onFinish, so it is called explicitly to hide the label and
            // clear count before a new timer starts.
            if (count != null) {
                count.cancel();
                count.onFinish();
            }
            // 3000 ms total with 1000 ms ticks: ticks at about 0, 1 and 2 s keep the label
            // visible, and onFinish at 3 s hides it. Each new click restarts the full 3 s.
            count = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txvCommingsoon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    txvCommingsoon.setVisibility(View.GONE);
                    count = null;
                }
            }.start();

            if (v == imvLayoutOutgoingcallKeypad) {
            } else if (v == imvLayoutOutgoingcallAddcall) {
            } else if (v == imvLayoutOutgoingcallFacetime) {
            } else if (v == imvLayoutOutgoingcallContacts) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the end button is routed here; the other buttons use their own listeners.
        if (v == btnLayoutOutgoingcallDeceline) {
            checked = false;
            txvLayoutOutgoingcallTypephone.setText("Ending...");
            // Recording is stopped before ending the call, so the file and notification are closed
            // while the call is still active.
            if (checkRecord) {
                recorderMethor.stopRecording();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                recorderMethor = null;
                checkRecord = false;
            }
            // Hidden right away so the end button cannot be pressed a second time.
            btnLayoutOutgoingcallDeceline.setVisibility(View.INVISIBLE);
            // Alpha goes from 0 to 1 over 70 ms after a 20 ms offset, then reverses indefinitely,
            // so the red name blinks until the overlay is removed.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(70);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            txtName.startAnimation(anim);
            txtName.setTextColor(Color.RED);
            // The call is ended last, after the UI already shows the ending state.
            CallUtil.endCall(mContext);
        }
    }
}
