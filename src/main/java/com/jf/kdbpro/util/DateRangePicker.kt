/*
 * Drives a pop-up panel of three wheel pickers (year, month, day) that fills start and end date
 * text fields, and converts stored yyyyMMdd end dates to and from range labels. A click on a start
 * field opens the wheels in date mode. A click on an end field first checks that its start field
 * has text, then either turns the month wheel into a list of range labels or keeps the date
 * wheels. The mode field picks which pair of text fields the OK button writes to, and
 * isStartSelection picks whether it writes a date or a label. The wheel listeners keep the
 * selected* fields current, and updateDayOptions rebuilds the day list whenever the year or month
 * changes.
 */
package com.jf.kdbpro.util

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.ui.view.TimeView.DatePickerView
import java.text.SimpleDateFormat
import java.util.Calendar

class DateRangePicker {

    /**
     * Stateless conversions between stored end dates and labels; "99991231" is the end date used
     * for the open-ended label "永久有效".
     */
    companion object DATE_HELPER {

        /**
         * Compares only the calendar years of the two dates, so 20210315 to 20311231 still gives
         * "10年"; blank input gives an empty string.
         */
        fun getRangeLabel(startDate: String?, endDate: String?): String {
            if (startDate.isNullOrBlank() || endDate.isNullOrBlank()) {
                return ""
            }
            // Parsing text that does not match yyyyMMdd throws ParseException, which this method
            // does not catch.
            val format = SimpleDateFormat("yyyyMMdd")
            val startTime = format.parse(startDate)
            // "长期" is replaced by 99991231 before parsing, so it lands in the over-20 branch.
            val end = if (endDate == "长期") "99991231" else endDate
            val endTime = format.parse(end)
            val startCalendar = Calendar.getInstance()
            val endCalendar = Calendar.getInstance()
            startCalendar.time = startTime
            endCalendar.time = endTime
            val diff = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR)
            // Any other year difference returns the end date string itself, e.g. 20210101 to
            // 20250101 gives "20250101".
            return when {
                diff == 10 -> "10年"
                diff == 20 -> "20年"
                diff > 20 -> "永久有效"
                else -> end
            }
        }

        /**
         * Turns a label back into an end date counted from startDate; an unrecognised label falls
         * back to ten years.
         */
        fun labelToEndDate(startDate: String?, label: String?): String {
            if (startDate.isNullOrBlank() || label.isNullOrBlank()) {
                return ""
            }
            return when (label) {
                "10年" -> addYearsToDate(startDate, 10)
                "20年" -> addYearsToDate(startDate, 20)
                "永久有效" -> "99991231"
                else   -> addYearsToDate(startDate, 10)
            }
        }

        /**
         * Same mapping and ten-year fallback as labelToEndDate.
         */
        fun labelToEndDateChecked(startDate: String?, label: String?): String {
            if (startDate.isNullOrBlank() || label.isNullOrBlank()) {
                return ""
            }
            return when (label) {
                "10年" -> addYearsToDate(startDate, 10)
                "20年" -> addYearsToDate(startDate, 20)
                "永久有效" -> "99991231"
                else -> addYearsToDate(startDate, 10)
            }
        }

        /**
         * Inverse of toDisplayEndDate: only the open-ended label changes, and every other string
         * passes through.
         */
        fun toStoredEndDate(s: String?): String {
            if (s.isNullOrBlank()) {
                return ""
            }
            return if (s == "永久有效") "99991231" else s
        }

        fun toDisplayEndDate(s: String?): String {
            if (s.isNullOrBlank()) {
                return ""
            }
            return if (s == "99991231") "永久有效" else s
        }

        /**
         * Calendar.add clamps the day to the target month, so 20200229 plus 10 years gives
         * 20300228.
         */
        private fun addYearsToDate(date: String, years: Int): String {
            val format = SimpleDateFormat("yyyyMMdd")
            val parsedDate = format.parse(date)
            val calendar = Calendar.getInstance()
            calendar.time = parsedDate
            calendar.add(Calendar.YEAR, years)
            return format.format(calendar.time)
        }
    }

    private val host: BaseActivity
    private val backView: ImageView
    private val okView: TextView
    private val yearPicker: DatePickerView
    private val monthPicker: DatePickerView
    private val dayPicker: DatePickerView
    private val titleView: TextView
    /**
     * The panel holding the wheels; it is shown when a field is clicked and hidden by back, OK or
     * the long-term button.
     */
    val pickerContainer: FrameLayout
    /**
     * Target fields stay null unless a longer constructor sets them, and safe calls skip listeners
     * on null ones.
     */
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null
    private var startTime2View: TextView? = null
    private var endTime2View: TextView? = null
    private var longTermView: TextView? = null

    /**
     * True while the wheels show a date; false after applyPickerMode, when the month wheel may
     * hold range labels instead.
     */
    private var isStartSelection: Boolean = true
    /**
     * Selections are kept as wheel labels with a suffix; only the leading four or two digits are
     * read back, so labels must keep that width.
     */
    private var selectedYear: String = "2021年"
    private var selectedMonth: String = "01月"
    private var selectedDay: String = "01日"
    /**
     * selectedRange follows the wheel while rangeSelection changes only on OK, so a cancelled pick
     * does not change what the range list reopens on.
     */
    private var selectedRange: String = "20年"
    private var rangeSelection: String = "20年"
    private var resultText: String? = null
    /**
     * 0 targets startTimeView and endTimeView, 1 tenYearView and twentyYearView, 2 startTime2View
     * and endTime2View.
     */
    private var mode: Int = 0
    private val yearOptions: ArrayList<String> = ArrayList()
    private val monthOptions: ArrayList<String> = ArrayList()
    private val dayOptions: ArrayList<String> = ArrayList()
    private val rangeOptions: ArrayList<String> = ArrayList()
    private var tenYearView: TextView? = null
    private var twentyYearView: TextView? = null

    /**
     * Binds the panel and wheels only: no listeners are registered and the wheels are not filled.
     */
    constructor(
        activity: BaseActivity,
        back_add: ImageView,
        ok_add: TextView,
        year: DatePickerView,
        month: DatePickerView,
        day: DatePickerView,
        select_title: TextView,
        select_year: FrameLayout
    ) {
        host = activity
        backView = back_add
        okView = ok_add
        yearPicker = year
        monthPicker = month
        dayPicker = day
        titleView = select_title
        pickerContainer = select_year
    }

    /**
     * Adds one start/end pair, fills the wheels and wires the click listeners.
     */
    constructor(
        activity: BaseActivity,
        back_add: ImageView,
        ok_add: TextView,
        year: DatePickerView,
        month: DatePickerView,
        day: DatePickerView,
        select_title: TextView,
        select_year: FrameLayout,
        startTime: TextView,
        endTime: TextView
    ) : this(activity, back_add, ok_add, year, month, day, select_title, select_year) {
        startTimeView = startTime
        endTimeView = endTime
        setupStartEndViews()
    }

    /**
     * setupLongTermViews runs again here because its first run, inside the chained constructor,
     * happened before startTime2View, endTime2View and longTermView were set.
     */
    constructor(
        activity: BaseActivity,
        back_add: ImageView,
        ok_add: TextView,
        longterm: TextView,
        year: DatePickerView,
        month: DatePickerView,
        day: DatePickerView,
        select_title: TextView,
        select_year: FrameLayout,
        startTime: TextView,
        endTime: TextView,
        startTime2: TextView,
        endTime2: TextView
    ) : this(activity, back_add, ok_add, year, month, day, select_title, select_year, startTime, endTime) {
        startTime2View = startTime2
        endTime2View = endTime2
        longTermView = longterm
        setupLongTermViews()
    }

    private fun setupStartEndViews() {
        initPickers()

        // Start fields open the wheels in date mode for their pair.
        startTimeView?.setOnClickListener {
            longTermView?.visibility = View.GONE
            mode = 0
            showDatePicker()
        }
        endTimeView?.setOnClickListener {
            longTermView?.visibility = View.GONE
            // The end field opens only once its start field has text; otherwise a toast is shown.
            if (validateNotEmpty(startTimeView)) {
                mode = 0
                applyPickerMode(isLongTermSelectable = false)
            }
        }

        setupLongTermViews()
    }

    private fun setupLongTermViews() {
        // Writes the open-ended label straight into endTime2View and closes the panel without
        // going through OK.
        longTermView?.setOnClickListener {
            endTime2View?.text = "永久有效"
            pickerContainer.visibility = View.GONE
        }
        tenYearView?.setOnClickListener {
            longTermView?.visibility = View.GONE
            mode = 1
            showDatePicker()
        }
        twentyYearView?.setOnClickListener {
            longTermView?.visibility = View.GONE
            if (validateNotEmpty(tenYearView)) {
                mode = 1
                applyPickerMode(isLongTermSelectable = false)
            }
        }
        startTime2View?.setOnClickListener {
            longTermView?.visibility = View.GONE
            mode = 2
            showDatePicker()
        }
        // Only this end field shows the long-term button and keeps the date wheels, so its result
        // is a date, not a range label.
        endTime2View?.setOnClickListener {
            if (validateNotEmpty(startTime2View)) {
                longTermView?.visibility = View.VISIBLE
                mode = 2
                applyPickerMode(isLongTermSelectable = true)
            }
        }
        backView.setOnClickListener {
            pickerContainer.visibility = View.GONE
        }
        // A date is joined from the label digits, e.g. "2021年", "03月", "09日" gives "20210309".
        okView.setOnClickListener {
            if (isStartSelection) {
                resultText = selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2)
                when (mode) {
                    0 -> startTimeView?.text = resultText
                    1 -> tenYearView?.text = resultText
                    2 -> startTime2View?.text = resultText
                }
            } else {
                // Committing the range here makes the next opening of the range list preselect it.
                rangeSelection = selectedRange
                when (mode) {
                    0 -> endTimeView?.text = selectedRange
                    1 -> twentyYearView?.text = selectedRange
                    2 -> endTime2View?.text = selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2)
                }
            }
            // Every OK closes the panel, whatever the mode.
            pickerContainer.visibility = View.GONE
        }
    }

    /**
     * Fills the wheels: years 1950 to 2090, months 01 to 12, then days for the default year and
     * month.
     */
    private fun initPickers() {
        rangeOptions.add("10年")
        rangeOptions.add("20年")
        rangeOptions.add("永久有效")

        for (i in 1950..2090) {
            yearOptions.add("${i}年")
        }
        for (i in 1..12) {
            val dateStr = if (i < 10) "0$i" else "$i"
            monthOptions.add("${dateStr}月")
        }

        yearPicker.setData(yearOptions)
        yearPicker.setSelected(selectedYear)
        monthPicker.setData(monthOptions)
        monthPicker.setSelected(selectedMonth)
        updateDayOptions()

        yearPicker.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
            override fun onDateSelect(text: String) {
                selectedYear = text
                updateDayOptions()
            }
        })

        monthPicker.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
            override fun onDateSelect(text: String) {
                // In range mode outside mode 2 the month wheel holds range labels, so the pick
                // goes to selectedRange and the day list is left alone.
                if (isStartSelection || mode == 2) {
                    selectedMonth = text
                    updateDayOptions()
                } else {
                    selectedRange = text
                }
            }
        })
    }

    private fun updateDayOptions() {
        val month = selectedMonth.substring(0, 2).toInt()
        val year = selectedYear.substring(0, 4).toInt()
        // Removing the list's own elements empties it before refilling.
        dayOptions.removeAll(dayOptions)
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Rolling day 1 back by one wraps to the month's last day without changing the month, e.g.
        // February 2024 gives 29.
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val maxDay = calendar.get(Calendar.DAY_OF_MONTH)

        for (i in 1..maxDay) {
            val dateStr = if (i < 10) "0$i" else "$i"
            dayOptions.add("${dateStr}日")
        }
        dayPicker.setData(dayOptions)
        // The list is rebuilt, so the year and month selections are set again. A day that no longer
        // exists, e.g. 31 after moving to a 30-day month, moves to the month's last day.
        if (!dayOptions.contains(selectedDay)) {
            selectedDay = dayOptions[dayOptions.size - 1]
        }
        yearPicker.setSelected(selectedYear)
        monthPicker.setSelected(selectedMonth)
        dayPicker.setSelected(selectedDay)
        // The day listener is set again after each rebuild.
        dayPicker.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
            override fun onDateSelect(text: String) {
                selectedDay = text
            }
        })
    }

    /**
     * The month list is restored because range mode may have swapped in the range labels.
     */
    private fun showDatePicker() {
        isStartSelection = true
        SystemToolUtils.hideSoftInput(host, okView)
        titleView.text = "选择日期"
        pickerContainer.visibility = View.VISIBLE
        yearPicker.visibility = View.VISIBLE
        dayPicker.visibility = View.VISIBLE
        monthPicker.setData(monthOptions)
        monthPicker.setSelected(selectedMonth)
    }

    /**
     * An empty text shows a toast and returns false.
     */
    private fun validateNotEmpty(view: TextView?): Boolean {
        if ("${view?.text}".isEmpty()) {
            ToastUtils.show(view?.context, "请选择开始日期")
            return false
        }
        return true
    }

    /**
     * Switches to end-date mode; without the long-term choice the month wheel shows range labels
     * preselected from rangeSelection and the year and day wheels hide.
     */
    private fun applyPickerMode(isLongTermSelectable: Boolean) {
        isStartSelection = false
        SystemToolUtils.hideSoftInput(host, okView)
        pickerContainer.visibility = View.VISIBLE
        if (!isLongTermSelectable) {
            titleView.text = "选择日期"
            monthPicker.setData(rangeOptions)
            monthPicker.setSelected(rangeSelection)
            yearPicker.visibility = View.GONE
            dayPicker.visibility = View.GONE
        } else {
            titleView.text = "选择日期"
            monthPicker.setData(monthOptions)
            monthPicker.setSelected(selectedMonth)
            yearPicker.visibility = View.VISIBLE
            dayPicker.visibility = View.VISIBLE
        }
    }
}
