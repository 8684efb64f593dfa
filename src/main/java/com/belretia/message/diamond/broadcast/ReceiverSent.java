/*
 * Tracks outgoing SMS and MMS through four broadcast actions. The START actions store the newest
 * outbox message in Realm and refresh the newest thread. The send-result actions look up the
 * newest message again and update the status of the stored copy; for MMS they also mark the
 * provider row as sent. Any other action is ignored.
 */
package com.belretia.message.diamond.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.until.GetMessage;

import io.realm.Realm;

public class ReceiverSent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Each helper opens and closes its own Realm, and does nothing when GetMessage
                // finds no message.
                switch (action) {
                    case "START_SMS":
                        startSentSms(context);
                        break;
                    case "com.klinker.android.send_message.REFRESH":
                        endSentSms(context);
                        break;
                    case "START_MMS":
                        startSentMms(context);
                        break;
                    case "com.klinker.android.messaging.MMS_SENT":
                        endSentMms(context);
                        break;
                }
            }
        }
    }

    private void startSentSms(Context context) {
        ItemMessage mess = GetMessage.getNewSms(context, "outbox");
        if (mess != null) {
            Realm realm = Realm.getDefaultInstance();
            MessageHelper.putMessage(realm, mess);
            // As in the incoming receivers, the first thread in the list is taken as the one the
            // outgoing message belongs to.
            ItemThreadMessage threadMessage = GetMessage.threadMessage(context, true).get(0);
            ThreadHelper.updateThreadMessage(realm, threadMessage);
            realm.close();
        }
    }

    private void endSentSms(Context context) {
        ItemMessage mess = GetMessage.getNewSms(context, "");
        if (mess != null) {
            Realm realm = Realm.getDefaultInstance();
            // Only the id and type are passed, so the stored message takes whatever type
            // GetMessage now reports for it.
            MessageHelper.updateContentMessage(realm, mess.getId(), mess.getType());
            realm.close();
        }
    }

    private void startSentMms(Context context) {
        ItemMessage mess = GetMessage.getNewMms(context, "outbox");
        if (mess != null) {
            Realm realm = Realm.getDefaultInstance();
            MessageHelper.putMessage(realm, mess);
            ItemThreadMessage threadMessage = GetMessage.threadMessage(context, true).get(0);
            ThreadHelper.updateThreadMessage(realm, threadMessage);
            realm.close();
        }
    }

    private void endSentMms(Context context) {
        ItemMessage mess = GetMessage.getNewMms(context, "");
        if (mess != null) {
            Realm realm = Realm.getDefaultInstance();
            // The Realm copy is marked sent before the provider row. Realm is closed first because
            // the provider update does not use it.
            MessageHelper.updateContentMessage(realm, mess.getId(), Telephony.Mms.MESSAGE_BOX_SENT);
            realm.close();
            ContentValues values = new ContentValues();
            values.put("msg_box", Telephony.Mms.MESSAGE_BOX_SENT);
            // Updates only the MMS row whose _id matches the message id, setting its box to sent.
            context.getContentResolver().update(Uri.parse("content://mms/"), values, "_id=" + mess.getId(), null);
        }
    }
}
