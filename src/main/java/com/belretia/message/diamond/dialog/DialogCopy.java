/*
 * Offers copy, delete and cancel for one message, and every button dismisses the dialog. Copy puts
 * the body on the clipboard when type is 0 and the uri otherwise. Delete only hands the item to
 * CopyResult and does not touch storage itself.
 */
package com.belretia.message.diamond.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.belretia.message.diamond.R;
import com.belretia.message.diamond.item.ItemMessage;

public class DialogCopy extends Dialog implements View.OnClickListener {
    private int type;
    private ItemMessage item;
    private CopyResult copyResult;

    public interface CopyResult {
        void delMessage(ItemMessage item);
    }

    public DialogCopy(Context context, int theme, int type, ItemMessage item, CopyResult copyResult) {
        super(context, theme);
        this.type = type;
        this.item = item;
        this.copyResult = copyResult;
        setContentView(R.layout.dialog_copy);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.bt_copy).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_copy:
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // type 0 copies the message text; any other value copies the attachment uri under
                // the clip label message.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", type == 0 ? item.getBody() : item.getUri()));
                break;
            case R.id.bt_delete:
                copyResult.delMessage(item);
                break;
        }
        dismiss();
    }
}
