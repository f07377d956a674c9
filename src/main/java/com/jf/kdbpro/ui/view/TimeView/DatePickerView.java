/*
 * Draws a vertical wheel of strings and lets a drag move it one entry at a time. selected is the
 * index of the centred entry and offset is the pixel shift of the wheel, which moveBy keeps within
 * about half an entry height. On release or cancel the shift snaps back to zero and the centred
 * text is passed to the listener. Entries farther from the centre are drawn smaller and grey.
 */
package com.jf.kdbpro.ui.view.TimeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text entries. Dragging up or down moves the centred entry; on release the centred
 * entry is reported through OnDateSelectListener. The list handed to setData is kept, not copied.
 */
public class DatePickerView extends View {
    /**
     * The measured height fits this many entries; onDraw also draws one more entry on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnDateSelectListener {
        void onDateSelect(String text);
    }

    private List<String> data = new ArrayList<>();
    private int selected;
    private float offset;
    private float lastY;
    private final float itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDateSelectListener listener;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> list) {
        data = list;
        // Keeps the old index when it still fits the new list. An empty list gives max(0,
        // min(selected, -1)) = 0.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        offset = 0;
        invalidate();
    }

    /** Centres the entry equal to text; a text not in the list leaves the wheel where it is. */
    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().density;
        // With 5 visible entries this draws positions -3 to 3, so entries sliding in at the edges
        // are already partly drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) continue;
            float y = centre + i * itemHeight + offset;
            // distance is 0 at the centre and reaches 1 two entries away, so the text shrinks from
            // 18 dp to 14 dp.
            float distance = Math.min(1f, Math.abs(y - centre) / (itemHeight * 2));
            paint.setTextSize((18 - 4 * distance) * density);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent puts the middle of the text on
            // y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel leaves touches to the default View handling.
        if (data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveBy(event.getY() - lastY);
                // After the last movement, offset is set to 0 so the nearest entry snaps to the
                // centre.
                offset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                // The centred entry is reported on both up and cancel, even if it has not changed.
                if (listener != null) listener.onDateSelect(data.get(selected));
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Drags the wheel by dy pixels; a drag down brings earlier entries to the centre. */
    private void moveBy(float dy) {
        offset += dy;
        // Each half entry of drag moves the selection by one. With an entry height of 40 and an
        // offset of 50, selected drops by one and offset becomes 10.
        while (offset > itemHeight / 2 && selected > 0) {
            selected--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && selected < data.size() - 1) {
            selected++;
            offset += itemHeight;
        }
        // At either end of the list the offset is clamped, so the wheel cannot be pulled past the
        // first or the last entry.
        if (selected == 0) offset = Math.min(offset, 0);
        if (selected == data.size() - 1) offset = Math.max(offset, 0);
        invalidate();
    }
}
