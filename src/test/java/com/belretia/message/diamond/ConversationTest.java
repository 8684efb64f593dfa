/*
 * Checks the conversation screen end to end: headers and read state of a loaded thread, and
 * sending text, a camera picture, a recorded clip and an emoji from the media pages. row turns a
 * list row into a short string, so each case ends in one assertEquals. Permission answers are
 * delivered by calling the fragment's onRequestPermissionsResult directly.
 */
package com.belretia.message.diamond;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.*;
import com.belretia.message.diamond.item.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import java.time.*;
import static com.belretia.message.diamond.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConversationTest extends AppTest {
    /**
     * Gives the side (me if the row holds an mv view, else you), then the body, then H, P and F
     * for a shown header, picture part or file part. A picture row has an empty body, which is why
     * "me  P" has two spaces.
     */
    private String row(int i) {
        View r = lay(rv_message).getChildAt(i);
        return (r.findViewById(mv) != null ? "me " : "you ") + r.<TextView>findViewById(tv_body).getText()
                + (r.findViewById(tv_header).isShown() ? " H" : "") + (r.findViewById(im_part).isShown() ? " P" : "")
                + (r.findViewById(tv_file).isShown() ? " F" : "");
    }

    /**
     * Hands grant result r for code straight to the fragment in fl_container, with no permission
     * names. 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
     */
    private void result(int code, int r) {
        a.getSupportFragmentManager().findFragmentById(fl_container).onRequestPermissionsResult(code, new String[0], new int[]{r});
        idle(1000);
    }

    private void allow(int id, int code) {
        click(a, id);
        // The code is masked to its low 16 bits, because FragmentActivity packs a fragment index
        // above them.
        assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode & 0xffff);
        result(code, 0);
    }

    private void tab(int i) {
        lay(rv_media_tab).getChildAt(i).performClick();
        idle(1000);
        // A tab counts as selected when its background has a positive intrinsic width, and only
        // tab i may be.
        for (int k = 0; k < 3; k++) assertEquals(k == i, lay(rv_media_tab).getChildAt(k).getBackground().getIntrinsicWidth() > 0);
    }

    @Test
    public void openThread() {
        // Midnight today, in epoch milliseconds.
        long m = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
        // Message i is dated 40i - 90 minutes from midnight: m0 -90, m1 -50, m2 -10, m3 +30. So m2
        // is 80 minutes after m0's header though only 40 after m1, and m3 falls on the new day.
        for (int i = 0; i < 4; i++) put("content://sms/" + (i % 2 == 0 ? "inbox" : "sent"), "address", "5551", "body", "m" + i,
                "date", "" + (m + (40 * i - 90) * 60000L), "read", "0");
        a = Start.launch();
        // th is a live Realm object, so its read value is taken after opening. The expected ending
        // "10" is read 1 followed by 0 unread rows left in the SMS store.
        var th = realm.where(ItemThreadMessage.class).findFirst();
        openConversation();
        // headers: first, >1 h after the last one, new day
        assertEquals("you m0 H|me m1|you m2 H|me m3 H|10", row(0) + "|" + row(1) + "|" + row(2) + "|" + row(3) + "|" + th.getRead()
                + app.getContentResolver().query(android.net.Uri.parse("content://sms"), null, "read=0", null, null).getCount());
    }

    @Test
    public void sendText() {
        openConversation("Hi");
        // Sending with an empty box adds nothing, so the list ends with two rows and the box is
        // emptied after Hi there.
        click(a, tv_send);
        edt().setText("Hi there");
        click(a, tv_send);
        assertEquals("5551 Hi there|me Hi there 2", lastSms() + "|" + row(1) + " " + lay(rv_message).getChildCount() + edt().getText());
    }

    @Test
    public void sendPicture() {
        openConversation("Hi");
        allow(tv_camera, 3);
        // The camera answers RESULT_OK (-1) with an 8 x 8 bitmap in the data extra, as a thumbnail
        // capture does.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
                new android.content.Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(a, tv_send);
        assertEquals("me  P", row(1));
    }

    @Test
    public void recordAndSendAudio() {
        openConversation("Hi");
        // A denied result for code 1 that arrives before any click must not open the recording
        // dialog.
        result(1, -1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        allow(tv_record, 1);
        var d = ShadowAlertDialog.getLatestAlertDialog();
        // -3 is DialogInterface.BUTTON_NEUTRAL and -1 is BUTTON_POSITIVE.
        d.getButton(-3).performClick(); // Record, then Stop
        d.getButton(-1).performClick();
        idle(1000);
        click(a, tv_send);
        assertEquals("me  F", row(1));
    }

    @Test
    public void mediaPages() {
        openConversation("Hi");
        click(a, tv_media);
        edt().setText("ab");
        // The cursor sits between a and b, so the emoji from tab 1 lands there as a surrogate
        // pair, and done leaves the attach bar shown.
        edt().setSelection(1);
        tab(1);
        a.<GridView>findViewById(gv_emoji).performItemClick(null, 0, 0);
        tab(2);
        tab(0);
        click(a, bt_done);
        assertEquals("a\uD83D\uDE00b true", edt().getText() + " " + a.findViewById(ll_attach).isShown());
    }
}
