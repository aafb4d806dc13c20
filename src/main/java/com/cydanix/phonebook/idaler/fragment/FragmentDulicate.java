/*
 * Lists contacts whose first phone number matches another contact's, so the user can delete the
 * extra copies one at a time. getDataContact rereads every contact from the phone and rebuilds
 * arrContactDup. After each delete, the adapter's callback calls it again and hands the new list
 * to the adapter. Back returns to FragmentSetting.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.DuplicateAdapter;
import com.cydanix.phonebook.idaler.contact.ContactEdit;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;

import java.util.ArrayList;

public class FragmentDulicate extends Fragment {
    private TextView tv_back, tv_name;
    private ContactEdit edit;
    private ListView lv_dulicate;
    private ReadContact contact;
    private ArrayList<RowContact> arrContact = new ArrayList<>();
    private ArrayList<RowContact> arrContactDup = new ArrayList<>();
    private DuplicateAdapter adapter;

    public FragmentDulicate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dulicate, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);
        edit = new ContactEdit(getActivity());
        getDataContact();
        // index is a position in arrContactDup. The contact is deleted by id, the result is shown
        // as a toast, and the list is then reread so it reflects the phone's contacts.
        adapter = new DuplicateAdapter(getActivity(), arrContactDup, new DuplicateAdapter.RemoveDup() {
            @Override
            public void Remove(int index) {
                if (edit.delContact(arrContactDup.get(index).getId())) {
                    Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "Delete Error", Toast.LENGTH_SHORT).show();
                }
                getDataContact();
                Log.e("size", "" + arrContactDup.size());
                adapter.datasetchange(arrContactDup);

            }
        });
        lv_dulicate.setAdapter(adapter);
        lv_dulicate.setSelected(true);


    }

    private void getDataContact() {
        contact = new ReadContact(getActivity());
        arrContact = contact.getContact();
        arrContactDup = listContactDup(arrContact);
    }

    /**
     * Compares first numbers pairwise with PhoneNumberUtils.compare. For each i, contact i is
     * added once (check guards it) and then each later match is added and removed from the passed
     * list, so it is not grouped again. Example: A, B, C with A and C matching gives A, C and
     * leaves the passed list as A, B. Matching contacts therefore end up next to each other. The
     * passed list shrinks, and the field arrContactDup is replaced as well.
     */
    private ArrayList<RowContact> listContactDup(ArrayList<RowContact> arrContact) {
        arrContactDup = new ArrayList<>();
        // Stops one short of the end because the last contact has no later contact to compare
        // with.
        for (int i = 0; i < arrContact.size() - 1; i++) {
            boolean check = true;
            for (int j = i + 1; j < arrContact.size(); j++) {
                if (PhoneNumberUtils.compare(arrContact.get(i).getNumber().get(0), arrContact.get(j).getNumber().get(0))) {
                    if (check) {
                        arrContactDup.add(arrContact.get(i));
                    }
                    arrContactDup.add(arrContact.get(j));
                    arrContact.remove(arrContact.get(j));
                    check = false;
                    // Removing slot j shifts the next contact into it, so j is stepped back to
                    // examine that contact too.
                    j--;

                }
            }
        }
        return arrContactDup;
    }

    private void findViewById(View view) {
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        lv_dulicate = (ListView) view.findViewById(R.id.lv_dulicate);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment mFrContent = new FragmentSetting();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        Typeface type = Constant.setFont(getActivity());
        tv_back.setTypeface(type);
        tv_name.setTypeface(type, Typeface.BOLD);
    }
}
