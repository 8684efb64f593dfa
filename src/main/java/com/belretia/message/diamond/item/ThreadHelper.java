package com.belretia.message.diamond.item;

import android.content.Context;

import com.belretia.message.diamond.until.GetMessage;

import io.realm.Realm;

public class ThreadHelper {

    public static void updateThreadMessage(Realm realm, ItemThreadMessage thread) {
        ItemThreadMessage old = getThreadMessage(realm, thread.realmGet$threadId());
        if (old != null) thread.realmSet$hide(old.realmGet$hide());
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static ItemThreadMessage getThreadMessage(Realm realm, long threadId) {
        return realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findFirst();
    }

    public static void hideAndShow(Realm realm, ItemThreadMessage thread) {
        realm.beginTransaction();
        thread.realmSet$hide(!thread.realmGet$hide());
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static void readThread(Realm realm, ItemThreadMessage thread) {
        realm.beginTransaction();
        thread.realmSet$read(1);
        realm.copyToRealmOrUpdate(thread);
        realm.commitTransaction();
    }

    public static void updateAllContact(Realm realm, Context context) {
        realm.beginTransaction();
        for (ItemThreadMessage thread : realm.where(ItemThreadMessage.class).findAll()) {
            ItemContact contact = GetMessage.getContact(context, thread.realmGet$number());
            thread.realmSet$name(contact == null ? null : contact.getName());
            thread.realmSet$uriPhoto(contact == null ? null : contact.getPhoto());
        }
        realm.commitTransaction();
    }

    public static void delThread(Realm realm, long threadId) {
        realm.beginTransaction();
        realm.where(ItemMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.where(ItemThreadMessage.class).equalTo("threadId", threadId).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }
}
