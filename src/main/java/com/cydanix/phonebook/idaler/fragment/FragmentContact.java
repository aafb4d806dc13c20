/*
 * Shows the phone's contacts in a sticky-header list with a profile row on top, a search box that
 * filters the list as the user types, and a letter side bar that jumps to a section. onViewCreated
 * reads the contacts once into arrContact, copies their names into arrName for the adapter, and
 * wires the views through findViewById. Each keystroke then rebuilds filterDataList and pushes the
 * matching names to the adapter. filterDataList must stay in the same order as the adapter's
 * names, because onItemClick maps a tapped row back to its RowContact by position. The hosting
 * activity must implement ContactInter, since onAttach casts it and every tap reports the chosen
 * contact through it.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.ContactBaseAdapter;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.contactinterface.ContactInter;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.HideKeyboard;
import com.cydanix.phonebook.idaler.othor.SideBar;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentContact extends Fragment implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, SideBar.OnTouchingLetterChangedListener, TextWatcher {

    private StickyListHeadersListView stickyList;
    private ContactBaseAdapter mAdapter;
    private ImageView img_add, img_cancle;
    private EditText ed_search;
    private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView tv_name_user, tv_image, empty;
    View view;
    private Account account;
    private ContactInter intfContact;
    private SideBar sideBar;
    private View view_header;
    /**
     * Text of the profile header row: the account name up to its last "@", or "My Name" when no
     * account is found.
     */
    private String fullName = "";
    /**
     * Contacts currently on screen, in adapter order; it starts as the same list object as
     * arrContact and each non-empty search replaces it.
     */
    private ArrayList<RowContact> filterDataList = new ArrayList<>();
    /**
     * Every contact read from the phone; its size decides whether the adapter, header views, side
     * bar and item clicks are set up at all.
     */
    ArrayList<RowContact> arrContact = new ArrayList<>();
    /**
     * Names of arrContact in the same order; this is the adapter's unfiltered data.
     */
    private ArrayList<String> arrName = new ArrayList<>();
    private Fragment fragment;
    TextView contact;
    RelativeLayout scroll, rl_search, rl_bar, rl_head;

    public FragmentContact() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Inflated without a parent so it can be added to the list later with addHeaderView.
        view_header = getActivity().getLayoutInflater().inflate(R.layout.list_header, null);
        //reference view header group
        rl_head = (RelativeLayout) view_header.findViewById(R.id.rl_head);
        return view;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //get data in phone
        ReadContact contact = new ReadContact(getActivity());
        arrContact = contact.getContact();
        // Sharing one list means an unfiltered tap at row n resolves to arrContact.get(n - 1).
        filterDataList = arrContact;
        //if data available, set up the sticky header list
        if (arrContact.size() > 0) {
            //refrence view
            findViewById();
            for (RowContact row : arrContact) {
                arrName.add(row.getName());
            }
            new UserContact(getActivity());
            account = UserContact.getAccount(AccountManager.get(getActivity()));
            if (account == null) {
                fullName = "My Name";
            } else {
                // Keeps the part before the last "@", so "a@b@c" gives "a@b".
                fullName = account.name.substring(0, account.name.lastIndexOf("@"));
            }
            mAdapter = new ContactBaseAdapter(getActivity(), arrName);
            stickyList.setOnHeaderClickListener(this);
            stickyList.setOnStickyHeaderChangedListener(this);
            stickyList.setOnStickyHeaderOffsetChangedListener(this);
            // The profile header becomes list position 0, which is why onItemClick and
            // onTouchingLetterChanged shift positions by one.
            stickyList.addHeaderView(view_header);
            //set text my name
            tv_name_user.setText(fullName);
            //set text image
            String startName = fullName.substring(0, 1).toUpperCase();
            tv_image.setText(startName);
            stickyList.setEmptyView(view.findViewById(R.id.empty));
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);
            stickyList.setAdapter(mAdapter);
            stickyList.setStickyHeaderTopOffset(-20);
            stickyList.setFastScrollEnabled(false);
            stickyList.setFastScrollAlwaysVisible(false);
        } else {
            //reference views when empty
            findViewById();

        }


    }

    public void setOnTouchingLetterChangedListener(SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The cancel icon is shown only while the box holds text; filtering runs only when there are
     * contacts, since mAdapter is created only then.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() > 0) {
            img_cancle.setVisibility(View.VISIBLE);
        } else {
            img_cancle.setVisibility(View.INVISIBLE);

        }
        if (arrContact.size() > 0) {
            String text = s.toString();
            searchData(text);
        }

    }

    /**
     * Case-insensitive substring match over arrName; for each matching name the first RowContact
     * with exactly that name is appended, keeping arrName's order. Example: query "an" over
     * "Anna", "Bob", "Dan" keeps "Anna" and "Dan". An empty query restores the full name list and
     * points filterDataList back at arrContact.
     */
    private void searchData(String s) {
        filterDataList = new ArrayList<>();
        if (s.isEmpty()) {
            mAdapter.setUpdateAdapter(arrName);
            filterDataList = arrContact;
        } else {
            filterDataList = new ArrayList<>();
            for (int i = 0; i < arrName.size(); i++) {
                String name = "" + arrName.get(i);
                if (name.toUpperCase().indexOf(s.toString().toUpperCase()) != -1 || name.toUpperCase().startsWith(s.toString().toUpperCase())) {
                    for (RowContact row : arrContact) {
                        if (row.getName().equals(name)) {
                            filterDataList.add(row);
                            break;
                        }
                    }
                }
            }
            // Names are rebuilt from filterDataList, so the adapter and filterDataList have the
            // same length and order.
            ArrayList<String> arr = new ArrayList<>();
            for (int i = 0; i < filterDataList.size(); i++) {
                arr.add(filterDataList.get(i).getName());
            }
            mAdapter.setUpdateAdapter(arr);
        }
    }

    private void searchData1(String s) {
        if (s.isEmpty()) {
            mAdapter.setUpdateAdapter(arrName);
            filterDataList = arrContact;
        } else {
            filterDataList = new ArrayList<>();
            for (int i = 0; i < arrName.size(); i++) {
                String name = arrName.get(i);
                if (name.toUpperCase().indexOf(s.toString().toUpperCase()) != -1 || name.toUpperCase().startsWith(s.toString().toUpperCase())) {
                    filterDataList.add(arrContact.get(i));
                }
            }
            ArrayList<String> arr = new ArrayList<>();
            for (int i = 0; i < filterDataList.size(); i++) {
                arr.add(filterDataList.get(i).getName());
            }
            mAdapter.setUpdateAdapter(arr);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Binds the views and listeners; header views, side bar and item clicks are wired only when
     * arrContact has entries.
     */
    private void findViewById() {
        //refrence stick header list view
        empty = (TextView) view.findViewById(R.id.empty);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        stickyList.setEmptyView(empty);
        //button cancle
        img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        //edittext search
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(this);
        // Clearing the text fires onTextChanged with an empty string, which hides this icon and
        // restores the full list through searchData.
        img_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_cancle.setVisibility(View.INVISIBLE);
                ed_search.setText("");
                HideKeyboard.hideSoftKeyboard(getActivity());
            }
        });
        //round button to add contact
        img_add = (ImageView) view.findViewById(R.id.img_add);
        // Opens FragmentAddContact with a slide animation through MainActivity and hides the
        // keyboard.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new FragmentAddContact();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_right_to_center, R.anim.anim_center_to_left, null);
                HideKeyboard.hideSoftKeyboard(getActivity());
            }
        });
        //if have data will call find view of header group
        if (arrContact.size() > 0) {
            tv_name_user = (TextView) view_header.findViewById(R.id.tv_name_user);
            tv_image = (TextView) view_header.findViewById(R.id.tv_image);
            sideBar = (SideBar) view.findViewById(R.id.sideBar);
            sideBar.setOnTouchingLetterChangedListener(FragmentContact.this);
            stickyList.setOnItemClickListener(this);
        }
        contact = (TextView) view.findViewById(R.id.contact);
        rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        scroll = (RelativeLayout) view.findViewById(R.id.scroll);
        // Must come after contact and ed_search are bound, since setTypeface uses them.
        setTypeface();


    }

    private void setTypeface() {
        Typeface type = Constant.setFont(getActivity());
        contact.setTypeface(type, Typeface.BOLD);
        ed_search.setTypeface(type);
        // tv_name_user stays null when there are no contacts, because findViewById binds the
        // header views only then.
        if (tv_name_user != null) {
            tv_name_user.setTypeface(type, Typeface.BOLD);
            tv_image.setTypeface(type);
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the profile header: a RowContact is built from fullName and the account
        // name, or "" with no account. Other rows subtract one to index filterDataList.
        if (position == 0) {
            intfContact.sendContact(new RowContact(0, null, fullName, null, false, account == null ? "" : account.name, 0L, null));

        } else {
            intfContact.sendContact(filterDataList.get(position - 1));
        }
        HideKeyboard.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ContactInter.
        intfContact = (ContactInter) activity;
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is looked up; -1 means no section, and +1
        // skips the profile header row.
        int position = mAdapter.getPositionForSection("" + s.charAt(0));
        if (position != -1) {
            stickyList.setSelection(position + 1);
        }
    }
}
