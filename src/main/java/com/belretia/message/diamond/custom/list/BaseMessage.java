/*
 * Builds one chat row from layout_message and binds an ItemMessage to it: an optional date header,
 * a body bubble, and either an image or a file label. The me flag picks end or start alignment,
 * and it picks the bubble and text color read from ShareMessage. During a sideways drag the list
 * calls onChangeSwipe to slide the content aside and reveal the time, then onEnd to slide it back.
 * Touches on the image, file or body are only reported to the ViewChildClick listener, which also
 * receives effect requests.
 */
package com.belretia.message.diamond.custom.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.custom.TvDate;
import com.belretia.message.diamond.item.ItemMessage;
import com.belretia.message.diamond.until.ShareMessage;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BaseMessage extends LinearLayout implements View.OnTouchListener {
    private TvDate tvHeader;
    private TvDate tvTime;
    private LinearLayout llContent;
    private ImageView imPart;
    private TextView tvFile;
    private TextView tvBody;
    private ShareMessage shareMessage;
    private ViewChildClick viewChildClick;

    public interface ViewChildClick {
        void onChildClick(int index);
        void onClickEffect(int type, int width, int height);
    }

    BaseMessage(Context context, AttributeSet attrs, boolean me) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_message, this);
        tvHeader = findViewById(R.id.tv_header);
        tvTime = findViewById(R.id.tv_time);
        llContent = findViewById(R.id.ll_content);
        imPart = findViewById(R.id.im_part);
        tvFile = findViewById(R.id.tv_file);
        tvBody = findViewById(R.id.tv_body);
        imPart.setOnTouchListener(this);
        tvFile.setOnTouchListener(this);
        tvBody.setOnTouchListener(this);
        shareMessage = new ShareMessage(context);
        llContent.setGravity(me ? Gravity.END : Gravity.START);
        setBubble(me ? shareMessage.getBubbleMe() : shareMessage.getBubbleYou());
        setTextColor(me ? shareMessage.getColorTextMe() : shareMessage.getColorTextYou());
    }

    public void setItemMessage(ItemMessage item, ArrayList<Long> headerIds) {
        // headerIds is searched linearly, and the header text is set even when the header is gone.
        tvHeader.setVisibility(headerIds.contains(item.getId()) ? VISIBLE : GONE);
        tvHeader.longToTime(item.getDate());
        tvTime.longToTime(item.getDate());
        String body = item.getBody();
        tvBody.setText(body);
        // A null or empty body hides the bubble, so an image-only message shows no empty bubble.
        tvBody.setVisibility(body == null || body.isEmpty() ? GONE : VISIBLE);
        tvBody.setTextSize(shareMessage.getTextSize());
        int typeMMS = item.getTypeMMS();
        // typeMMS 1 shows the image and loads item.getUri() into it with Glide, 2 shows the file
        // label, and any other value shows neither.
        imPart.setVisibility(typeMMS == 1 ? VISIBLE : GONE);
        tvFile.setVisibility(typeMMS == 2 ? VISIBLE : GONE);
        if (typeMMS == 1) {
            Glide.with(this).load(item.getUri()).into(imPart);
        }
    }

    public void setBubble(int drawable) {
        tvBody.setBackgroundResource(drawable);
        tvFile.setBackgroundResource(drawable);
    }

    public void setTextColor(int color) {
        tvBody.setTextColor(color);
        tvFile.setTextColor(color);
    }

    /**
     * dx < 0 slides the content left, at most the time's width, and the time in after it.
     */
    public void onChangeSwipe(float dx) {
        // Example with a time view 100 px wide: dx -40 puts the content at -40 and the time at 60.
        // dx -150 clamps to -100, with the time at 0. Any dx above 0 clamps to 0, parks the time
        // one width to the right and hides it.
        float width = tvTime.getWidth();
        float x = Math.max(-width, Math.min(0, dx));
        llContent.setTranslationX(x);
        tvTime.setTranslationX(width + x);
        tvTime.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
    }

    public void onEnd() {
        // Both views animate back, and the time ends one width to the right, where
        // onChangeSwipe(0) also puts it, but its visibility is left as it was.
        llContent.animate().translationX(0);
        tvTime.animate().translationX(tvTime.getWidth());
    }

    public void setViewChildClick(ViewChildClick viewChildClick) {
        this.viewChildClick = viewChildClick;
    }

    public void startEffect(int typeMode, int x, int y) {
        // typeMode 0 means no effect, so nothing is reported.
        if (typeMode != 0 && viewChildClick != null) {
            viewChildClick.onClickEffect(typeMode, x, y);
        }
    }

    /**
     * Reports 2 for the body and 1 for the image or file on the first finger down; returning false
     * leaves the event to the normal touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // only reports which part was touched; the list handles the gesture itself
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && viewChildClick != null) {
            viewChildClick.onChildClick(view == tvBody ? 2 : 1);
        }
        return false;
    }
}
