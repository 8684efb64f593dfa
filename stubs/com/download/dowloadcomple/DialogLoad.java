// Stand-in for the DialogLoad library dialog: a spinner beside the text.
package com.download.dowloadcomple;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogLoad extends Dialog {

    public DialogLoad(Context context, String text) {
        super(context);
        LinearLayout llLoad = new LinearLayout(context);
        llLoad.setGravity(Gravity.CENTER_VERTICAL);
        llLoad.setPadding(40, 40, 40, 40);
        llLoad.addView(new ProgressBar(context));
        TextView tvLoad = new TextView(context);
        tvLoad.setText(text);
        llLoad.addView(tvLoad);
        setContentView(llLoad);
    }
}
