/*
 * Shows one month as a 7-column grid and lets the user pick a start day and an end day between min
 * and max. init fixes the bounds and clears the selection, and its FluentInitializer can preload a
 * selection. Each tap goes to onDayClicked, which updates start and end, rebuilds the grid through
 * render and then calls the listener. Every day is turned into a midnight Calendar through
 * calendarOf before it is compared, so the time of day never matters. Decorators run on every day
 * cell after the default styling, each time the grid is rebuilt.
 */
package com.jf.kdbpro.ui.view.TimeView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar for picking a date range between a first and a last allowed day. The first tap
 * sets the start (reported with a null end), the next tap on or after it sets the end and reports
 * the range with its length in days; a tap before the start starts over.
 */
public class CalendarPickerView extends LinearLayout {

    public enum SelectionMode { RANGE }

    /**
     * Called for each day cell on every render, after the built-in colours, so it can override
     * them.
     */
    public interface Decorator {
        void decorate(TextView cell, CalendarDay day);
    }

    public interface OnRangeSelectedListener {
        /**
         * length counts both ends, and is 1 when only a start is chosen and end is null.
         */
        void onRangeSelected(CalendarDay start, CalendarDay end, int length);
    }

    /** Returned by init to finish the set-up. */
    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /** The earliest date becomes the start, the latest (if another) the end. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // The dates are sorted in a copy, so the caller's collection is not reordered.
            List<Date> sorted = new ArrayList<>(dates);
            Collections.sort(sorted);
            start = sorted.isEmpty() ? null : dayOf(sorted.get(0));
            // An empty collection clears both ends; a single date sets only the start.
            end = sorted.size() < 2 ? null : dayOf(sorted.get(sorted.size() - 1));
            if (start != null) showMonth(calendarOf(start));
            return this;
        }
    }

    private final TextView title;
    private final GridLayout grid;
    /**
     * Always held on the first day of the shown month, because render reads its DAY_OF_WEEK to
     * place the leading blanks.
     */
    private final Calendar shown = Calendar.getInstance();
    /**
     * min and max are midnight of the first and the last selectable day; either one being null
     * means that side has no limit.
     */
    private Calendar min;
    private Calendar max;
    private SelectionMode selectionMode = SelectionMode.RANGE;
    /**
     * Empty by default, so render can loop over the decorators without a null check.
     */
    private List<Decorator> decorators = Collections.emptyList();
    private OnRangeSelectedListener listener;
    private CalendarDay start;
    private CalendarDay end;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        TextView previous = cell("‹");
        TextView next = cell("›");
        title = cell("");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        previous.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        // Starts at day 1 of the current month so the first render gets the weekday offset right.
        shown.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setDecorators(List<Decorator> decorators) {
        this.decorators = decorators;
        render();
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        return init(minDate, maxDate, true);
    }

    /** Days from minDate to maxDate can be picked; maxDate itself only when maxInclusive. */
    public FluentInitializer init(Date minDate, Date maxDate, boolean maxInclusive) {
        // Turning each date into a day and back drops the time of day, so min and max compare by
        // whole days only.
        min = calendarOf(dayOf(minDate));
        max = calendarOf(dayOf(maxDate));
        // With an exclusive end, the last selectable day is the day before maxDate.
        if (!maxInclusive) max.add(Calendar.DAY_OF_MONTH, -1);
        start = null;
        end = null;
        // Opens on the month that holds the last selectable day.
        showMonth(max);
        return new FluentInitializer();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    private void moveMonth(int months) {
        Calendar target = (Calendar) shown.clone();
        target.add(Calendar.MONTH, months);
        Calendar lastOfTarget = (Calendar) target.clone();
        lastOfTarget.set(Calendar.DAY_OF_MONTH, target.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A month is refused if it ends before min or begins after max. A month that only partly
        // overlaps the range still opens, with its out-of-range days greyed.
        if ((min != null && lastOfTarget.before(min)) || (max != null && target.after(max))) return;
        showMonth(target);
    }

    private void showMonth(Calendar month) {
        // Copies only the instant, so later changes to shown never reach the Calendar passed in.
        shown.setTimeInMillis(month.getTimeInMillis());
        shown.set(Calendar.DAY_OF_MONTH, 1);
        render();
    }

    private void render() {
        title.setText(String.format(Locale.CHINA, "%d年%02d月", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1));
        grid.removeAllViews();
        for (String weekday : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            addCell(cell(weekday));
        }
        // DAY_OF_WEEK is 1 for Sunday, matching the Sunday-first header. A month starting on a
        // Wednesday (4) gets 3 blank cells.
        for (int i = 1; i < shown.get(Calendar.DAY_OF_WEEK); i++) {
            addCell(cell(""));
        }
        Calendar day = (Calendar) shown.clone();
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            CalendarDay calendarDay = CalendarDay.from(day);
            TextView cell = cell(String.valueOf(d));
            Calendar at = calendarOf(calendarDay);
            // Both bounds are inclusive; days outside them are greyed and get no click listener.
            boolean selectable = (min == null || !at.before(min)) && (max == null || !at.after(max));
            if (!selectable) {
                cell.setTextColor(Color.LTGRAY);
            } else {
                cell.setOnClickListener(v -> onDayClicked(calendarDay));
                if (isSelected(calendarDay)) {
                    cell.setBackgroundColor(Color.rgb(0x33, 0x99, 0xFF));
                    cell.setTextColor(Color.WHITE);
                }
            }
            for (Decorator decorator : decorators) {
                decorator.decorate(cell, calendarDay);
            }
            addCell(cell);
        }
    }

    private boolean isSelected(CalendarDay day) {
        if (start == null) return false;
        // With no end yet, only the start day is highlighted; otherwise every day from start to
        // end inclusive is highlighted.
        if (end == null) return day.equals(start);
        long t = calendarOf(day).getTimeInMillis();
        return t >= calendarOf(start).getTimeInMillis() && t <= calendarOf(end).getTimeInMillis();
    }

    private void onDayClicked(CalendarDay day) {
        // A tap starts a new range when there is no start yet, when a range is already complete,
        // or when the day is before the start. Tapping the start day again sets end equal to
        // start, which gives length 1.
        if (start == null || end != null || calendarOf(day).before(calendarOf(start))) {
            start = day;
            end = null;
        } else {
            end = day;
        }
        render();
        if (listener != null) listener.onRangeSelected(start, end, end == null ? 1 : daysBetween(start, end) + 1);
    }

    private static int daysBetween(CalendarDay from, CalendarDay to) {
        // Rounding absorbs the daylight-saving hour. A gap of 23 hours is 0.958 days and rounds to
        // 1.
        return (int) Math.round((calendarOf(to).getTimeInMillis() - calendarOf(from).getTimeInMillis()) / 86400000.0);
    }

    private static CalendarDay dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return CalendarDay.from(c);
    }

    private static Calendar calendarOf(CalendarDay day) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so two calendars for the same day hold the same
        // milliseconds.
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return c;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void addCell(TextView cell) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        grid.addView(cell, params);
    }
}
