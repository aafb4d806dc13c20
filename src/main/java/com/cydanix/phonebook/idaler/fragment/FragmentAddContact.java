/*
 * Form screen that creates a new contact. It binds the name, number and email fields and applies
 * the shared app font. On Done it builds a RowContact and passes it to ContactEdit.createContact.
 * If the fragment was given an arguments bundle, the number field is pre-filled from the
 * "contactjdoe" key, and the check flag makes Cancel return to the keypad screen instead of the
 * contact list. Both buttons go through onClick, which hides the soft keyboard after either branch
 * runs.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.ContactEdit;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.HideKeyboard;

import java.util.ArrayList;

public class FragmentAddContact extends Fragment implements View.OnClickListener  {


    /**
     * Set to true only when an arguments bundle is present; Cancel uses it to choose which screen
     * to return to.
     */
    private boolean check = false;

    TextView img_name;
    EditText ed_full_name, ed_tel, ed_email;
    TextView tv_cancle, tv_done;
    RelativeLayout rl_main, rl_bar;
    TextView tv_new_contact;

    LinearLayout ll_main;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // This must run before the bundle is read, because ed_tel is only assigned inside
        // findViewById.
        findViewById(view);
        Bundle bundle = getArguments();

     // Any non-null bundle sets check, even one that lacks the "contactjdoe" key.
     if (bundle != null) {
         check = true;
         ed_tel.setText(bundle.getString("contactjdoe"));
     }
    }

    private void findViewById(View view) {
        ll_main = (LinearLayout)view.findViewById(R.id.ll_main);
        img_name = (TextView) view.findViewById(R.id.img_name);
        ed_email = (EditText)view.findViewById(R.id.ed_email);
        ed_full_name = (EditText)view.findViewById(R.id.ed_full_name);
        ed_tel = (EditText)view.findViewById(R.id.ed_tel);
        tv_cancle = (TextView)view.findViewById(R.id.tv_cancle);
        tv_done = (TextView)view.findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        rl_main = (RelativeLayout)view.findViewById(R.id.rl_main);
        rl_bar = (RelativeLayout)view.findViewById(R.id.rl_bar);
        tv_new_contact = (TextView) view.findViewById(R.id.tv_new_contact);
        // Called last because it styles views that were only just looked up above.
        setTypeface();
    }

    private void setTypeface(){
        Typeface type = Constant.setFont(getActivity());
        tv_new_contact.setTypeface(type, Typeface.BOLD);
        ed_email.setTypeface(type);
        ed_full_name.setTypeface(type);
        ed_tel.setTypeface(type);
        tv_done.setTypeface(type);
        tv_cancle.setTypeface(type);
        img_name.setTypeface(type);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancle:
                if (check){
                    backKeypadFragment();
                }else {
                    backContactFragment();
                }
                break;
            case R.id.tv_done:
                // Input is rejected only when both name and number are empty; for example, name
                // "Ann" with no number still saves, with a single empty string in the numbers
                // list.
                if (ed_full_name.getText().toString().equals("") && ed_tel.getText().toString().equals("")){
                    Toast.makeText(getActivity(), "Name or Number Empty", Toast.LENGTH_SHORT).show();
                }else {
                    ContactEdit contactEdit = new ContactEdit(getActivity());
                    String name = ed_full_name.getText().toString();
                    ArrayList<String> numbers = new ArrayList<String>();
                    numbers.add(ed_tel.getText().toString());
                    String email = ed_email.getText().toString();
                    // Only the name, the one-number list and the email come from the form; the
                    // other constructor slots get zero, null or false.
                    RowContact rowContact = new RowContact(0, null, name, numbers, false, email, 0L, null);

                    // On success the screen always goes to the contact list, even when check is
                    // true; on failure it stays on this form and shows a toast.
                    if (contactEdit.createContact(rowContact)) {
                        Toast.makeText(getActivity(), "Add Contact Success", Toast.LENGTH_SHORT).show();
                        backContactFragment();
                    }
                    else {
                        Toast.makeText(getActivity(), "Add Contact Error", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Runs after every click, whichever branch was taken.
        HideKeyboard.hideSoftKeyboard(getActivity());
    }

    /**
     * Builds a new keypad fragment and uses the same animation pair as the contact-list return
     * path.
     */
    private void backKeypadFragment(){
        Fragment fragmentContact = new FragmentKeypad();
        ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragmentContact, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
    }

    private void backContactFragment(){
        FragmentContact fragmentContact = new FragmentContact();
        ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragmentContact, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
    }
}
