/*
 * Picker that shows all contacts from ReadContact in a sticky-header list, with a search box and a
 * side letter bar, and marks the tapped contact as a favorite in SharedPreferencesFavorites, keyed
 * by its id. arrName holds the names in the same order as arrContact and feeds ContactBaseAdapter.
 * filterDataList holds the rows currently shown, and onItemClick indexes it by list position, so
 * searchData rebuilds it and the adapter's names together. arrID lists contacts already stored
 * with a nonzero value and is used to reject duplicates. onAttach casts the host activity to
 * ContactInter, so the host must implement it.
 */
package com.cydanix.phonebook.idaler.fragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.ContactBaseAdapter;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.contactinterface.ContactInter;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.HideKeyboard;
import com.cydanix.phonebook.idaler.othor.SharedPreferencesFavorites;
import com.cydanix.phonebook.idaler.othor.SideBar;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentAddFavorite extends Fragment implements TextWatcher, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    private StickyListHeadersListView stickyList;
    private RelativeLayout scroll;
    private SideBar sideBar;
    /**
     * Replaced in onViewCreated by the list that ReadContact returns.
     */
    ArrayList<RowContact> arrContact = new ArrayList<RowContact>();
    private ArrayList<RowContact> arrID;
    private Button btn_cancle;
    private ImageView img_cancle;
    private EditText ed_search;
    private SharedPreferencesFavorites sharedPre;
    private ArrayList<String> arrName = new ArrayList<>();
    /**
     * Must stay in the same order as the adapter's current names, so a tapped position maps to the
     * right contact.
     */
    private ArrayList<RowContact> filterDataList = new ArrayList<>();
    private ContactBaseAdapter mAdapter;
    private FrameLayout rl_search;
    private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Assigned in onAttach by casting the host activity; a host that does not implement
     * ContactInter throws ClassCastException.
     */
    private ContactInter intfContact;
    private Fragment fragment;
    LinearLayout rl_bar;
    private TextView tv_name_user;
    private TextView tv_image;
    TextView tv_title;
    TextView tv_contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_favorite, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPre = new SharedPreferencesFavorites(getActivity());

        ReadContact contact = new ReadContact(getActivity());
        arrContact = contact.getContact();
        // Assignment shares the same list object, not a copy, so with no query the shown rows are
        // exactly arrContact.
        filterDataList = arrContact;

        // Needs sharedPre and arrContact to be set first, because it looks up each contact's id.
        getDataFav();

        // With no contacts, no adapter is created and mAdapter stays null; the size checks in
        // findViewById and onTextChanged avoid touching it.
        if (arrContact.size() > 0) {
            // Must come before the adapter setup, since stickyList is assigned inside
            // findViewById.
            findViewById(view);
            for (RowContact row : arrContact){
                // Names are added in arrContact order, so before any search, position i in the
                // list is contact i.
                arrName.add(row.getName());
            }

            // create adapter
            mAdapter = new ContactBaseAdapter(getActivity(), arrName);
            stickyList.setEmptyView(view.findViewById(R.id.empty));
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);
            stickyList.setAdapter(mAdapter);
            stickyList.setStickyHeaderTopOffset(-20);
            stickyList.setFastScrollEnabled(false);
            stickyList.setFastScrollAlwaysVisible(false);
        }else {
            findViewById(view);
        }

    }

    private void getDataFav(){
        arrID = new ArrayList<RowContact>();
        for (RowContact row : arrContact){
            // The key is the id as text (id 42 gives key "42"); a stored value of 0 counts as not
            // a favorite.
            if (sharedPre.getSharedPre(row.getId() + "") != 0) {
                arrID.add(row);
            }
        }
    }
    private void findViewById(View view){
        btn_cancle = (Button) view.findViewById(R.id.btn_fragment_add_favorite__cancel);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the picker and returns to the favorites screen.
                Fragment fragment = new FragmentFavorites();
                ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
                HideKeyboard.hideSoftKeyboard(getActivity());
            }
        });

        stickyList = (StickyListHeadersListView) view.findViewById(R.id.ltv_fragment_add_favorites__name);
        img_cancle  = (ImageView) view.findViewById(R.id.img_cancle);
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(this);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which restores the full name list.
                img_cancle.setVisibility(View.INVISIBLE);
                ed_search.setText("");
                HideKeyboard.hideSoftKeyboard(getActivity());
            }
        });
        // The side bar and item clicks are wired only when contacts exist, so sideBar stays null
        // for an empty list.
        if (arrContact.size() > 0){
                sideBar = (SideBar) view.findViewById(R.id.sideBar);
                sideBar.setOnTouchingLetterChangedListener(this);
                stickyList.setOnItemClickListener(this);
        }
        rl_bar = (LinearLayout) view.findViewById(R.id.rl_bar);
        rl_search = (FrameLayout) view.findViewById(R.id.rl_search);
        scroll = (RelativeLayout) view.findViewById(R.id.scroll);
        tv_contact = (TextView) view.findViewById(R.id.tv_contact);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        setTypeface();
    }
    private void setTypeface(){
        Typeface type = Constant.setFont(getActivity());
        tv_title.setTypeface(type);
        tv_contact.setTypeface(type, Typeface.BOLD);
        btn_cancle.setTypeface(type);
        ed_search.setTypeface(type);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        intfContact = (ContactInter) activity;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; a -1 result leaves the list
        // where it is.
        int position = mAdapter.getPositionForSection("" + s.charAt(0));

        if (position != -1) {
            stickyList.setSelection(position);
        }
    }

    private void searchData(String s){
        // An empty query restores all names and points filterDataList back at arrContact, keeping
        // positions aligned.
        if(s.isEmpty() ){
            mAdapter.setUpdateAdapter(arrName);
            filterDataList = arrContact;
        }else {
            filterDataList = new ArrayList<RowContact>();

            for(int i =0; i < arrName.size(); i++){
                String categories = arrName.get(i);
                // Case-insensitive substring match: the query "an" matches both "Anna" and
                // "Joanne".
                if(categories.toUpperCase().indexOf(s.toString().toUpperCase()) != -1 || categories.toUpperCase().startsWith(s.toString().toUpperCase())) {
                    // Each matching name maps to the first contact with exactly that name, so two
                    // contacts sharing a name both resolve to the first one.
                    for (RowContact row : arrContact){
                        if (row.getName().equals(categories)){
                            filterDataList.add(row);
                            break;
                        }
                    }

                }
            }
            // The adapter's names are rebuilt from filterDataList so the shown order equals the
            // row order used by onItemClick.
            ArrayList<String> arr = new ArrayList<String>();
            for (int i = 0; i < filterDataList.size(); i++){
                arr.add(filterDataList.get(i).getName());
            }

            mAdapter.setUpdateAdapter(arr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the search box has text.
        if (s.length() > 0){
            img_cancle.setVisibility(View.VISIBLE);
        }else {
            img_cancle.setVisibility(View.INVISIBLE);
        }

        // Guarded because mAdapter is null when there are no contacts.
        if (arrContact.size() > 0){

            String query = s.toString();
            searchData(query);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays true unless the tapped contact's id is already in arrID.
        boolean check = true;
        for (int i = 0; i < arrID.size(); i++) {
            // position indexes filterDataList, which matches the adapter's current rows.
            if (filterDataList.get(position).getId() == arrID.get(i).getId()) {
                check = false;
                break;
            }
        }
        if (check) {
            Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT).show();
            // Stores the id under its own text as key; getDataFav treats any nonzero value as a
            // favorite, so a contact with id 0 would not read back as one.
            sharedPre.putSharedPre(filterDataList.get(position).getId() + "", filterDataList.get(position).getId());

            // After a successful add, the screen is replaced by the favorites screen, so arrID is
            // not refreshed here.
            Fragment fragment = new FragmentFavorites();
            ((MainActivity) getActivity()).changeFragmentContentWithAnimation(fragment, R.anim.anim_left_to_center, R.anim.anim_center_to_right, null);
        } else {
            Toast.makeText(getActivity(), "Contact exist!", Toast.LENGTH_SHORT).show();
        }

        HideKeyboard.hideSoftKeyboard(getActivity());
    }
}
