// Stand-in for the omega swipe-menu row: a drag left slides the right menu in, a drag right closes it.
package com.omega_r.libs.omegarecyclerview.swipe_menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;

public class SwipeMenuLayout extends FrameLayout {
    SwipeSwitchListener listener;
    boolean swipeEnable = true;
    private float downX, downY;
    private int downScroll;

    SwipeMenuLayout(ViewGroup parent, int contentLayout, int rightMenuLayout) {
        super(parent.getContext());
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(contentLayout, this, false));
        addView(inflater.inflate(rightMenuLayout, this, false));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        getChildAt(0).layout(0, 0, width, bottom - top);
        getChildAt(1).layout(width, 0, width + getChildAt(1).getMeasuredWidth(), bottom - top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScroll = getScrollX();
        }
        float dx = Math.abs(ev.getX() - downX);
        if (swipeEnable && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        int menuWidth = getChildAt(1).getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(0, Math.min(menuWidth, downScroll - (int) (ev.getX() - downX))), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(getScrollX() > menuWidth / 2);
        }
        return true;
    }

    void settle(final boolean opening) {
        if (opening) listener.beginMenuOpened(this);
        else listener.beginMenuClosed(this);
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), opening ? getChildAt(1).getWidth() : 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (opening) listener.endMenuOpened(SwipeMenuLayout.this);
                else listener.endMenuClosed(SwipeMenuLayout.this);
            }
        });
        animator.start();
    }
}
