/*
 * Edit form for one contact, filled in from a RowContact passed in the fragment arguments. Done
 * writes the name, phone and email fields back into that RowContact, saves it with
 * ContactEdit.updateContact and returns to FragmentContact whatever the result. Delete removes the
 * contact by id and leaves only on success. Cancel reopens FragmentItemContact with the same
 * contact and index.
 */
package com.cydanix.phonebook.idaler.fragment;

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
import com.cydanix.phonebook.idaler.othor.SideBar;

import java.util.ArrayList;

public class FragmentEditContact extends Fragment implements  View.OnClickListener{
    TextView tv_cancle,tv_delete,tv_done,img_name;
    EditText ed_full_name,ed_tel,ed_email;
    private ContactEdit edit;
    private RelativeLayout rl_title,rl_bar;
    private LinearLayout bgr_main,ln_email;
    TextView email;
    private boolean check = false;
    private RowContact rowContact;
    private Fragment mFrContent;
    /**
     * Received from the arguments and only handed back on Cancel.
     */
    private int index=0;
    public FragmentEditContact() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);
        edit = new ContactEdit(getActivity());
        Bundle bundle = getArguments();
        // The arguments must carry the RowContact under KEY_CONTACT and an int under KEY_INDEX.
        // Cancel passes both back unchanged.
        rowContact = (RowContact) bundle.getSerializable(MainActivity.KEY_CONTACT);
        index=bundle.getInt(MainActivity.KEY_INDEX);
        //full_name
        img_name.setText("#");
        if (!rowContact.getName().isEmpty()) {
            ed_full_name.setText(rowContact.getName());
            String charName = rowContact.getName().substring(0, 1).toUpperCase();
            for (String row : SideBar.letters) {
                if (row.equals(charName)) {
                    img_name.setText("" + charName);
                    break;
                }
            }
        }
        //email
        if (!rowContact.getMail().isEmpty()) {
            ed_email.setText(rowContact.getMail());

        }
        //phone
        if (rowContact.getNumber() != null) {
            ed_tel.setText(rowContact.getNumber().get(0));
        }


    }

    private void findViewById(View view) {
        email= (TextView) view.findViewById(R.id.email);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_done = (TextView) view.findViewById(R.id.tv_done);
        img_name = (TextView) view.findViewById(R.id.img_name);
        ed_full_name = (EditText) view.findViewById(R.id.ed_full_name);
        ed_tel = (EditText) view.findViewById(R.id.ed_tel);
        ed_email = (EditText) view.findViewById(R.id.ed_email);
        tv_cancle.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_done.setOnClickListener(this);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        bgr_main = (LinearLayout) view.findViewById(R.id.bgr_main);
        ln_email= (LinearLayout) view.findViewById(R.id.ln_email);
        rl_bar= (RelativeLayout) view.findViewById(R.id.rl_bar);
        setTypeface();
    }

    private void setTypeface() {
        Typeface type= Constant.setFont(getActivity());
        tv_cancle.setTypeface(type);
        tv_done.setTypeface(type);
        img_name.setTypeface(type, Typeface.BOLD);
        ed_full_name.setTypeface(type, Typeface.BOLD);
        ed_tel.setTypeface(type, Typeface.BOLD);
        email.setTypeface(type);
        ed_email.setTypeface(type, Typeface.BOLD);
        tv_delete.setTypeface(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                mFrContent = new FragmentItemContact();
                Bundle bundle = new Bundle();
                bundle.putSerializable(MainActivity.KEY_CONTACT, rowContact);
                bundle.putInt(MainActivity.KEY_INDEX,index );
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, bundle);
                break;
            case R.id.tv_done:
                // The number list is replaced by a one-entry list holding the phone field, so any
                // further numbers the RowContact held are dropped before the update.
                ArrayList<String> arr = new ArrayList<>();
                arr.add(ed_tel.getText().toString());
                rowContact.setNumber(arr);
                rowContact.setMail(ed_email.getText().toString());
                rowContact.setName(ed_full_name.getText().toString());
                edit = new ContactEdit(getActivity());
                boolean check = edit.updateContact(rowContact);
                if (check) {
                    Toast.makeText(getActivity(), "Update Success", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Update Error", Toast.LENGTH_SHORT).show();

                }
                // Goes back to the contact list whether or not the update succeeded.
                mFrContent = new FragmentContact();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
                break;
            case R.id.tv_delete:
                // On failure only a toast is shown and this screen stays open.
                if (edit.delContact(rowContact.getId())) {
                    Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_SHORT).show();
                    mFrContent = new FragmentContact();
                    ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
                } else {
                    Toast.makeText(getActivity(), "Delete Error", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Hides the keyboard after every button, including Cancel.
        HideKeyboard.hideSoftKeyboard(getActivity());
    }
}
