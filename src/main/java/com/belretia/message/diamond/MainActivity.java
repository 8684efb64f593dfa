/*
 * Lists the conversations stored in Realm, newest first, and hosts every other screen as fragments
 * stacked in fl_container above that list. On start it asks for missing SMS, contact and phone
 * permissions and, once SMS reading is allowed, imports threads and messages from the device into
 * Realm. Incoming intents either open a new message to a number or jump into a thread. Fragments
 * reach the shared Realm through getRealm and report their exit through onBack, which animates the
 * list or the conversation beneath back in.
 */
package com.belretia.message.diamond;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belretia.message.diamond.adapter.AdapterThreadMessage;
import com.belretia.message.diamond.broadcast.ContentObserverMessage;
import com.belretia.message.diamond.dialog.DialogDelete;
import com.belretia.message.diamond.fragment.BaseFragment;
import com.belretia.message.diamond.fragment.FragmentMessage;
import com.belretia.message.diamond.fragment.FragmentNew;
import com.belretia.message.diamond.fragment.FragmentSetting;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.belretia.message.diamond.item.MessageHelper;
import com.belretia.message.diamond.item.ThreadHelper;
import com.belretia.message.diamond.until.GetMessage;
import com.belretia.message.diamond.until.Untils;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        AdapterThreadMessage.ThreadCallBack {
    private static final int REQUEST_PERMISSION = 10;

    /**
     * Opened in onCreate and closed last in onDestroy; fragments borrow it through getRealm.
     */
    private Realm realm;
    private AdapterThreadMessage threadAdapter;
    private RecyclerView rvThread;
    private View flContainer;
    private TextView tvEdit;
    private View tvDelete;
    /**
     * Set by the adapter through swipeListen while a row's swipe actions are open.
     */
    private boolean swipeOpen;
    private ContentObserverMessage contentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Realm.init must come before getDefaultInstance.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        Untils.setBackground(this, findViewById(R.id.rl_main));
        flContainer = findViewById(R.id.fl_container);
        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_new).setOnClickListener(this);

        rvThread = findViewById(R.id.rv_thread);
        rvThread.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Sorted by date, descending, so the newest conversation is on top.
        threadAdapter = new AdapterThreadMessage(realm.where(ItemThreadMessage.class)
                .sort("date", Sort.DESCENDING).findAll(), true, this);
        rvThread.setAdapter(threadAdapter);

        // The empty container lets touches through to the list; a shown screen takes them.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                flContainer.setClickable(getSupportFragmentManager().getBackStackEntryCount() > 0);
            }
        });

        // Import also runs right away when READ_SMS is already held; otherwise it waits for the
        // permission answer.
        requestPermission();
        if (!Untils.checkPer(this, Manifest.permission.READ_SMS)) importMessage();
        contentObserver = new ContentObserverMessage(this);
        // Watches the whole contacts authority, descendants included, so any contact edit reaches
        // the observer; it is unregistered in onDestroy.
        getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, contentObserver);

        // After recreation the fragment manager restores shown fragments itself, so the intent is
        // handled only on a fresh start.
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A SENDTO URI such as smsto:12345 yields "12345" as its scheme-specific part, which prefills
     * a new message. Otherwise a "thread_id" extra opens that thread, if Realm still holds it.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SENDTO.equals(intent.getAction()) && intent.getData() != null) {
            FragmentNew fragmentNew = new FragmentNew();
            fragmentNew.setNumber(intent.getData().getSchemeSpecificPart());
            showFragment(fragmentNew, true, 0);
        } else if (intent.hasExtra("thread_id")) {
            ItemThreadMessage item = ThreadHelper.getThreadMessage(realm, intent.getLongExtra("thread_id", 0));
            if (item != null) openThread(item);
        }
    }

    /**
     * Before Android M permissions are granted at install, so nothing is asked. Only permissions
     * for which checkPer reports true are requested; notifications are added from Android 13,
     * where they became a runtime permission.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        ArrayList<String> arrPer = new ArrayList<>();
        String[] arrNeed = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        for (String per : arrNeed) {
            if (Untils.checkPer(this, per)) arrPer.add(per);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Untils.checkPer(this, Manifest.permission.POST_NOTIFICATIONS)) {
            arrPer.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!arrPer.isEmpty()) requestPermissions(arrPer.toArray(new String[0]), REQUEST_PERMISSION);
    }

    /**
     * Copies device threads and then every message into Realm through the helpers.
     */
    private void importMessage() {
        for (ItemThreadMessage thread : GetMessage.threadMessage(this, false)) {
            ThreadHelper.updateThreadMessage(realm, thread);
        }
        for (ItemMessage message : GetMessage.getAllMessage(this)) {
            MessageHelper.putMessage(realm, message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Imports once READ_SMS is reported as held after the answer, whatever else was refused.
        if (requestCode == REQUEST_PERMISSION && !Untils.checkPer(this, Manifest.permission.READ_SMS)) {
            importMessage();
        }
    }

    public Realm getRealm() {
        return realm;
    }

    public void showFragment(Fragment f, boolean addToBackStack, int anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // anim 1 fades in and out; any other value slides from the right. Exit and pop-enter are 0
        // because add leaves the list and earlier fragments in place underneath.
        if (anim == 1) {
            transaction.setCustomAnimations(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out);
        } else {
            transaction.setCustomAnimations(R.anim.enter_right, 0, 0, R.anim.exit_right);
        }
        transaction.add(R.id.fl_container, f);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * code 1 slides the thread list back in; code 2 finds the FragmentMessage under the closing
     * screen and replays its entry animation. Any other code does nothing.
     */
    public void onBack(int code) {
        if (code == 1) {
            Untils.startAnim(this, rvThread, R.anim.enter_1, false);
        } else if (code == 2) {
            BaseFragment beneath = null;
            // Keeps the last FragmentMessage the manager lists.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentMessage) beneath = (BaseFragment) f;
            }
            if (beneath != null) beneath.onEnter(R.anim.enter_1);
        }
    }

    private void openThread(ItemThreadMessage item) {
        FragmentMessage fragmentMessage = new FragmentMessage();
        fragmentMessage.setThreadMessage(item);
        showFragment(fragmentMessage, true, 0);
        // The list slides out as the conversation slides over it.
        Untils.startAnim(this, rvThread, R.anim.exit_1, true);
    }

    /**
     * Removes the thread from the device store first, then from Realm.
     */
    private void delThread(long threadId) {
        GetMessage.delThread(this, threadId);
        ThreadHelper.delThread(realm, threadId);
    }

    private void setChoose(boolean choose) {
        threadAdapter.setChoose(choose);
        tvEdit.setText(choose ? "Done" : "Edit");
        tvDelete.setVisibility(choose ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // Toggles selection mode; the button text names what the next tap does.
                setChoose(!threadAdapter.isChoose());
                break;
            case R.id.tv_delete:
                // Deletion only proceeds when checkDefaultApp returns true; otherwise selection
                // mode stays on with its choices.
                if (Untils.checkDefaultApp(this)) {
                    for (long threadId : threadAdapter.getArrChoose()) delThread(threadId);
                    setChoose(false);
                }
                break;
            case R.id.tv_setting:
                showFragment(new FragmentSetting(), true, 0);
                break;
            case R.id.tv_new:
                showFragment(new FragmentNew(), true, 0);
                break;
        }
    }

    @Override
    public void onItemClick(boolean choose, int pos) {
        if (choose) {
            threadAdapter.setPosChoose(pos);
        } else {
            ItemThreadMessage item = threadAdapter.getItem(pos);
            if (item != null) openThread(item);
        }
    }

    @Override
    public void onSwipeClick(boolean hide, int pos) {
        ItemThreadMessage item = threadAdapter.getItem(pos);
        if (item == null) return;
        if (hide) {
            // The row object itself is handed over; notifyDataSetChanged then redraws the list.
            ThreadHelper.hideAndShow(realm, item);
            threadAdapter.notifyDataSetChanged();
        } else {
            // The id is read now, so the dialog keeps a number rather than the row, whose position
            // can change while the dialog is open.
            final long threadId = item.getThreadId();
            new DialogDelete(this, "Delete this conversation?", new DialogDelete.DialogResult() {
                @Override
                public void onOk() {
                    if (Untils.checkDefaultApp(MainActivity.this)) delThread(threadId);
                }
            }).show();
        }
    }

    @Override
    public void swipeListen(boolean enable) {
        swipeOpen = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An open swipe closes on the next finger down anywhere, before the touch is dispatched as
        // usual.
        if (swipeOpen && ev.getAction() == MotionEvent.ACTION_DOWN) threadAdapter.setCloseSwipe();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives every result, so each must check requestCode itself.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
        // Closed after the fragments' onDestroy, which may still store a draft.
        realm.close();
    }
}
