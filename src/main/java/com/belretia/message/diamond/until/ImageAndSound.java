/*
 * Plays the default notification sound and vibrates for 300 ms, each only when its ShareMessage
 * switch is on; both switches default to on.
 */
package com.belretia.message.diamond.until;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

public class ImageAndSound {

    public static void playSoundAndVirate(Context context) {
        ShareMessage share = new ShareMessage(context);
        if (share.getEnableSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null, for example when no notification sound resolves, so
            // playback is skipped then.
            if (ringtone != null) ringtone.play();
        }
        if (share.getEnableVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
    }
}
