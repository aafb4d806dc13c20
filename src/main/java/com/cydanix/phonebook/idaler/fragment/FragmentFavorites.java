/*
 * Lists the contacts marked as favorites and lets the user call, open or unmark each one.
 * onViewCreated binds the views and loads every contact through ReadContact. showFavoriteContact
 * then keeps the contacts whose id has a non-zero value in SharedPreferencesFavorites, and
 * initData puts that filtered list into a FavoriteAdapter whose callbacks work on the same list.
 * The add image opens FragmentAddFavorite.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.adapter.FavoriteAdapter;
import com.cydanix.phonebook.idaler.contact.ReadContact;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.SharedPreferencesFavorites;

import java.util.ArrayList;

public class FragmentFavorites extends Fragment implements View.OnClickListener {

	private ImageView img_add;
	private TextView tv_favorites;
	private Fragment fragment;
	private ListView list_favorites;
	/**
	 * All device contacts as returned by ReadContact; the favorites are picked from this list.
	 */
	private ArrayList<RowContact> arrContact;
	private UserContact userContact;
	/**
	 * Favorites shown in the list; the adapter callbacks index into it, so its positions match the
	 * adapter rows.
	 */
	private ArrayList<RowContact> arrFavContact = new ArrayList<RowContact>();
	private SharedPreferencesFavorites sharedPre;
	private FavoriteAdapter mFavoritesAdapter;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_favorite, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		findViewById();
		ReadContact contact = new ReadContact(getActivity());
		arrContact = contact.getContact();
		userContact = new UserContact(getActivity());
		// With no contacts at all, neither the filter nor the adapter runs, and the list is left
		// without an adapter.
		if (arrContact.size() > 0) {
			showFavoriteContact();
			initData();
		}
	}

	private void initData() {
		// An empty favorites list also leaves the ListView without an adapter.
		if (arrFavContact.size() > 0) {
			if (arrFavContact.size() > 0) {
				mFavoritesAdapter = new FavoriteAdapter(getActivity(),
						arrFavContact, new FavoriteAdapter.RemoveFavo() {

							@Override
							public void Remove(int position) {
								
								// Writing 0 under the id makes showFavoriteContact skip this
								// contact next time; the id is read before the row is removed from
								// the list.
								sharedPre.putSharedPre(""
										+ arrFavContact.get(position).getId(), 0);
								arrFavContact.remove(position);
								mFavoritesAdapter.notifyDataSetChanged();
							}

							@Override
							public void Info(int position) {
								
								RowContact row = arrFavContact.get(position);
								Bundle bundle = new Bundle();
								bundle.putSerializable(MainActivity.KEY_CONTACT, row);
								// Index 0 makes the detail screen's back button return to
								// favorites.
								bundle.putInt(MainActivity.KEY_INDEX, 0);
								Fragment fragment = new FragmentItemContact();
								((MainActivity) getActivity())
										.changeFragmentContentWithAnimation(
												fragment,
												R.anim.anim_right_to_center,
												R.anim.anim_center_to_left,
												bundle);

							}

							@Override
							public void Call(int position) {
							
							RowContact 	row = arrFavContact.get(position);
								
								// Dials the contact's first stored number.
								userContact.callPhone(row.getNumber().get(0));
							}
						});
				list_favorites.setAdapter(mFavoritesAdapter);
				list_favorites.setSelected(true);

			}

		}

	}

	private void showFavoriteContact() {
		// Rebuilt from scratch each time the view is created, so no rows from an earlier pass
		// remain.
		arrFavContact = new ArrayList<RowContact>();
		sharedPre = new SharedPreferencesFavorites(getActivity());

		// A contact is a favorite when a non-zero value is stored under its id
		for (final RowContact row : arrContact) {
			int rowId = sharedPre.getSharedPre("" + row.getId());
			if (rowId != 0) {
				arrFavContact.add(row);

			}
		}

	}

	private void findViewById() {
		img_add = (ImageView) view.findViewById(R.id.img_add);
		tv_favorites = (TextView) view.findViewById(R.id.tv_favorites);
		list_favorites = (ListView) view.findViewById(R.id.list_favorites);
		img_add.setOnClickListener(this);
		setTypeface();
	}

	private void setTypeface() {
		Typeface type = Constant.setFont(getActivity());
		tv_favorites.setTypeface(type, Typeface.BOLD);
	}

	@Override
	public void onClick(View v) {
		// Opens the favorite picker with no arguments, sliding in from the right.
		fragment = new FragmentAddFavorite();
		((MainActivity) getActivity()).changeFragmentContentWithAnimation(
				fragment, R.anim.anim_right_to_center,
				R.anim.anim_center_to_left, null);

	}

}
