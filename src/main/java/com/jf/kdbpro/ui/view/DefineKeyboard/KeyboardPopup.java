/*
 * A PopupWindow whose content is a vertical LinearLayout of key rows built in code. show anchors
 * it at the bottom of the given parent view, or of the activity's window when there is none. Each
 * key tap goes to onKey, which reads the field's cursor and then does one of three things: toggles
 * case and rebuilds the keys, dismisses, or edits the field's entries and its visible '*' at the
 * same index.
 */
package com.jf.kdbpro.ui.view.DefineKeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Password keypad shown at the bottom of the screen for a SelfEditText. Each key typed goes into
 * the field's encrypted entries (insertPass) at the cursor, and the field shows a '*' for it; the
 * delete key removes the entry and the '*' before the cursor. Digits, letters (shift for capitals),
 * delete and done.
 */
public class KeyboardPopup extends PopupWindow {
    /**
     * One key row per string. The last row also gets shift on its left and delete on its right.
     */
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String SHIFT = "⇧";
    private static final String DELETE = "⌫";
    private static final String DONE = "完成";

    private final Activity activity;
    private final View parent;
    private final SelfEditText editText;
    private final LinearLayout keys;
    /**
     * Flipped by the shift key and read by buildKeys when it labels the letters.
     */
    private boolean upperCase;

    public KeyboardPopup(Activity activity, View parent, SelfEditText editText) {
        // The content view created here is read back as keys below. Its wrap-content height fits
        // all five rows.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.parent = parent;
        this.editText = editText;
        keys = (LinearLayout) getContentView();
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(Color.rgb(0xD1, 0xD5, 0xDB));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildKeys();
    }

    public void show() {
        View anchor = parent != null ? parent : activity.getWindow().getDecorView();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void buildKeys() {
        // Removes the old keys first, because shift calls this again to relabel every letter.
        keys.removeAllViews();
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = new LinearLayout(activity);
            if (r == ROWS.length - 1) addKey(row, SHIFT, 1.5f);
            for (char c : ROWS[r].toCharArray()) {
                // toUpperCase leaves digits unchanged, so shift changes only the letter rows.
                addKey(row, String.valueOf(upperCase ? Character.toUpperCase(c) : c), 1f);
            }
            if (r == ROWS.length - 1) addKey(row, DELETE, 1.5f);
            keys.addView(row);
        }
        LinearLayout last = new LinearLayout(activity);
        // Done sits alone in its row, so its weight of 1 makes it span the full width.
        addKey(last, DONE, 1f);
        keys.addView(last);
    }

    private void addKey(LinearLayout row, String label, float weight) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView key = new TextView(activity);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(18);
        key.setTextColor(Color.BLACK);
        key.setBackgroundColor(Color.WHITE);
        // A width of 0 with a weight splits the row by weight. In the last row, 7 letters at 1 and
        // two keys at 1.5 make 10 parts, so each letter gets a tenth of the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (44 * density), weight);
        int margin = (int) (2 * density);
        params.setMargins(margin, margin, margin, margin);
        // The label is captured, so onKey tells keys apart by their text; a letter key's label
        // carries the case it was built with.
        key.setOnClickListener(v -> onKey(label));
        row.addView(key, params);
    }

    private void onKey(String label) {
        Editable text = editText.getText();
        if (text == null) return;
        // A negative selection start means no cursor, so input goes at the end.
        int cursor = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        switch (label) {
            case SHIFT:
                upperCase = !upperCase;
                buildKeys();
                break;
            case DONE:
                dismiss();
                break;
            case DELETE:
                // The entry and the '*' just before the cursor are removed together; at cursor 0
                // nothing is deleted.
                if (cursor > 0) {
                    editText.removePass(cursor - 1);
                    text.delete(cursor - 1, cursor);
                }
                break;
            default:
                // The key's label is stored as an entry at the cursor, and a '*' is inserted at
                // the same index, so the entries and the mask stay in step.
                editText.insertPass(cursor, label);
                text.insert(cursor, "*");
                break;
        }
    }
}
