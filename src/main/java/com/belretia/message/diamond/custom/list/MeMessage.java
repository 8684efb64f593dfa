/*
 * Message row with its content end-aligned, using the me bubble and text color.
 */
package com.belretia.message.diamond.custom.list;

import android.content.Context;
import android.util.AttributeSet;

public class MeMessage extends BaseMessage {

    public MeMessage(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
