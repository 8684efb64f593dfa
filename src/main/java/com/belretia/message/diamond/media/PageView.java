/*
 * Draws a short burst of twelve coloured symbols flying outward from a point, bracketed by calls
 * to the result's showEffect(true) and showEffect(false). setResult must be called before action,
 * since both action and the end runnable use result. Each action cancels any pending end and
 * schedules a new one, so rapid taps keep the effect shown until 1500 ms after the last tap.
 */
package com.belretia.message.diamond.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PageView extends FrameLayout {
    private static final String[] SYMBOLS = {"\u2665", "\u2605", "\u25CF"};
    private static final int[] COLORS = {Color.RED, 0xFFFFB300, 0xFF1E88E5};
    private MediaControler.MediaTabResult result;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            removeAllViews();
            result.showEffect(false);
        }
    };

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setResult(MediaControler.MediaTabResult result) {
        this.result = result;
    }

    public void action(int type, int x, int y) {
        // Types 1, 2 and 3 pick indexes 0, 1 and 2, and type 4 wraps back to index 0, so the
        // symbol and its colour always match.
        int i = (type - 1) % SYMBOLS.length;
        float size = getResources().getDisplayMetrics().density * 120;
        result.showEffect(true);
        for (int k = 0; k < 12; k++) {
            TextView tv = new TextView(getContext());
            tv.setText(SYMBOLS[i]);
            tv.setTextColor(COLORS[i]);
            tv.setTextSize(28);
            tv.setX(x);
            tv.setY(y);
            addView(tv);
            // The angle steps by π/6 (30 degrees), so k = 0..11 spreads the twelve copies evenly
            // around a full circle.
            double angle = Math.PI * k / 6;
            // Symbol index 1 only spreads outward; the others also drift upward by 2 × size, so
            // they rise as they fade.
            tv.animate().translationXBy((float) Math.cos(angle) * size)
                    .translationYBy((float) Math.sin(angle) * size - (i == 1 ? 0 : 2 * size))
                    .alpha(0f).scaleX(1.5f).scaleY(1.5f).setDuration(1500).start();
        }
        removeCallbacks(end);
        postDelayed(end, 1500);
    }
}
