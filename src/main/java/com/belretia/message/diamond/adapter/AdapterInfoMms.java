/*
 * Lists the attachments of a set of Realm messages, showing a Glide thumbnail for pictures and a
 * file placeholder for anything else. The base adapter owns the RealmResults and, when autoUpdate
 * is true, follows their changes; taps are reported back as positions through ItemInfoResult.
 */
package com.belretia.message.diamond.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.item.ItemMessage;
import com.bumptech.glide.Glide;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class AdapterInfoMms extends RealmRecyclerViewAdapter<ItemMessage, AdapterInfoMms.InfoHolder> {
    private ItemInfoResult itemInfoResult;

    public interface ItemInfoResult {
        void onItemClick(int position);
    }

    public AdapterInfoMms(RealmResults<ItemMessage> data, boolean autoUpdate, ItemInfoResult itemInfoResult) {
        super(data, autoUpdate);
        this.itemInfoResult = itemInfoResult;
    }

    @NonNull
    @Override
    public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_mms, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoHolder holder, int position) {
        // getItem may give null, in which case the holder keeps whatever it showed before.
        ItemMessage item = getItem(position);
        if (item != null) {
            // typeMMS 1 marks a picture; both views are set on every bind because holders are
            // reused across rows.
            boolean picture = item.getTypeMMS() == 1;
            holder.imMms.setVisibility(picture ? View.VISIBLE : View.GONE);
            holder.tvFile.setVisibility(picture ? View.GONE : View.VISIBLE);
            if (picture) Glide.with(holder.imMms).load(item.getUri()).into(holder.imMms);
        }
    }

    class InfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imMms;
        View tvFile;

        InfoHolder(View itemView) {
            super(itemView);
            imMms = itemView.findViewById(R.id.im_mms);
            tvFile = itemView.findViewById(R.id.tv_file_mms);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position indexes the results, so the listener can look the message up with it.
            itemInfoResult.onItemClick(getAdapterPosition());
        }
    }
}
