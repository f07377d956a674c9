/*
 * Shows a calendar for choosing a date range and returns that range to the caller. initView sets
 * the earliest selectable day from a fixed yyyyMMdd literal. The latest day is now, or one day
 * earlier, depending on the "start_today" extra. The range listener stores the chosen start, end
 * and length in fields. The OK button returns them with RESULT_OK, while either back path returns
 * code 102.
 */
package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.ui.view.TimeView.CalendarDay;
import com.jf.kdbpro.ui.view.TimeView.CalendarPickerView;
import com.jf.kdbpro.ui.view.TopView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * @describe 时间选择
 */
public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the calendar reports a range; the OK handler checks both ends.
     */
    private CalendarDay startDate, endDate;
    private int rangeLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
        initView();
    }

    private void initView() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(this);
        topView.setOkSubmitOnclick(this);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMdd");
        // 可选的最早日期
        Date url_date = null;
        try {
            url_date = formatter.parse("20200901");
        } catch (ParseException e) {
        }
        CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        ArrayList<Date> dates = new ArrayList<Date>();
        // Defaults to true: the range then ends at the current moment and today is preselected.
        // With false, the three-argument init is used with yesterday as its end, and yesterday is
        // preselected.
        boolean isToday = getIntent().getBooleanExtra("start_today", true);
        if (isToday) {
            Date date = new Date();
            dates.add(date);

            calendar.setDecorators(Collections.emptyList());
            CalendarPickerView.FluentInitializer initializer = calendar.init(url_date, new Date());
            initializer.inMode(CalendarPickerView.SelectionMode.RANGE);
            initializer.withSelectedDates(dates);
        } else {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day before now. This product fits in an
            // int, whose limit is about 2.1 billion.
            Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            dates.add(date);

            calendar.setDecorators(Collections.emptyList());
            CalendarPickerView.FluentInitializer initializer = calendar.init(url_date, date, true);
            initializer.inMode(CalendarPickerView.SelectionMode.RANGE);
            initializer.withSelectedDates(dates);
        }

        // Each range the picker reports overwrites all three fields, so OK returns the latest
        // selection.
        calendar.setOnRangeSelectedListener((start, end, length) -> {
            startDate = start;
            endDate = end;
            rangeLength = length;
        });
    }

    @Override
    public void onBackPressed() {
        // 102 marks a cancel and differs from RESULT_OK. The top bar back button in onClick
        // returns the same code.
        setResult(102);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Callback method to be invoked when the specified view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                setResult(102);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ok_done:
                // Both ends must be set. Otherwise a toast appears and the screen stays open.
                if (startDate != null && endDate != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("startDate", startDate);
                    bundle.putSerializable("endDate", endDate);
                    bundle.putInt("length", rangeLength);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    AppManager.getInstance().finishActivity(this);
                } else {
                    showToast("请选择正确的时间！");
                }
                break;
        }
    }
}
