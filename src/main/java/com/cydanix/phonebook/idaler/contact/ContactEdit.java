/*
 * Changes the device's contacts provider and call log through the activity's content resolver.
 * updateContact and createContact build ContentProviderOperation batches and apply them under the
 * contacts authority. delContact finds a contact's lookup key and deletes through the lookup URI.
 * deleteRecent removes matching call-log rows one at a time. Results are reported as booleans, or
 * as 1 and -1 in deleteRecent.
 */
package com.cydanix.phonebook.idaler.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.cydanix.phonebook.idaler.object.RowContact;

import java.util.ArrayList;

public class ContactEdit {
    /**
     * Hold the trimmed values from the most recent updateContact call.
     */
    String email, name, number;
    Activity activity;

    public ContactEdit(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any exception, such as a null name or mail or an empty number list, makes this return false,
     * and nothing is applied.
     */
    public boolean updateContact(RowContact rowContact) {
        try {
            name = rowContact.getName().trim();
            email = rowContact.getMail().trim();
            number = rowContact.getNumber().get(0).trim();

            ContentResolver contentResolver = activity.getContentResolver();
            // One selection template (contact id plus MIME type) is reused with three parameter
            // sets, one each for the email, name and phone rows.
            String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] params1 = new String[]{String.valueOf(rowContact.getId()), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
            String[] params2 = new String[]{String.valueOf(rowContact.getId()), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
            String[] params3 = new String[]{String.valueOf(rowContact.getId()), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            // Blank values are skipped, so the stored value stays unchanged. An update only
            // touches existing rows, so a contact without an email row does not gain one.
            if (!email.equals("")) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params1)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                        .build());
            }

            if (!name.equals("")) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params2)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                        .build());
            }
            // Only the first number in the list is written, and it goes to every phone row of the
            // contact.
            if (!number.equals("")) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(where, params3)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .build());
            }


            // If all three values are blank, the batch is empty.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns true when no contact matches the id, because the loop never runs.
     */
    public boolean delContact(int contactId) {
        ContentResolver cr = activity.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts._ID + "=" + contactId, null, null);

        while (cur.moveToNext()) {
            try {
                String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                // The delete targets the lookup URI and is also restricted to the numeric id.
                cr.delete(uri, ContactsContract.Contacts._ID + "=" +contactId, null);

            } catch (Exception e) {
                // The cursor is closed before the early return so it is not left open on failure.
                cur.close();
                return false;
            }
        }
        cur.close();
        return true;
    }


    public boolean createContact(RowContact rowContact) {
        ArrayList<ContentProviderOperation> data = new ArrayList<>();
        //index back of row
        int rawBackIndex = data.size();
        data.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        //name
        data.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawBackIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, rowContact.getName())
                .build());

        //phone
        data.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawBackIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, rowContact.getNumber().get(0))
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        //mail
        data.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawBackIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, "" + rowContact.getMail())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .build());
        // "" + getMail() stores the text "null" when the mail is null.
        try {
            // Only RemoteException and OperationApplicationException are turned into false; other
            // exceptions propagate to the caller.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, data);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }

    }

    /**
     * Matches the NUMBER column by exact string equality, oldest call first. It returns 1 when
     * every match is deleted or none exist. It returns -1 on the first row not deleted or on any
     * exception, and rows already removed stay removed.
     */
    public int deleteRecent(String phoneNumber) {
        try {
            Cursor cur = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null,
                    CallLog.Calls.NUMBER + " = ? ",
                    new String[]{phoneNumber},
                    CallLog.Calls.DATE + " ASC");
            if (cur.moveToFirst()) {
                do {
                    final int idOfRowToDelete = cur.getInt(cur.getColumnIndex(CallLog.Calls._ID));
                    int deletedRows = activity.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                            CallLog.Calls._ID + " = ? ",
                            new String[]{String.valueOf(idOfRowToDelete)});
                    if (deletedRows <= 0) {
                        cur.close();
                        return -1;
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception ex) {
            Log.v("deleteNumber", "Exception, unable to remove # from call log: " + ex.toString());
            return -1;
        }
        return 1;
    }
}
