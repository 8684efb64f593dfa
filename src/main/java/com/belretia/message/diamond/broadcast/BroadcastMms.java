/*
 * Handles incoming MMS after the PushReceiver superclass has processed the push. For the
 * MMS_RECEIVER action it reads the newest inbox MMS, saves it to Realm and refreshes the newest
 * thread. It alerts the user unless that thread is hidden, then starts ServiceMessage with the
 * message and thread ids.
 */
package com.belretia.message.diamond.broadcast;

import android.content.Context;
import android.content.Intent;

import com.android.mms.transaction.PushReceiver;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.service.ServiceMessage;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.ImageAndSound;
import com.belretia.message.diamond.until.Untils;

import io.realm.Realm;

public class BroadcastMms extends PushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first for every intent; the work below reacts only to the
        // MMS_RECEIVER action.
        super.onReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("MMS_RECEIVER")) {
                ItemMessage lastMess = GetMessage.getNewMms(context, "inbox");
                if (lastMess != null) {
                    Realm realm = Realm.getDefaultInstance();
                    MessageHelper.putMessage(realm, lastMess);
                    // Takes the first entry of the thread list as the thread of the new message,
                    // which assumes the list is not empty.
                    ItemThreadMessage thread = GetMessage.threadMessage(context, true).get(0);
                    if (thread != null) {
                        ThreadHelper.updateThreadMessage(realm, thread);
                        ItemThreadMessage threadMessage = ThreadHelper.getThreadMessage(realm, thread.getThreadId());
                        // The hidden flag is read from the Realm copy, so a message in a hidden
                        // thread is still stored and passed to the service but causes no screen
                        // wake, sound or notification.
                        if (threadMessage != null)
                            if (!threadMessage.isHide()) {
                                Untils.turnOnScreen(context);
                                ImageAndSound.playSoundAndVirate(context);
                                Untils.initNotification(context, lastMess, thread);
                            }
                    }
                    Intent service = new Intent(context, ServiceMessage.class);
                    service.putExtra("key_sms_id", lastMess.getId());
                    service.putExtra("thread_id", lastMess.getThreadId());
                    context.startService(service);
                    realm.close();
                }
            }
        }
    }
}
