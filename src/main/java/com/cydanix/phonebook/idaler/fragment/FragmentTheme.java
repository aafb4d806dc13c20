/*
 * Offers a grid of theme images from Constant.ArrRes and records the tapped position under the
 * "theme" key in the "launchMarket" preferences. onCreateView inflates the layout, opens the
 * preferences and binds the grid and title. onViewCreated fills the list and attaches a
 * ThemeAdapter and a click listener. The first cell starts an image pick through Crop; any other
 * cell asks MainActivity to apply the theme and returns to FragmentSetting.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.ThemeAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.List;

public class FragmentTheme extends Fragment {

    private View view;
    private GridView gv_theme;
    /**
     * Holds the resource ids from Constant.ArrRes in order, so a grid position is an index into
     * that array.
     */
    private List<Integer> arr = new ArrayList<>();
    private ThemeAdapter adapter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    TextView tv_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_theme, container, false);

        sharedPreferences = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        findViewById();


        return view;
    }

    /**
     * Reads from the view field, so it must run after the inflate in onCreateView.
     */
    private void findViewById() {
        Typeface type = Constant.setFont(getActivity());
        gv_theme = (GridView) view.findViewById(R.id.gv_theme);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setTypeface(type, Typeface.BOLD);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (final int i : Constant.ArrRes) {
            arr.add(i);
        }
        adapter = new ThemeAdapter(getActivity(), R.layout.item_theme, arr);
        adapter.notifyDataSetChanged();
        gv_theme.setAdapter(adapter);

        gv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is saved before the branch, so choosing the custom-image cell also
                // stores 0, even before any image is picked.
                editor.putInt("theme", position);
                editor.commit();

                // first item lets the user pick a custom image as the theme
                if (position == 0) {
                    // Crop.pickImage is given the activity, so the picker's result goes back to
                    // the activity rather than to this fragment, and this screen stays open.
                    Crop.pickImage(getActivity());
                } else {
                    ((MainActivity) getActivity()).changeTheme();
                    Toast.makeText(getActivity(), "Change Theme Success!", Toast.LENGTH_SHORT).show();

                    // Other cells return to settings with the same slide animations as the other
                    // settings screens.
                    FragmentSetting mFrContent = new FragmentSetting();
                    ((MainActivity)getActivity())
                            .changeFragmentContentWithAnimation(
                                    mFrContent,
                                    R.anim.anim_left_to_center,
                                    R.anim.anim_center_to_right,
                                    null);
                }
            }
        });
    }
}
