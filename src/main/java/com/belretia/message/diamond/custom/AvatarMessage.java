/*
 * Contact avatar view that shows the contact photo, or else the uppercased first letter of the
 * name drawn over a letter background, or else a generic person image.
 */
package com.belretia.message.diamond.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belretia.message.diamond.R;

public class AvatarMessage extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter;

    public AvatarMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImage(String uriPhoto, String name) {
        // Cleared first so a reused view drops a previous contact's letter.
        letter = null;
        if (uriPhoto != null && !uriPhoto.isEmpty()) {
            try {
                setImageURI(Uri.parse(uriPhoto));
            } catch (RuntimeException e) {
                // unreadable photo: the fallbacks below
            }
            // Returns only when the photo produced a drawable.
            if (getDrawable() != null) return;
        }
        if (name != null && !name.isEmpty() && Character.isLetter(name.charAt(0))) {
            letter = name.substring(0, 1).toUpperCase();
            setImageResource(R.drawable.avatar_letter);
        } else {
            setImageResource(R.drawable.avatar_person);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letter != null) {
            paint.setTextSize(getHeight() / 2f);
            // Text is half the view height; because ascent is negative, this baseline centres the
            // glyphs vertically: at height 100, an ascent of -46 and a descent of 12 put the
            // baseline at 67.
            canvas.drawText(letter, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
