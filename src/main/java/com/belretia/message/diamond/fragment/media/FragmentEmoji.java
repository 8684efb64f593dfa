/*
 * Shows a grid of emoji, one per item_emoji cell, and passes the tapped emoji string to
 * EmojiResult when one is set.
 */
package com.belretia.message.diamond.fragment.media;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.belretia.message.diamond.R;

import java.util.ArrayList;

public class FragmentEmoji extends Fragment {

    private EmojiResult emojiResult;

    public void setEmojiResult(EmojiResult emojiResult) {
        this.emojiResult = emojiResult;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emoji, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Unicode emoticons block, U+1F600..U+1F64F.
        final ArrayList<String> arrEmoji = new ArrayList<>();
        // The range holds 80 code points (0x1F64F - 0x1F600 + 1). Each lies above U+FFFF, so
        // Character.toChars returns a surrogate pair and every string is two chars long.
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            arrEmoji.add(new String(Character.toChars(code)));
        }
        GridView gvEmoji = view.findViewById(R.id.gv_emoji);
        // ArrayAdapter built from only a layout binds each string into item_emoji, so that layout
        // has to be a TextView.
        gvEmoji.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.item_emoji, arrEmoji));
        gvEmoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position maps directly onto arrEmoji because the adapter wraps that same list.
                if (emojiResult != null) emojiResult.onEmojiClick(arrEmoji.get(position));
            }
        });
    }

    public interface EmojiResult {
        void onEmojiClick(String emoji);
    }
}
