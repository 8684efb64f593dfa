/*
 * Content observer that calls ThreadHelper.updateAllContact on every change it is notified of.
 */
package com.belretia.message.diamond.broadcast;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.belretia.message.diamond.item.ThreadHelper;

import io.realm.Realm;

public class ContentObserverMessage extends ContentObserver {
    private Context mContext;

    public ContentObserverMessage(Context context) {
        // No Handler is given, so onChange is not posted to a looper; it opens and closes its own
        // Realm on whichever thread delivers the change.
        super(null);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Realm realm = Realm.getDefaultInstance();
        ThreadHelper.updateAllContact(realm, mContext);
        realm.close();
    }
}
