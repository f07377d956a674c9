/*
 * Draws a 3 x 3 grid of dots and records the order in which a finger touches them. onTouchEvent
 * adds each newly hit cell to the shared pattern list and reports it, then hands the finished
 * pattern to the callback when the finger lifts. A true answer sets error, which turns the drawing
 * red and keeps it for ERROR_SHOW_MS before clearRunnable wipes it. onDraw reads pattern, error,
 * tracking and the last finger point to draw the dots, the joining lines and the line to the
 * finger. clearGesture resets all of that state and cancels any pending delayed clear.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 gesture pad. The cells are numbered 1 to 9 row by row; the pattern is the cells the finger
 * passed through, in order, each once. When the finger lifts, the callback's onGestureFinished
 * decides: true marks the pattern wrong (shown in red for a second), false clears it.
 */
public class Lock9View extends View {

    /**
     * onGestureChanged fires once for each newly added cell with the whole pattern so far.
     * onGestureFinished fires only on ACTION_UP and only with a non-empty pattern.
     */
    public interface GestureCallback {
        void onGestureChanged(@NonNull int[] pattern);

        boolean onGestureFinished(@NonNull int[] pattern);
    }

    /**
     * Time in milliseconds that a rejected pattern stays on screen in red before clearRunnable
     * clears it.
     */
    private static final long ERROR_SHOW_MS = 1000;

    /**
     * Cells 1 to 9 in the order they were reached; the contains check in onTouchEvent keeps each
     * cell in it at most once.
     */
    private final List<Integer> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One fixed instance, so removeCallbacks in clearGesture can find and cancel a pending delayed
     * clear.
     */
    private final Runnable clearRunnable = this::clearGesture;
    private GestureCallback callback;
    private boolean error;
    private float fingerX;
    private float fingerY;
    /**
     * True from ACTION_DOWN until up or cancel; moves and lifts arriving while it is false are
     * swallowed without effect.
     */
    private boolean tracking;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp stroke is used for both the outlined dots and the connecting lines.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void clearGesture() {
        // Cancels a pending error clear first, so a timer left from an earlier rejected pattern
        // cannot wipe a gesture started while the red pattern is still showing.
        removeCallbacks(clearRunnable);
        pattern.clear();
        error = false;
        tracking = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Unless the parent fixes the height exactly, the height copies the width, so the pad
        // comes out square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    private float cellSize() {
        // The cells are squares sized from the shorter side; the whole grid is then centred in the
        // leftover space.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centreX(int cell) {
        // (cell - 1) % 3 gives the column and (cell - 1) / 3 the row. In a 300 x 400 view the cell
        // size is 100, so cell 5 has its centre at x 0 + 1.5 * 100 = 150 and y 50 + 1.5 * 100 =
        // 200.
        return (getWidth() - 3 * cellSize()) / 2 + ((cell - 1) % 3 + 0.5f) * cellSize();
    }

    private float centreY(int cell) {
        return (getHeight() - 3 * cellSize()) / 2 + ((cell - 1) / 3 + 0.5f) * cellSize();
    }

    /** The cell whose dot (radius a third of the cell) holds the point, or 0. */
    private int cellAt(float x, float y) {
        // The hit radius is a third of the cell, twice the drawn dot radius of a sixth. A cell
        // counts only if a reported touch point lands inside its circle, so a quick stroke can
        // pass between dots and skip a cell.
        float radius = cellSize() / 3;
        for (int cell = 1; cell <= 9; cell++) {
            float dx = x - centreX(cell);
            float dy = y - centreY(cell);
            if (dx * dx + dy * dy <= radius * radius) return cell;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch throws away the previous pattern, including one still shown in red.
                clearGesture();
                tracking = true;
                // Stops a scrolling parent from taking over the drag partway through.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the first point may already be on a cell
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return true;
                fingerX = event.getX();
                fingerY = event.getY();
                int cell = cellAt(fingerX, fingerY);
                if (cell != 0 && !pattern.contains(cell)) {
                    pattern.add(cell);
                    if (callback != null) callback.onGestureChanged(patternArray());
                }
                // Redraws even when no cell was added, so the trailing line follows the finger.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!tracking) return true;
                tracking = false;
                performClick();
                // An empty pattern needs no reset and never reaches the callback.
                if (pattern.isEmpty()) return true;
                // With no callback set, error stays false and the pattern is cleared at once.
                error = callback != null && callback.onGestureFinished(patternArray());
                if (error) {
                    invalidate();
                    postDelayed(clearRunnable, ERROR_SHOW_MS);
                } else {
                    clearGesture();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without telling the callback.
                clearGesture();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Copies the list into a new array on each call, so callers get a snapshot they cannot use to
     * change the pattern.
     */
    private int[] patternArray() {
        int[] result = new int[pattern.size()];
        for (int i = 0; i < result.length; i++) result[i] = pattern.get(i);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = error ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
        float radius = cellSize() / 6;
        for (int cell = 1; cell <= 9; cell++) {
            boolean on = pattern.contains(cell);
            // Visited cells are filled in the active colour; all other cells are light grey
            // outlines.
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? active : Color.LTGRAY);
            canvas.drawCircle(centreX(cell), centreY(cell), radius, paint);
        }
        paint.setColor(active);
        // Draws one segment between each pair of cells that follow each other in the pattern, in
        // visit order.
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centreX(pattern.get(i - 1)), centreY(pattern.get(i - 1)),
                    centreX(pattern.get(i)), centreY(pattern.get(i)), paint);
        }
        // The line from the last cell to the finger is drawn only while the finger is down.
        if (tracking && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centreX(last), centreY(last), fingerX, fingerY, paint);
        }
    }
}
