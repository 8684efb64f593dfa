/*
 * Receives incoming SMS PDUs and joins them into one body. When this app is the default SMS app,
 * it writes that body to the inbox provider. It then reads the newest inbox SMS back, stores it
 * and its thread in Realm, alerts the user unless the thread is hidden, and starts ServiceMessage
 * with the ids. One Realm instance spans the whole handling and is closed at the end.
 */
package com.belretia.message.diamond.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.gsm.SmsMessage;

import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.service.ServiceMessage;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.ImageAndSound;
import com.belretia.message.diamond.until.Untils;

import io.realm.Realm;

import java.util.Objects;

public class BroadcastSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Opened for any intent with extras and closed once at the end, whether or not a
                // new message is found.
                Realm realm = Realm.getDefaultInstance();
                String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
                boolean isDefault = context.getPackageName().equals(defaultSmsPackage);
                Object[] objects = (Object[]) bundle.get("pdus");
                // The bundle must hold a pdus array, because requireNonNull throws when it is
                // missing.
                SmsMessage[] message = new SmsMessage[Objects.requireNonNull(objects).length];
                StringBuilder body = new StringBuilder();
                String from = "";
                // Each PDU is one part of the message. For a text split into two parts, the body
                // becomes part one followed by part two, while the sender is taken from the last
                // part read.
                for (int i = 0; i < message.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
                    from = message[i].getOriginatingAddress();
                    body.append(message[i].getDisplayMessageBody());
                }
                // Only the default SMS app has to write incoming messages to the provider itself
                if (isDefault) {
                    ContentValues cv = new ContentValues();
                    cv.put("address", from);
                    cv.put("body", body.toString());
                    // The stored date is the time of receipt on this device, not a time taken from
                    // the PDUs.
                    cv.put("date", System.currentTimeMillis());
                    context.getContentResolver().insert(Uri.parse("content://sms/inbox"), cv);
                }
                // The message stored below is whatever GetMessage returns as the newest inbox SMS,
                // not an object built from the PDUs, so its id and thread id come from that
                // lookup.
                ItemMessage lastMess = GetMessage.getNewSms(context, "inbox");
                if (lastMess != null) {
                    MessageHelper.putMessage(realm, lastMess);
                    ItemThreadMessage thread = GetMessage.threadMessage(context, true).get(0);
                    if (thread != null) {
                        ThreadHelper.updateThreadMessage(realm, thread);
                        ItemThreadMessage threadMessage = ThreadHelper.getThreadMessage(realm, thread.getThreadId());
                        if (threadMessage != null)
                            if (!threadMessage.isHide()) {
                                Untils.turnOnScreen(context);
                                ImageAndSound.playSoundAndVirate(context);
                                // The notification gets the Realm copy of the thread, the same one
                                // whose hidden flag was just checked.
                                Untils.initNotification(context, lastMess, threadMessage);
                            }
                    }
                    Intent service = new Intent(context, ServiceMessage.class);
                    service.putExtra("key_sms_id", lastMess.getId());
                    service.putExtra("thread_id", lastMess.getThreadId());
                    context.startService(service);
                }
                realm.close();
            }
        }
    }

}
