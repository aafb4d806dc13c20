/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which is part of
 * the phone and absent under Robolectric. SQLite-backed, with only what the app uses: raw
 * contacts and their data rows (name, phone, e-mail), the phone and e-mail lists, the contact
 * list and a delete by lookup URI. As on a phone, a contact with no name shows its number as its
 * display name. Registered by the tests and the start, never by the app.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsStandIn extends ContentProvider {
    private static final int RAW_CONTACTS = 1, DATA = 2, PHONES = 3, EMAILS = 4, CONTACTS = 5, LOOKUP = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "data/emails", EMAILS);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
                // The display name is the name row's, or else the first number.
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, CAST(r._id AS TEXT) AS lookup,"
                        + " COALESCE(NULLIF((SELECT data1 FROM data WHERE raw_contact_id = r._id"
                        + " AND mimetype = 'vnd.android.cursor.item/name'), ''), (SELECT data1 FROM data"
                        + " WHERE raw_contact_id = r._id AND mimetype = 'vnd.android.cursor.item/phone_v2'"
                        + " ORDER BY _id LIMIT 1)) AS display_name, NULL AS photo_uri FROM raw_contacts r");
                db.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.contact_id AS contact_id,"
                        + " d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype, d.data1 AS data1,"
                        + " d.data2 AS data2, c.display_name AS display_name, c.photo_uri AS photo_uri,"
                        + " c.lookup AS lookup FROM data d JOIN contacts c ON c._id = d.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return queryData("vnd.android.cursor.item/phone_v2", projection, selection, selectionArgs, sortOrder);
            case EMAILS:
                return queryData("vnd.android.cursor.item/email_v2", projection, selection, selectionArgs, sortOrder);
            case DATA:
                return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private Cursor queryData(String mimetype, String[] projection, String selection, String[] args, String sortOrder) {
        String where = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
        String[] allArgs = new String[1 + (args == null ? 0 : args.length)];
        allArgs[0] = mimetype;
        if (args != null) {
            System.arraycopy(args, 0, allArgs, 1, args.length);
        }
        return db.query("data_view", projection, where, allArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "account_type", values));
            case DATA:
                values = new ContentValues(values);
                // Every data row gets its raw contact's id as its contact id, so each raw contact
                // is its own contact in this stub, while Android's contacts provider joins raw
                // contacts into contacts by its own rules.
                values.put("contact_id", values.getAsLong("raw_contact_id"));
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update("data", values, selection, selectionArgs);
    }

    /**
     * Deletes whole contacts: those the selection names under a lookup URI or the contacts URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != LOOKUP && match != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This stub ignores the lookup key in the URI and picks contacts by the selection alone,
        // so a null selection deletes every contact, unlike Android's provider, which deletes the
        // contact that the lookup URI names.
        String ids = "SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection);
        db.delete("data", "raw_contact_id IN (" + ids + ")", selectionArgs);
        return db.delete("raw_contacts", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // A fixed null in this stub, where Android's contacts provider gives a MIME type for its
        // URIs.
        return null;
    }
}
