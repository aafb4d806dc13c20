/*
 * Hosts the main screen. A bar of five radio-button tabs swaps fragments into one frame layout.
 * The chosen tab, the theme and a cropped background photo are kept in the "launchMarket"
 * preferences, which StartActivity also writes. onCreate applies the saved theme before inflating
 * the layout, builds the fragments and then checks the saved tab, whose listener swaps the
 * fragment and saves the tab again. Contact callbacks put detail or edit fragments into the same
 * frame. A picked photo goes through onActivityResult, beginCrop and handleCrop, which store the
 * cropped URI and recreate the activity so the new background is applied.
 */
package com.cydanix.phonebook.idaler;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.blur.MyBlur;
import com.cydanix.phonebook.idaler.contactinterface.ContactInter;
import com.cydanix.phonebook.idaler.fragment.FragmentContact;
import com.cydanix.phonebook.idaler.fragment.FragmentEditContact;
import com.cydanix.phonebook.idaler.fragment.FragmentFavorites;
import com.cydanix.phonebook.idaler.fragment.FragmentItemContact;
import com.cydanix.phonebook.idaler.fragment.FragmentKeypad;
import com.cydanix.phonebook.idaler.fragment.FragmentRecent;
import com.cydanix.phonebook.idaler.fragment.FragmentSetting;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.HideKeyboard;
import com.cydanix.phonebook.idaler.recorder.AppFile;
import com.cydanix.phonebook.idaler.service.OutGoingCallService;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements ContactInter, CompoundButton.OnCheckedChangeListener {
    /**
     * Bundle keys that sendContact and sendContactEdit use to pass the contact and an index to the
     * detail and edit fragments.
     */
    public static final String KEY_CONTACT = "contactjanedoe";
    public static final String KEY_INDEX = "KEY_INDEX";
    public static final String MY_PREFS_NAME = "MY_FAVORITES";
    private ImageView img_bgr;
    private MyBlur blur;
    /**
     * Tags for fragments placed by changeFragmentContent; animated replacements are added without
     * a tag.
     */
    private static final String TAG_FAVORITES = "TAG_FAVORITES";
    private static final String TAG_RECENTS = "TAG_RECENTS";
    private static final String TAG_CONTACT = "TAG_CONTACT";
    private static final String TAG_KEYPAD = "TAG_KEYPAD";
    private static final String TAG_SETTINGS = "TAG_SETTINGS";
    private FrameLayout framelayout;
    public RadioButton rdbActivityMainContacts, rdbActivityMainKeypad;
    private RadioButton rdbActivityMainFavorite, rdbActivityMainRecents, rdbActivityMainSettings;
    private FragmentFavorites mFavoritesFragment;
    private FragmentRecent mRecentsFragment;
    private FragmentContact mContactsFragment;
    private FragmentKeypad mKeyPadFragment;
    private FragmentSetting mSettingFragment;
    private RowContact rowContact = null;
    /**
     * The fragment most recently put into the frame, reassigned on every tab change, contact
     * callback and crop result.
     */
    private Fragment mFrContent;
    FragmentManager fragmentManager;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Holds the "InCommingCallService" extra, 0 when absent; onResume selects the keypad tab only
     * when it is 2.
     */
    private int check = 0;
    /**
     * The "num" extra; when it is non-null, onCreate gives the favorite tab a different listener.
     */
    private String number;
    private RelativeLayout rl_main;
    // SharedPreferences của application
    private SharedPreferences sharedPreferences;
    // Lưu vết những dữ liệu liên quan tới shareprefrences
    private SharedPreferences.Editor editor;
    /**
     * Saved theme position: 0 means the user's cropped photo, and any n above 0 uses
     * THEME_CONTACT[n-1] as the background.
     */
    private int index = 0;
    /**
     * Saved tab: 0 favorites, 1 contacts, 2 recents, 3 keypad, anything else settings; it defaults
     * to 2 when never saved.
     */
    private int indexTask = 0;
    LinearLayout ln_bar;
    TextView tv_contact, tv_favo, tv_rece, tv_keypad;
    LinearLayout ln_contact, ln_favo, ln_rece, ln_keypad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same preferences file StartActivity writes; it holds theme, start, uriphoto, path,
        // index_task and check.
        sharedPreferences = getSharedPreferences("launchMarket", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Đọc thông tin theme từ shared preferences
        index = sharedPreferences.getInt("theme", 0);
        // setTheme must come before setContentView so the inflated views use the style;
        // STYLE_CONTACT is indexed by the raw position, while THEME_CONTACT is offset by one.
        setSettingsThemeAndLayout(index);
        setContentView(R.layout.activity_main);
        // The folder that calls are recorded into and the recordings screen lists.
        new AppFile(this).createfolder(Constant.FILENAME);

        Intent intentservice = new Intent(this, OutGoingCallService.class);
        // Stops the outgoing-call service each time this activity is created.
        stopService(intentservice);

        fragmentManager = getSupportFragmentManager();
        // find view.
        findViewById();


        /////////////////start_blur//////////////////////////
        blur = new MyBlur(MainActivity.this);
        // nếu index ==0 thì dùng ảnh đã chọn từ máy, không có thì dùng ảnh mặc định
        if (index == 0) {
            // Lấy địa chỉ path nếu có ảnh rồi
            String strUri = sharedPreferences.getString("uriphoto", "");
            // uriphoto is written by handleCrop here or in StartActivity once a crop succeeds.
            if (!strUri.isEmpty()) {
                Uri uri = Uri.parse(strUri);
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // Decodes the full image through the content resolver and shows a blurred
                    // copy; alpha 30 out of 255 makes it faint, and that call runs only on API 16
                    // and above.
                    img_bgr.setImageBitmap(blur.blurImage(bitmap, 1));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        img_bgr.setImageAlpha(30);
                    }
                } catch (IOException e) {
                    // Không thì load ảnh mặc định
                    e.printStackTrace();
                    // A photo that cannot be read gets the same fallback as no photo,
                    // THEME_CONTACT[1].
                    Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_bgr);
                    img_bgr.setVisibility(View.VISIBLE);
                }
            } else {
                // Không thì load ảnh mặc định
                Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_bgr);
                img_bgr.setVisibility(View.VISIBLE);
            }
        } else {
            // Đặt nền theme theo index
            rl_main.setBackgroundResource(Constant.THEME_CONTACT[index - 1]);
            img_bgr.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        check = intent.getIntExtra("InCommingCallService", 0);
        number = intent.getStringExtra("num");

        // Must precede every setChecked below, since onCheckedChanged reads the fragment fields;
        // it first commits the recents fragment.
        initFragment();
        if (number != null) {
            // Mở từ cuộc gọi: chọn favorite sẽ khởi động lại OutGoingCallService với số này
            rdbActivityMainContacts.setChecked(true);
            // Replaces this activity as the favorite tab's listener. Checking Favorites then
            // starts the call service with the number instead of swapping the fragment or saving
            // index_task. A saved index_task of 0 below behaves the same way.
            rdbActivityMainFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Intent intent1 = new Intent(MainActivity.this, OutGoingCallService.class);
                    intent1.putExtra("num", number);
                    startService(intent1);
                }
            });
        }
        // Restores the last tab; each setChecked goes through onCheckedChanged, which replaces the
        // fragment and saves the same index_task again.
        indexTask = sharedPreferences.getInt("index_task", 2);
        if (indexTask == 0) {

            rdbActivityMainFavorite.setChecked(true);
        } else if (indexTask == 1) {

            rdbActivityMainContacts.setChecked(true);
        } else if (indexTask == 2) {

            rdbActivityMainRecents.setChecked(true);
        } else if (indexTask == 3) {
            rdbActivityMainKeypad.setChecked(true);
        } else {
            rdbActivityMainSettings.setChecked(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


        // Only the value 2 acts: the keypad is selected on every resume. Values 0 and 1 leave the
        // current tab alone.
        if (check != 1) {
            if (check == 2) {
                rdbActivityMainKeypad.setChecked(true);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // "check" stays 0 until the user taps OK in the rating dialog; after that, back simply
        // finishes.
        int checkFirst = sharedPreferences.getInt("check", 0);

        if (checkFirst == 0) {
            final Dialog dialog = new Dialog(MainActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only layout_rate's own content show, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_rate);
            Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Saves check=1 before leaving so the dialog never shows again; "Later" saves
                    // nothing, so the dialog returns on the next back press.
                    editor.putInt("check", 1);
                    editor.commit();
                    launchMarket();
                    finish();
                }
            });
            Button btn_later = (Button) dialog.findViewById(R.id.btn_later);
            btn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();

        } else {
            finish();
        }
    }

    public void launchMarket() {
        // Tries the market: link for this package first, then the store's http page if no app
        // handles it, and finally a toast if neither can open.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            } catch (Exception e2) {

                Toast toast = Toast.makeText(this, "unable to find market app", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hàm này tạo ra 5 fragment
     */
    private void initFragment() {

        // One instance per tab; the contacts tab gets a fresh instance on each selection in
        // onCheckedChanged, while the others reuse these.
        mFavoritesFragment = new FragmentFavorites();
        mRecentsFragment = new FragmentRecent();
        mContactsFragment = new FragmentContact();
        mKeyPadFragment = new FragmentKeypad();
        mSettingFragment = new FragmentSetting();
        mFrContent = mRecentsFragment;
        changeFragmentContent(mFrContent, TAG_RECENTS);
    }

    /**
     * hàm này thay thế fragmen tiếp theo
     */
    private void changeFragmentContent(Fragment fr, String Tag) {
        // replace removes whatever fragment is in the frame; nothing is added to the back stack,
        // so back reaches onBackPressed.
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.framelayout, fr, Tag);
        mFragmentTransaction.commit();
    }

    /**
     * hàm này dùng để thay fragmen mới
     */
    public void changeFragmentContentWithAnimation(Fragment fr, int animIn, int animOut, Bundle bundle) {
        // Every caller passes a newly created fragment; handleCrop passes a null bundle.
        fr.setArguments(bundle);
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(animIn, animOut);
        mFragmentTransaction.replace(R.id.framelayout, fr);
        mFragmentTransaction.commit();
    }

    private void findViewById() {
        // Overloads Activity.findViewById with no arguments to look up every view this class uses.
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        rdbActivityMainFavorite = (RadioButton) findViewById(R.id.rdb_activity_main__favorite);
        rdbActivityMainRecents = (RadioButton) findViewById(R.id.rdb_activity_main__recents);
        rdbActivityMainContacts = (RadioButton) findViewById(R.id.rdb_activity_main__contacts);
        rdbActivityMainKeypad = (RadioButton) findViewById(R.id.rdb_activity_main__keypad);
        rdbActivityMainSettings = (RadioButton) findViewById(R.id.rdb_activity_main__settings);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        ln_bar = (LinearLayout) findViewById(R.id.ln_bar);
        img_bgr = (ImageView) findViewById(R.id.img_bgr);
        // All five tabs share onCheckedChanged, which tells them apart by comparing buttonView
        // with these fields.
        rdbActivityMainFavorite.setOnCheckedChangeListener(this);
        rdbActivityMainRecents.setOnCheckedChangeListener(this);
        rdbActivityMainContacts.setOnCheckedChangeListener(this);
        rdbActivityMainKeypad.setOnCheckedChangeListener(this);
        rdbActivityMainSettings.setOnCheckedChangeListener(this);

    }

    /**
     * hàm nạp lại ảnh theme theo index được lưu trong shareprefrence rồi tạo lại activity
     */
    public void changeTheme() {
        // Loads the background into img_bgr from the index read at creation; recreate() then
        // rebuilds the activity, and the new onCreate reads theme and uriphoto from preferences
        // again.
        if (index == 0) {
            String uri = sharedPreferences.getString("uriphoto", "");
            if (!uri.isEmpty()) {
                Glide.with(this).load(uri).fitCenter().into(img_bgr);
            } else {
                Glide.with(this).load(Constant.THEME_CONTACT[1]).fitCenter().into(img_bgr);
            }
        } else
            Glide.with(this).load(Constant.THEME_CONTACT[index - 1]).fitCenter().into(img_bgr);
        recreate();
    }

    /**
     * phương thức này dùng để thiết lập theme theo index đã chọn
     */
    public void setSettingsThemeAndLayout(int keyTheme) {
        // đưa theme vào activity
        setTheme(Constant.STYLE_CONTACT[keyTheme]);
    }

    /**
     * Mở FragmentItemContact với contact được chọn.
     */
    @Override
    public void sendContact(RowContact contact) {
        // The detail fragment always gets index 2, while sendContactEdit passes the caller's
        // index.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CONTACT, contact);
        bundle.putInt(KEY_INDEX, 2);
        mFrContent = new FragmentItemContact();
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);

    }

    @Override
    public void sendContactEdit(RowContact contact, int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CONTACT, contact);
        bundle.putInt(KEY_INDEX, index);
        mFrContent = new FragmentEditContact();
        changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
    }

    // phương thức này chuyển fragment theo tab được chọn và lưu tab vào shareprefrence
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the previous tab also fires this with isChecked false; ignoring it makes each
        // switch replace the fragment once.
        if (isChecked) {
            String Tag = "";
            if (buttonView == rdbActivityMainFavorite) {
                mFrContent = mFavoritesFragment;
                editor.putInt("index_task", 0);
                Tag = TAG_FAVORITES;
            } else if (buttonView == rdbActivityMainRecents) {
                mFrContent = mRecentsFragment;
                editor.putInt("index_task", 2);
                Tag = TAG_RECENTS;
            } else if (buttonView == rdbActivityMainContacts) {
                editor.putInt("index_task", 1);
                // Contacts is rebuilt on each selection, so it starts fresh every time, unlike the
                // reused tab fragments.
                mContactsFragment = new FragmentContact();
                mFrContent = mContactsFragment;
                Tag = TAG_CONTACT;
            } else if (buttonView == rdbActivityMainKeypad) {
                editor.putInt("index_task", 3);
                mFrContent = mKeyPadFragment;
                Tag = TAG_KEYPAD;
            } else if (buttonView == rdbActivityMainSettings) {
                editor.putInt("index_task", 4);
                mFrContent = mSettingFragment;
                Tag = TAG_SETTINGS;
            }
            // commit writes synchronously, so the tab is saved before the fragment swap.
            editor.commit();
            // Thay vào framelayout
            changeFragmentContent(mFrContent, Tag);
            // Hides any soft keyboard left open by the previous tab, such as the keypad.
            HideKeyboard.hideSoftKeyboard(MainActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image goes on to cropping only on RESULT_OK; the crop's result returns under
        // REQUEST_CROP and is passed on whatever its result code.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }

    }

    /**
     * xử lý kết quả trả về sau khi chọn crop ảnh từ máy
     */
    private void handleCrop(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // This URI becomes the photo background that onCreate reads while the theme is 0.
            editor.putString("uriphoto", Crop.getOutput(data).toString());
            Log.e("uri", Crop.getOutput(data).toString());
            editor.commit();
            Toast.makeText(this, "Change Theme Success!", Toast.LENGTH_SHORT).show();
            // Puts settings back with the reverse slide, then changeTheme recreates the activity
            // with the new photo.
            mFrContent = new FragmentSetting();
            changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
            changeTheme();

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void beginCrop(Uri data) {
        // "path" holds the previous crop file; deleting it here keeps only one crop file on
        // storage.
        File file_old = new File(sharedPreferences.getString("path", ""));
        if (file_old.exists()) {
            file_old.delete();
        }

        // The file name is made unique by the current time in milliseconds and sits at the
        // external storage root; its path is saved so the next crop deletes it.
        File file = new File(Environment.getExternalStorageDirectory(), "janedoe" + Calendar.getInstance().getTimeInMillis());
        editor.putString("path", file.getPath());
        editor.commit();
        Uri destination = Uri.fromFile(file);
        // asSquare forces a 1:1 crop; the cropper returns to onActivityResult under
        // Crop.REQUEST_CROP.
        Crop.of(data, destination).asSquare().start(this);

    }


}
