/*
 * Shows a row of store icons from a list of ItemStore and reports taps back by position. Each row
 * draws the item's image and marks chosen items with a highlight background. The adapter never
 * changes the chosen flag itself, so the caller must update the items and notify the adapter after
 * a tap.
 */
package com.belretia.message.diamond.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.item.ItemStore;

import java.util.ArrayList;

public class AdapterMediaTab extends RecyclerView.Adapter<AdapterMediaTab.Holder>{

    /**
     * The caller's list is kept by reference, so the caller's later changes to it are seen only
     * after a notify call.
     */
    private ArrayList<ItemStore> arrStore;
    private StoreOnClick storeOnClick;

    public AdapterMediaTab(ArrayList<ItemStore> arrStore, StoreOnClick storeOnClick) {
        this.arrStore = arrStore;
        this.storeOnClick = storeOnClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store
        ,parent,false),storeOnClick);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.im.setImageResource(arrStore.get(position).getImage());
        // Both branches set the background, so a recycled holder never keeps the highlight of an
        // item chosen earlier.
        if (arrStore.get(position).isChoose()){
            holder.im.setBackgroundResource(R.drawable.bg_choose_item_store);
        }else {
            holder.im.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return arrStore.size();
    }

    public interface StoreOnClick{
        public void onItemStoreClick(int pos);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView im;
        StoreOnClick storeOnClick;

        /**
         * The listener sits on the image only, so taps elsewhere in the row are not reported.
         */
        Holder(View itemView,StoreOnClick storeOnClick ) {
            super(itemView);
            this.storeOnClick = storeOnClick;
            im = itemView.findViewById(R.id.im_store);
            im.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the position as currently laid out, which matches the index
            // into arrStore as long as the list has not changed since layout.
            storeOnClick.onItemStoreClick(getLayoutPosition());
        }
    }


}
