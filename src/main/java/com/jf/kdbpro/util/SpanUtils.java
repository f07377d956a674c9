package com.jf.kdbpro.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Styles parts of a TextView's text. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** Colours the characters from start to end (exclusive) with the colour value. */
    public static void setColorSpan(Context context, TextView view, int start, int end, int color) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Gives the characters from start to end (exclusive) the size of the span. */
    public static void setSizeSpan(TextView view, int start, int end, AbsoluteSizeSpan span) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
