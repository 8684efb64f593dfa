/*
 * Static helpers shared by the app's screens and receivers: date grouping, waking the screen,
 * posting and cancelling per-thread notifications, view animations and backgrounds, dialer,
 * contact-editor, default-SMS-app and camera intents, hiding the keyboard, listing contacts and
 * checking permissions. A notification uses the thread id both as its notification id and as its
 * PendingIntent request code, so a new message replaces that thread's notification and
 * removeNotification must be given the same id. The chat background comes from the URI stored in
 * ShareMessage.
 */
package com.belretia.message.diamond.until;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Untils {
    private static final String CHANNEL = "message";

    /**
     * Returns true when the two times should be split apart: more than one hour between them, or a
     * different day or year in the default time zone; e.g. 23:50 and 00:10 the next day give true
     * though only 20 minutes apart.
     */
    public static boolean equalsDate(long last, long next) {
        Calendar calLast = Calendar.getInstance();
        calLast.setTimeInMillis(last);
        Calendar calNext = Calendar.getInstance();
        calNext.setTimeInMillis(next);
        return next - last > DateUtils.HOUR_IN_MILLIS || calLast.get(Calendar.YEAR) != calNext.get(Calendar.YEAR)
                || calLast.get(Calendar.DAY_OF_YEAR) != calNext.get(Calendar.DAY_OF_YEAR);
    }

    public static void turnOnScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock releases itself after 3000 ms, so no release call is needed.
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "diamond:screen").acquire(3000);
    }

    public static void initNotification(Context context, ItemMessage itemMessage, ItemThreadMessage thread) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created without sound; creating it again with the same id keeps
            // whatever settings the channel already has.
            NotificationChannel channel = new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        // The long thread id is cast to int and reused as both notification id and request code.
        int id = (int) thread.getThreadId();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("thread_id", thread.getThreadId());
        // FLAG_UPDATE_CURRENT with a per-thread request code means each thread has its own
        // PendingIntent, and a repeat for the same thread refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String name = thread.getName();
        String body = itemMessage.getBody();
        // The title falls back to the number when no contact name is set, and the text falls back
        // to R.string.attach when the body is null or empty, such as an attachment-only MMS.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(name != null && !name.isEmpty() ? name : thread.getNumber())
                .setContentText(body != null && !body.isEmpty() ? body : context.getString(R.string.attach))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    public static void removeNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void startAnim(Context context, View view, int anim) {
        startAnim(context, view, anim, true);
    }

    public static void startAnim(Context context, View view, int anim, boolean fillAfter) {
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        // With fillAfter true the view keeps the animation's final state after it ends.
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
    }

    public static void setBackground(Context context, View view) {
        String bg = new ShareMessage(context).getBg();
        if (!bg.isEmpty()) {
            // Any failure, such as an unreadable URI, is swallowed and leaves the view's current
            // background unchanged.
            try {
                InputStream in = context.getContentResolver().openInputStream(Uri.parse(bg));
                view.setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in)));
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void callNumber(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void contactEdit(Activity activity, String name, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        activity.startActivity(intent);
    }

    public static boolean checkDefaultApp(Context context) {
        // Returns true at once when this app is the default SMS app; otherwise it opens the system
        // prompt and returns false before the user answers.
        if (context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) return true;
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void takePic(Fragment fragment) {
        // Request code 2 must match what the fragment checks in onActivityResult.
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
    }

    public static ArrayList<ItemContact> getAllContact(Context context) {
        ArrayList<ItemContact> arrContact = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI},
                null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrContact.add(new ItemContact(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return arrContact;
    }

    public static boolean checkPer(Context context, String permission) {
        // Returns true when the permission is missing, not when it is granted.
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static int setImage(boolean enable) {
        return enable ? R.drawable.switch_on : R.drawable.switch_off;
    }
}
