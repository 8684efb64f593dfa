/*
 * Exercises the new-message screen, where EdtContact filters a contact list as the user types and
 * a picked or typed recipient leads to a thread. open seeds two contacts before the screen starts.
 * list waits until the contact list has an adapter, because rows can only be read after that.
 */
package com.belretia.message.diamond;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import com.belretia.message.diamond.custom.EdtContact;
import org.junit.Test;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewMessageTest extends AppTest {
    private EdtContact e;

    /**
     * Polls until the adapter is set, then returns what lay gives for the list.
     */
    private RecyclerView list(Activity x) {
        RecyclerView rv = x.findViewById(R.id.rv_contact);
        poll(150, () -> rv.getAdapter() != null);
        return lay(rv);
    }

    /**
     * Opens the new-message screen from the main list when to is null, or the send-to screen for
     * to otherwise, and keeps the recipient box in e.
     */
    private EdtContact open(String to) {
        contact("Alice", "+15551230001");
        contact("Bob", "+15551230002");
        if (to == null) click(a = Start.launch(), R.id.tv_new);
        else a = openSendTo(to);
        list(a);
        return e = a.findViewById(R.id.edt_contact);
    }

    @Test
    public void pick() {
        sms("inbox", "5551230001", "hi");
        open(null);
        // Mixed case "aL" must match only Alice.
        e.setText("aL");
        var rv = list(a);
        assertEquals(1, rv.getChildCount());
        rv.getChildAt(0).performClick();
        // Picking hides the list and, because Alice already has an inbox SMS, gives rv_message an
        // adapter.
        assertEquals("Alice false", e.getText() + " " + rv.isShown());
        assertNotNull(a.<RecyclerView>findViewById(R.id.rv_message).getAdapter());
    }

    @Test
    public void typeBeforeContactsLoad() {
        (a = Start.launch()).findViewById(R.id.tv_new).performClick();
        // Runs the pending transaction now, so the recipient box exists before the contact list is
        // filled.
        a.getSupportFragmentManager().executePendingTransactions();
        a.<EdtContact>findViewById(R.id.edt_contact).setText("x");
        assertEquals(0, list(a).getChildCount());
    }

    @Test
    public void typedNumber() {
        open(null);
        e.setText("5550199");
        // 6 is EditorInfo.IME_ACTION_DONE. A number with no thread leaves the message list without
        // an adapter.
        e.onEditorAction(6);
        assertNull(a.<RecyclerView>findViewById(R.id.rv_message).getAdapter());
        edt().setText("hey");
        click(a, R.id.tv_send);
        assertEquals("5550199 hey false", lastSms() + " " + e.isAttachedToWindow());
    }

    @Test
    public void addContact() {
        open(null);
        click(a, R.id.im_add_contact);
        var i = started();
        var c = build(ActivityContact.class, i);
        // Only Bob's number ends in 0002.
        c.<TextView>findViewById(R.id.edt_search).setText("0002");
        list(c).getChildAt(0).performClick();
        // The two activities are built separately, so the contact screen's result is passed back
        // by hand.
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("Bob", "" + e.getText());
    }

    @Test
    public void sendTo() {
        // A stored number shows the contact's name, and an unknown one shows the number itself.
        assertEquals("Bob 5550199", open("+15551230002").getText() + " " + open("5550199").getText());
    }

    @Test
    public void cancel() {
        var imm = app.getSystemService(InputMethodManager.class);
        imm.showSoftInput(open(null), 0);
        click(a, R.id.tv_cancel);
        // Cancel must both hide the soft keyboard and detach the recipient box.
        assertFalse(shadowOf(imm).isSoftInputVisible() || e.isAttachedToWindow());
    }
}
