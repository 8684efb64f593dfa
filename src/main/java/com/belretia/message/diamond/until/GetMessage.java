/*
 * Reads SMS, MMS, thread and contact data from the Android Telephony and Contacts providers into
 * item objects, and updates or deletes provider rows. All message queries go through getList,
 * which sorts newest first and stops after one row when newestOnly is set. readMms fills in each
 * MMS row with its text body, first attachment and sender or recipient address. threadMessage
 * turns each thread's recipient ids into numbers and then into a contact name and photo.
 * getMessage and delContentMessage both try the SMS table before the MMS table for the same id.
 */
package com.belretia.message.diamond.until;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.google.android.mms.pdu_alt.PduHeaders;

import java.util.ArrayList;

public class GetMessage {
    /**
     * Rows with the same date are ordered by id, so the newest-first order stays stable.
     */
    private static final String SORT = "date DESC, _id DESC";
    /**
     * getList reads these by position 0..6, so the column order must stay as it is.
     */
    private static final String[] SMS_COLUMNS = {Telephony.Sms._ID, Telephony.Sms.THREAD_ID, Telephony.Sms.DATE,
            Telephony.Sms.TYPE, Telephony.Sms.READ, Telephony.Sms.ADDRESS, Telephony.Sms.BODY};
    /**
     * Index 3 is the message box, which getList stores as the item's type; readMms then compares
     * it with MESSAGE_BOX_INBOX.
     */
    private static final String[] MMS_COLUMNS = {Telephony.Mms._ID, Telephony.Mms.THREAD_ID, Telephony.Mms.DATE,
            Telephony.Mms.MESSAGE_BOX, Telephony.Mms.READ};

    public static ItemMessage getNewSms(Context context, String box) {
        return first(getList(context, Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, box), false, true));
    }

    public static ItemMessage getNewMms(Context context, String box) {
        return first(getList(context, Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, box), true, true));
    }

    public static ItemMessage getMessage(Context context, long id) {
        // SMS and MMS rows live in separate tables whose ids can collide, so an SMS with this id
        // is taken in place of an MMS with the same id.
        ArrayList<ItemMessage> arr = getList(context, ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), false, true);
        if (arr.isEmpty()) arr = getList(context, ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id), true, true);
        return first(arr);
    }

    public static ArrayList<ItemMessage> getAllMessage(Context context) {
        ArrayList<ItemMessage> arr = getList(context, Telephony.Sms.CONTENT_URI, false, false);
        // The result is all SMS followed by all MMS, each sorted newest first; the two lists are
        // not merged by date.
        arr.addAll(getList(context, Telephony.Mms.CONTENT_URI, true, false));
        return arr;
    }

    private static ItemMessage first(ArrayList<ItemMessage> arr) {
        return arr.isEmpty() ? null : arr.get(0);
    }

    private static ArrayList<ItemMessage> getList(Context context, Uri uri, boolean mms, boolean newestOnly) {
        ArrayList<ItemMessage> arr = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, mms ? MMS_COLUMNS : SMS_COLUMNS, null, null, SORT);
        if (cursor != null) {
            // With newestOnly the loop stops as soon as one item is added, so at most the first
            // row is read.
            while ((!newestOnly || arr.isEmpty()) && cursor.moveToNext()) {
                ItemMessage item = new ItemMessage();
                item.setId(cursor.getLong(0));
                item.setThreadId(cursor.getLong(1));
                // MMS dates are stored in seconds
                item.setDate(mms ? cursor.getLong(2) * 1000 : cursor.getLong(2));
                // For MMS this is the message box value, not an SMS type.
                item.setType(cursor.getInt(3));
                item.setRead(cursor.getInt(4));
                if (mms) {
                    // Runs two more queries for every MMS row, one for parts and one for
                    // addresses.
                    readMms(context, item);
                } else {
                    item.setAddress(cursor.getString(5));
                    item.setBody(cursor.getString(6));
                }
                arr.add(item);
            }
            cursor.close();
        }
        return arr;
    }

    private static void readMms(Context context, ItemMessage item) {
        String id = String.valueOf(item.getId());
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/part"),
                new String[]{Telephony.Mms.Part._ID, Telephony.Mms.Part.CONTENT_TYPE, Telephony.Mms.Part.TEXT},
                Telephony.Mms.Part.MSG_ID + "=?", new String[]{id}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String type = cursor.getString(1);
                // If there are several text parts, the last one read becomes the body.
                if ("text/plain".equals(type)) {
                    item.setBody(cursor.getString(2));
                } else if (!"application/smil".equals(type) && item.getUri() == null) {
                    item.setUri("content://mms/part/" + cursor.getString(0));
                    item.setTypeMMS(type != null && type.startsWith("image/") ? 1 : 2);
                }
            }
            cursor.close();
        }
        // inbox: the sender; otherwise the recipient
        int addrType = item.getType() == Telephony.Mms.MESSAGE_BOX_INBOX ? PduHeaders.FROM : PduHeaders.TO;
        // Only the first address of the chosen type is used.
        cursor = context.getContentResolver().query(Uri.parse("content://mms/" + id + "/addr"),
                new String[]{Telephony.Mms.Addr.ADDRESS}, Telephony.Mms.Addr.TYPE + "=?",
                new String[]{String.valueOf(addrType)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) item.setAddress(cursor.getString(0));
            cursor.close();
        }
    }

    public static ArrayList<ItemThreadMessage> threadMessage(Context context, boolean newestOnly) {
        ArrayList<ItemThreadMessage> arr = new ArrayList<>();
        Uri uri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{Telephony.Threads._ID,
                Telephony.Threads.RECIPIENT_IDS, Telephony.Threads.SNIPPET, Telephony.Threads.DATE,
                Telephony.Threads.READ, Telephony.Threads.HAS_ATTACHMENT}, null, null, SORT);
        if (cursor != null) {
            // Same early stop as getList: with newestOnly, only the newest thread is built.
            while ((!newestOnly || arr.isEmpty()) && cursor.moveToNext()) {
                ItemThreadMessage item = new ItemThreadMessage();
                item.setThreadId(cursor.getLong(0));
                // Several recipients give a comma-joined string, which is then used as the lookup
                // key for the contact.
                String number = getNumber(context, cursor.getString(1));
                item.setNumber(number);
                ItemContact contact = getContact(context, number);
                if (contact != null) {
                    item.setName(contact.getName());
                    item.setUriPhoto(contact.getPhoto());
                }
                item.setBody(cursor.getString(2));
                item.setDate(cursor.getLong(3));
                item.setRead(cursor.getInt(4));
                item.setHasAttach(cursor.getInt(5));
                arr.add(item);
            }
            cursor.close();
        }
        return arr;
    }

    private static String getNumber(Context context, String recipientIds) {
        ArrayList<String> numbers = new ArrayList<>();
        // Ids are split on single spaces and each is looked up by its own query; an id with no
        // canonical row is skipped, so "3 7" with only 3 found yields one number.
        for (String id : recipientIds.split(" ")) {
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"),
                    new String[]{Telephony.CanonicalAddressesColumns.ADDRESS}, Telephony.CanonicalAddressesColumns._ID + "=?",
                    new String[]{id}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) numbers.add(cursor.getString(0));
                cursor.close();
            }
        }
        // Returns an empty string when no id resolves.
        return TextUtils.join(",", numbers);
    }

    public static ItemContact getContact(Context context, String number) {
        // Empty or null numbers skip the query and give null, as does a number with no contact
        // match; only the first match is used.
        if (TextUtils.isEmpty(number)) return null;
        ItemContact contact = null;
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) contact = new ItemContact(cursor.getString(0), number, cursor.getString(1));
            cursor.close();
        }
        return contact;
    }

    public static void readAllThreadMessage(Context context, long threadId) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        String[] args = {String.valueOf(threadId)};
        // Marks every SMS and every MMS in the thread as read, whatever their box.
        context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values, Telephony.Sms.THREAD_ID + "=?", args);
        context.getContentResolver().update(Telephony.Mms.CONTENT_URI, values, Telephony.Mms.THREAD_ID + "=?", args);
    }

    public static void delContentMessage(Context context, long id) {
        // SMS first, as getMessage reads them
        if (context.getContentResolver().delete(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id), null, null) == 0) {
            context.getContentResolver().delete(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, id), null, null);
        }
    }

    public static void delThread(Context context, long threadId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId), null, null);
    }
}
