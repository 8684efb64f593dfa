/*
 * Turns raw touches on the message list into gestures for a RecyclerTouchCallBack, while the
 * RecyclerView still handles them as usual. Each gesture starts in WAIT. Moving past the touch
 * slop settles it as DRAG when mostly sideways or SCROLL when mostly vertical, and holding still
 * for the long-press timeout makes it LONG. DRAG streams the horizontal offset and ends with onUp;
 * a tap ends with onAction(true, false), and a long press fires onAction(false, true).
 */
package com.belretia.message.diamond.custom.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyListMessage extends RecyclerView {
    private static final int WAIT = 0;
    private static final int DRAG = 1;
    private static final int SCROLL = 2;
    private static final int LONG = 3;

    private RecyclerTouchCallBack recyclerTouchCallBack;
    private int touchSlop;
    private int mode;
    private float downX;
    private float downY;
    /**
     * Posted on each ACTION_DOWN and removed once the gesture settles or ends, so it only fires
     * while the gesture is still in WAIT.
     */
    private Runnable longPress = new Runnable() {
        @Override
        public void run() {
            mode = LONG;
            recyclerTouchCallBack.onAction(false, true);
        }
    };

    public interface RecyclerTouchCallBack {
        void onMove(float dx);
        void onUp();
        void onActionEnd();
        void onAction(boolean detail, boolean copy);
    }

    public MyListMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRecyclerTouchCallBack(RecyclerTouchCallBack recyclerTouchCallBack) {
        this.recyclerTouchCallBack = recyclerTouchCallBack;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // the rows report the touched part on ACTION_DOWN inside super, before any action here
        boolean handled = super.dispatchTouchEvent(event);
        // With no callback the list behaves as a plain RecyclerView and keeps no gesture state.
        if (recyclerTouchCallBack == null) return handled;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mode = WAIT;
                // Clears a runnable left from an earlier gesture, so at most one is pending.
                removeCallbacks(longPress);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Example with a slop of 16: dx 20 and dy 5 settle as DRAG, and dx 5 and dy 20
                // settle as SCROLL. A tie goes to SCROLL.
                if (mode == WAIT && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    removeCallbacks(longPress);
                    mode = Math.abs(dx) > Math.abs(dy) ? DRAG : SCROLL;
                    if (mode == SCROLL) recyclerTouchCallBack.onActionEnd();
                }
                if (mode == DRAG) recyclerTouchCallBack.onMove(dx);
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // In LONG or SCROLL, an up reports nothing further.
                if (mode == WAIT) recyclerTouchCallBack.onAction(true, false);
                else if (mode == DRAG) recyclerTouchCallBack.onUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (mode == DRAG) recyclerTouchCallBack.onUp();
                recyclerTouchCallBack.onActionEnd();
                break;
        }
        return handled;
    }
}
