/*
 * Binds the Realm messages of one conversation into sent and received bubble views, picking the
 * bubble layout from each message's type, and relays taps inside a bubble to a MessageClickResult
 * with the row position. Every message view it binds is remembered in arrItem, so setSwipe and
 * onEnd can push a swipe offset, or its end, to all of them at once. The first time a view is
 * bound at the last row, an effect sized from the screen is started on that bubble after a short
 * delay. A list of message ids is built once in the constructor from the message dates and handed
 * to every bound view.
 */
package com.belretia.message.diamond.adapter;

import android.os.Handler;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.custom.list.BaseMessage;
import com.belretia.message.diamond.custom.list.MeMessage;
import com.belretia.message.diamond.custom.list.YouMessage;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.until.Untils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class AdapterMessageContent extends RealmRecyclerViewAdapter<ItemMessage,AdapterMessageContent.Holder>{

    /**
     * Last offset passed to setSwipe, applied to each newly bound view so it matches the views
     * already shifted; onEnd resets it to 0.
     */
    private float swipeValue;
    /**
     * Each distinct message view bound so far, in bind order; entries are never removed, so
     * recycled views are still reached by setSwipe and onEnd.
     */
    private ArrayList<BaseMessage> arrItem;
    private OrderedRealmCollection<ItemMessage> data;
    private MessageClickResult messageClickResult;
    /**
     * Filled only in the constructor, so later changes to the auto-updated data do not rebuild it.
     */
    private ArrayList<Long> arrID;
    private int marginTop;


    public interface MessageClickResult{
        public void onItemMessageClick(int pos,int index);
        public void onEffectAction(int type, int width, int height);
    }

    public AdapterMessageContent(@Nullable OrderedRealmCollection<ItemMessage> data, boolean autoUpdate, int marginTop, MessageClickResult messageClickResult) {
        super(data, autoUpdate);
        this.data = data;
        this.messageClickResult = messageClickResult;
        arrItem = new ArrayList<>();
        arrID = new ArrayList<>();
        if (data != null){
            long date = 0;
            for (int i = 0; i < data.size(); i++) {
                // The first message always enters; each later message enters when
                // Untils.equalsDate(date, its date) returns true, and date then moves to that
                // message. Example: for dates a, b, c where the check is true for b and false for
                // c, the ids of a and b are kept, and c is compared against b.
                if (i == 0 || Untils.equalsDate(date,data.get(i).getDate())){
                    arrID.add(data.get(i).getId());
                    date = data.get(i).getDate();
                }
            }
        }
        this.marginTop = marginTop;
    }

    @Override
    public int getItemViewType(int position) {
        ItemMessage itemMessage = getItem(position);
        if (itemMessage != null) {
            return itemMessage.getType();
        }
        // A missing item is treated as sent, so it gets the sent bubble layout.
        return Telephony.Sms.MESSAGE_TYPE_SENT;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 2 (sent) and 4 (outbox) use item_me; every other type uses item_you.
        // onBindViewHolder casts the holder by the same rule.
        switch (viewType){

            case Telephony.Sms.MESSAGE_TYPE_SENT:
            case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
                return new MeHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_me, parent, false), messageClickResult);
                default:
                    return new YouHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_you, parent, false), messageClickResult);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the first row shows the top spacer, sized to marginTop. Recycled holders must hide
        // it again elsewhere.
        if (position == 0){
            holder.v.setVisibility(View.VISIBLE);
            if (holder.v.getHeight() != marginTop){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.v.getLayoutParams();
                params.height = marginTop;
                holder.v.setLayoutParams(params);
            }
        }else {
            holder.v.setVisibility(View.GONE);
        }
        BaseMessage baseMessage;
        // This switch must match the one in onCreateViewHolder, or the cast to MeHolder or
        // YouHolder fails.
        switch (holder.getItemViewType()){
                case Telephony.Sms.MESSAGE_TYPE_SENT:
                case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
                    baseMessage = ((MeHolder)holder).meView;
                    break;
                    default:
                        baseMessage = ((YouHolder)holder).youView;
                        break;
        }
        ItemMessage itemMessage = getItem(position);
        if (itemMessage != null) {
            // Content and swipe offset are applied on every bind, before the tracking check, so a
            // reused view still shows its new message.
            baseMessage.setItemMessage(itemMessage,arrID);
            baseMessage.onChangeSwipe(swipeValue);
            if (arrItem.size() > 0) {
                for (BaseMessage item :
                        arrItem) {
                    // Already tracked views are not added or animated again
                    if (item == baseMessage){
                        return;
                    }
                }
            }
            // Reached only the first time this view is bound; a reused view returns above, so it
            // starts no effect even at the last row.
            arrItem.add(baseMessage);
            // Only the last row starts an effect, run after 100 ms on the binding thread's looper,
            // with width and height read from the screen at that time.
            if (position >= data.size() - 1){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: on a 1080×1920 px screen with _40dp at 120 px, height = 1920 −
                        // 240 = 1680. My bubbles (types 2 and 4) get width = 1080 − 180 = 900, and
                        // others get width = 180.
                        int height = (int) (baseMessage.getResources().getDisplayMetrics().heightPixels
                                - baseMessage.getResources().getDimension(R.dimen._40dp) * 2);
                        int width;
                        if (baseMessage instanceof MeMessage){
                            width = (int) (baseMessage.getResources().getDisplayMetrics().widthPixels
                                    - baseMessage.getResources().getDimension(R.dimen._40dp) * 3 / 2);
                        }else {
                            width = (int) (baseMessage.getResources().getDimension(R.dimen._40dp) * 3 / 2);
                        }
                        // The message's type mode is passed as the effect type.
                        baseMessage.startEffect(itemMessage.getTypeMode(),width,height);
                    }
                },100);
            }
        }
    }

    /**
     * Stores the value for views bound later and applies it at once to every tracked view.
     */
    public void setSwipe(float value){
        this.swipeValue = value;
        for (BaseMessage baseMessage :
                arrItem) {
            baseMessage.onChangeSwipe(value);
        }
    }

    /**
     * Resets the stored offset so views bound afterward start unshifted, then lets each tracked
     * view end its swipe.
     */
    public void onEnd(){
        this.swipeValue = 0;
        for (BaseMessage baseMessage :
                arrItem) {
            baseMessage.onEnd();
        }
    }

    class YouHolder extends Holder implements BaseMessage.ViewChildClick{

        YouMessage youView;

        private MessageClickResult messageClickResult;

        YouHolder(View itemView, MessageClickResult messageClickResult) {
            super(itemView);
            youView = itemView.findViewById(R.id.yv);
            v = itemView.findViewById(R.id.v_top);
            this.messageClickResult = messageClickResult;
            youView.setViewChildClick(this);
        }

        @Override
        public void onChildClick(int index) {
            // Sends the row position and the child index inside the bubble to the callback; with
            // no callback the tap is dropped.
            if (messageClickResult != null)
                messageClickResult.onItemMessageClick(getLayoutPosition(),index);
        }

        @Override
        public void onClickEffect(int type, int width, int height) {
            if (messageClickResult != null)
                messageClickResult.onEffectAction(type,width,height);
        }
    }

    /**
     * Same forwarding as YouHolder, over the sent-message view.
     */
    class  MeHolder extends Holder implements BaseMessage.ViewChildClick{

        MeMessage meView;
        private MessageClickResult messageClickResult;

        MeHolder(View itemView, MessageClickResult messageClickResult) {
            super(itemView);
            meView = itemView.findViewById(R.id.mv);
            v = itemView.findViewById(R.id.v_top);
            this.messageClickResult = messageClickResult;
            meView.setViewChildClick(this);
        }

        @Override
        public void onChildClick(int index) {
            if (messageClickResult != null)
                messageClickResult.onItemMessageClick(getLayoutPosition(),index);
        }

        @Override
        public void onClickEffect(int type, int width, int height) {
            if (messageClickResult != null)
                messageClickResult.onEffectAction(type,width,height);
        }
    }

    /**
     * v is the top spacer shown only on row 0. Each subclass must set it from v_top, because
     * onBindViewHolder uses it without a check.
     */
    class Holder extends RecyclerView.ViewHolder{
        View v;
        Holder(View itemView) {
            super(itemView);
        }
    }
}
