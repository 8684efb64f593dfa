/*
 * Recycler adapter for the contact picker that filters by name or number. It keeps a private copy
 * of every contact and refills the caller's list from it on each filter call, so the list the
 * caller holds always matches the rows on screen and a tapped position indexes it directly.
 */
package com.belretia.message.diamond.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.item.ItemContact;

import java.util.ArrayList;

public class AdapterContact extends RecyclerView.Adapter<AdapterContact.Holder> {

    private ArrayList<ItemContact> arrContact;
    /**
     * Full copy taken at construction; filter never changes it.
     */
    private ArrayList<ItemContact> arrAll;
    private ContactResult contactResult;

    public AdapterContact(ArrayList<ItemContact> arrContact, ContactResult contactResult) {
        this.arrContact = arrContact;
        this.contactResult = contactResult;
        arrAll = new ArrayList<>(arrContact);
    }

    // Rewrites the caller's list in place, so its positions match the rows shown.
    public void filter(String text) {
        arrContact.clear();
        // Names match case-insensitively as substrings. Numbers compare digits only: "(090) 12"
        // gives "09012", which is found in "0901 234 567"; text with no digits, such as "Anna",
        // skips the number check. Empty text keeps every contact.
        String name = text.toLowerCase();
        String digits = text.replaceAll("\\D", "");
        for (ItemContact item : arrAll) {
            if (text.isEmpty() || (item.getName() != null && item.getName().toLowerCase().contains(name))
                    || (!digits.isEmpty() && item.getNumber().replaceAll("\\D", "").contains(digits))) {
                arrContact.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(arrContact.get(position).getName());
        holder.tvNumber.setText(arrContact.get(position).getNumber());
    }

    @Override
    public int getItemCount() {
        return arrContact.size();
    }

    public interface ContactResult {
        void onItemContactClick(int pos);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName;
        TextView tvNumber;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_contact_name);
            tvNumber = itemView.findViewById(R.id.tv_contact_number);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the adapter position, an index into the filtered list.
            contactResult.onItemContactClick(getAdapterPosition());
        }
    }
}
