/*
 * Shows one contact and carries out the actions offered on it: call, SMS, email, share, edit,
 * favorite and block. onCreateView reads the contact and origin index from the arguments and binds
 * the views, onViewCreated fills in the name, avatar, first number and block label, and onClick
 * dispatches each tap. Blocked numbers are stored as one "_"-joined string under "block" in the
 * "launchMarket" preferences. Favorites are stored in SharedPreferencesFavorites keyed by contact
 * id, the same store FragmentFavorites reads. The host activity must be a MainActivity that also
 * implements ContactInter, because the code casts it to both.
 */
package com.cydanix.phonebook.idaler.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.contactinterface.ContactInter;
import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.SharedPreferencesFavorites;
import com.cydanix.phonebook.idaler.othor.SideBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Detail screen for one contact. Arguments must hold a RowContact under KEY_CONTACT and an int
 * under KEY_INDEX. The back button uses the index: 0 goes to favorites, 1 to recent, 2 to contacts.
 */
public class FragmentItemContact extends android.support.v4.app.Fragment
		implements View.OnClickListener {

	private TextView tv_tel;
	private View view;
	private ImageView img_call;
	private ImageView img_video;
	private TextView tv_mobile;
	private TextView img_name;
	private TextView tv_name, tv_all_contact;
	private ImageView img_sms, img_mail;
	private CircleImageView img_use;
	private TextView tv_sendmes, tv_edit;
	private TextView tv_sharec, tv_block;
	private TextView tv_addfavo;
	/**
	 * Working copy of the stored block string; it is reread from preferences before each use.
	 */
	private String strBlock = "";
	private LinearLayout ln_back, ln_main;
	private RowContact rowContact;
	private UserContact userContact;
	private SharedPreferencesFavorites sharedPre;
	/**
	 * Which list screen opened this one; it chooses the back target and is passed on when editing.
	 */
	private int index;
	private ContactInter intfContact;
	private Intent intent;
	private RelativeLayout rl_bar, rl_main;
	/**
	 * Opened on the "launchMarket" file; the editor writes the block string back to the same file.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_itemcontact, container, false);

		userContact = new UserContact(getActivity());
		sharedPreferences = getActivity().getSharedPreferences("launchMarket",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		sharedPre = new SharedPreferencesFavorites(getActivity());
		Bundle bundle = getArguments();
		rowContact = (RowContact) bundle.getSerializable(MainActivity.KEY_CONTACT);
		index = bundle.getInt(MainActivity.KEY_INDEX);
		findViewById();
		// Default label; onViewCreated switches it to unblock when the number is already blocked.
		tv_block.setText(R.string.strBlockContact);
		return view;
	}

	private void findViewById() {
		tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
		tv_all_contact = (TextView) view.findViewById(R.id.tv_all_contact);
		img_name = (TextView) view.findViewById(R.id.img_name);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_tel = (TextView) view.findViewById(R.id.tv_tel);
		tv_sendmes = (TextView) view.findViewById(R.id.tv_sendmes);
		tv_sharec = (TextView) view.findViewById(R.id.tv_sharec);
		tv_addfavo = (TextView) view.findViewById(R.id.tv_addfavo);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		ln_back = (LinearLayout) view.findViewById(R.id.ln_back);
		img_use = (CircleImageView) view.findViewById(R.id.img_use);
		tv_block = (TextView) view.findViewById(R.id.tv_block);
		img_sms = (ImageView) view.findViewById(R.id.img_sms);
		img_call = (ImageView) view.findViewById(R.id.img_call);
		img_mail = (ImageView) view.findViewById(R.id.img_mail);
		img_video = (ImageView) view.findViewById(R.id.img_video);
		// The video image is disabled and gets no click listener.
		img_video.setEnabled(false);

		tv_edit.setOnClickListener(this);
		ln_back.setOnClickListener(this);
		tv_tel.setOnClickListener(this);
		tv_sendmes.setOnClickListener(this);
		tv_sharec.setOnClickListener(this);
		tv_addfavo.setOnClickListener(this);
		tv_block.setOnClickListener(this);
		img_call.setOnClickListener(this);
		img_sms.setOnClickListener(this);
		img_mail.setOnClickListener(this);
		rl_bar = (RelativeLayout) view.findViewById(R.id.rl_bar);
		ln_main = (LinearLayout) view.findViewById(R.id.ln_main);
		rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);

		setTypeface();
	}

	private void setTypeface() {
		Typeface type = Constant.setFont(getActivity());
		tv_all_contact.setTypeface(type);
		tv_edit.setTypeface(type);
		tv_name.setTypeface(type, Typeface.BOLD);
		img_name.setTypeface(type);
		tv_mobile.setTypeface(type);
		tv_tel.setTypeface(type, Typeface.BOLD);
		tv_sendmes.setTypeface(type);
		tv_sharec.setTypeface(type);
		tv_addfavo.setTypeface(type);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Blocked numbers are kept as one "_"-separated string
		strBlock = sharedPreferences.getString("block", "");

		// Example: "111_222_" splits into "111" and "222", because split drops trailing empty
		// strings.
		String[] arr = strBlock.split("_");
		// Only the first number is checked. PhoneNumberUtils.compare matches numbers loosely
		// rather than character by character.
		if (rowContact.getNumber() != null
				&& !rowContact.getNumber().get(0).isEmpty()) {
			for (int i = 0; i < arr.length; i++) {
				if (PhoneNumberUtils.compare(arr[i],
						rowContact.getNumber().get(0))) {
					tv_block.setText(R.string.strUnBlock);
					check = true;
					break;

				}
			}
		}
		tv_name.setText(rowContact.getName());
		// Needs a non-empty name, because substring(0, 1) throws otherwise; "anna" gives "A".
		String charName = rowContact.getName().substring(0, 1).toUpperCase();

		if (rowContact.getPhotoUri() != null) {
			img_use.setVisibility(View.VISIBLE);
			Glide.with(getActivity()).load(rowContact.getPhotoUri()).fitCenter()
					.into(img_use);
			img_name.setVisibility(View.GONE);

		} else {
			img_name.setVisibility(View.VISIBLE);
			img_use.setVisibility(View.GONE);
		}

		// Falls back to "#" when the initial is not one of SideBar.letters.
		img_name.setText("#");
		for (String a : SideBar.letters) {
			if (a.equals(charName)) {
				img_name.setText(charName);
				break;
			}
		}

		// An empty text here is what the call and share handlers test for as "no number".
		if (rowContact.getNumber() == null) {
			tv_tel.setText("");

		} else {
			tv_tel.setText(rowContact.getNumber().get(0));

		}

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement ContactInter.
		intfContact = (ContactInter) activity;
	}

	@Override
	public void onClick(View v) {
		Intent mEmail;
		Fragment mFrContent;
		switch (v.getId()) {
		case R.id.img_call:
			// An empty phone text stands for a contact without a number.
			if (tv_tel.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			userContact.callPhone(rowContact.getNumber().get(0));
			break;
		case R.id.img_sms:
			sentMessage();
			break;
		case R.id.img_mail:
			if (rowContact.getMail() == null || rowContact.getMail().equals("")) {
				Toast.makeText(getActivity(), "No Email Address",
						Toast.LENGTH_SHORT).show();
				return;
			}

			mEmail = new Intent(Intent.ACTION_SEND);
			mEmail.putExtra(Intent.EXTRA_EMAIL,
					new String[] { rowContact.getMail() });
			mEmail.putExtra(Intent.EXTRA_SUBJECT, "Email");
			mEmail.putExtra(Intent.EXTRA_TEXT, "");
			mEmail.setType("message/rfc822");
			startActivity(Intent.createChooser(mEmail, "Send Email!"));

			break;

		case R.id.ln_back:
			// Index 2 goes to contacts, 0 to favorites and 1 to recent; any other value navigates
			// to an empty Fragment. The reverse animations slide the list back in from the left.
			mFrContent = new Fragment();
			if (index == 2)
				mFrContent = new FragmentContact();
			if (index == 0)
				mFrContent = new FragmentFavorites();
			if (index == 1)
				mFrContent = new FragmentRecent();
			((MainActivity) getActivity()).changeFragmentContentWithAnimation(
					mFrContent, R.anim.anim_left_to_center,
					R.anim.anim_center_to_right, null);
			break;

		case R.id.tv_edit:
			// Hands the contact and its origin index to the host activity, which handles the edit.
			intfContact.sendContactEdit(rowContact, index);

			break;
		case R.id.tv_tel:
			if (tv_tel.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			userContact.callPhone(rowContact.getNumber().get(0));
			break;
		case R.id.tv_sendmes:
			sentMessage();
			break;
		case R.id.tv_sharec:
			if (tv_tel.getText().equals("")) {
				Toast.makeText(getActivity(), "No Number!", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent
					.putExtra(Intent.EXTRA_TEXT, rowContact.getNumber().get(0));
			// Shares only the first number, as plain text.
			startActivity(Intent.createChooser(sharingIntent, "Share Contact"));
			break;
		case R.id.tv_addfavo:
			Toast.makeText(getActivity(), "Successful!", Toast.LENGTH_SHORT)
					.show();
			// Stores the id as the value; FragmentFavorites counts any non-zero value as a
			// favorite, and its remove action writes 0.
			sharedPre.putSharedPre("" + rowContact.getId(), rowContact.getId());
			break;
		case R.id.tv_block:
			if (rowContact.getNumber() == null
					|| rowContact.getNumber().get(0).isEmpty()) {
				Toast.makeText(getActivity(), "No Number", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Toggle: drop the number if it is blocked, otherwise append it
			check = false;
			// Rereads the stored string, so the toggle works on the current state rather than on
			// the copy read when the view was built.
			strBlock = sharedPreferences.getString("block", "");

			String[] arr = strBlock.split("_");
			// Example: with "111_222_" stored, number "222" rebuilds the string to "111_" and sets
			// check to true. Number "333" rebuilds it to "111_222_" and then appends "333_".
			strBlock = "";
			tv_block.setText(R.string.strBlockContact);
			for (int i = 0; i < arr.length; i++) {
				if (PhoneNumberUtils.compare(arr[i],
						rowContact.getNumber().get(0))) {
					check = true;
				} else {
					strBlock = strBlock + arr[i] + "_";
				}
			}

			// Afterwards the label offers the opposite action: block after unblocking, unblock
			// after blocking.
			if (check) {
				tv_block.setText(R.string.strBlock);

			} else {
				tv_block.setText(R.string.strUnBlock);
				strBlock = strBlock + rowContact.getNumber().get(0) + "_";
			}
			editor.putString("block", strBlock);
			// commit writes synchronously, so the new list is saved before the handler returns.
			editor.commit();
			break;
		default:
			break;
		}

	}

	private void sentMessage() {
		// Opens the messaging app for the first number through an sms: URI; a null list or an
		// empty first number only shows a toast.
		if (rowContact.getNumber() != null) {
			if (rowContact.getNumber().get(0) == null
					|| rowContact.getNumber().get(0).isEmpty()) {
				Toast.makeText(getActivity(), "No number!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse("sms:" + rowContact.getNumber().get(0))));
		} else {
			Toast.makeText(getActivity(), "No number!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * True when the first number is in the block list; onViewCreated sets it, and the block toggle
	 * resets and recomputes it.
	 */
	boolean check = false;
}
