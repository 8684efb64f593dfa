package com.belretia.message.diamond;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.belretia.stubs.ContactsProvider;
import com.belretia.stubs.TelephonyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowServiceManager;

import io.realm.Realm;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: sets the device up (the stand-in stores, the granted permissions, a telephony service
 * that takes SMS, an empty Realm), builds MainActivity from its launcher intent as the launcher
 * would, and prints the texts and buttons of the visible views. Tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    public static void prepareDevice() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        IInterface sms = (IInterface) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
                        : method.getReturnType() == boolean.class ? (Object) true
                        : method.getReturnType() == int.class ? (Object) 1 : null);
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView) {
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(name)
                    .append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view.isClickable() && !name.isEmpty()) {
            out.append(indent).append("[").append(name).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    @Test
    public void show() {
        prepareDevice();
        StringBuilder out = new StringBuilder();
        print(launch().getWindow().getDecorView(), "", out);
        System.out.println(out);
    }
}
