/*
 * Prepares a Robolectric device for the app's tests and launches its main screen. prepareDevice
 * registers the stub SMS/MMS and contacts providers, grants the messaging permissions, answers the
 * isms service with a proxy and empties Realm, so it has to run before launch. launch builds
 * MainActivity from the launcher intent and runs the main looper until it is idle. print turns the
 * visible view tree into indented text, which show prints and other tests match against.
 */
package com.belretia.message.diamond;

import android.os.*;
import android.view.*;
import android.widget.TextView;
import com.android.internal.telephony.ISms;
import com.belretia.stubs.*;
import io.realm.Realm;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowServiceManager;
import java.lang.reflect.Proxy;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paused looper mode keeps posted work queued until the main looper is idled, which is why launch
 * idles after setup.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    public static void prepareDevice() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, SEND_SMS, RECEIVE_SMS, RECEIVE_MMS,
                READ_CONTACTS, READ_PHONE_STATE, POST_NOTIFICATIONS);
        // Each ISms call returns a new Binder for asBinder, true for boolean methods, 1 for int
        // methods and null otherwise, so calls that go through SmsManager complete without a
        // phone.
        ShadowServiceManager.addBinderService("isms", ISms.class, (IInterface) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == boolean.class ? (Object) true
                        : method.getReturnType() == int.class ? (Object) 1 : null));
        Realm realm = Realm.getDefaultInstance();
        // Every Realm table is emptied inside a transaction, and the instance is closed
        // afterwards.
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
    }

    public static MainActivity launch() {
        var app = RuntimeEnvironment.getApplication();
        var activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static String print(View view, String indent) {
        // A view that is not VISIBLE is dropped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        // A TextView prints its class, id and text; any other view prints only if it is clickable
        // and has an id. Children follow, indented two more spaces.
        String out = view instanceof TextView t ? indent + t.getClass().getSimpleName() + " " + id + ": " + t.getText() + "\n"
                : view.isClickable() && !id.isEmpty() ? indent + "[" + id + "]\n" : "";
        if (view instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) out += print(g.getChildAt(i), indent + "  ");
        return out;
    }

    @Test
    public void show() {
        prepareDevice();
        System.out.println(print(launch().getWindow().getDecorView(), ""));
    }
}
