/*
 * Confirmation dialog that shows the given text and calls DialogResult.onOk only when OK is
 * pressed; OK and cancel both dismiss it.
 */
package com.belretia.message.diamond.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belretia.message.diamond.R;

public class DialogDelete extends Dialog implements View.OnClickListener {
    private DialogResult dialogResult;

    public interface DialogResult {
        void onOk();
    }

    public DialogDelete(Context context, String text, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        setContentView(R.layout.dialog_delete);
        ((TextView) findViewById(R.id.tv_dialog_text)).setText(text);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // onOk runs before dismiss, so the callback sees the dialog still showing.
        if (view.getId() == R.id.bt_ok) dialogResult.onOk();
        dismiss();
    }
}
