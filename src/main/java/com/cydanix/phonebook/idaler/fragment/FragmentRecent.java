/*
 * Shows the device call log as a swipeable list with an all-calls tab and a missed-calls tab,
 * where each row can delete its log entries, call back or open the matching contact. onCreateView
 * loads the contact list and the "theme" preference, binds the views and builds the all-calls
 * adapter over arrHistory while that list is still empty. onResume, which runs after it, then
 * fills arrHistory from the call log. The active tab is recorded only in missHistory: null means
 * all calls and non-null means missed calls. Both tabs share arrHistory, the contact list arr and
 * the check flag.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.RecentAdapter;
import com.cydanix.phonebook.idaler.contact.ContactEdit;
import com.cydanix.phonebook.idaler.contact.ReadCallHistory;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.object.RowCallHistory;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;

public class FragmentRecent extends Fragment implements View.OnClickListener {
    ImageView img_missrec, img_allrec;
    ListView list_recent;
    ArrayList<RowCallHistory> arrHistory = new ArrayList<>();
    /**
     * Rows of the missed tab, filtered out of arrHistory; it doubles as the tab flag, and
     * showRecentAll sets it to null.
     */
    ArrayList<RowCallHistory> missHistory;
    /**
     * Contacts are read once in onCreateView and searched by both Info callbacks; onResume does
     * not reload them.
     */
    ArrayList<RowContact> arr;
    private RecentAdapter adapter;
    ContactEdit edit;
    UserContact userContact;
    /**
     * Result of the last contact search in an Info callback; each search resets it to false before
     * scanning.
     */
    boolean check = false;
    View view;
    RelativeLayout rl_bar;
    /**
     * Theme index from preferences: 0 or 1 selects the white icon set, and any larger value
     * selects the plain set.
     */
    private int theme;
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recent, container, false);

        ReadContact readContact = new ReadContact(getActivity());
        edit = new ContactEdit(getActivity());
        userContact = new UserContact(getActivity());
        // Loaded before showRecentAll so the Info callbacks have contacts to search.
        arr = readContact.getContact();

        sharedPreferences = this.getActivity().getSharedPreferences("launchMarket", Context.MODE_PRIVATE);
        // A missing key yields 0, which picks the white icons.
        theme = sharedPreferences.getInt("theme", 0);

        findViewById();

        // arrHistory is still empty at this point; its rows arrive in onResume, which fills the
        // same list this adapter holds.
        showRecentAll();

        return view;
    }

    private void findViewById() {
        img_missrec = (ImageView) view.findViewById(R.id.img_missrec);
        img_allrec = (ImageView) view.findViewById(R.id.img_allrec);
        list_recent = (ListView) view.findViewById(R.id.list_recent);
        img_missrec.setOnClickListener(this);
        img_allrec.setOnClickListener(this);
        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_allrec:
                showRecentAll();
                break;
            case R.id.img_missrec:
                showRecentMiss();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before addAll keeps rows from piling up over repeated resumes.
        arrHistory.clear();
        ReadCallHistory history = new ReadCallHistory(getActivity());
        arrHistory.addAll(history.getCallHistory());
        // arrHistory is refilled in place, so an adapter built on that same list sees the new
        // rows. The missed tab filters the new rows again.
        if (missHistory != null) {
            showRecentMiss();
        } else {
            // adapter is non-null here because onCreateView always builds one before the first
            // onResume.
            adapter.datasetchange(arrHistory);
        }
    }

    private void showRecentMiss() {
        // For example, theme 1 shows the white checked-missed icon, while theme 2 shows the plain
        // checked-missed icon.
        if (theme <= 1) {
            img_missrec.setImageResource(R.drawable.ic_recent_missed_checked_white);
            img_allrec.setImageResource(R.drawable.ic_recent_all_normal_white);
        } else {
            img_missrec.setImageResource(R.drawable.ic_recent_missed_checked);
            img_allrec.setImageResource(R.drawable.ic_recent_all_normal);
        }
        // Re-reads the call log so the filter sees current data, even when the tab is tapped
        // without a resume.
        getHistory();
        // A fresh list on each call; its being non-null is what tells onResume the missed tab is
        // showing.
        missHistory = new ArrayList<RowCallHistory>();
        for (int i = 0; i < arrHistory.size(); i++) {
            if (arrHistory.get(i).getType() == CallLog.Calls.MISSED_TYPE) {
                missHistory.add(arrHistory.get(i));
            }
        }
        // A new adapter bound to missHistory, so the positions its callbacks receive index
        // missHistory rather than arrHistory.
        adapter = new RecentAdapter(getActivity(), missHistory, new RecentAdapter.Remove() {
            @Override
            public void Remove(int Positon) {
                // Deletes through ContactEdit by number, then drops only this row from
                // missHistory; arrHistory keeps the row until the log is read again.
                edit.deleteRecent(missHistory.get(Positon).getNum());
                missHistory.remove(Positon);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Info(int Positon) {
                check = false;
                RowContact rcontact = new RowContact();
                // A linear scan that compares only each contact's first stored number, using
                // PhoneNumberUtils.compare so formatting differences still match; the first match
                // wins.
                for (RowContact row : arr) {
                    if (PhoneNumberUtils.compare(row.getNumber().get(0), missHistory.get(Positon).getNum())) {
                        rcontact = row;
                        check = true;
                        break;
                    }
                }
                if (check) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MainActivity.KEY_CONTACT, rcontact);
                    // The contact and an index of 1 travel to FragmentItemContact in the bundle.
                    bundle.putInt(MainActivity.KEY_INDEX, 1);
                    Fragment mFrContent = new FragmentItemContact();
                    ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
                } else {
                    Toast.makeText(getActivity(), "Contact don't exist", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Call(int Postion) {
                userContact.callPhone(missHistory.get(Postion).getNum());
            }
        });
        list_recent.setAdapter(adapter);
    }

    private void getHistory() {
        arrHistory.clear();
        ReadCallHistory history = new ReadCallHistory(getActivity());
        arrHistory.addAll(history.getCallHistory());
    }

    private void showRecentAll() {
        // Clearing the flag makes onResume refresh this tab instead of rebuilding the missed list.
        missHistory = null;
        if (theme <= 1) {
            img_missrec.setImageResource(R.drawable.ic_recent_missed_normal_white);
            img_allrec.setImageResource(R.drawable.ic_recent_all_checked_white);
        } else {
            img_missrec.setImageResource(R.drawable.ic_recent_missed_normal);
            img_allrec.setImageResource(R.drawable.ic_recent_all_checked);
        }
        // Bound directly to arrHistory, so refills in onResume and getHistory reach this adapter
        // through the same list.
        adapter = new RecentAdapter(getActivity(), arrHistory, new RecentAdapter.Remove() {
            @Override
            public void Remove(int Pos) {
                // Only the row at Pos leaves arrHistory; other rows with the same number stay
                // listed until the next reload, whatever deleteRecent removed.
                edit.deleteRecent(arrHistory.get(Pos).getNum());
                arrHistory.remove(Pos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Info(int Pos) {
                check = false;
                RowContact rcontact = new RowContact();
                for (RowContact row : arr) {
                    if (PhoneNumberUtils.compare(row.getNumber().get(0), arrHistory.get(Pos).getNum())) {
                        rcontact = row;
                        check = true;
                        break;
                    }
                }
                if (check) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MainActivity.KEY_CONTACT, rcontact);
                    bundle.putInt(MainActivity.KEY_INDEX, 1);
                    Fragment mFrContent = new FragmentItemContact();
                    ((MainActivity) getActivity()).changeFragmentContentWithAnimation(mFrContent, R.anim.anim_right_to_center, R.anim.anim_center_to_left, bundle);
                } else {
                    Toast.makeText(getActivity(), "Contact don't exist", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Call(int Pos) {
                userContact.callPhone(arrHistory.get(Pos).getNum());
            }
        });
        // The swipe library's Single mode lets only one row be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        list_recent.setAdapter(adapter);
        list_recent.setSelected(true);
    }

}
