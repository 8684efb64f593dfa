/*
 * Updates ItemThreadMessage rows in Realm, with each call in one transaction. Writing a thread
 * keeps the stored hide flag, while toggling and reading each change a single field. Contact names
 * are refreshed for all threads at once, and deleting a thread also deletes all its messages.
 */
package com.belretia.message.diamond.item;

import android.content.Context;

import com.belretia.message.diamond.until.GetMessage;

import io.realm.Realm;

public class ThreadHelper {

    public static void updateThreadMessage(Realm realm, ItemThreadMessage thread) {
        ItemThreadMessage old = getThreadMessage(realm, thread.getThreadId());
        // Without this, a hidden thread's flag would be overwritten by whatever the incoming
        // summary holds.
        if (old != null) thread.setHide(old.isHide());
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static ItemThreadMessage getThreadMessage(Realm realm, long threadId) {
        return realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
    }

    public static void hideAndShow(Realm realm, ItemThreadMessage thread) {
        // The setter runs inside the transaction because Realm rejects changes to a managed object
        // outside one.
        realm.beginTransaction();
        thread.setHide(!thread.isHide());
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static void readThread(Realm realm, ItemThreadMessage thread) {
        realm.beginTransaction();
        thread.setRead(1);
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static void updateAllContact(Realm realm, Context context) {
        realm.beginTransaction();
        // A number with no matching contact clears name and photo to null.
        for (ItemThreadMessage thread : realm.where(ItemThreadMessage.class).findAll()) {
            ItemContact contact = GetMessage.getContact(context, thread.getNumber());
            thread.setName(contact == null ? null : contact.getName());
            thread.setUriPhoto(contact == null ? null : contact.getPhoto());
        }
        realm.commitTransaction();
    }

    public static void delThread(Realm realm, long threadId) {
        realm.beginTransaction();
        // Messages and summary go in one transaction, so either both are removed or neither is.
        realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }
}
