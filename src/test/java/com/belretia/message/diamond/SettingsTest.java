/*
 * Walks the settings screen: the vibrate and ringtone switches, the coin check on paid looks,
 * bubble and background choices, text size, reset and the ad slots. go opens settings only on its
 * first call in a test, then clicks an item and returns the intent that click started. n names a
 * bubble by its background resource and text colour, so several checks fit in one string.
 */
package com.belretia.message.diamond;

import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.belretia.message.diamond.custom.list.MeMessage;
import com.belretia.message.diamond.until.*;
import org.junit.Test;
import org.robolectric.shadows.*;
import static com.belretia.message.diamond.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private ShareMessage s;

    private Intent go(int id) {
        if (a == null) click(a = Start.launch(), tv_setting);
        click(a, id);
        return started();
    }

    /**
     * Joins the body's background entry name and text colour, for example bubble_me_2-65536, where
     * -65536 is Color.RED.
     */
    private String n(View v) {
        TextView t = v.findViewById(tv_body);
        return app.getResources().getResourceEntryName(shadowOf(t.getBackground()).getCreatedFromResId()) + t.getCurrentTextColor();
    }

    @Test
    public void sound() throws Exception {
        int[] c = {0};
        ShadowMediaPlayer.setCreateListener((p, sp) -> c[0]++);
        // Vibration is switched off before Hi and the ringtone after it. The expected "10"
        // therefore reads as 1 player and 0 ms of vibration, followed by switch_off and no channel
        // sound.
        go(im_vibrate);
        setDefaultApp(true);
        deliver("Hi");
        go(im_ringtone);
        deliver("Yo");
        assertEquals("10" + R.drawable.switch_off + null, c[0] + "" + shadowOf(app.getSystemService(android.os.Vibrator.class))
                .getMilliseconds() + shadowOf(a.<ImageView>findViewById(im_ringtone).getDrawable()).getCreatedFromResId()
                + app.getSystemService(android.app.NotificationManager.class).getNotificationChannel("message").getSound());
    }

    @Test
    public void noCoins() {
        // Tries the background and then the bubble without coins, confirming each dialog.
        for (int id : new int[]{ll_bg, ll_bubble}) {
            go(id);
            clickInDialog(bt_ok);
        }
        go(ll_coin);
        // Expected: the last toast is Error, 3 toasts in all, the last dialog closed, and still 0
        // coins.
        assertEquals("Error3false0", ShadowToast.getTextOfLatestToast() + ShadowToast.shownToastCount()
                + ShadowDialog.getLatestDialog().isShowing() + new ShareMessage(app).getCoin());
    }

    @Test
    public void bubble() {
        (s = new ShareMessage(app)).putCoin(3);
        var b = build(ActivityBubble.class, go(ll_bubble));
        b.<ViewGroup>findViewById(ll_color_me).getChildAt(2).performClick();
        android.support.v4.view.ViewPager v = b.findViewById(vp_bubble);
        v.setCurrentItem(1);
        click(b, bt_choose);
        assertEquals("bubble_me_2-65536bubble_you_2-16777216bubble_me_2-655362",
                n(v.getChildAt(1).findViewById(me_view)) + n(v.getChildAt(1)) + n(new MeMessage(a, null)) + s.getCoin());
    }

    @Test
    public void background() {
        (s = new ShareMessage(app)).putCoin(1);
        // The first try runs without storage permission and the second one with it.
        go(ll_bg);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        var r = go(ll_bg);
        var c = build(ActivityChangeBG.class, r);
        click(c, bt_pick);
        var u = android.net.Uri.fromFile(new java.io.File("src/main/res/drawable/switch_on.png"));
        shadowOf(c).receiveResult(started(), -1, new Intent().setData(u));
        shadowOf(a).receiveResult(r, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The picked uri is saved, the coin is spent, and a new main screen carries the image,
        // checked by its intrinsic width.
        assertEquals("Please Reset App to Apply" + u + 0 + 96, ShadowToast.getTextOfLatestToast() + s.getBg() + s.getCoin()
                + Start.launch().findViewById(rl_main).getBackground().getIntrinsicWidth());
    }

    @Test
    public void textSizeThenReset() {
        var t = build(ActivityTextSize.class, go(ll_text_size));
        t.<SeekBar>findViewById(sb_text_size).setProgress(12);
        assertEquals(22f, t.<TextView>findViewById(tv_body).getTextSize(), 0);
        var i = go(ll_policy);
        go(tv_done);
        go(tv_setting);
        go(ll_reset);
        // Once reset, the preferences sorted by key hold two bubble resources, white -1, black
        // -16777216, two true flags and 15. Settings is closed, so tv_done is gone.
        assertEquals(Intent.ACTION_VIEW + null + "[, " + R.drawable.bubble_me_1 + ", " + R.drawable.bubble_you_1
                + ", -1, -16777216, true, true, 15]", i.getAction() + a.findViewById(tv_done)
                + new java.util.TreeMap<>(app.getSharedPreferences("share_message", 0).getAll()).values());
    }

    @Test
    public void ads() {
        new com.belretia.message.diamond.ads.MyAds(a = Start.launch());
        rotate(); // before that slot's link arrives
        ViewGroup v = a.findViewById(ads);
        poll(500, () -> v.getChildCount() > 1);
        // "288" is 2 children, both View.GONE, which is 8.
        assertEquals("288", "" + v.getChildCount() + v.getChildAt(0).getVisibility() + v.getChildAt(1).getVisibility());
    }
}
