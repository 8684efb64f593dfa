/*
 * Reads and writes ItemMessage rows on the caller's Realm, with each write in its own transaction.
 * Drafts share the table with other messages, but they are filtered out of thread listings and
 * fetched separately.
 */
package com.belretia.message.diamond.item;

import android.provider.Telephony;

import io.realm.Realm;
import io.realm.RealmResults;

public class MessageHelper {

    public static void putMessage(Realm realm, ItemMessage item) {
        // Example: a draft in thread 42 is stored with id -42, so saving another draft there
        // replaces it.
        if (item.getType() == Telephony.Sms.MESSAGE_TYPE_DRAFT) {
            // one draft per thread, keyed apart from the store's ids
            item.setId(-item.getThreadId());
        } else if (item.getTypeMode() == 0) {
            // An incoming copy with typeMode 0 takes the stored effect, so saving a message again
            // does not erase its effect.
            ItemMessage old = getMessage(realm, item.getId());
            if (old != null) item.setTypeMode(old.getTypeMode());
        }
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    private static ItemMessage getMessage(Realm realm, long id) {
        return realm.where(ItemMessage.class).equalTo("id", id).findFirst();
    }

    public static void updateContentMessage(Realm realm, long id, int type) {
        ItemMessage item = getMessage(realm, id);
        // A missing id is ignored, and only the type changes.
        if (item != null) {
            realm.beginTransaction();
            item.setType(type);
            realm.commitTransaction();
        }
    }

    public static ItemMessage getMessageDraft(Realm realm, long threadId) {
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).equalTo("type", Telephony.Sms.MESSAGE_TYPE_DRAFT).findFirst();
    }

    public static void delMessage(Realm realm, ItemMessage item) {
        realm.beginTransaction();
        item.deleteFromRealm();
        realm.commitTransaction();
    }

    public static RealmResults<ItemMessage> getAllMessageWithThreadId(Realm realm, long threadId) {
        // Sorted oldest first by date.
        return realm.where(ItemMessage.class).equalTo("threadId", threadId).notEqualTo("type", Telephony.Sms.MESSAGE_TYPE_DRAFT).sort("date").findAll();
    }
}
