/*
 * A text watcher reformats the field after every edit. It drops non-digits, cuts the digits to 19,
 * regroups them in fours, and moves the cursor so it stays after the same digit. checkCardNo
 * validates the stripped length on its own, separate from the formatting.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Bank card number field: keeps only digits and shows them in groups of four ("6222 0202 ...").
 * Callers strip the spaces before sending the number.
 */
public class ContentAndSpaceEditText extends AppCompatEditText {
    private static final int MIN_DIGITS = 15;
    private static final int MAX_DIGITS = 19;

    /**
     * Set while the watcher rewrites the text, so the watcher's own replace does not start another
     * pass.
     */
    private boolean formatting;

    public ContentAndSpaceEditText(Context context) {
        super(context);
        init();
    }

    public ContentAndSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentAndSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String text = s.toString();
                // getSelectionEnd can be negative when there is no selection, so it is clamped to
                // the range 0 to the text length.
                int cursor = Math.min(Math.max(getSelectionEnd(), 0), text.length());
                // The cursor is remembered as a count of digits before it, because the spaces move
                // when the digits are regrouped.
                int digitsBeforeCursor = text.substring(0, cursor).replaceAll("\\D", "").length();
                String digits = text.replaceAll("\\D", "");
                if (digits.length() > MAX_DIGITS) digits = digits.substring(0, MAX_DIGITS);
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) grouped.append(' ');
                    grouped.append(digits.charAt(i));
                }
                // Stops when the text is already grouped, so a correctly grouped edit leaves the
                // text and the cursor untouched.
                if (grouped.toString().equals(text)) return;
                formatting = true;
                s.replace(0, s.length(), grouped);
                formatting = false;
                // The min handles digits cut off by the 19 limit. Example: typing a fifth digit
                // after "1234" gives "12345" with 5 digits before the cursor; the text becomes
                // "1234 5" and the selection is 5 + (5-1)/4 = 6, just after the 5.
                int digitsSeen = Math.min(digitsBeforeCursor, digits.length());
                setSelection(digitsSeen + Math.max(0, (digitsSeen - 1) / 4));
            }
        });
    }

    /** True for 15 to 19 digits; otherwise shows why in a toast. */
    public boolean checkCardNo() {
        // Only spaces are removed here; the watcher already keeps the text to digits and spaces.
        String digits = String.valueOf(getText()).replace(" ", "");
        if (digits.isEmpty()) {
            Toast.makeText(getContext(), "请输入银行卡号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Accepts lengths from 15 to 19 inclusive: 16 passes, while 14 and 20 fail.
        if (digits.length() < MIN_DIGITS || digits.length() > MAX_DIGITS) {
            Toast.makeText(getContext(), "请输入正确的银行卡号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
