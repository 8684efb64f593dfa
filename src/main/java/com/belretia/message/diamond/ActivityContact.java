/*
 * Shows the device contacts in a searchable list and returns the tapped one as JSON. Contacts are
 * read on a background thread and the adapter is built back on the UI thread; until then search
 * edits are ignored, and the new adapter is filtered by whatever was typed meanwhile.
 */
package com.belretia.message.diamond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belretia.message.diamond.adapter.AdapterContact;
import com.belretia.message.diamond.item.ItemContact;
import com.belretia.message.diamond.until.Untils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ActivityContact extends Activity {

    private AdapterContact contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        final RecyclerView rvContact = findViewById(R.id.rv_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        final EditText edtSearch = findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until the background load finishes; text typed before then is applied when
                // the adapter is created.
                if (contactAdapter != null) contactAdapter.filter(s.toString());
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ItemContact> arrContact = Untils.getAllContact(ActivityContact.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter = new AdapterContact(arrContact, new AdapterContact.ContactResult() {
                            @Override
                            public void onItemContactClick(int pos) {
                                // pos indexes arrContact, which the adapter's filter rewrites in
                                // place, so it names the row actually shown. The contact goes back
                                // as JSON under "data".
                                setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(arrContact.get(pos))));
                                finish();
                            }
                        });
                        // Applies any text typed while contacts were loading.
                        contactAdapter.filter(edtSearch.getText().toString());
                        rvContact.setAdapter(contactAdapter);
                    }
                });
            }
        }).start();
    }
}
