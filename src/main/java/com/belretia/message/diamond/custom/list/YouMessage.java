/*
 * Message row with its content start-aligned, using the you bubble and text color.
 */
package com.belretia.message.diamond.custom.list;

import android.content.Context;
import android.util.AttributeSet;

public class YouMessage extends BaseMessage {

    public YouMessage(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
