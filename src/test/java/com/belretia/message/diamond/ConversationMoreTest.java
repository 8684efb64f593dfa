/*
 * Drives the open conversation screen with synthetic touches and clicks, checking send effects,
 * long-press copy and delete, opening MMS parts, the drag that reveals times, draft restore and
 * the send-to screen. ev sends raw events to the message list, tap aims them at one row, and press
 * long-presses the first row, picks a dialog button and reads the clipboard. The class also
 * implements MyListMessage.RecyclerTouchCallBack, so listSplitsTouches can log every callback as a
 * letter in s and compare the whole sequence at the end.
 */
package com.belretia.message.diamond;

import android.content.*;
import android.view.*;
import com.belretia.message.diamond.custom.list.MyListMessage;
import org.junit.Test;
import org.robolectric.shadows.*;
import static android.view.MotionEvent.*;
import static com.belretia.message.diamond.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConversationMoreTest extends AppTest implements MyListMessage.RecyclerTouchCallBack {
    /**
     * Callback log for listSplitsTouches: m per move, u per up, e per action end, t for a tap and
     * l when onAction reports copy.
     */
    private String s = "";

    public void onMove(float dx) { s += "m"; }
    public void onUp() { s += "u"; }
    public void onActionEnd() { s += "e"; }
    public void onAction(boolean tap, boolean copy) { s += (tap ? "t" : "") + (copy ? "l" : ""); }

    private ViewGroup lv() { return a.findViewById(rv_message); }

    /**
     * Each action is sent at the same point, with down time, event time and meta state all 0,
     * through the list's own dispatchTouchEvent.
     */
    private void ev(int x, int y, int... acts) {
        for (int act : acts) lv().dispatchTouchEvent(obtain(0, 0, act, x, y, 0));
    }

    /**
     * Points 15 px from the left and 15 px above the row's bottom, in list coordinates, because
     * getBottom is measured from the list.
     */
    private void tap(int row, int... acts) {
        ev(15, lv().getChildAt(row).getBottom() - 15, acts); // on the row's last part: text, picture or file
    }

    /**
     * Holds a touch on row 0 through idle(1000) so the long press fires, clicks button bt in the
     * dialog, then reads the clipboard's first item. After a delete this still returns whatever an
     * earlier copy left, and it throws if nothing was ever copied, since getPrimaryClip is then
     * null.
     */
    private String press(int bt) {
        tap(0, ACTION_DOWN);
        idle(1000);
        clickInDialog(bt);
        return "" + app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
    }

    /**
     * Horizontal offset of row i's content view: negative while a drag is held, and expected back
     * at 0 once the rows settle.
     */
    private float tx(int i) { return lv().getChildAt(i).findViewById(ll_content).getTranslationX(); }

    private View shown(int id) { return build(ActivityShowMms.class, started()).findViewById(id); }

    /**
     * Adds an inbox MMS in thread 1 with the given date and one part of type ct, posting the part
     * under the uri that put returns for the message.
     */
    private void mms(String ct, String date) { put(put("content://mms/inbox", "date", date, "thread_id", "1") + "/part", "ct", ct); }

    @Test
    public void sentEffectPlays() {
        openConversation("Hi");
        // Long-pressing send opens the effect list, and item e is picked; the glyph expected for
        // effect e is character e of the three-glyph string.
        for (int e = 0; e < 3; e++) {
            edt().setText("Boom");
            a.findViewById(tv_send).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(e);
            ShadowChoreographer.setPaused(true); // else animations end at once
            click(a, tv_send);
            idle(200); // the row is bound at the end of click's idle, its effect 100 ms later
            View top = a.findViewById(rl_tab_message), pv = a.findViewById(page_view);
            var fx = (android.widget.TextView) ((ViewGroup) pv).getChildAt(3);
            // While the effect plays, the top bar is hidden and the effect text, the page view's
            // fourth child, sits right of centre.
            assertTrue(!top.isShown() && fx.getX() > pv.getWidth() / 2 && fx.getText().equals("\u2665\u2605\u25CF".substring(e, e + 1)));
            idle(2000);
            ShadowChoreographer.setPaused(false);
            assertTrue(top.isShown());
        }
    }

    @Test
    public void longPressCopiesOrDeletes() {
        openConversation("Copy me");
        assertEquals("Copy me", press(bt_copy));
        // Before the app is the default SMS app, delete starts a CHANGE_DEFAULT request and the
        // row stays.
        press(bt_delete);
        assertTrue(started().getAction().endsWith("CHANGE_DEFAULT") && lv().getChildCount() == 1);
        setDefaultApp(true);
        press(bt_delete);
        // After the delete, the store itself is checked as well as the list.
        assertTrue(lv().getChildCount() == 0 && com.belretia.message.diamond.until.GetMessage.getNewSms(app, "") == null);
    }

    @Test
    public void tapPartShowsMms() {
        mms("image/png", "1");
        mms("audio/amr", "2");
        openConversation("Hi");
        // Tapping the image row opens ActivityShowMms with its picture shown, and the audio row
        // gives an open button instead.
        tap(0, ACTION_DOWN, ACTION_UP);
        assertTrue(shown(im_show).isShown());
        tap(1, ACTION_DOWN, ACTION_UP);
        shown(bt_open).performClick();
        assertTrue(started().getAction().equals(Intent.ACTION_VIEW) && press(bt_copy).startsWith("content://mms/part/"));
    }

    @Test
    public void dragShowsTimes() {
        openConversation("One", "Two");
        ev(200, 200, ACTION_DOWN);
        // A 100 px leftward drag on one spot shifts the content of both rows, not only the touched
        // one.
        ev(100, 200, ACTION_MOVE);
        assertTrue(tx(0) < 0 && tx(1) < 0);
        ev(100, 200, ACTION_UP);
        idle(1000);
        assertTrue(tx(0) + tx(1) == 0);
    }

    @Test
    public void draftComesBack() {
        openConversation("Hi");
        edt().setText("Later");
        // Text left in the box when going back should come back as a draft once the thread is
        // reopened.
        click(a, im_back);
        a.findViewById(item_thread).performClick();
        idle(100);
        rotate(); // before the list is built
        idle(1000);
        assertEquals("1 Later", lv().getChildCount() + " " + edt().getText());
    }

    @Test
    public void newScreenShowsThread() {
        // An earlier inbox SMS from 5551 gives the send-to screen an existing thread to show.
        sms("inbox", "5551", "Old one");
        a = openSendTo("5551");
        poll(50, () -> lv().isShown()); // the recipient is set once contacts load
        assertEquals("Old one", press(bt_copy));
    }

    @Test
    public void listSplitsTouches() {
        openConversation("Hi");
        ((MyListMessage) lv()).setRecyclerTouchCallBack(this);
        // at 7 * the digits: tap despite a jitter, long press, drag (W waits), scroll, cancel, drag then cancel
        for (String t : "D00 M11 U11 D00 W U00 D00 M91 W M96 U96 D00 M19 M99 U00 D00 C00 D00 M90 C00".split(" ")) {
            // W waits with idle(1000). Any other token picks its action by its letter's index in
            // "DUMC" (DOWN 0, UP 1, MOVE 2, CANCEL 3), and each digit is multiplied as a char
            // code: D00 lands at (336, 336) and M91 at (399, 343), which is 63 px right of and 7
            // px below the touch-down.
            if (t.equals("W")) idle(1000);
            else ev(7 * t.charAt(1), 7 * t.charAt(2), "DUMC".indexOf(t.charAt(0)));
        }
        // t for the jittery tap, l for the long press, then the move, up and end letters the drag,
        // scroll and cancel sequences produce.
        assertEquals("tlmmueemue", s);
    }
}
