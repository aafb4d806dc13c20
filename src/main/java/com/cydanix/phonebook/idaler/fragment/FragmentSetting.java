/*
 * Shows the settings menu. Most rows open a sub-screen in place of this one through
 * MainActivity.changeFragmentContentWithAnimation; the rate row opens the app's store page and the
 * info row opens a web page. onCreateView only inflates the layout. onViewCreated opens the
 * "launchMarket" preferences and their editor, looks up the views, registers this fragment as
 * click listener and applies the app font. A single onClick switch on the view id dispatches every
 * tap.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.othor.Constant;

public class FragmentSetting extends Fragment implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private RelativeLayout rl_theme_dark, rl_bgr_call, rl_keypad, rl_txt_font, rl_rate, rl_second, rl_theme, bgr_main, rl_listaudio, rl_block, rl_dulicate;
    /**
     * Holds the sub-screen most recently created by onClick; each case replaces it.
     */
    private Fragment fragment;
    private SharedPreferences.Editor editor;
    private TextView tv_setting, tv_theme_drak, tv_bgr_call, tv_theme_keypad, tv_font, tv_rate, tv_listaudio, tv_block, tv_dulicate;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container,
                false);

        return view;
    }

    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same preference file that FragmentRecent reads its "theme" value from.
        sharedPreferences = this.getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        findViewById(view);
    }

    private void findViewById(View view) {

        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_theme_drak = (TextView) view.findViewById(R.id.tv_theme_drak);
        tv_bgr_call = (TextView) view.findViewById(R.id.tv_bgr_call);
        tv_theme_keypad = (TextView) view.findViewById(R.id.tv_theme_keypad);
        tv_font = (TextView) view.findViewById(R.id.tv_font);
        tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        tv_listaudio = (TextView) view.findViewById(R.id.tv_listaudio);
        tv_block = (TextView) view.findViewById(R.id.tv_block);
        tv_dulicate = (TextView) view.findViewById(R.id.tv_dulicate);

        rl_theme_dark = (RelativeLayout) view.findViewById(R.id.rl_theme_dark);
        rl_bgr_call = (RelativeLayout) view.findViewById(R.id.rl_bgr_call);
        rl_keypad = (RelativeLayout) view.findViewById(R.id.rl_keypad);
        rl_txt_font = (RelativeLayout) view.findViewById(R.id.rl_txt_font);
        rl_rate = (RelativeLayout) view.findViewById(R.id.rl_rate);
        rl_second = (RelativeLayout) view.findViewById(R.id.rl_second);
        rl_theme = (RelativeLayout) view.findViewById(R.id.rl_theme);
        bgr_main = (RelativeLayout) view.findViewById(R.id.bgr_main);
        rl_listaudio = (RelativeLayout) view.findViewById(R.id.rl_listaudio);
        rl_block = (RelativeLayout) view.findViewById(R.id.rl_block);
        rl_dulicate = (RelativeLayout) view.findViewById(R.id.rl_dulicate);

        // Registering this fragment routes each of these rows to the one onClick switch below.
        rl_theme_dark.setOnClickListener(this);
        rl_bgr_call.setOnClickListener(this);
        rl_keypad.setOnClickListener(this);
        rl_txt_font.setOnClickListener(this);
        rl_rate.setOnClickListener(this);
        rl_listaudio.setOnClickListener(this);
        rl_block.setOnClickListener(this);
        rl_dulicate.setOnClickListener(this);

        // The info row is looked up only to attach the listener; no field keeps it.
        view.findViewById(R.id.ll_info).setOnClickListener(this);

        setTypeface();
    }

    private void setTypeface() {
        // The same font Constant supplies to the other screens, with every label here set bold.
        Typeface type = Constant.setFont(getActivity());
        tv_setting.setTypeface(type, Typeface.BOLD);
        tv_theme_drak.setTypeface(type, Typeface.BOLD);
        tv_bgr_call.setTypeface(type, Typeface.BOLD);
        tv_theme_keypad.setTypeface(type, Typeface.BOLD);
        tv_font.setTypeface(type, Typeface.BOLD);
        tv_rate.setTypeface(type, Typeface.BOLD);
        tv_listaudio.setTypeface(type, Typeface.BOLD);
        tv_block.setTypeface(type, Typeface.BOLD);
        tv_dulicate.setTypeface(type, Typeface.BOLD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forward navigation slides in from the right. FragmentRecord's back button uses the
            // mirrored pair.
            // The call screens take their background from the same "theme" as the main screen.
            case R.id.rl_bgr_call:
            // Because rl_bgr_call has no break, both rows reach this case and open FragmentTheme.
            case R.id.rl_theme_dark:
                fragment = new FragmentTheme();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                break;

            case R.id.rl_keypad:
                fragment = new FragmentThemeKeypad();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);

                break;

            case R.id.rl_txt_font:
                fragment = new FragmentTextFont();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                break;

            // Opens the recordings list; its back label builds a new FragmentSetting rather than
            // reusing this instance.
            case R.id.rl_listaudio:
                fragment = new FragmentRecord();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                break;

            case R.id.rl_block:
                fragment = new FragmentBlock();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                break;

            case R.id.rl_dulicate:
                fragment = new FragmentDulicate();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                break;

            case R.id.rl_rate:
                // The market scheme is handled by an installed store app, and getPackageName puts
                // this app's own id into the query.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getActivity().getPackageName())));
                    } catch (Exception ex) {
                        // The inner catch takes any exception from the fallback, so the tap ends
                        // with a short toast instead of an uncaught error.
                        Toast toast = Toast.makeText(getActivity(),
                                "unable to find market app", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                break;

            case R.id.ll_info:
                // Opens the fixed developer page in whatever app handles the view intent.
                Uri uriPo = Uri.parse("https://developer-info.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uriPo);
                startActivity(intent);
                break;
        }
    }
}
