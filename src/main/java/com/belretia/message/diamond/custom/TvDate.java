package com.belretia.message.diamond.custom;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TvDate extends TextView {

    public TvDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void longToTime(long time) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : "dd/MM/yyyy";
        setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time)));
    }
}
