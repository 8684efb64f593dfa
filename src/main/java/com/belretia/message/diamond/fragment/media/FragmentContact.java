/*
 * Lists all device contacts in a vertical RecyclerView and reports the tapped one through
 * ContactResult. Untils.getAllContact runs on a new background thread each time the view is
 * created. The adapter is then attached back on the UI thread through the list's post queue. The
 * listener is read at tap time, so it may be set before or after loading finishes, and taps are
 * ignored while none is set.
 */
package com.belretia.message.diamond.fragment.media;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.adapter.AdapterContact;
import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.until.Untils;

import java.util.ArrayList;

public class FragmentContact extends Fragment {

    private ContactResult contactResult;

    public void setContactResult(ContactResult contactResult) {
        this.contactResult = contactResult;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView rvContact = view.findViewById(R.id.rv_media_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(getContext()));
        // The context is read on the UI thread before the worker starts, so the worker never calls
        // getContext itself.
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ItemContact> arrContact = Untils.getAllContact(context);
                // Runs only while the list is attached, on the UI thread.
                rvContact.post(new Runnable() {
                    @Override
                    public void run() {
                        rvContact.setAdapter(new AdapterContact(arrContact, new AdapterContact.ContactResult() {
                            @Override
                            public void onItemContactClick(int pos) {
                                // pos indexes the same list the adapter was built from.
                                if (contactResult != null) contactResult.onContactClick(arrContact.get(pos));
                            }
                        }));
                    }
                });
            }
        }).start();
    }

    public interface ContactResult {
        void onContactClick(ItemContact itemContact);
    }
}
