/*
 * Lists conversation threads from Realm, each with a name or number, last text, date, avatar and a
 * two-button swipe menu, and runs a selection mode. While selection is on, swiping is off and each
 * row's marker shows whether its thread id is in arrChoose; setPosChoose toggles an id and
 * redraws. Otherwise the marker shows unread or hidden state. The holder whose swipe menu finished
 * opening is kept in openHolder so setCloseSwipe can close it. The ends of menu opening and
 * closing are reported through swipeListen.
 */
package com.belretia.message.diamond.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.custom.AvatarMessage;
import com.belretia.message.diamond.custom.TvDate;
import com.belretia.message.diamond.item.ItemThreadMessage;
import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeMenuLayout;
import com.omega_r.libs.omegarecyclerview.swipe_menu.SwipeViewHolder;
import com.omega_r.libs.omegarecyclerview.swipe_menu.listener.SwipeSwitchListener;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class AdapterThreadMessage extends RealmRecyclerViewAdapter<ItemThreadMessage,AdapterThreadMessage.ContentHolder>{

    /**
     * Thread ids chosen in selection mode; the list is null until setChoose(true) is first called
     * and is kept, not cleared, when selection ends.
     */
    private ArrayList<Long> arrChoose;
    private boolean choose;
    /**
     * Set when a menu finishes opening and cleared when any menu finishes closing.
     */
    private ContentHolder openHolder;
    private ThreadCallBack threadcallback;

    public interface ThreadCallBack{
        public void onItemClick(boolean choose, int pos);
        public void onSwipeClick(boolean hide, int pos);
        public void swipeListen(boolean enable);
    }

    public AdapterThreadMessage(@Nullable OrderedRealmCollection<ItemThreadMessage> data
            , boolean autoUpdate, ThreadCallBack threadcallback) {
        super(data, autoUpdate);
        this.threadcallback = threadcallback;
        choose = false;
    }

    @NonNull
    @Override
    public ContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentHolder(parent,threadcallback);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentHolder holder, int position) {
        ItemThreadMessage item = getItem(position);
        if (item != null){
            // A null or empty name falls back to the number.
            if (item.getName() != null && !item.getName().isEmpty()){
                holder.tvName.setText(item.getName() );
            }else {
                holder.tvName.setText(item.getNumber());
            }
            // A non-empty body is shown; otherwise the attach string if the thread has an
            // attachment, else empty text, which also clears text left over in a recycled row.
            if (item.getBody() != null
                    && !item.getBody().isEmpty()){
                holder.tvContent.setText(item.getBody());
            }else if (item.getHasAttach() != 0){
                holder.tvContent.setText(holder.tvContent.getContext()
                        .getResources().getString(R.string.attach));
            }else {
                holder.tvContent.setText("");
            }
            holder.textDate.longToTime(item.getDate());
            holder.imageName.setImage(item.getUriPhoto(),item.getName());
            // The swipe label offers the opposite action: "show" for a hidden thread, "hide"
            // otherwise.
            if (item.isHide()){
                holder.tvHide.setText(holder.tvHide.getContext().getResources().getString(R.string.show));
            }else {
                holder.tvHide.setText(holder.tvHide.getContext().getResources().getString(R.string.hide));
            }
            // Only the last row shows the bottom view.
            if (position >= getItemCount() - 1){
                holder.vBot.setVisibility(View.VISIBLE);
            }else {
                holder.vBot.setVisibility(View.GONE);
            }
            // Selection mode overrides the unread and hidden markers and blocks swiping on every
            // row.
            if (choose){
                holder.setSwipeEnable(false);
                if (holder.vNew.getVisibility() != View.VISIBLE){
                    holder.vNew.setVisibility(View.VISIBLE);
                }
                for (long id :
                        arrChoose) {
                    if (id == item.getThreadId()){
                        holder.vNew.setBackgroundResource(R.drawable.ic_choose);
                        // Returning here skips the unchosen background, and every other binding
                        // has already been done by this point.
                        return;
                    }
                }
                holder.vNew.setBackgroundResource(R.drawable.view_no_choose);
            }else {
                holder.setSwipeEnable(true);
                // Unread takes precedence over hidden, so a thread that is both shows the
                // new-message marker.
                if (item.getRead() == 0){
                    holder.vNew.setVisibility(View.VISIBLE);
                    holder.vNew.setBackgroundResource(R.drawable.view_new_message);
                }else if (item.isHide()){
                    holder.vNew.setVisibility(View.VISIBLE);
                    holder.vNew.setBackgroundResource(R.drawable.ic_hide);
                }else {
                    holder.vNew.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void setCloseSwipe(){
        if (openHolder != null) {
            openHolder.smoothCloseMenu();
        }
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        // With no braces, the inner if/else belongs to this if: entering selection starts with an
        // empty list, and leaving it keeps the list as it was. Every call redraws all rows.
        if (choose)
            if (arrChoose == null){
                arrChoose = new ArrayList<>();
            }else {
                arrChoose.clear();
            }
        notifyDataSetChanged();
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * Toggles the tapped thread: its id is removed if present, else appended. This needs
     * setChoose(true) to have run first, because arrChoose is null before that. Example: with [5,
     * 9], a tap on thread 9 gives [5], and a second tap gives [5, 9].
     */
    public void setPosChoose(int pos){
        ItemThreadMessage item = getItem(pos);
        if (item != null) {
            boolean check = false;
            for (int i = 0; i < arrChoose.size(); i++) {
                if (arrChoose.get(i) == item.getThreadId()){
                    check = true;
                    arrChoose.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
            if (!check) {
                arrChoose.add(item.getThreadId());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live list, so the caller sees later toggles.
     */
    public ArrayList<Long> getArrChoose(){
        return arrChoose;
    }

    class ContentHolder extends SwipeViewHolder implements View.OnClickListener, SwipeSwitchListener {
        View vNew;
        AvatarMessage imageName;
        TextView tvName;
        TextView tvContent;
        TvDate textDate;
        TextView tvHide;
        View vBot;
        ThreadCallBack threadcallback;

        ContentHolder(ViewGroup parent,ThreadCallBack threadcallback) {
            super(parent, R.layout.item_thread,0,R.layout.item_right_swipe_menu);
            this.threadcallback = threadcallback;
            vNew = findViewById(R.id.v_choose);
            imageName = findViewById(R.id.im_contact);
            tvName = findViewById(R.id.tv_name);
            tvContent = findViewById(R.id.tv_content);
            textDate = findViewById(R.id.tv_date_thread);
            findViewById(R.id.item_thread).setOnClickListener(this);
            tvHide = findViewById(R.id.tv_swipe_1);
            tvHide.setOnClickListener(this);
            findViewById(R.id.tv_swipe_2).setOnClickListener(this);
            setSwipeListener(this);
            vBot = findViewById(R.id.v_bottom);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.item_thread:
                    // The selection flag at tap time is sent with the row position.
                    threadcallback.onItemClick(choose,getLayoutPosition());
                    break;
                    // The flag tells which button was pressed: true for the show/hide label, false
                    // for the second button. Both close the menu afterward.
                    case R.id.tv_swipe_1:
                        threadcallback.onSwipeClick(true,getLayoutPosition());
                        smoothCloseMenu();
                        break;
                        case R.id.tv_swipe_2:
                            threadcallback.onSwipeClick(false,getLayoutPosition());
                            smoothCloseMenu();
                            break;
                default:break;
            }
        }

        @Override
        public void beginMenuClosed(SwipeMenuLayout swipeMenuLayout) {

        }

        @Override
        public void beginMenuOpened(SwipeMenuLayout swipeMenuLayout) {

        }

        @Override
        public void endMenuClosed(SwipeMenuLayout swipeMenuLayout) {
            // Reports that no menu is open and forgets the open holder, whichever holder's menu
            // closed.
            threadcallback.swipeListen(false);
            openHolder = null;
        }

        @Override
        public void endMenuOpened(SwipeMenuLayout swipeMenuLayout) {
            // Reports an open menu and remembers this holder for setCloseSwipe.
            threadcallback.swipeListen(true);
            openHolder = this;
        }
    }
}
