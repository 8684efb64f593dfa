/*
 * Lets the user set the message text size with a seek bar and previews it on a sample sent
 * message. Sizes are stored through ShareMessage as the bar's progress plus MIN_SIZE and saved on
 * every move, so the done button only closes the screen.
 */
package com.belretia.message.diamond;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belretia.message.diamond.custom.list.MeMessage;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.until.ShareMessage;

import java.util.ArrayList;

public class ActivityTextSize extends Activity implements View.OnClickListener {
    private static final int MIN_SIZE = 10;
    private ShareMessage share;
    private TextView tvSize;
    private MeMessage mvPreview;
    private ItemMessage itemPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_size);
        share = new ShareMessage(this);
        tvSize = findViewById(R.id.tv_size);
        mvPreview = findViewById(R.id.mv_preview);
        itemPreview = new ItemMessage();
        itemPreview.setBody("Hello, this is the text size");
        itemPreview.setType(Telephony.Sms.MESSAGE_TYPE_SENT);
        findViewById(R.id.bt_done).setOnClickListener(this);

        SeekBar sbTextSize = findViewById(R.id.sb_text_size);
        // Progress counts from MIN_SIZE: a stored size of 16 puts the bar at 6, and moving it to 8
        // saves 18. It is set before the listener is attached, so this initial value writes
        // nothing back.
        sbTextSize.setProgress(share.getTextSize() - MIN_SIZE);
        showSize();
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                share.putTextSize(progress + MIN_SIZE);
                showSize();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Called after each save so the label and the re-bound preview follow the stored value.
     */
    private void showSize() {
        tvSize.setText("Text size: " + share.getTextSize());
        mvPreview.setItemMessage(itemPreview, new ArrayList<Long>());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done:
                finish();
                break;
        }
    }
}
