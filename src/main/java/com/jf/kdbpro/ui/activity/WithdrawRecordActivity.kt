/*
 * Shows a paged list of payout records fetched through NetWorks.QueryRemitFlow, filtered by a
 * start/end date and an optional status, inside a pull-to-refresh layout. Two drop-down popups
 * anchored under showline edit the filters. The date popup writes chosen dates into its own text
 * views and copies them into startDate/endDate only when its confirm button runs applyDateRange.
 * The status popup sets remitStatus and reloads at once. Each fresh load goes through reloadList,
 * which resets pageNum to 1 and clears the adapter before requestRecords, while onLoadMore
 * requests later pages up to totalPages, and both paths are gated by rangeDays.
 */
package com.jf.kdbpro.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.QueryRemitFlow
import com.jf.kdbpro.common.datepicker.DatePicker
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.adapter.SingleChoiceStringAdapter
import com.jf.kdbpro.ui.adapter.WithdrawDetailsAdapter
import com.jf.kdbpro.ui.view.TimeView.CalendarDay
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_withdrawrecord.*

/**
 * 出款记录
 */
class WithdrawRecordActivity  : BaseActivity() ,  OnRefreshLoadMoreListener {

    // Both views are inflated once and reused by their popups; datePopup and typePopup stay null
    // until initDatePicker and initTypePopup build them, so earlier showAsDropDown calls through
    // ?. do nothing.
    private val dropDateView by lazy {
        LayoutInflater.from(this).inflate(R.layout.dropdate_couponcenter, null)
    }
    private val dropTranstypeView by lazy {
        LayoutInflater.from(this).inflate(R.layout.dropdown_lverrywaytype, null)
    }
    private val walletDetailsAdapter by lazy {

        WithdrawDetailsAdapter(this)
    }
    /**
     * 日期弹窗
     */
    private var datePopup: PopupWindow? = null
    /**
     * 其他类型弹窗
     */
    private var typePopup: PopupWindow? = null


    /**
     * 选中的状态
     */
    private var selectedIndex: Int = 0

    private var typeAdapter: SingleChoiceStringAdapter? = null
    // Page count from the last successful response; onLoadMore compares pageNum against it.
    private var totalPages = 0
    // Created in initDatePicker; updateDatePickerLimits reads it, which is only reachable from
    // click handlers set up after that.
    lateinit var picker: DatePicker

    /**
     * 开始日期还是结束日期
     */
    private var startDateMode = true
    // Last date picked in the wheel, kept as zero-padded strings (month 3 becomes "03") so the
    // concatenation parses as yyyyMMdd in updateDatePickerLimits.
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""

    /**
     * 状态类型
     */
    private val statusOptions = arrayOf("全部", "提现成功", "提现失败", "提现中")
    // Both default to today in yyyy-MM-dd, the form sent to the server and shown on cb_time as
    // start至end.
    private var startDate = DateUtils.formatNow("yyyy-MM-dd")
    private var endDate = DateUtils.formatNow("yyyy-MM-dd")
    private var pageNum = 1

    // Day span of the last applied range; it starts at 1 so the first reloadList passes its 186
    // limit before any range has been applied.
    private var rangeDays=1L;


    private var remitStatus="";//	1为提现成功、2为提现中、3为提现失败;当全部是时传空

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawrecord)

        initView()
    }

    // Reloads from page 1 on every resume, so returning to the screen discards pages already
    // loaded.
    override fun onResume() {
        super.onResume()
        reloadList()
    }

    // Wires the list and both filter buttons, then builds the popups; the cb_time click is
    // throttled while cb_status uses a plain listener.
    private fun initView() {
        RecyclerHelper.setupLinearLayout(recyclerView)
        RecyclerHelper.setupRefreshHeader(smartRefresh)
        //上拉加载状态监听
        smartRefresh.setOnRefreshLoadMoreListener(this)

        recyclerView.adapter = walletDetailsAdapter
        // dismissPopups returns true only when nothing was open, so a tap while either popup shows
        // just closes it and a second tap opens the status list.
        cb_status.setOnClickListener {
            if (dismissPopups()) {
                typePopup?.showAsDropDown(showline,0, 0 , Gravity.BOTTOM)
            }
        }
        cb_time.onThrottledClick {
            if (dismissPopups()) {
                datePopup?.showAsDropDown(showline,0, 0 , Gravity.BOTTOM)
            }
        }
        cb_time.text = startDate.toString()+"至"+endDate
        initDatePicker()
        initTypePopup()
    }

    // Starts a new query from page 1: clears the adapter, re-enables load-more and closes popups.
    // When rangeDays exceeds 186 nothing is reset and only a toast appears.
    private fun reloadList() {
        if (rangeDays<=186) {
            pageNum = 1
            walletDetailsAdapter.clearItems()
            smartRefresh.setNoMoreData(false)
            dismissPopups()
            requestRecords()
        }else{
            showToast("查询时间不能超过6个月！")
        }
    }

    // Closes at most one popup per call, the date popup first; returns false if it closed one and
    // true if neither was showing.
    private fun dismissPopups(): Boolean {
        if (datePopup != null && datePopup!!.isShowing) {
            datePopup!!.dismiss()
            return false
        }
        return if (typePopup != null && typePopup!!.isShowing) {
            typePopup!!.dismiss()
            false
        } else {
            true
        }
    }

    // Reads the dates from the popup's text views, not from the picker. startDate, endDate and
    // rangeDays are assigned before validation, so they keep the new values even when a toast
    // rejects the range; only the accepted path updates cb_time and reloads.
    private fun applyDateRange() {
        startDate = dropDateView.findViewById<TextView>(R.id.start_date).text.toString()
        endDate = dropDateView.findViewById<TextView>(R.id.end_date).text.toString()

         // A negative result is treated as start after end; only 0 through 180 reaches the reload.
         rangeDays=DateUtils.daysBetween(endDate,startDate,"yyyy-MM-dd")
        if (rangeDays < 0) {
            showToast("起始时间不能大于截止时间!")
        } else if (rangeDays > 180) {
            showToast("查询时间不能超过180天!")
        } else {
            cb_time.text = startDate + "至" + endDate
            reloadList()
        }
    }

    // Stops both the refresh and the load-more indicators, passing false to each, after a request
    // completes or fails.
    private fun finishRefresh() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    // Asks for 20 records per page; pageNum is either 1 from reloadList or the value advanced by
    // onLoadMore.
    private fun requestRecords() {
        val parames = HashMap<String, String>()
        parames["startDate"] = startDate
        parames["endDate"] = endDate
        parames["pageNum"] = "" + pageNum
        parames["pageSize"] = "20"

        // An empty remitStatus stands for the "全部" option, so the filter key is left out of the
        // request.
        if (!StringUtils.isEmpty(remitStatus)) {
            parames["remitStatus"] = remitStatus
        }


        val d = NetWorks.QueryRemitFlow(parames,object : CommDataObserver<QueryRemitFlow>(this) {
            override fun onSuccess(queryWalletFlow: QueryRemitFlow) {
                // This response's page count bounds later onLoadMore calls.
                totalPages = queryWalletFlow.pages

                if (queryWalletFlow.remitFlowList.size > 0) {
                    frameEmptyLaout.showContent()
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNum > 1) {
                        walletDetailsAdapter.addItems(queryWalletFlow.remitFlowList)
                    } else {
                        walletDetailsAdapter.replaceItems(queryWalletFlow.remitFlowList)
                    }
                } else {
                    frameEmptyLaout.showEmpty()

                }
            }

            override fun onComplete() {
                super.onComplete()
                finishRefresh()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The error view is shown only when nothing is loaded, so pages already on screen
                // stay visible after a failed load-more.
                if (walletDetailsAdapter.items.size <= 0) {
                    frameEmptyLaout.showError()
                }
                finishRefresh()
            }
        })
        enqueueRequest(d)
    }

    // Builds the date popup: hides groupcurrent, fills both fields with the current range, and
    // adds a DatePicker set to today and bounded between a fixed earliest date and today.
    private fun initDatePicker() {
        dropDateView.findViewById<ConstraintLayout>(R.id.groupcurrent).visibility = View.GONE
        dropDateView.findViewById<TextView>(R.id.start_date).text = startDate
        dropDateView.findViewById<TextView>(R.id.end_date).text = endDate
        val instance = CalendarDay.today()
        selectedYear = instance.year.toString()
        selectedMonth = instance.month.toString()
        selectedDay = instance.day.toString()

        if (instance.month < 10) {
            selectedMonth = "0" + instance.month
        }
        if (instance.day < 10) {
            selectedDay = "0" + instance.day
        }

        picker = DatePicker(this)
        picker.layoutParams = LinearLayout.LayoutParams(-1, -1)
        picker.setDate(instance.year, instance.month, instance.day, true)
        picker.setTextColor(ContextCompat.getColor(this, R.color.black_hni))
        picker.setIndicatorTextColor(ContextCompat.getColor(this, R.color.grey_hni))

        picker.setMinDate(DateUtils.parseToMillis("2021-09-01", "yyyy-MM-dd"))
        picker.setMaxDate(DateUtils.parseToMillis(instance.toString(), "yyyy-MM-dd"))

        picker.setShowCurtainBorder(false)
        picker.setOnDateSelectedListener {
                year, month, day ->
            selectedYear = year.toString()
            selectedMonth = month.toString()
            selectedDay = day.toString()

            if (month < 10) {
                selectedMonth = "0" + month
            }
            if (day < 10) {
                selectedDay = "0$day"
            }

            // In start mode a pick writes the same date into both fields, so the end resets to the
            // new start and the user then picks the end separately.
            if (startDateMode) {


                dropDateView.findViewById<TextView>(R.id.start_date)
                    .text = selectedYear+"-"+selectedMonth+"-"+selectedDay
                dropDateView.findViewById<TextView>(R.id.end_date)
                    .text = selectedYear+"-"+selectedMonth+"-"+selectedDay
            } else {
                dropDateView.findViewById<TextView>(R.id.end_date)
                    .text = selectedYear+"-"+selectedMonth+"-"+selectedDay
            }

        }
        dropDateView.findViewById<LinearLayout>(R.id.date).addView(picker)

        // The left and right halves switch between editing start and end: each highlights its own
        // field in orange, greys the other, and recomputes the picker bounds for that mode.
        dropDateView.findViewById<RelativeLayout>(R.id.rlLeft).onThrottledClick {

            dropDateView.findViewById<TextView>(R.id.start_date)
                .setTextColor(ContextCompat.getColor(this, R.color.orange_hni))
            dropDateView.findViewById<TextView>(R.id.end_date)
                .setTextColor(ContextCompat.getColor(this, R.color.grey_fund))
            startDateMode = true

            updateDatePickerLimits()
        }
        dropDateView.findViewById<RelativeLayout>(R.id.rlRight).onThrottledClick {
            dropDateView.findViewById<TextView>(R.id.start_date)
                .setTextColor(ContextCompat.getColor(this, R.color.grey_fund))
            dropDateView.findViewById<TextView>(R.id.end_date)
                .setTextColor(ContextCompat.getColor(this, R.color.orange_hni))
            startDateMode = false

            updateDatePickerLimits()
        }

        dropDateView.findViewById<Button>(R.id.btnnext).onThrottledClick {

            applyDateRange()

        }
        // An ACTION_UP whose y lies above the top of selecttime dismisses the popup; returning
        // true consumes every touch delivered to the root view.
        dropDateView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val selectTime = dropDateView.findViewById<View>(R.id.selecttime)
                val top = selectTime.top

                val y = event!!.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        datePopup?.dismiss()
                    }
                }
                return true
            }
        })
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT; the popup is focusable and
        // closes on outside touches.
        datePopup = PopupWindow(dropDateView, -1, -2, true)
            .apply {
                setFocusable(true)
                setTouchable(true)
                setBackgroundDrawable(ColorDrawable(90000000))
                setOutsideTouchable(true)
                setAnimationStyle(R.style.Animation_Design_BottomSheetDialog)
            }
    }
    // The status list shows statusOptions with selectedIndex 0, the "全部" entry, marked as
    // selected.
    private fun initTypePopup() {
        typePopup = PopupWindow(dropTranstypeView, -1, -2, true).apply {
                setFocusable(true)
                setTouchable(true)
                setOutsideTouchable(true)
                setBackgroundDrawable(ColorDrawable(90000000))
                setOutsideTouchable(true)
                setAnimationStyle(R.style.Animation_Design_BottomSheetDialog)

            }
        typeAdapter = SingleChoiceStringAdapter(this,selectedIndex)

        dropTranstypeView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { parent, view, position,id ->

            typeAdapter?.setSelectedPosition(position)

            cb_status.text = statusOptions[position]

            // Matches on the label rather than the position because the codes do not follow array
            // order: position 2, "提现失败", sends "3" and position 3, "提现中", sends "2".
            when(statusOptions[position]){
                "全部" -> {
                    remitStatus = ""
                    reloadList()
                }
                "提现中" -> {
                    remitStatus = "2"
                    reloadList()
                }
                "提现失败" -> {
                    remitStatus = "3"
                    reloadList()
                }
                "提现成功" -> {
                    remitStatus = "1"
                    reloadList()
                }
            }
        }

        dropTranstypeView.findViewById<ListView>(R.id.son_list).adapter=typeAdapter
        typeAdapter!!.setDataAndSelection(statusOptions,selectedIndex)

        // vtype_dismiss closes the popup without changing the filter or reloading.
        dropTranstypeView.findViewById<View>(R.id.vtype_dismiss).onThrottledClick {
            typePopup?.dismiss()
        }
    }
    /**
     * 根据选中日期动态调整选择范围
     */
    private fun updateDatePickerLimits() {
        // Start mode allows the fixed earliest date up to today. End mode allows from the most
        // recently picked date to that date plus 179 days, never past today.
        val instance = CalendarDay.today()

        if (startDateMode) {
            picker.setMinDate(DateUtils.parseToMillis("2021-09-01", "yyyy-MM-dd"))
            picker.setMaxDate(DateUtils.parseToMillis( instance.toString(), "yyyy-MM-dd"))

        }else{

            // Today is zero-padded so it parses as yyyyMMdd in the same form as the picked date.
            var monthStr=""+instance.month
            var dayStr=""+instance.day
            if (instance.month<10){
                monthStr="0"+instance.month
            }
            if (instance.day<10){
                dayStr="0"+instance.day
            }

            // selectedYear, selectedMonth and selectedDay hold the last date picked in either
            // mode, so after choosing an end date and tapping the right half again, the lower
            // bound becomes that end date.
            picker.setMinDate(DateUtils.parseToMillis(selectedYear+selectedMonth+selectedDay,"yyyyMMdd"))

            val addDays = DateUtils.addDays(selectedYear + selectedMonth + selectedDay, 179, "yyyyMMdd")
            val milli = DateUtils.parseToMillis(addDays, "yyyyMMdd")
            val maxDateTime = DateUtils.parseToMillis("${instance.year}${monthStr}${dayStr}", "yyyyMMdd")


            // If the picked date is 30 days before today, picked plus 179 lies past today and the
            // maximum is today; if it is 200 days before, the maximum is picked plus 179.
            if (milli>=maxDateTime) {//大于当前日期
                picker.setMaxDate( DateUtils.parseToMillis("${instance.year}${monthStr}${dayStr}","yyyyMMdd"))
            }else{
                picker.setMaxDate( DateUtils.parseToMillis(addDays, "yyyyMMdd"))
            }

        }
    }
    // pageNum is incremented before the check: with totalPages 3 and pageNum 3 it becomes 4, 3 >=
    // 4 fails, and the footer switches to no-more-data without a request.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNum++
        if (totalPages >= pageNum) {
            // Same 186-day guard as reloadList, applied to each further page.
            if (rangeDays<=186) {
                requestRecords()
            }else{
                showToast("查询时间不能超过6个月！")
            }
        } else {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }

    // Pull-to-refresh restarts from page 1 with the current filters.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadList()
    }
}
