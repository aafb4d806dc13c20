/*
 * Shows the bundled font file names in a list and saves the one the user taps as the app's text
 * font. onCreateView fills arrFont from TypeFace and opens the "launchMarket" preferences.
 * onViewCreated then binds the views, puts a TextFontAdapter over arrFont and takes list taps
 * itself. A tap saves "fonts/" plus the file name under KEY_THEME_TEXTFONT, then replaces the
 * content with a new FragmentSetting, the same screen the back label leads to.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.TextFontAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;

import java.util.ArrayList;

public class FragmentTextFont extends Fragment implements AdapterView.OnItemClickListener {

    TextView tv_back, tv_setting;

    ListView lv_textfont;

    RelativeLayout rl_bar;

    LinearLayout ln_main;

    /**
     * Copy of TypeFace in the same order, so a list position is also an index into TypeFace; it is
     * filled in onCreateView.
     */
    public ArrayList<String> arrFont = new ArrayList<>();

    /**
     * KEY_THEME_TEXTFONT: SELECTTION_TEXTFONT
     * sharedPreferences: SHAREDPREFERENCES NAME
     * editor
     */
    public static final String KEY_THEME_TEXTFONT = "textfont";
    /**
     * Opened under the "launchMarket" name, the same file FragmentTheme and FragmentThemeKeypad
     * write to, so the keys used across these screens must stay distinct.
     */
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * TypeFace: LIST TEXT FONT
     */
    public static final String[] TypeFace = new String[]{
            "bold-font.ttf",
            "ios-light.otf",
            "abraham-lincoln.ttf",
            "airtrea.ttf",
            "alexbrush-regular.ttf",
            "allura-regular.ttf",
            "archistico.ttf",
            "asap-bolditalic.ttf",
            "badscript-regular.ttf",
            "berkshireswash-regular.ttf",
            "bitter-regular.ttf",
            "blackoutsunrise.ttf",
            "blackout-two-am.ttf",
            "blanc-cap.otf",
            "bloodrac.TTF",
            "canter-bold.otf",
            "carton.otf",
            "codelight.otf",
            "cookie-regular.ttf",
            "crpygrv.TTF",
            "devonshire-regular.ttf",
            "diplomata-regular.ttf",
            "droidsans.ttf",
            "ebgaramond-regular.ttf",
            "ewert-regular.ttf",
            "fasterone-regular.ttf",
            "felipa-regular.ttf",
            "darkgard.ttf",
            "francis_.ttf",
            "french.ttf",
            "grandhotel.otf",
            "groovygh.TTF",
            "hallb.TTF",
            "hallowienthetramps.ttf",
            "halls.ttf",
            "halloween.TTF",
            "he.TTF",
            "heatherscripttwo.ttf",
            "hennypenny-regular.ttf",
            "holiday.ttf",
            "hominh.ttf",
            "icianila.otf",
            "ong-do.TTF",
            "unclock.ttf",
            "vampiress.ttf",
            "butlong.ttf",
            "vnhatban.TTF",
            "baybuom.ttf",
            "matisse.ttf",
            "netbut.ttf",
            "vnwhimsy.ttf",
            "vongdohl.ttf",
            "yellowtail-regular.ttf",
    };

    /**
     * Runs before onViewCreated, so arrFont, sharedPreferences and editor are ready by the time
     * the adapter and the click handler use them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // INIT LIST FONT
        for (int i=0; i<TypeFace.length; i++) {
            arrFont.add(TypeFace[i]);
        }

        sharedPreferences = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // SETUP LAYOUT
        View view = inflater.inflate(R.layout.fragment_text_fonts, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);

        TextFontAdapter adapter = new TextFontAdapter(getActivity(), R.layout.item_text_fonts, arrFont);
        lv_textfont.setAdapter(adapter);

        // The fragment itself is the listener, so taps arrive in onItemClick below.
        lv_textfont.setOnItemClickListener(this);

    }

    /**
     * Looks up the views in the given layout and wires the back label. It must finish the lookups
     * before setTypeface runs, because setTypeface styles tv_setting and tv_back.
     */
    private void findViewById(View view) {
        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        lv_textfont = (ListView) view.findViewById(R.id.lv_textfont);
        ln_main = (LinearLayout) view.findViewById(R.id.ln_main);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to settings by replacing the content with a new FragmentSetting,
                // entering from the left and leaving to the right.
                FragmentSetting mFrContent = new FragmentSetting();
                ((MainActivity)getActivity())
                        .changeFragmentContentWithAnimation(
                                mFrContent,
                                R.anim.anim_left_to_center,
                                R.anim.anim_center_to_right,
                                null);
            }
        });

        setTypeface();
    }

    /**
     * Applies the typeface from Constant.setFont to the two header labels only, not to the list
     * rows.
     */
    private void setTypeface() {
        Typeface type = Constant.setFont(getActivity());
        tv_setting.setTypeface(type);
        tv_back.setTypeface(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes TypeFace directly, which matches the tapped row because arrFont was
        // copied in the same order. Tapping row 2, for example, stores
        // "fonts/abraham-lincoln.ttf". The stored value keeps the "fonts/" prefix, so readers get
        // that relative path rather than the bare file name.
        editor.putString(KEY_THEME_TEXTFONT, "fonts/" + TypeFace[position]);
        // commit writes synchronously, so the choice is saved before the screen changes.
        editor.commit();

        FragmentSetting mFrContent = new FragmentSetting();
        ((MainActivity)getActivity())
                .changeFragmentContentWithAnimation(
                        mFrContent,
                        R.anim.anim_left_to_center,
                        R.anim.anim_center_to_right,
                        null);
        Toast.makeText(getActivity(), "Change Text Fonts Access", Toast.LENGTH_SHORT).show();
    }
}
