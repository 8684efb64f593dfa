// Stand-in for Android's SMS/MMS store (authorities sms, mms, mms-sms): SQLite tables with Telephony's columns.
package com.belretia.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TelephonyProvider extends ContentProvider {
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : new String[]{
                // one id sequence for sms and mms rows
                "CREATE TABLE seq(_id INTEGER PRIMARY KEY, x)",
                "CREATE TABLE sms(_id INTEGER PRIMARY KEY, thread_id INTEGER, address, body, date INTEGER, date_sent, type INTEGER,"
                        + " read INTEGER DEFAULT 0, seen DEFAULT 0, status, error_code)",
                "CREATE TABLE mms(_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, date_sent, msg_box INTEGER, read INTEGER DEFAULT 0,"
                        + " seen DEFAULT 0, m_type INTEGER, m_id, sub, sub_cs, ct_t, ct_l, exp, m_cls, v, m_size, pri, rr, rpt_a, resp_st, st, tr_id,"
                        + " retr_st, retr_txt, retr_txt_cs, read_status, ct_cls, resp_txt, d_tm, d_rpt, sub_id, creator)",
                "CREATE TABLE part(_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq, ct, name, chset, cd, fn, cid, cl, _data, text)",
                "CREATE TABLE addr(_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id, address, type INTEGER, charset)",
                "CREATE TABLE canonical_addresses(_id INTEGER PRIMARY KEY, address)",
                "CREATE TABLE threads(_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids)",
                "CREATE VIEW msgs AS SELECT _id, thread_id, date, body AS snippet, read, 0 AS att FROM sms UNION ALL"
                        + " SELECT _id, thread_id, date * 1000, (SELECT text FROM part WHERE mid = mms._id AND ct = 'text/plain'), read,"
                        + " EXISTS (SELECT 1 FROM part WHERE mid = mms._id AND ct NOT IN ('text/plain', 'application/smil')) FROM mms",
                "CREATE VIEW conv AS SELECT * FROM (SELECT _id, recipient_ids,"
                        + " (SELECT max(date) FROM msgs WHERE thread_id = t._id) AS date,"
                        + " (SELECT snippet FROM msgs WHERE thread_id = t._id ORDER BY date DESC, _id DESC LIMIT 1) AS snippet,"
                        + " (SELECT min(read) FROM msgs WHERE thread_id = t._id) AS read,"
                        + " (SELECT max(att) FROM msgs WHERE thread_id = t._id) AS has_attachment,"
                        + " (SELECT count(*) FROM msgs WHERE thread_id = t._id) AS message_count FROM threads t) WHERE message_count > 0"}) {
            db.execSQL(sql);
        }
        return true;
    }

    // {table, where or null, its one argument}; null for a uri this store does not serve
    private String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String first = s.isEmpty() ? "" : s.get(0);
        String last = s.isEmpty() ? "" : s.get(s.size() - 1);
        String table = uri.getAuthority();
        int box = BOXES.indexOf(first.replace("drafts", "draft"));
        if (table.equals("mms-sms")) {
            table = first.equals("conversations") ? "conv" : first.startsWith("canonical-address") ? "canonical_addresses" : null;
        } else if (last.equals("part") || last.equals("addr")) {
            return s.size() == 1 ? new String[]{last, null, null} : new String[]{last, last.equals("part") ? "mid=?" : "msg_id=?", first};
        } else if (first.equals("part")) {
            table = "part";
        } else if (box > 0 && s.size() == 1) {
            return new String[]{table, (table.equals("sms") ? "type" : "msg_box") + "=?", String.valueOf(box)};
        } else if (box < 0 && !first.matches("\\d+")) {
            return null;
        }
        if (table == null) return null;
        return last.matches("\\d+") ? new String[]{table, "_id=?", last} : new String[]{table, null, null};
    }

    private static String where(String[] t, String selection) {
        return t[1] == null ? selection : selection == null ? t[1] : t[1] + " AND (" + selection + ")";
    }

    private static String[] args(String[] t, String[] args) {
        if (t[2] == null) return args;
        ArrayList<String> list = new ArrayList<>(Collections.singletonList(t[2]));
        if (args != null) list.addAll(Arrays.asList(args));
        return list.toArray(new String[0]);
    }

    private long canonical(String address) {
        Cursor cursor = db.query("canonical_addresses", null, null, null, null, null, null);
        long id = -1;
        while (id < 0 && cursor.moveToNext()) {
            if (PhoneNumberUtils.compare(address, cursor.getString(1))) id = cursor.getLong(0);
        }
        cursor.close();
        if (id >= 0) return id;
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insert("canonical_addresses", null, values);
    }

    private long thread(String... recipients) {
        ArrayList<Long> ids = new ArrayList<>();
        for (String address : recipients) ids.add(canonical(address));
        Collections.sort(ids);
        String key = TextUtils.join(" ", ids);
        Cursor cursor = db.query("threads", new String[]{"_id"}, "recipient_ids=?", new String[]{key}, null, null, null);
        long id;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        } else {
            ContentValues values = new ContentValues();
            values.put("recipient_ids", key);
            id = db.insert("threads", null, values);
        }
        cursor.close();
        return id;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{thread(uri.getQueryParameters("recipient").toArray(new String[0]))});
            return cursor;
        }
        String[] t = target(uri);
        if (t == null) return null;
        if (sortOrder == null && Arrays.asList("sms", "mms", "conv").contains(t[0])) sortOrder = "date DESC";
        return db.query(t[0], projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        if (t == null || uri.getAuthority().equals("mms-sms")) return null;
        ContentValues v = new ContentValues(values);
        // the uri's box (type / msg_box) or message (mid / msg_id)
        if (t[1] != null) v.put(t[1].substring(0, t[1].indexOf('=')), t[2]);
        String table = t[0];
        if (table.equals("sms") || table.equals("mms")) {
            // SMS and MMS draw ids from one sequence here, unlike Android, where each table
            // numbers its own rows.
            v.put("_id", db.insert("seq", "x", null));
            boolean sms = table.equals("sms");
            // as on Android, messages outside the inbox are stored read
            if (!Integer.valueOf(1).equals(v.getAsInteger(sms ? "type" : "msg_box"))) v.put("read", 1);
            if (!v.containsKey("date")) v.put("date", sms ? System.currentTimeMillis() : System.currentTimeMillis() / 1000);
            Long threadId = v.getAsLong("thread_id");
            if (sms && (threadId == null || threadId == 0) && v.getAsString("address") != null) {
                v.put("thread_id", thread(v.getAsString("address")));
            }
        }
        long id = db.insert(table, null, v);
        if (table.equals("addr")) {
            Cursor cursor = db.query("mms", new String[]{"msg_box", "thread_id"}, "_id=?", new String[]{t[2]}, null, null, null);
            // an MMS given without thread_id joins its sender's (inbox) or recipient's thread
            if (cursor.moveToFirst() && cursor.getLong(1) == 0
                    && Integer.valueOf(cursor.getInt(0) == 1 ? 137 : 151).equals(v.getAsInteger("type"))) {
                ContentValues thread = new ContentValues();
                thread.put("thread_id", thread(v.getAsString("address")));
                db.update("mms", thread, "_id=?", new String[]{t[2]});
            }
            cursor.close();
        }
        notifyChange(uri);
        if (table.equals("sms") || table.equals("mms")) return ContentUris.withAppendedId(Uri.parse("content://" + table), v.getAsLong("_id"));
        return ContentUris.withAppendedId(Uri.parse(table.equals("part") ? "content://mms/part" : uri.toString()), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        if (t == null || t[0].equals("conv")) return 0;
        int count = db.update(t[0], values, where(t, selection), args(t, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] t = target(uri);
        if (t == null) return 0;
        int count;
        if (t[0].equals("conv")) {
            // A conversations uri without an id deletes nothing here, while Android's provider
            // deletes the matching conversations.
            if (t[2] == null) return 0;
            String[] id = {t[2]};
            count = db.delete("sms", "thread_id=?", id) + db.delete("mms", "thread_id=?", id);
            db.delete("threads", "_id=?", id);
        } else {
            count = db.delete(t[0], where(t, selection), args(t, selectionArgs));
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] id = {uri.getLastPathSegment()};
        Cursor cursor = db.query("part", new String[]{"_data"}, "_id=?", id, null, null, null);
        boolean found = cursor.moveToFirst();
        String path = found ? cursor.getString(0) : null;
        cursor.close();
        if (!found) throw new FileNotFoundException(uri.toString());
        if (path == null) {
            path = new File(getContext().getFilesDir(), "part_" + id[0]).getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            db.update("part", values, "_id=?", id);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's SMS and MMS providers report cursor MIME types.
        return null;
    }
}
