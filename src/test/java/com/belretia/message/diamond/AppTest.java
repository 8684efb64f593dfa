package com.belretia.message.diamond;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowTelephony;

import io.realm.Realm;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the device as the start sets it up, and the stores' rows they need. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected Application app;
    protected Realm realm;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Start.prepareDevice();
        realm = Realm.getDefaultInstance();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    protected void setDefaultApp(boolean isDefault) {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(isDefault ? app.getPackageName() : "other.sms.app");
    }

    protected long sms(String box, String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 0);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    protected void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }
}
