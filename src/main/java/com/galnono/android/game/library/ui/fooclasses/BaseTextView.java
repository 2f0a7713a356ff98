/*
 * A plain TextView that can only be built in code.
 */
package com.galnono.android.game.library.ui.fooclasses;

import android.content.Context;
import android.widget.TextView;

public class BaseTextView extends TextView {
    /**
     * With no AttributeSet constructor, this view cannot be inflated from a layout.
     */
    public BaseTextView(Context context) {
        super(context);
    }
}
