/*
 * Builds the app's contact list from the phone-number table. Emails are loaded once in the
 * constructor. getContact then groups numbers by display name, attaches the first email with the
 * same contact id, sorts by name ignoring case, and moves names whose initial is not in
 * SideBar.letters to the end. getRowContact searches that list for a number.
 */
package com.cydanix.phonebook.idaler.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.cydanix.phonebook.idaler.object.RowContact;
import com.cydanix.phonebook.idaler.othor.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReadContact {
    private ContentResolver mResolver;
    private static final String[] COL = {
            Phone.CONTACT_ID,
            Phone.PHOTO_URI,
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone._ID,
            Phone.LOOKUP_KEY
    };
    private static final String[] COL_EMAIL = {
            Email.CONTACT_ID,
            Email.DATA
    };
    /**
     * A snapshot taken at construction, so emails added later are missed until a new ReadContact
     * is created.
     */
    private ArrayList<RowMail> arrMail;
    private boolean checked = false;
    RowContact row;

    public ReadContact(Context mContext) {
        mResolver = mContext.getContentResolver();
        arrMail = new ArrayList<>();
        Cursor cursorEmail = mResolver.query(Email.CONTENT_URI, COL_EMAIL, null, null, null);
        while (cursorEmail.moveToNext()) {
            arrMail.add(new RowMail(cursorEmail.getInt(0), cursorEmail.getString(1)));
        }
        cursorEmail.close();
    }

    public ArrayList<RowContact> getContact() {
        ArrayList<RowContact> arr = new ArrayList<>();
        Cursor cursor = mResolver.query(Phone.CONTENT_URI, COL, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String uri = cursor.getString(1);
            String nameNow = cursor.getString(2);
            // Capitalises the first character; a null or empty display name throws here.
            String startName = nameNow.substring(0, 1).toUpperCase();
            nameNow = startName + nameNow.substring(1);
            String num = cursor.getString(3);
            // Dashes and spaces are stripped, so "555-12 34" becomes "5551234".
            num = num.replace("-", "");
            num = num.replace(" ", "");
            long idEdit = cursor.getLong(4);
            String lookUpKey = cursor.getString(5);
            boolean flag = false;
            // Rows are grouped by display name, not by contact id. Two contacts with the same name
            // become one row that keeps the first one's id, photo and mail, with numbers appended
            // in cursor order.
            for (RowContact rowContact :
                    arr) {
                if (nameNow.equals(rowContact.getName())) {
                    ArrayList<String> number = rowContact.getNumber();
                    number.add(num);
                    rowContact.setNumber(number);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                ArrayList<String> number = new ArrayList<>();
                number.add(num);
                boolean noMail = true;
                // The first email whose contact id matches is used; a contact with no email gets
                // "".
                for (int i = 0; i < arrMail.size(); i++) {
                    if (id == arrMail.get(i).getId()) {
                        arr.add(new RowContact(id, uri, nameNow, number, false, arrMail.get(i).getMail(), idEdit, lookUpKey));
                        noMail = false;
                        break;
                    }
                }
                if (noMail) {
                    arr.add(new RowContact(id, uri, nameNow, number, false, "", idEdit, lookUpKey));
                }
            }
        }
        cursor.close();
        Collections.sort(arr, new Comparator<RowContact>() {
            @Override
            public int compare(RowContact lhs, RowContact rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        ArrayList<RowContact> array = new ArrayList<>();
        ArrayList<RowContact> array2 = new ArrayList<>();
        for (RowContact rowContact : arr) {
            // Rows whose uppercased initial matches an entry of SideBar.letters go into the first
            // list, and all others into the second. Each list keeps the sorted order.
            String charName = rowContact.getName().substring(0, 1).toUpperCase();
            checked = false;
            for (String s : SideBar.letters) {
                if (s.equals(charName)) {
                    array.add(rowContact);
                    checked = true;
                    break;
                }
            }
            if (!checked) {
                array2.add(rowContact);
            }
        }

        ArrayList<RowContact> arrList = new ArrayList<>();
        for (RowContact rowContact : array) {
            arrList.add(rowContact);
        }
        for (RowContact rowContact : array2) {
            arrList.add(rowContact);
        }
        return arrList;
    }

    /**
     * Rebuilds the whole contact list on each call and compares only each row's first number. If
     * nothing matches, it returns a new RowContact holding just the given number.
     */
    public RowContact getRowContact(String num) {
        RowContact rowContact = new RowContact();
        ArrayList<RowContact> arr = getContact();
        for (RowContact row : arr) {
            if (PhoneNumberUtils.compare(num, row.getNumber().get(0))) {
                return row;
            }
        }

        ArrayList<String> arrStr = new ArrayList<>();
        arrStr.add(num);
        rowContact.setNumber(arrStr);
        return rowContact;
    }
}
