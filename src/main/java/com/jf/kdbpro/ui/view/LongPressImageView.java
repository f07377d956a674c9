package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the payment QR code in QrPaymentDialog; it takes long presses (the framework's
 * long-click handling), so a host can set an OnLongClickListener on it.
 */
public class LongPressImageView extends AppCompatImageView {

    public LongPressImageView(Context context) {
        super(context);
        // Set in both constructors, so views built in code and views inflated from XML both take
        // long presses.
        setLongClickable(true);
    }

    public LongPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }
}
