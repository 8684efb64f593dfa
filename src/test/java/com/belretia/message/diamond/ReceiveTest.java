/*
 * Checks how incoming and outgoing SMS and MMS reach the app's Realm messages, its threads and its
 * notifications, going through the stub telephony and contacts providers. s flattens a message,
 * its thread and the notification posted under the thread id into one string, so each case is a
 * single assertEquals.
 */
package com.belretia.message.diamond;

import android.app.*;
import android.content.*;
import com.belretia.message.diamond.item.*;
import com.belretia.message.diamond.service.*;
import com.belretia.message.diamond.until.*;
import org.junit.Test;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReceiveTest extends AppTest {
    /**
     * N + 1 appends a digit, giving a second number that ends in 0011.
     */
    private static final String N = "+15551230001";

    /**
     * Adds an MMS in box with an image part, a text part and one addr row. The row's type is 137,
     * PduHeaders.FROM, for an inbox message and 151, PduHeaders.TO, otherwise, which the stub uses
     * to pick the message's thread.
     */
    private long mms(String box, String text) {
        var u = put("content://mms/" + box);
        put(u + "/part", "ct", "image/png");
        put(u + "/part", "ct", "text/plain", "text", text);
        put(u + "/addr", "address", N, "type", box.equals("inbox") ? "137" : "151");
        return ContentUris.parseId(u);
    }

    private ItemMessage msg(long id) {
        return realm.where(ItemMessage.class).equalTo("id", id).findFirst();
    }

    /**
     * Reads type, MMS type, body and uri of the message, then its thread's name, photo, snippet
     * and read flag, and appends the notification title and text if one exists.
     */
    private String s(long id) {
        var m = msg(id);
        var t = ThreadHelper.getThreadMessage(realm, m.getThreadId());
        var n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) m.getThreadId());
        return m.getType() + " " + m.getTypeMMS() + " " + m.getBody() + " " + m.getUri() + " " + t.getName()
                + " " + t.getUriPhoto() + " " + t.getBody() + " " + t.getRead()
                + (n == null ? "" : " " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
    }

    @Test
    public void smsReceived() throws Exception {
        setDefaultApp(true);
        // The two parts are joined into the body Hello there.
        deliver("Hello ", "there");
        // With the Realm messages cleared, running the started ServiceMessage by hand must rebuild
        // message 1 from the provider.
        realm.executeTransaction(r -> r.delete(ItemMessage.class));
        org.robolectric.Robolectric.buildService(ServiceMessage.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("1 0 Hello there null null null Hello there 0 " + N + ": Hello there", s(1));
        ThreadHelper.hideAndShow(realm, realm.where(ItemThreadMessage.class).findFirst());
        GetMessage.readAllThreadMessage(app, 1);
        deliver("Hi");
        // Hi is stored, while the notification still shows Hello there and a service start is
        // queued.
        assertEquals("1 0 Hi null null null Hi 0 " + N + ": Hello there true", s(2) + " " + (shadowOf(app).getNextStartedService() != null));
        setDefaultApp(false);
        put("content://sms/inbox", "address", N + 1, "body", "Old", "read", "0");
        deliver("Yo");
        // When the app is not the default, message 3 is the provider's unread Old row from N1, not
        // the delivered Yo.
        assertEquals("1 0 Old null null null Old 0 " + N + "1: Old", s(3));
    }

    @Test
    public void mmsReceived() {
        // Runs once with text and once with null text, where the notification falls back to
        // Attachment.
        for (String text : new String[]{"Pic", null}) {
            long id = mms("inbox", text);
            new com.belretia.message.diamond.broadcast.ReceiverMmsReceived().onMessageReceived(app, null);
            idle(100);
            // Every MMS adds two parts, so the image part of MMS id has id 2 * id - 1: MMS 1 owns
            // parts 1 and 2, and MMS 2 owns parts 3 and 4.
            assertEquals("1 1 " + text + " content://mms/part/" + (id * 2 - 1) + " null null " + text + " 0 " + N + ": "
                    + (text == null ? "Attachment" : text), s(id));
        }
    }

    @Test
    public void sentTracking() {
        sms("outbox", N, "Yo");
        send(new Intent("START_SMS"));
        // The initial result code -1 is Activity.RESULT_OK, so the outbox SMS (type 4) should
        // become sent (type 2) and read.
        app.sendOrderedBroadcast(new Intent("com.belretia.message.diamond.SMS_SENT").putExtra("message_uri", "content://sms/1"),
                null, null, null, -1, null, null);
        poll(150, () -> msg(1).getType() != 4);
        assertEquals("2 0 Yo null null null Yo 1", s(1));
        mms("outbox", "Yo");
        send(new Intent("START_MMS"));
        send(new Intent("com.klinker.android.messaging.MMS_SENT"));
        // The outbox MMS gets id 2 from the ids it shares with SMS, and after MMS_SENT it is both
        // the newest sent MMS and type 2.
        assertEquals("2 2", GetMessage.getNewMms(app, "sent").getId() + " " + msg(2).getType());
    }

    @Test
    public void importAndContactChange() throws Exception {
        sms("inbox", N + 1, "Old");
        // The short sleep keeps Old's date strictly before New's, which fixes the order of the
        // threads.
        Thread.sleep(5);
        contact("Ann", N);
        sms("sent", N, "New");
        // Ann's thread with New must come before the 0011 thread with Old.
        assertTrue(Start.print(Start.launch().getWindow().getDecorView(), "").matches("(?s).*Ann.*New.*0011.*Old.*"));
        // A contact added later for N1 must rename thread 1 and give it a photo.
        put("content://com.android.contacts/data/phones", "display_name", "Bo", "data1", N + 1, "photo_uri", "content://p");
        assertEquals("1 0 Old null Bo content://p Old 0", s(1));
    }
}
