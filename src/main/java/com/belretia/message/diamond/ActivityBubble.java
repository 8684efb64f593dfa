/*
 * Lets the user pick one of three bubble styles by paging through a ViewPager and set the text
 * colour of each side from two rows of colour cells. The current page index selects matching
 * drawables from arrBubbleMe and arrBubbleYou, which are saved through ShareMessage when the
 * choose button is pressed. A colour tap is saved at once and also broadcast inside the app, so
 * listeners can repaint without waiting for this screen to close.
 */
package com.belretia.message.diamond;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belretia.message.diamond.fragment.FragmentBubble;
import com.belretia.message.diamond.until.ShareMessage;

public class ActivityBubble extends FragmentActivity implements View.OnClickListener {
    /**
     * The page index is used directly as an index into this array and arrBubbleYou, so both must
     * hold at least as many entries as getCount returns.
     */
    private final int[] arrBubbleMe = {R.drawable.bubble_me_1, R.drawable.bubble_me_2, R.drawable.bubble_me_3};
    private final int[] arrBubbleYou = {R.drawable.bubble_you_1, R.drawable.bubble_you_2, R.drawable.bubble_you_3};
    private final int[] arrColor = {Color.WHITE, Color.BLACK, Color.RED, Color.BLUE, 0xFF2E7D32, 0xFFFF9800};
    private ViewPager vpBubble;
    private ShareMessage share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
        share = new ShareMessage(this);
        vpBubble = findViewById(R.id.vp_bubble);
        vpBubble.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentBubble.newInstance(position);
            }

            @Override
            public int getCount() {
                // Must not exceed the length of the two bubble arrays; a fourth page would index
                // past them when chosen.
                return 3;
            }
        });
        findViewById(R.id.bt_choose).setOnClickListener(this);
        addColors(findViewById(R.id.ll_color_me));
        addColors(findViewById(R.id.ll_color_you));
    }

    /**
     * Adds one cell per arrColor entry; width 0 with weight 1 splits the row equally, so six
     * colours each take a sixth. The colour is stored as the tag so onClick can read it back from
     * the tapped view.
     */
    private void addColors(LinearLayout llColor) {
        for (int color : arrColor) {
            View view = new View(this);
            view.setBackgroundColor(color);
            view.setTag(color);
            view.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(6, 6, 6, 6);
            llColor.addView(view, params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_choose:
                share.putBubbleMe(arrBubbleMe[vpBubble.getCurrentItem()]);
                share.putBubbleYou(arrBubbleYou[vpBubble.getCurrentItem()]);
                finish();
                break;
            // Every other clicked view is a colour cell, the only other views given this listener.
            default:
                // A colour cell: its row tells whose text it colours.
                int color = (int) view.getTag();
                // setPackage keeps the broadcast within this app.
                Intent intent = new Intent("action_update_bubble").setPackage(getPackageName());
                if (((View) view.getParent()).getId() == R.id.ll_color_me) {
                    share.putColorTextMe(color);
                    intent.putExtra("color_me", color);
                } else {
                    share.putColorTextYou(color);
                    intent.putExtra("color_you", color);
                }
                sendBroadcast(intent);
                break;
        }
    }
}
