/*
 * Shows a full-screen overlay window above the lock screen for an incoming call, with accept and
 * decline buttons. Each start command takes the number from the "num" extra and ends the call if
 * it matches the "_"-joined block list in preferences. On the first start it creates and attaches
 * the overlay; on later starts it only refreshes the caller text. It then applies the background
 * and font. The buttons act through CallUtil, and decline stops both this service and
 * OffHookCallScreenService. onDestroy removes the overlay and turns the standard keyguard back on.
 * mWindowManager doubles as the marker for whether the overlay is attached.
 */
package com.cydanix.phonebook.idaler.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.blur.MyBlur;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.CallUtil;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.LockscreenUtil;
import com.cydanix.phonebook.idaler.othor.TextviewNormalIos;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import static com.cydanix.phonebook.idaler.othor.Constant.THEME_CONTACT;

public class IncommingRingingCallScreenService extends Service implements OnClickListener {

    private static final String TAG = "IncommingRingingCallScreenService";
    private static IncommingRingingCallScreenService mLockscreenViewService;
    /**
     * Static, and set to the service itself at each start command, so it lives as long as the
     * class does.
     */
    private static Context mContext = null;
    private LayoutInflater mInflater = null;
    private WindowManager mWindowManager;
    private LayoutParams mParams;
    private View mLockscreenView = null;
    private TextviewNormalIos txvLayoutRingingcallPhonenumber, txvLayoutRingingcallTypephone;
    private Button btnLayoutRingingcallAccept, btnLayoutRingingcallDeceline;
    /**
     * Kept so onDestroy can call stopSelf with the id of the latest start.
     */
    private int mServiceStartId = 0;
    private String phoneNumber = null;
    private Intent intent;
    private ImageView img_main;
    private CircleImageView img_use;
    private Bitmap bitmap;
    private RowContact callDetail;
    private MyBlur blur;
    private SharedPreferences sharedPreferences;
    /**
     * The preference stores the block list as one string joined with "_", e.g. "111_222" splits
     * into {"111", "222"}; an empty string gives the single entry "".
     */
    private String[] block;
    private String strBlock = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        blur = new MyBlur(mContext);
        sharedPreferences = mContext.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        if (intent.getStringExtra("num") != null) {
            phoneNumber = intent.getStringExtra("num");
            strBlock = sharedPreferences.getString("block", "");
            block = strBlock.split("_");

            // End the call right away when the number is on the block list
            for (int i = 0; i < block.length; i++) {
                // PhoneNumberUtils.compare matches loosely, so formatting differences in the
                // stored number do not prevent a match. stopSelf does not return from this method:
                // the rest still runs and the overlay is built, and onDestroy removes it when the
                // service stops.
                if (PhoneNumberUtils.compare(block[i], phoneNumber)) {
                    CallUtil.endCall(mContext);
                    stopSelf();
                }
            }
        }


        mLockscreenViewService = this;
        mServiceStartId = startId;


        // mWindowManager is null on the first start and after onDestroy. The order matters:
        // initState makes the window params and manager, initView inflates the layout, and
        // attachView adds it, finds the widgets and fills them.
        if (mWindowManager == null) {
            initState();
            initView();
            attachView();
            LockscreenUtil.initKeyguardService(mContext);
            // The standard keyguard is disabled while the overlay is up; onDestroy passes true to
            // restore it.
            LockscreenUtil.setStandardKeyguardState(false);
        } else {
            // Update UI
            setupData();
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        int bgr = sharedPreferences.getInt("theme", THEME_CONTACT[0]);
        // Both reads use the same "theme" key with different defaults, so with nothing stored,
        // theme is 1 and the iOS-style background is used.
        int theme = sharedPreferences.getInt("theme", 1);


        // Worked cases: a stored 1 gives bgr_ios, and 0 gives the user's chosen photo. Any other
        // value n picks THEME_CONTACT[n - 1], e.g. 3 gives THEME_CONTACT[2].
        if (theme == 1) {
            img_main.setBackgroundResource(R.drawable.bgr_ios);
        } else if (theme == 0) {
            String strUri = sharedPreferences.getString("uriphoto", "");
            if (!strUri.isEmpty()) {
                Uri uri = Uri.parse(strUri);
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    img_main.setImageBitmap(blur.blurImage(bitmap, 1.0f));
                    // An alpha of 30 out of 255 leaves the blurred photo faint over the
                    // THEME_CONTACT[1] background set next.
                    img_main.setImageAlpha(30);
                    img_main.setBackgroundResource(THEME_CONTACT[1]);
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the photo cannot be loaded, THEME_CONTACT[1] is loaded as the image
                    // itself through Glide instead of being used as the background.
                    Glide.with(this).load(THEME_CONTACT[1]).fitCenter().into(img_main);
                }
            } else {
                Glide.with(this).load(THEME_CONTACT[1]).fitCenter().into(img_main);
            }
        } else {
            img_main.setBackgroundResource(THEME_CONTACT[bgr - 1]);
        }
        setTypeface();
        // With START_NOT_STICKY, the system does not recreate this service after killing it unless
        // it is started again.
        return START_NOT_STICKY;
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(mContext);
        // This needs the widget fields set by settingWidgetId during the first attach; later
        // starts reuse those same widgets.
        btnLayoutRingingcallDeceline.setTypeface(type);
        txvLayoutRingingcallPhonenumber.setTypeface(type);
        txvLayoutRingingcallTypephone.setTypeface(type);
        btnLayoutRingingcallAccept.setTypeface(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes removal happen once, and skips it when the overlay was never attached.
        if (mWindowManager != null && mLockscreenView != null) {
            mWindowManager.removeView(mLockscreenView);

            mLockscreenView = null;
            mWindowManager = null;
            stopSelf(mServiceStartId);
            LockscreenUtil.setStandardKeyguardState(true);
        }
    }

    /**
     * Window's setting
     */
    private void initState() {

        // TYPE_SYSTEM_ALERT draws over other apps and needs the overlay permission.
        // FLAG_NOT_FOCUSABLE keeps key input going to the window below, while SHOW_WHEN_LOCKED and
        // DISMISS_KEYGUARD let the overlay appear over the lock screen.
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                LayoutParams.TYPE_SYSTEM_ALERT,
                LayoutParams.FLAG_NOT_FOCUSABLE |
                        LayoutParams.FLAG_DISMISS_KEYGUARD |
                        LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        if (mWindowManager == null)
            mWindowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
    }

    private void initView() {
        if (mInflater == null)
            mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its size and placement come only from
        // mParams when it is added.
        if (mLockscreenView == null)
            mLockscreenView = mInflater.inflate(R.layout.layout_ringingcall, null);
    }

    private void attachView() {
        // The view is added only when initState and initView have both run; the widget lookup and
        // setupData follow, because the views are read from the inflated layout.
        if (mWindowManager != null && mLockscreenView != null && mParams != null) {
            mWindowManager.addView(mLockscreenView, mParams);
            settingWidgetId();
            setupData();
        }
    }

    private void settingWidgetId() {
        txvLayoutRingingcallPhonenumber = (TextviewNormalIos) mLockscreenView.findViewById(R.id.txv_layout_ringingcall_phonenumber);
        txvLayoutRingingcallTypephone = (TextviewNormalIos) mLockscreenView.findViewById(R.id.txv_layout_ringingcall_typephone);
        btnLayoutRingingcallDeceline = (Button) mLockscreenView.findViewById(R.id.btn_layout_ringingcall_deceline);
        btnLayoutRingingcallAccept = (Button) mLockscreenView.findViewById(R.id.btn_layout_ringingcall_accept);
        btnLayoutRingingcallAccept.setOnClickListener(this);
        // The accept and decline buttons start their animations as soon as the overlay is
        // attached.
        btnLayoutRingingcallAccept.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_call));

        btnLayoutRingingcallDeceline.setOnClickListener(this);
        btnLayoutRingingcallDeceline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_deceline));
        img_main = (ImageView) mLockscreenView.findViewById(R.id.img_main);
        img_use = (CircleImageView) mLockscreenView.findViewById(R.id.img_use);

    }

    public void setupData() {
        // A known contact name is shown with the mobile label, and otherwise the raw number is
        // shown with the unknown label. The contact photo is shown only when its URI is non-empty.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            ReadContact readContact = new ReadContact(mContext);
            callDetail = readContact.getRowContact(phoneNumber);
            if (callDetail != null) {
                if (callDetail.getName() != null) {
                    txvLayoutRingingcallPhonenumber.setText(callDetail.getName());
                    txvLayoutRingingcallTypephone.setText(R.string.stringMobile);
                } else {
                    txvLayoutRingingcallPhonenumber.setText(phoneNumber);
                    txvLayoutRingingcallTypephone.setText(R.string.stringUnknown);
                }
                if (callDetail.getPhotoUri() != null && !callDetail.getPhotoUri().isEmpty()) {
                    img_use.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(callDetail.getPhotoUri()).fitCenter().into(img_use);
                } else {
                    img_use.setVisibility(View.INVISIBLE);
                }

            } else {
                txvLayoutRingingcallPhonenumber.setText(phoneNumber);
                txvLayoutRingingcallTypephone.setText(R.string.stringUnknown);
            }
        }
        // This runs on every call, so it always replaces the mobile or unknown label set above
        // with the calling text.
        txvLayoutRingingcallTypephone.setText(R.string.calling);
    }


    @Override
    public void onClick(View v) {
        if (v == btnLayoutRingingcallDeceline) {
            // The call is ended first. Stopping this service then triggers onDestroy, which
            // removes the overlay, and the off-hook screen service is stopped too.
            CallUtil.endCall(mContext);
            intent = new Intent(mContext, IncommingRingingCallScreenService.class);
            mContext.stopService(intent);
            intent = new Intent(mContext, OffHookCallScreenService.class);
            mContext.stopService(intent);


        } else if (v == btnLayoutRingingcallAccept) {
            // Accept only answers through CallUtil; this overlay stays until the service is
            // stopped.
            CallUtil.acceptCall(mContext);


        }
    }
}
