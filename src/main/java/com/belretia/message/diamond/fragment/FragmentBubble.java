/*
 * Shows a preview of one sent and one received message in the bubble style chosen by the position
 * argument, and recolors their text from broadcasts. newInstance stores the position in the
 * arguments, and onCreate reads it back and builds the receiver. onViewCreated fills the two
 * preview views and applies the matching bubble drawables. The receiver is registered only between
 * onResume and onPause, so color updates arrive only while the fragment is resumed.
 */
package com.belretia.message.diamond.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.custom.list.MeMessage;
import com.belretia.message.diamond.custom.list.YouMessage;
import com.belretia.message.diamond.item.ItemMessage;

import java.util.ArrayList;

public class FragmentBubble extends Fragment {
    private static final String ARG_POSITION = "position";
    private int position;
    private YouMessage youView;
    private MeMessage meView;
    private BroadcastReceiver receiver;

    /**
     * Passes the position through the arguments bundle rather than a field, so it survives the
     * framework recreating the fragment.
     */
    public static FragmentBubble newInstance(int position) {
        FragmentBubble f = new FragmentBubble();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);

        f.setArguments(b);

        return f;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position keeps its default of 0, so the first bubble style is used.
        if(getArguments() != null){
            position = getArguments().getInt(ARG_POSITION);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    // A missing extra yields 0, which is treated as no change, so a color whose
                    // int value is 0 cannot be applied through this receiver.
                    int meColor = intent.getIntExtra("color_me", 0);
                    if(meColor != 0){
                        meView.setTextColor(meColor);
                    }
                    int youColor = intent.getIntExtra("color_you", 0);
                    if(youColor != 0){
                        youView.setTextColor(youColor);
                    }
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bubble,container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        meView = view.findViewById(R.id.me_view);
        youView = view.findViewById(R.id.you_view);
        ItemMessage meItem = new ItemMessage();
        meItem.setBody("I Love You too");
        // The SENT type marks this item as the outgoing message, and INBOX below marks the
        // incoming one; each view gets an empty list as its second argument.
        meItem.setType(Telephony.Sms.MESSAGE_TYPE_SENT);
        meView.setItemMessage(meItem, new ArrayList<>());

        ItemMessage youItem = new ItemMessage();
        youItem.setBody("I Love You");
        youItem.setType(Telephony.Sms.MESSAGE_TYPE_INBOX);
        youView.setItemMessage(youItem, new ArrayList<>());

        // Positions other than 0, 1 and 2 match no case, so the views keep whatever bubble they
        // had.
        switch (position){
            case 0:
                meView.setBubble(R.drawable.bubble_me_1);
                youView.setBubble(R.drawable.bubble_you_1);
                break;
            case 1:
                meView.setBubble(R.drawable.bubble_me_2);
                youView.setBubble(R.drawable.bubble_you_2);
                break;
            case 2:
                meView.setBubble(R.drawable.bubble_me_3);
                youView.setBubble(R.drawable.bubble_you_3);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getContext() != null){
            // The receiver only hears broadcasts with this exact action string; each registration
            // here is paired with the unregister in onPause.
            getContext().registerReceiver(receiver, new IntentFilter("action_update_bubble"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getContext() != null){
            getContext().unregisterReceiver(receiver);
        }
    }
}
