// Stand-in for the omega swipe-menu holder.
package com.omega_r.libs.omegarecyclerview.swipe_menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;

public class SwipeViewHolder extends RecyclerView.ViewHolder {

    public SwipeViewHolder(ViewGroup parent, int contentLayout, int leftMenuLayout, int rightMenuLayout) {
        // leftMenuLayout is ignored, so no left menu exists; the real holder builds both menus.
        super(new SwipeMenuLayout(parent, contentLayout, rightMenuLayout));
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setSwipeListener(SwipeSwitchListener listener) {
        ((SwipeMenuLayout) itemView).listener = listener;
    }

    public void setSwipeEnable(boolean enable) {
        ((SwipeMenuLayout) itemView).swipeEnable = enable;
    }

    public void smoothCloseMenu() {
        ((SwipeMenuLayout) itemView).settle(false);
    }
}
