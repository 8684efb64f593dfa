/*
 * When the MMS library reports a received message, sends an explicit "MMS_RECEIVER" broadcast to
 * BroadcastMms; the message URI is not passed on and errors are ignored.
 */
package com.belretia.message.diamond.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.klinker.android.send_message.MmsReceivedReceiver;

public class ReceiverMmsReceived extends MmsReceivedReceiver {

    @Override
    public void onMessageReceived(Context context, Uri uri) {
        Intent intent = new Intent("MMS_RECEIVER");
        intent.setClass(context, BroadcastMms.class);
        context.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, String error) {
    }
}
