// Stand-in for Android's contacts store: phone rows in SQLite, served as data/phones and phone_lookup/<number>.
package com.belretia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name, data1, photo_uri)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith("/phone_lookup/")) {
            // Any uri other than phone_lookup reads the whole data table here, whereas Android's
            // contacts provider narrows a path such as data/phones to phone rows.
            return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
        }
        String[] columns = projection != null ? projection : new String[]{"_id", "contact_id", "display_name", "photo_uri", "number"};
        MatrixCursor result = new MatrixCursor(columns);
        Cursor cursor = db.query("(SELECT *, data1 AS number FROM data)", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (PhoneNumberUtils.compare(cursor.getString(cursor.getColumnIndex("number")), uri.getLastPathSegment())) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = cursor.getString(cursor.getColumnIndexOrThrow(columns[i]));
                result.addRow(row);
            }
        }
        cursor.close();
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("data", null, values);
        db.execSQL("UPDATE data SET contact_id = _id WHERE contact_id IS NULL");
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws here, unlike Android's contacts provider, which applies updates.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
