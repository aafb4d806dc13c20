/*
 * Screen that lists blocked phone numbers. They are stored in the "launchMarket" shared
 * preferences under "block" as one string, with each number followed by "_", for example
 * "123_456_". getData splits that string into arr, which BlockAdapter displays. The adapter's
 * Remove callback rewrites the string without the removed number, and the add dialog appends a new
 * number unless PhoneNumberUtils.compare matches an existing one. After each write, getData
 * reloads arr and adapter.datasetchange redraws the list; the back button returns to the settings
 * screen.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.BlockAdapter;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

public class FragmentBlock extends Fragment {
    private TextView tv_listcontact;
    private ImageView img_add;
    private ListView lv_block;
    private BlockAdapter adapter;
    /**
     * Working copy of the stored "block" string, reassigned by getData and when the add dialog
     * opens.
     */
    private String strBlock ="";
    /**
     * Raw result of splitting on "_", which may contain empty entries; arr keeps only the
     * non-empty ones.
     */
    private String[] block;
    private List<String> arr = new ArrayList<>();
    private TextView tv_back;
    private LinearLayout ln_main;
    private LinearLayout rl_bar;
    private View view;
    /**
     * Reset to true each time the add dialog opens, and set to false when a duplicate is found.
     */
    private boolean check_block = true;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_block, container, false);
        // Preferences are opened here so they exist before onViewCreated calls getData.
        sharedPreferences = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The view field has to be assigned first, because findViewById reads from it.
        findViewById();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
        // The casts hold because getData always assigns a new ArrayList to arr.
        adapter = new BlockAdapter(getActivity(), (ArrayList<String>) arr, new BlockAdapter.Remove() {
            @Override
            public void Remove(int index) {
                strBlock = "";
                // Rebuilds the string from block, the last split, dropping every entry whose text
                // equals the removed one; for example, removing "123" from "123_456_" stores
                // "456_".
                for (String number : block){
                    if (!number.equals(arr.get(index))){
                        strBlock = strBlock + number + "_";
                    }
                }
                // commit writes synchronously, so the getData call right after it reads the new
                // value.
                editor.putString("block", strBlock);
                editor.commit();
                getData();
                adapter.datasetchange((ArrayList<String>) arr);
            }
        });
        adapter.setMode(Attributes.Mode.Single);
        lv_block.setAdapter(adapter);
        lv_block.setSelected(true);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_block = true;
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                //Setting dialog view
                dialog.setContentView(R.layout.layout_add_block);
                final EditText ed_number = (EditText) dialog.findViewById(R.id.ed_number);
                TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
                TextView tv_done = (TextView) dialog.findViewById(R.id.tv_done);
                // Re-reads the stored string when the dialog opens, so the duplicate check and the
                // append use the current list.
                strBlock = sharedPreferences.getString("block", "");
                block = strBlock.split("_");

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (String number : block){
                            // Matching uses phone-number comparison rather than exact text, so any
                            // stored number that compares equal marks the input as a duplicate.
                            if (PhoneNumberUtils.compare(number, ed_number.getText().toString())){
                                check_block = false;
                            }
                        }

                        if (check_block) {
                            // Appends the number with its trailing separator: "123_" plus "456"
                            // gives "123_456_".
                            strBlock = strBlock + ed_number.getText().toString() + "_";
                            editor.putString("block", strBlock);
                            editor.commit();
                            Toast.makeText(getActivity(), "Add phone number succeed!", Toast.LENGTH_SHORT).show();
                        } else{
                            Toast.makeText(getActivity(), "Phone number exist!", Toast.LENGTH_SHORT).show();
                        }
                        // The dialog closes in both outcomes, and the list is reloaded either way.
                        dialog.dismiss();
                        getData();
                        adapter.datasetchange((ArrayList<String>) arr);
                    }
                });
                dialog.show();
            }
        });
    }

    private void getData(){
        strBlock = sharedPreferences.getString("block", "");
        Log.e("block ", strBlock);
        // String.split drops trailing empty strings, but an empty stored value yields one empty
        // element, which the check below skips.
        block = strBlock.split("_");

        arr = new ArrayList<>();
        for (int i = 0; i < block.length; i++){
            if (!block[i].equals("")){
                arr.add(block[i]);
            }
        }
    }
    private void findViewById(){
        tv_listcontact = (TextView)view.findViewById(R.id.tv_listcontact);
        img_add = (ImageView)view.findViewById(R.id.img_add);
        lv_block = (ListView)view.findViewById(R.id.lv_block);
        tv_back = (TextView)view.findViewById(R.id.tv_back);
        ln_main = (LinearLayout)view.findViewById(R.id.ln_main);
        // rl_bar is bound to the R.id.ln_bar view.
        rl_bar = (LinearLayout)view.findViewById(R.id.ln_bar);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always returns to a new settings screen with the same slide animation pair
                // used elsewhere.
                FragmentSetting mFrContent = new FragmentSetting();

                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);

            }
        });
        setTypeface();
    }
    private void setTypeface(){
        Typeface type = Constant.setFont(getActivity());
        tv_listcontact.setTypeface(type, Typeface.BOLD);
        tv_back.setTypeface(type);
    }
}
