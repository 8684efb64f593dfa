/*
 * Gives the library's SentReceiver an empty status callback, leaving all sent-message handling to
 * the base class.
 */
package com.belretia.message.diamond.broadcast;

import android.content.Context;
import android.content.Intent;

import com.klinker.android.send_message.SentReceiver;

/**
 * klinker's SentReceiver marks the sent SMS in the store and sends REFRESH, which ReceiverSent
 * mirrors into Realm.
 */
public class ReceiverSmsSent extends SentReceiver {
    @Override
    public void onMessageStatusUpdated(Context context, Intent intent, int resultCode) {
    }
}
