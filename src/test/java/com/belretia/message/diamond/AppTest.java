/*
 * Base class for Robolectric tests that run the app on a paused main looper, so posted work only
 * runs when a helper advances the clock. Before each test it gets the application, prepares the
 * device through Start.prepareDevice and opens the default Realm. Subclasses use the helpers to
 * seed provider rows (sms, contact), deliver PDUs through the SMS_DELIVER broadcast, launch, click
 * and rotate MainActivity, and read back the last sent SMS or the next started activity.
 */
package com.belretia.message.diamond;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.util.HexDump;
import io.realm.Realm;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    Application app;
    Realm realm;
    MainActivity a;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Start.prepareDevice();
        realm = Realm.getDefaultInstance();
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms, running every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Runs at least once, each round idling 100 ms of looper time and sleeping 20 ms of real time,
     * and stops when done is true or after n rounds; e.g. n = 5 gives at most five rounds.
     */
    static void poll(int n, java.util.function.BooleanSupplier done) {
        do {
            idle(100);
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
        } while (!done.getAsBoolean() && --n > 0);
    }

    void send(Intent i) {
        app.sendBroadcast(i);
        idle(100);
    }

    void deliver(String... s) throws Exception {
        var p = new Object[s.length];
        // Each string is packed into GSM 7-bit bytes and appended after a fixed hex prefix to form
        // one PDU; all of them go out in a single broadcast.
        for (int i = 0; i < p.length; i++) p[i] = HexDump.hexStringToByteArray("00040B915155210300F1000042103121436500"
                + HexDump.toHexString(GsmAlphabet.stringToGsm7BitPacked(s[i])));
        send(new Intent("android.provider.Telephony.SMS_DELIVER").putExtra("pdus", p));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(1000);
    }

    static <T extends View> T lay(T v) {
        // Measures with zero specs, then lays out at a fixed 1080×1920 so list children exist
        // before they are clicked.
        v.measure(0, 0);
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    ViewGroup lay(int id) {
        return lay(a.<ViewGroup>findViewById(id));
    }

    android.widget.EditText edt() {
        return a.findViewById(R.id.edt_message);
    }

    static <T extends Activity> T build(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    void rotate() {
        // Reads the shadow's private controller by reflection and recreates the activity,
        // replacing a with the new instance.
        a = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(a), "controller").recreate().get();
    }

    static MainActivity openSendTo(String number) {
        return build(MainActivity.class, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
    }

    static String lastSms() {
        var p = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        // Gives the destination and the first part separated by a space.
        return p.getDestinationAddress() + " " + p.getParts().get(0);
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    void openConversation(String... bodies) {
        // Each body becomes an unread inbox SMS from 5551; the activity is launched only if none
        // is open, and the first thread row is clicked.
        for (String b : bodies) sms("inbox", "5551", b);
        if (a == null) a = Start.launch();
        lay(R.id.rv_thread);
        click(a, R.id.item_thread);
    }

    void setDefaultApp(boolean isDefault) {
        // Any package name other than the app's own makes it a non-default SMS app.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(isDefault ? app.getPackageName() : "other.sms.app");
    }

    Uri put(String uri, String... kv) {
        var v = new ContentValues();
        // Arguments are read as key, value pairs.
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        return app.getContentResolver().insert(Uri.parse(uri), v);
    }

    long sms(String box, String address, String body) {
        // Dated one minute in the past and unread.
        return ContentUris.parseId(put("content://sms/" + box, "address", address, "body", body,
                "date", "" + (System.currentTimeMillis() - 60000), "read", "0"));
    }

    void contact(String name, String number) {
        put("content://com.android.contacts/data/phones", "display_name", name, "data1", number);
    }
}
