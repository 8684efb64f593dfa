/*
 * Checks the thread list on the main screen: row contents, the swipe menu, edit mode with delete,
 * and the thread info panel. start writes threads into Realm from JSON fragments laid over fixed
 * defaults, then launches. show renders chosen views of a row as text or as the name of the
 * resource their drawable came from, so each check compares a single string.
 */
package com.belretia.message.diamond;

import android.view.*;
import android.widget.*;
import com.belretia.message.diamond.item.*;
import com.google.gson.Gson;
import org.junit.Test;
import static com.belretia.message.diamond.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ThreadListTest extends AppTest {
    private void start(String... json) {
        setDefaultApp(true);
        // A fragment follows the defaults, so its keys override them: "threadId:2,body:b" becomes
        // thread 2 but keeps number 55, hasAttach 1 and hide true.
        for (String t : json) ThreadHelper.updateThreadMessage(realm, new Gson().fromJson(
                "{threadId:1,number:55,hasAttach:1,hide:true," + t + "}", ItemThreadMessage.class));
        a = Start.launch();
    }

    private View v(int i) {
        // Returns null when the list has fewer than i + 1 rows.
        idle(500);
        return a.<ViewGroup>findViewById(rv_thread).getChildAt(i);
    }

    private String show(View v, int... ids) {
        String s = "";
        for (int id : ids) {
            View c = v.findViewById(id);
            // A TextView gives its text. Other views give the entry name of the resource their
            // ImageView drawable or background was created from.
            s += (c instanceof TextView t ? t.getText() : app.getResources().getResourceEntryName(shadowOf(
                    c instanceof ImageView m ? m.getDrawable() : c.getBackground()).getCreatedFromResId())) + " ";
        }
        return s;
    }

    private String row(int i) {
        return show(v(i), tv_name, tv_content, tv_date_thread, im_contact, v_choose);
    }

    private String tap(int i, int id) {
        v(i).findViewById(id).performClick();
        return show(v(0), tv_swipe_1);
    }

    private int swipe() {
        View r = v(0);
        // k = 0 to 3 gives actions 0, 2, 2, 3 (DOWN, MOVE, MOVE, CANCEL) at x 300, 200, 100 and 0.
        for (int k = 0; k < 4; k++) r.dispatchTouchEvent(MotionEvent.obtain(0, 0, k % 3 == 0 ? k : 2, 300 - 100 * k, 9, 0));
        return v(0).getScrollX();
    }

    @Test
    public void rows() {
        start("name:Ann,body:hi,date:" + System.currentTimeMillis(), "threadId:2,name:'',read:1,date:1600000000000");
        // An empty name falls back to the number 55 and no body to Attachment, while a date from
        // today shows as hh:mm.
        assertTrue((row(0) + row(1)).matches("Ann hi \\d\\d:\\d\\d avatar_letter view_new_message 55 Attachment 13/09/2020 avatar_person ic_hide "));
    }

    @Test
    public void menu() {
        sms("inbox", "111", "hi");
        start();
        assertTrue(swipe() > 0);
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 5, 5, 0));
        // A touch elsewhere closes the menu to scroll 0, and tv_swipe_1 toggles between Show and
        // Hide.
        assertEquals("0Show Hide ", v(0).getScrollX() + tap(0, tv_swipe_1) + tap(0, tv_swipe_1));
        tap(0, tv_swipe_2);
        clickInDialog(bt_ok);
        // Confirming tv_swipe_2 removes the thread and every message.
        assertTrue(com.belretia.message.diamond.until.GetMessage.getAllMessage(app).isEmpty() && v(0) == null);
    }

    @Test
    public void edit() {
        start("body:a", "threadId:2,body:b,date:1");
        // -1: Edit/Done, else tap row i
        for (int i : new int[]{-1, 0, -1, -1, 1, 1, 0}) if (i < 0) click(a, tv_edit); else tap(i, item_thread);
        assertTrue((row(0) + row(1)).matches(".*ic_choose.*view_no_choose "));
        click(a, tv_delete);
        // Deleting the chosen row leaves the one with body a, and swiping works again once edit
        // mode ends.
        assertTrue(v(1) == null && row(0).contains(" a ") && swipe() > 0);
    }

    @Test
    public void info() {
        // i = 3, 4 and 5 give typeMMS i / 4 + 1 = 1, 2 and 2, as messages 3 to 5 in thread 1.
        for (int i = 3; i < 6; i++) MessageHelper.putMessage(realm, new Gson().fromJson("{threadId:1,typeMMS:" + (i / 4 + 1) + ",id:" + i + "}", ItemMessage.class));
        start("body:x");
        tap(0, item_thread);
        click(a, im_info);
        rotate();
        ViewGroup f = (ViewGroup) a.findViewById(tv_name_info).getParent(), g = f.findViewById(rv);
        String s = show(f, tv_name_info) + g.getChildCount();
        for (int id : new int[]{im_call, ll_contact, im_silent, tv_file}) f.findViewById(id).performClick();
        idle(500);
        // After the clicks the silent switch shows switch_off and the list has 2 rows instead of
        // 1.
        s += show(f, im_silent) + g.getChildCount();
        // Collects both started intents: the contact edit one with phone=55 and the DIAL for
        // tel:55.
        for (int k = 0; k < 2; k++) s += started().toUri(0);
        assertTrue(s.matches("55 1switch_off 2.*INSERT_OR_EDIT.*phone=55.*tel:55.*DIAL.*"));
    }
}
