/*
 * Registers the contacts and call-log content providers and fills them through the application's
 * ContentResolver, the same resolver the app reads from. The test classes call install first in
 * their setup, before adding data or launching an activity.
 */
package com.cydanix.phonebook.idaler;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import phone.CallLogStandIn;
import phone.ContactsStandIn;

/** The phone's part for the tests and the start: its contacts and call log, with data put in. */
final class PhoneData {

    /**
     * Each provider is created under the platform's authority, so queries on the standard contacts
     * and call-log URIs reach it.
     */
    static void install() {
        Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(CallLogStandIn.class).create(CallLog.AUTHORITY);
    }

    /** Saves a contact as the phone's own apps do; a null mail saves none. Returns its id. */
    static int addContact(String name, String number, String mail) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty raw contact row is inserted first. The id parsed from the returned URI links
        // the name, phone and mail rows to it.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        addData(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name);
        addData(resolver, id, Phone.CONTENT_ITEM_TYPE, number);
        if (mail != null) {
            addData(resolver, id, Email.CONTENT_ITEM_TYPE, mail);
        }
        // The id is narrowed to int for callers that store it as an int preference.
        return (int) id;
    }

    /**
     * Each value becomes one Data row tied to the raw contact; the mimetype sets its kind and
     * DATA1 holds the value.
     */
    private static void addData(ContentResolver resolver, long rawId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, value);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Every call gets a 30-second duration. type is a CallLog.Calls type constant, date is in
     * epoch milliseconds, and name goes into the cached name, which may be null.
     */
    static void addCall(String number, int type, long date, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 30);
        values.put(CallLog.Calls.CACHED_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
