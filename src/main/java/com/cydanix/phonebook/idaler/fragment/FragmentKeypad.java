/*
 * Dial pad that builds a number string from key taps and hands it to a call or to the add-contact
 * screen. onCreateView reads the theme values from the "launchMarket" preferences before
 * onViewCreated binds the views, because the key backgrounds are chosen from them while binding.
 * The add and delete buttons appear on a key tap. Deleting the last character, a long press on
 * delete and calling all hide them again. onResume empties the number each time the screen
 * returns.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydanix.phonebook.idaler.MainActivity;
import com.cydanix.phonebook.idaler.R;
import com.cydanix.phonebook.idaler.contact.UserContact;
import com.cydanix.phonebook.idaler.othor.Constant;
import com.cydanix.phonebook.idaler.othor.TextviewNormalIos;

public class FragmentKeypad extends Fragment {

	private TextviewNormalIos tv_number;
	private ImageView img_call;
	private View view;
	private ImageButton btn_dell, btn_add;
	private TextviewNormalIos btn_num;
	private RelativeLayout bground;
	private LinearLayout bgr_title;
	/**
	 * Twelve keys; each appends its own label text, so the label decides what is dialed.
	 */
	private int[] idNum = { R.id.btn_num1, R.id.btn_num2, R.id.btn_num3,
			R.id.btn_num4, R.id.btn_num5, R.id.btn_num6, R.id.btn_num7,
			R.id.btn_num8, R.id.btn_num9, R.id.btn_num0, R.id.btn_star,
			R.id.btn_sharp };
	/**
	 * Full typed number; numb holds only the shortened form used for display.
	 */
	private String number = "";
	private String numb = "";
	private Typeface type;
	private SharedPreferences sharedPreferences;
	private int theme;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_keypad, container, false);
		sharedPreferences = getActivity().getSharedPreferences("launchMarket",
				Context.MODE_PRIVATE);
		theme = sharedPreferences.getInt("theme", 0);
		key_them_keypad = sharedPreferences.getInt("themekeypad", 0);
		type = Constant.setFont(getActivity());
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		findViewById(view);
		setTypeface();

	}

	private void setTypeface() {
		tv_number.setTypeface(type);
	}

	// Key backgrounds, indexed by the keypad theme
	private int[] getBgRes() {
		// A chosen keypad theme, or an app theme of 2 or more, gives the five backgrounds;
		// otherwise one. key_them_keypad indexes the result, so it is 0 for the single drawable.
		if (key_them_keypad >= 1 || theme >= 2) {
			// Five backgrounds, so key_them_keypad must be between 0 and 4 when this branch is
			// taken.
			return new int[] { R.drawable.keypad_07, R.drawable.keypad_02,
					R.drawable.keypad_03, R.drawable.keypad_05,
					R.drawable.keypad_06 };

		} else {
			return new int[] { R.drawable.numpress };
		}
	}

	int key_them_keypad = 0;

	@Override
	public void onResume() {

		super.onResume();
		tv_number.setText("");
		number = "";
	}

	private void findViewById(View view) {
		bground = (RelativeLayout) view.findViewById(R.id.bground);
		bgr_title = (LinearLayout) view.findViewById(R.id.bgr_title);
		tv_number = (TextviewNormalIos) view.findViewById(R.id.tv_number);
		tv_number.setText("");
		btn_add = (ImageButton) view.findViewById(R.id.btn_add);
		img_call = (ImageView) view.findViewById(R.id.img_call);
		img_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UserContact phone = new UserContact(getActivity());

				// Calls the number as typed, then clears it along with the display.
				phone.callPhone(number);

				number = "";
				tv_number.setText(number);
				btn_add.setVisibility(View.INVISIBLE);
				btn_dell.setVisibility(View.INVISIBLE);
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// The typed number travels under "contactjdoe" to be read by FragmentAddContact.
				bundle.putString("contactjdoe", number);
				android.support.v4.app.Fragment fragment = new FragmentAddContact();
				((MainActivity) getActivity())
						.changeFragmentContentWithAnimation(fragment,
								R.anim.anim_right_to_center,
								R.anim.anim_center_to_left, bundle);
			}
		});
		btn_dell = (ImageButton) view.findViewById(R.id.btn_dell);
		btn_dell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (number.length() == 0) {
					return;
				}
				// Drops the last character; "1234" becomes "123".
				number = number.substring(0, number.length() - 1);
				// Only the last 15 digits are shown
				if (number.length() > 15) {
					// Example: the 17 characters "12345678901234567" display as
					// "...345678901234567".
					numb = number.substring(number.length() - 15,
							number.length());
					numb = "..." + numb;
					tv_number.setText(numb);
				} else {
					tv_number.setText(number);
				}

				// The buttons hide only once the last character is gone.
				if (number.length() == 0) {
					
					btn_add.setVisibility(View.INVISIBLE);
					btn_dell.setVisibility(View.INVISIBLE);
				}
			}
		});
		btn_dell.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				tv_number.setText("");
				number = "";
				btn_add.setVisibility(View.INVISIBLE);
				btn_dell.setVisibility(View.INVISIBLE);

				// Returning true consumes the long press, so no single-character delete follows
				// it.
				return true;
			}
		});

		for (int id : idNum) {
			btn_num = (TextviewNormalIos) view.findViewById(id);
			btn_num.setTypeface(type);
			// getBgRes builds a new array for every key; the same theme index gives all twelve
			// keys the same background.
			btn_num.setBackgroundResource(getBgRes()[key_them_keypad]);
			btn_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_add.setVisibility(View.VISIBLE);
					btn_dell.setVisibility(View.VISIBLE);
					// Appends the key text with no length limit; longer input is only shortened on
					// screen.
					number += ((TextviewNormalIos) v).getText().toString();

					if (number.length() > 15) {
						numb = number.substring(number.length() - 15,
								number.length());
						numb = "..." + numb;
						tv_number.setText(numb);
					} else {
						tv_number.setText(number);
					}

				}
			});

		}

	}
}
