/*
 * Shows five keypad images in a grid, saves the tapped position under KEY_THEME_KEYPAD in the
 * "launchMarket" preferences, then returns to FragmentSetting. onCreateView opens the preferences,
 * inflates the layout, binds the views and reads the saved "theme" value. onViewCreated fills the
 * grid from arrRes, attaches a ThemeAdapter and wires the back label and the grid taps. Both the
 * back label and a grid tap leave by replacing the content with a new FragmentSetting, using the
 * same slide animations.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.ThemeAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;

import java.util.ArrayList;
import java.util.List;

public class FragmentThemeKeypad extends Fragment {
    private View view;
    private TextView tv_back, tv_name;
    private RelativeLayout bground;
    private LinearLayout bgr_main;
    private GridView gv_keypad;
    /**
     * Boxed copy of arrRes for ThemeAdapter, which takes a List of Integer; keeping the same order
     * makes each grid position equal to an arrRes index.
     */
    private List<Integer> arr = new ArrayList<>();
    private ThemeAdapter adapter;
    /**
     * There are five drawables, so the saved keypad value ranges from 0 to 4; tapping the third
     * cell, for example, stores 2.
     */
    private int[] arrRes = new int[]{R.drawable.keypad1, R.drawable.keypad2, R.drawable.keypad3, R.drawable.keypad4, R.drawable.keypad5};
    private int index = 0;
    /**
     * KEY_THEME_KEYPAD: SELECTTION_KEYPAD
     * sharedPreferences: SHAREDPREFERENCES NAME
     * editor
     * theme: SAVE THEME
     */

    public static final String KEY_THEME_KEYPAD = "themekeypad";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read from the "theme" key that FragmentTheme writes, and 0 when nothing has been saved.
     */
    private int theme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedPreferences = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        view = inflater.inflate(R.layout.fragment_theme_keypad, container, false);
        // Binding here, before onViewCreated, ensures tv_back and gv_keypad are set when the
        // listeners and the adapter are attached.
        findViewById(view);
        theme = sharedPreferences.getInt("theme", 0);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        for (final int i : arrRes) {
            arr.add(i);
        }
        adapter = new ThemeAdapter(getActivity(), R.layout.item_theme, arr);
        adapter.notifyDataSetChanged();
        gv_keypad.setAdapter(adapter);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetting mFrContent = new FragmentSetting();
                ((MainActivity)getActivity())
                        .changeFragmentContentWithAnimation(
                                mFrContent,
                                R.anim.anim_left_to_center,
                                R.anim.anim_center_to_right,
                                null);
            }
        });

        gv_keypad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored, not the drawable id, so reordering arrRes changes
                // which image a saved value refers to.
                editor.putInt(KEY_THEME_KEYPAD, position);
                // commit writes synchronously, so the value is saved before the screen changes.
                editor.commit();
                Toast.makeText(getActivity(), "Change Success!", Toast.LENGTH_SHORT).show();
                FragmentSetting mFrContent = new FragmentSetting();
                ((MainActivity)getActivity())
                        .changeFragmentContentWithAnimation(
                                mFrContent,
                                R.anim.anim_left_to_center,
                                R.anim.anim_center_to_right,
                                null);
            }
        });
    }

    /**
     * Also applies the header fonts, so all lookups must come before the setTypeface call.
     */
    private void findViewById(View view) {
        bground = (RelativeLayout) view.findViewById(R.id.bground);
        bgr_main = (LinearLayout) view.findViewById(R.id.bgr_main);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_name = (TextView) view.findViewById(R.id.tv_name);

        gv_keypad = (GridView) view.findViewById(R.id.gv_keypad);

        setTypeface();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(getActivity());
        tv_back.setTypeface(type);
        // The title is drawn bold with the shared typeface, while the back label keeps the plain
        // style.
        tv_name.setTypeface(type, Typeface.BOLD);
    }
}
