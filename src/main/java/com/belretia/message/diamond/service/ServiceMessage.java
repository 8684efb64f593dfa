/*
 * Copies one message from the system provider into the default Realm when started with an intent
 * that has both key_sms_id and thread_id extras. Only the SMS id is read; thread_id is merely
 * required to be present.
 */
package com.belretia.message.diamond.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.until.GetMessage;

import io.realm.Realm;

public class ServiceMessage extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("key_sms_id") && intent.hasExtra("thread_id")) {
            // getMessage tries the SMS table first and then the MMS table, and returns null when
            // neither has that id.
            ItemMessage message = GetMessage.getMessage(this, intent.getLongExtra("key_sms_id", 0));
            if (message != null) {
                Realm realm = Realm.getDefaultInstance();
                MessageHelper.putMessage(realm, message);
                realm.close();
            }
        }
        // Stops after every start, even when the extras are missing, and START_NOT_STICKY keeps
        // the system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
