/*
 * Builds a date picker from three NumberPicker wheels, each followed by a unit label, and keeps
 * the shown date between a minimum and a maximum. A wheel change, setDate and either limit setter
 * all run applyLimits, which narrows the year, then the month, then the day, because each later
 * range depends on the earlier values. The listener hears only user scrolls, since
 * NumberPicker.setValue does not fire value-change callbacks.
 */
package com.jf.kdbpro.common.datepicker;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Year / month / day wheels (month 1 to 12) kept between a minimum and a maximum date. Every
 * change of a wheel reports the resulting date through OnDateSelectedListener.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final TextView[] units = new TextView[3];
    /**
     * Limits are in epoch milliseconds; by default the minimum is the epoch, so years before about
     * 1970 are not offered.
     */
    private long minDate = 0;
    private long maxDate = Long.MAX_VALUE;
    private OnDateSelectedListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel(0, "年");
        monthPicker = addWheel(1, "月");
        dayPicker = addWheel(2, "日");
        // applyLimits runs before reporting, so a day that is invalid in the new month (31 after
        // moving to February) is clamped first and the listener receives the corrected date.
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> {
            applyLimits();
            if (listener != null) {
                listener.onDateSelected(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), false);
    }

    private NumberPicker addWheel(int index, String unit) {
        NumberPicker picker = new NumberPicker(getContext());
        // Without wrapping, scrolling stops at the range ends instead of jumping from 12 back to
        // 1; blocking descendants keeps the wheel's text field from taking focus for typing.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 makes the three wheels share the row equally, while each label
        // takes only its own width.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        units[index] = new TextView(getContext());
        units[index].setText(unit);
        addView(units[index]);
        return picker;
    }

    /** Shows the date (moved inside the limits); smoothScroll is accepted for callers, the wheels jump. */
    public void setDate(int year, int month, int day, boolean smoothScroll) {
        // Wide fixed ranges are set first so that setValue is not pinned to bounds a previous
        // applyLimits left. setValue clamps to those ranges, and applyLimits then narrows them:
        // setDate(2024, 2, 31) keeps 31 here and ends on 29.
        clamp(yearPicker, 1900, 2100);
        clamp(monthPicker, 1, 12);
        clamp(dayPicker, 1, 31);
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);
        applyLimits();
    }

    public void setMinDate(long millis) {
        minDate = millis;
        applyLimits();
    }

    public void setMaxDate(long millis) {
        maxDate = millis;
        applyLimits();
    }

    public void setTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            yearPicker.setTextColor(color);
            monthPicker.setTextColor(color);
            dayPicker.setTextColor(color);
        }
    }

    /** Colour of the 年/月/日 labels beside the wheels. */
    public void setIndicatorTextColor(int color) {
        for (TextView unit : units) {
            unit.setTextColor(color);
        }
    }

    /** Shows or hides the lines around the selected row. */
    public void setShowCurtainBorder(boolean show) {
        if (Build.VERSION.SDK_INT >= 29) {
            // One density unit in pixels draws a 1dp line; 0 hides it.
            int height = show ? (int) getResources().getDisplayMetrics().density : 0;
            yearPicker.setSelectionDividerHeight(height);
            monthPicker.setSelectionDividerHeight(height);
            dayPicker.setSelectionDividerHeight(height);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Narrows each wheel to the values the limits allow for the wheels before it. */
    private void applyLimits() {
        Calendar min = calendar(minDate);
        // The maximum is never taken below the minimum, so a maximum earlier than the minimum
        // cannot produce an empty range.
        Calendar max = calendar(Math.max(minDate, maxDate));
        int year = clamp(yearPicker, min.get(Calendar.YEAR), max.get(Calendar.YEAR));
        boolean minYear = year == min.get(Calendar.YEAR);
        boolean maxYear = year == max.get(Calendar.YEAR);
        // The wheel shows months 1 to 12 while Calendar.MONTH is 0-based, hence the +1.
        int month = clamp(monthPicker, minYear ? min.get(Calendar.MONTH) + 1 : 1,
                maxYear ? max.get(Calendar.MONTH) + 1 : 12);
        // clear and then set gives the first day of the chosen month, so getActualMaximum returns
        // its length, 29 for February 2024.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The lower day bound is the minimum's day only when year and month both equal the
        // minimum's: with a minimum of 2024-03-15 and 2024-03 shown, the days run 15 to 31.
        clamp(dayPicker, minYear && month == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1,
                maxYear && month == max.get(Calendar.MONTH) + 1 ? Math.min(lastDay, max.get(Calendar.DAY_OF_MONTH)) : lastDay);
    }

    private static int clamp(NumberPicker picker, int low, int high) {
        int value = Math.max(low, Math.min(high, picker.getValue()));
        // Dropping the minimum to 0, then setting the maximum, then the real minimum keeps the
        // minimum no higher than the maximum at every step, whichever way the range moves.
        picker.setMinValue(0);
        picker.setMaxValue(high);
        picker.setMinValue(low);
        // The value was computed before the bounds changed and is set last, because each bound
        // change may already have moved the wheel's value.
        picker.setValue(value);
        return value;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        // Caps large limits, such as the default Long.MAX_VALUE maximum, at a fixed instant before
        // conversion.
        c.setTimeInMillis(Math.min(millis, 4102444800000L));
        return c;
    }
}
