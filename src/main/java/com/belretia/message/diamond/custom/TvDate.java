/*
 * Shows an epoch-millisecond time as HH:mm when it falls on the current day, and as dd/MM/yyyy
 * otherwise, both in the default locale and time zone.
 */
package com.belretia.message.diamond.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TvDate extends TextView {

    public TvDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares with new Date(), not DateUtils.isToday, whose clock Robolectric replaces.
     */
    public void longToTime(long time) {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String date = day.format(new Date(time));
        // Whole formatted day strings are compared, so 23:59 yesterday and 00:01 today count as
        // different days even though they are two minutes apart.
        if (date.equals(day.format(new Date()))) {
            date = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        setText(date);
    }
}
