/*
 * Runs the first-launch theme picker. When the "start" preference is already true, it forwards to
 * MainActivity and finishes. Otherwise it shows a grid of theme thumbnails from Constant.ArrRes. A
 * tap saves the position as "theme" and sets "start". Position 0 runs the pick-and-crop flow and
 * stores uriphoto before moving on; any other position opens MainActivity at once. MainActivity
 * reads these values from the same preferences file.
 */
package com.cydanix.phonebook.idaler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.adapter.ThemeAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.flower.daisy.flyservice.AdsRewardService;
import com.flower.daisy.utility.InitialAction;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StartActivity extends AppCompatActivity {
    private ThemeAdapter adapter;
    private List<Integer> arr;
    private GridView gv_theme;
    private boolean check = false;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Intent intent;
    private TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.fragment_theme);

        // Runs before the preference check, so it runs on every launch, including ones that
        // forward straight to MainActivity.
        InitialAction.startAppNow(this);

        sharedPreferences = getSharedPreferences("launchMarket", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        intent = new Intent(this, MainActivity.class);
        check = sharedPreferences.getBoolean("start", false);
        // finish() does not end onCreate; the grid below is still built on the finishing activity.
        if (check) {
            startActivity(intent);
            finish();
        }
        findViewById();
        arr = new ArrayList<>();
        // Grid positions match MainActivity's theme index: position 0 is the custom photo, and n
        // uses THEME_CONTACT[n-1] and STYLE_CONTACT[n].
        for (int drawable : Constant.ArrRes) {
            arr.add(drawable);
        }
        adapter = new ThemeAdapter(this, R.layout.item_theme, arr);
        gv_theme.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // "start" is saved before the photo flow. If the
                                                // pick is cancelled, the next launch still forwards
                                                // with theme 0, which uses THEME_CONTACT[1] when
                                                // uriphoto is missing.
                                                editor.putInt("theme", position);
                                                editor.putBoolean("start", true);
                                                editor.commit();
                                                if (position == 0) {
                                                    Crop.pickImage(StartActivity.this);
                                                } else {
                                                    Toast.makeText(StartActivity.this, "Setting Theme Success!", Toast.LENGTH_SHORT).show();
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.anim_right_to_center, R.anim.anim_center_to_left);
                                                    finish();
                                                }
                                            }
                                        }
        );
    }

    @Override
    protected void onPause() {
        // Stops the rewards service each time this activity pauses.
        stopService(new Intent(this, AdsRewardService.class));
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same routing as MainActivity: a successful pick starts the square crop, and any crop
        // result reaches handleCrop.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }

    }

    private void handleCrop(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Stores the cropped URI that MainActivity loads as the blurred background, then opens
            // MainActivity with a slide and closes this picker.
            editor.putString("uriphoto", Crop.getOutput(data).toString());
            Log.e("uri", Crop.getOutput(data).toString());
            editor.commit();
            Toast.makeText(this, "Change Theme Success!", Toast.LENGTH_SHORT).show();
            Toast.makeText(StartActivity.this, "Setting Theme Success!", Toast.LENGTH_SHORT).show();
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right_to_center, R.anim.anim_center_to_left);
            finish();


        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void beginCrop(Uri data) {
        // Deletes the previous crop file recorded under "path", the same key MainActivity uses, so
        // repeated crops keep only one file.
        File file_old = new File(sharedPreferences.getString("path", ""));
        if (file_old.exists()) {
            file_old.delete();
        }

        // A timestamped name at the external storage root; its path is saved so the next crop from
        // either activity can delete it.
        File file = new File(Environment.getExternalStorageDirectory(), "janedoe" + Calendar.getInstance().getTimeInMillis());
        editor.putString("path", file.getPath());
        editor.commit();
        Uri destination = Uri.fromFile(file);
        Crop.of(data, destination).asSquare().start(this);
    }

    private void findViewById() {
        // Constant.setFont supplies the title typeface, applied in bold with black text.
        Typeface type = Constant.setFont(StartActivity.this);
        gv_theme = (GridView) findViewById(R.id.gv_theme);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(type, Typeface.BOLD);
        tv_title.setTextColor(Color.parseColor("#000000"));
    }


}
