/*
 * Recipient field of a new message: typing filters contacts and shows the contact list, while
 * choosing a contact or pressing Done fixes one recipient and swaps back to the message list. Both
 * lists and the result callback are held here, so setRv and setEdtContactResult must be called
 * before the user types or a contact is set. The setting flag keeps the field's own text changes
 * from being taken as typing.
 */
package com.belretia.message.diamond.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belretia.message.diamond.item.ItemContact;

import java.util.ArrayList;

public class EdtContact extends EditText implements TextWatcher, TextView.OnEditorActionListener {
    private RecyclerView rvMessage;
    private RecyclerView rvContact;
    private EdtContactResult edtContactResult;
    /**
     * True only while showContact writes the text.
     */
    private boolean setting;

    public interface EdtContactResult {
        void textFilter(String text);
        void onShowMessage(String number);
        void onDone(ArrayList<String> numbers);
    }

    public EdtContact(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    public void setRv(RecyclerView rvMessage, RecyclerView rvContact, View imAddContact) {
        this.rvMessage = rvMessage;
        this.rvContact = rvContact;
    }

    public void setEdtContactResult(EdtContactResult edtContactResult) {
        this.edtContactResult = edtContactResult;
    }

    public void setTextContact(ItemContact itemContact) {
        String name = itemContact.getName();
        showContact(name != null && !name.isEmpty() ? name : itemContact.getNumber(), itemContact.getNumber());
    }

    public void setTextContact(String number) {
        showContact(number, number);
    }

    /**
     * Puts the label in the field with the cursor at its end, then reports the number twice: to
     * show its messages and as the one-item recipient list.
     */
    private void showContact(String text, String number) {
        setting = true;
        setText(text);
        setSelection(text.length());
        setting = false;
        rvContact.setVisibility(GONE);
        rvMessage.setVisibility(VISIBLE);
        edtContactResult.onShowMessage(number);
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(number);
        edtContactResult.onDone(numbers);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Enter reports both its down and up key; act once
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
        // Trimmed text is taken as a number; an empty field is ignored, and the action is consumed
        // either way.
        String text = getText().toString().trim();
        if (!text.isEmpty()) setTextContact(text);
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text not written by showContact refilters the contacts and shows their list in place of
        // the messages.
        if (!setting) {
            edtContactResult.textFilter(s.toString());
            rvContact.setVisibility(VISIBLE);
            rvMessage.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
