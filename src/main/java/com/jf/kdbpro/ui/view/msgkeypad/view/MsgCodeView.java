/*
 * Builds a row of six bordered boxes with an invisible number field laid over them. Every text
 * change copies one character into each box and, once the field holds six digits, passes the code
 * to the listener. The boxes and the field exist only after init has run.
 */
package com.jf.kdbpro.ui.view.msgkeypad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for an SMS code. A transparent field over the boxes takes the digits; each box shows
 * one. When the sixth digit is typed the whole code goes to the OnCompleteListener.
 */
public class MsgCodeView extends FrameLayout {
    private static final int CODE_LENGTH = 6;

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    /**
     * Filled by init; these stay null until it runs.
     */
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText input;
    private OnCompleteListener listener;

    public MsgCodeView(Context context) {
        super(context);
    }

    public MsgCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the boxes and the input field; call once before use. */
    public void init() {
        // Clears earlier children, so calling init again rebuilds the views instead of adding a
        // second set.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            // A stroke of density pixels is a 1 dp border.
            border.setStroke((int) density, Color.GRAY);
            box.setBackground(border);
            // Equal weights split the width among the six boxes, each 44 dp tall with 4 dp on
            // either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter rejects a seventh digit, so the text never grows beyond CODE_LENGTH.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // The digits, background and cursor are transparent, so only the boxes show. The field is
        // added after the row and fills the view, so taps on the boxes focus it.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Box i shows character i, or nothing once the text is shorter, so deleting
                    // digits empties boxes from the right.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The listener fires each time the length reaches six, so deleting the last digit
                // and typing it again reports the code again.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }
}
