/*
 * Shows a paged list of POS or QR-code transaction records, filtered by a date range, a
 * transaction status and a settlement status that are chosen from three drop-down popups. Each
 * accepted filter change ends in reloadRecords, which resets to page one, clears the list, closes
 * any open popup and calls fetchRecords. onLoad asks for the next page through the same
 * fetchRecords path. The filter state lives in shared fields (transType, transStatus,
 * settleStatus, startDate, endDate, queryType, dayRange), and fetchRecords reads them into every
 * request. The date popup's picker only edits that popup's start and end boxes; its confirm button
 * is the only step that copies them into startDate and endDate, and initView must run first to
 * build the adapters and popups everything else uses.
 */
package com.jf.kdbpro.ui.activity.order

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jf.kdbpro.R
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.TransInfoRecordBean
import com.jf.kdbpro.common.datepicker.DatePicker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.SingleChoiceStringAdapter
import com.jf.kdbpro.ui.adapter.TransInfoRecordAdapter
import com.jf.kdbpro.ui.view.RefreshLayout
import com.jf.kdbpro.ui.view.TimeView.CalendarDay
import com.jf.kdbpro.ui.view.TopView

/**
 * 交易记录页：负责交易筛选、日期范围、分页加载与记录列表展示。
 * 组合 `DatePicker/TopView/ViewClickThrottle` 提供交互体验。
 */
class TransRecordActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

     /**
      * month, day and year hold the date last chosen in the picker, seeded with today in
      * initDatePopup. In range mode, updateDatePickerLimits uses them to bound the end date.
      */
     private var month = 0
     private var day = 0
     /**
      * Created in initDatePopup. updateDatePickerLimits uses it, so that method cannot run before
      * initDatePopup.
      */
     lateinit var picker: DatePicker

     /**
      * Displays recordList. reloadRecords and onSuccess hand the list back through setData after
      * every change.
      */
     private var mRecordAdapter: TransInfoRecordAdapter? = null

     /**
      * Adapter of the transaction-status list. The settlement-status list's adapter is held in
      * mTransTypeAdapter below.
      */
     private var transTypeAdapter: SingleChoiceStringAdapter? = null
     private var mTransTypeAdapter: SingleChoiceStringAdapter? = null
     /**
      * Initial checked row for both status lists. Nothing here changes it, so both lists start on
      * their first entry, 全部.
      */
     private var selectedIndex = 0

     /**
      * Set by each successful response: true after a non-empty page, false after an empty one.
      * onLoad only fetches while it is true.
      */
     private var canLoadMore = false
     /**
      * The three filter popups. isNoPopupShowing treats them as one-at-a-time and closes whichever
      * one is open.
      */
     private var datePopup: PopupWindow? = null
     private var transTypePopup: PopupWindow? = null
     private var settleStatusPopup: PopupWindow? = null
     private var year = 0


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

     override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setContentView(R.layout.activity_trans_record)
          initView()
      }

      /**
       * Pull-to-refresh restarts from page one with the current filters.
       */
      override fun onRefresh() {
          reloadRecords()
      }
    /**
     * The tapped row's position indexes this array, and the label read from it picks the branch in
     * initTranstype.
     */
    private val TRANS_TYPE = arrayOf("全部", "交易成功", "交易失败")
    /**
     * In initSettleStatus, every entry except 全部 maps to a request code equal to its index here;
     * for example, 提现成功 at index 5 sends "5". The when there matches on the text, so each code is
     * tied to its label.
     */
    private val SETTLE_STATUS = arrayOf("全部", "待入账", "入账失败", "待提现", "提现中", "提现成功", "提现失败", "清算失败", "待消费认证", "T1结算", "无需结算")
    /**
     * Accumulates every page loaded since the last reloadRecords. The adapter is given this same
     * list.
     */
    private val recordList = ArrayList<TransInfoRecordBean>()
    /**
     * The 1-based page requested by fetchRecords. reloadRecords resets it, onLoad advances it and
     * a failed later page steps it back.
     */
    private var pageNo = 1
    /**
     * Sent as queryType. applySelectedDateRange sets "01" when the range starts today and "02"
     * otherwise; the initial value matches the default range of today.
     */
    private var queryType = "01"
    /**
     * Either "pos" or "qrCode", set by the two top tabs and by the orderType extra in initView.
     */
    private var transType = "pos"
    /**
     * An empty string means no filter for both transStatus and settleStatus. The list handlers put
     * codes such as "1" or "2" here.
     */
    private var transStatus = ""
    private var settleStatus = ""
    /**
     * Result of DateUtils.daysBetween for the confirmed range, updated only in
     * applySelectedDateRange. The tab clicks, reloadRecords and onLoad refuse to query when it is
     * too large.
     */
    private var dayRange = 1L
    /**
     * Both bounds start as today's date in yyyy-MM-dd form. They change only when the date popup's
     * confirm button is pressed.
     */
    private var startDate = DateUtils.formatNow("yyyy-MM-dd")
    private var endDate = DateUtils.formatNow("yyyy-MM-dd")
    /**
     * Each popup gets its own inflated content. The two status popups inflate the same layout
     * separately, so each has its own son_list and vtype_dismiss views.
     */
    private val dropDateView: View by lazy { LayoutInflater.from(this).inflate(R.layout.dropdate_couponcenter, null) }
    private val dropTranstypeView: View by lazy { LayoutInflater.from(this).inflate(R.layout.dropdown_lverrywaytype, null) }
    private val dropsettleTypeView: View by lazy { LayoutInflater.from(this).inflate(R.layout.dropdown_lverrywaytype, null) }
    /**
     * True while the start box is active: a picked date is then written to both boxes. False while
     * the end box is active: only the end box changes, and the picker is limited to one month.
     */
    private var singleDayMode = true

     /**
      * Wires the tabs, list and popups, then starts the first load. The record adapter must be set
      * before reloadRecords, which dereferences it with !!.
      */
     private fun initView() {
          // The orderType extra selects the QR-code tab up front. Any other value, including a
          // missing extra, falls back to POS.
          if (intent.getStringExtra("orderType") == "扫码交易查询") {
               setTextBold(findViewById<TextView>(R.id.tv_code), true)
               setTextBold(findViewById<TextView>(R.id.tv_pos), false)
               findViewById<View>(R.id.iv_pos).visibility = View.GONE
               findViewById<View>(R.id.iv_code).visibility = View.VISIBLE
               transType = "qrCode"
          } else {
               setTextBold(findViewById<TextView>(R.id.tv_pos), true)
               setTextBold(findViewById<TextView>(R.id.tv_code), false)
               findViewById<View>(R.id.iv_pos).visibility = View.VISIBLE
               findViewById<View>(R.id.iv_code).visibility = View.GONE
               transType = "pos"
          }
          // The top bar's submit action opens the consumer authentication list, and its back
          // action closes this screen.
          findViewById<TopView>(R.id.top_view).setOkSubmitOnclick(object : View.OnClickListener {
               override fun onClick(v: View) {
                    navigateTo(ConsumerAuthenticationListActivity::class.java)
               }
          })
          findViewById<TopView>(R.id.top_view).setOnBackClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    finish()
               }
          })
          findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.setColorSchemeResources(R.color.refresh_scheme)
          // This activity serves both pull-to-refresh (onRefresh) and load-more (onLoad) for the
          // same layout.
          findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.setOnRefreshListener(this)
          findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.setOnLoadListener(this)
          mRecordAdapter = TransInfoRecordAdapter(this, recordList)
          findViewById<ListView>(R.id.total_list).adapter = mRecordAdapter
          // The time tab starts on today's date, matching startDate.
          findViewById<TextView>(R.id.tv_time).text = startDate
          // Switching to the POS tab is refused while the confirmed range exceeds 180 days.
          // Otherwise it bolds the tab, sets transType and reloads.
          findViewById<TextView>(R.id.tv_pos).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    // Taps are throttled per view. With a stored time of 1000 ms, a tap at 1500
                    // (500 ms elapsed) is dropped and a tap at 1900 (900 ms elapsed) is accepted.
                    // Dropped taps do not update the stored time, and Checkable views skip the
                    // check.
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         if(dayRange>180){
                              showToast("查询时间不能超过6个月！")
                              return
                         }
                         setTextBold(tv, true)
                         setTextBold(findViewById<TextView>(R.id.tv_code), false)
                         findViewById<View>(R.id.iv_pos).visibility = View.VISIBLE
                         findViewById<View>(R.id.iv_code).visibility = View.GONE
                         transType = "pos"
                         reloadRecords()
                    }
               }
          })
          findViewById<TextView>(R.id.tv_code).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         if(dayRange>180){
                              showToast("查询时间不能超过6个月！")
                              return
                         }
                         setTextBold(tv, true)
                         setTextBold(findViewById<TextView>(R.id.tv_pos), false)
                         findViewById<View>(R.id.iv_pos).visibility = View.GONE
                         findViewById<View>(R.id.iv_code).visibility = View.VISIBLE
                         transType = "qrCode"
                         reloadRecords()
                    }
               }
          })

          // Each filter tab opens its popup only when no popup is open. If one is showing, the tap
          // just closes it, so a second tap is needed to switch popups.
          findViewById<TextView>(R.id.tv_time).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         if (isNoPopupShowing()) {
                              if (datePopup != null) {

                                   // Anchored under the showline view with no offset.
                                   datePopup!!.showAsDropDown(findViewById(R.id.showline), 0, 0,
                                           Gravity.BOTTOM)
                              }
                         }
                    }
               }
          })


          findViewById<TextView>(R.id.tv_trans_status).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         if (isNoPopupShowing()) {
                              if (transTypePopup != null) {

                                   transTypePopup!!.showAsDropDown(findViewById(R.id.showline), 0, 0,
                                           Gravity.BOTTOM)
                              }
                         }
                    }
               }
          })
          findViewById<TextView>(R.id.tv_settle_status).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         if (isNoPopupShowing()) {
                              if (settleStatusPopup != null) {

                                   settleStatusPopup!!.showAsDropDown(findViewById(R.id.showline), 0, 0,
                                           Gravity.BOTTOM)
                              }
                         }
                    }
               }
          })
          initDatePopup()
          initTranstype()
          initSettleStatus()
          // Shows the spinner at once for the first load; fetchRecords sets it again on every
          // request.
          findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = true
          reloadRecords()
     }

     /**
      * Returns true when no popup is open. Otherwise it dismisses the first open popup it finds,
      * checking date, then transaction status, then settlement status, and returns false.
      * reloadRecords calls it only for this dismissing side effect.
      */
     private fun isNoPopupShowing(): Boolean {
          if (datePopup != null) {
               if (datePopup!!.isShowing) {
                    datePopup!!.dismiss()
                    return false
               }
          }
          if (transTypePopup != null) {
               if (transTypePopup!!.isShowing) {
                    transTypePopup!!.dismiss()
                    return false
               }
          }
          if (settleStatusPopup != null) {
               if (settleStatusPopup!!.isShowing) {
                    settleStatusPopup!!.dismiss()
                    return false
               }
          }
          return true
     }

     /**
      * Fills the date popup: copies the confirmed range into its two boxes and builds a picker
      * bounded from a fixed earliest date to today. It also wires the today/yesterday shortcuts,
      * the start/end box selectors and the confirm button. Choices stay in the popup's boxes until
      * btnnext calls applySelectedDateRange.
      */
     private fun initDatePopup() {
          dropDateView.findViewById<ConstraintLayout>(R.id.groupcurrent).visibility = View.VISIBLE
          dropDateView.findViewById<TextView>(R.id.start_date).text =startDate
          dropDateView.findViewById<TextView>(R.id.end_date).text =endDate
          // Today seeds year, month and day, so updateDatePickerLimits has a base before any date
          // is picked.
          val c = CalendarDay.today()
          year = c.year
          month = c.month
          day = c.day
          picker = DatePicker(this)
          val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.MATCH_PARENT)
          picker.layoutParams = params
          picker.setDate(c.year, c.month, c.day, true)
          picker.setTextColor(ContextCompat.getColor(this,R.color.gray_light))//普通字体颜色
          picker.setIndicatorTextColor(ContextCompat.getColor(this,R.color.picker_text_selected))//选中字体颜色
          picker.setMinDate(DateUtils.parseToMillis("2021-09-01", "yyyy-MM-dd"))
          // The upper bound is today, parsed from CalendarDay's text with the yyyy-MM-dd pattern.
          picker.setMaxDate(DateUtils.parseToMillis(c.toString(), "yyyy-MM-dd"))
          picker.setShowCurtainBorder(false)
          picker.setOnDateSelectedListener(object : DatePicker.OnDateSelectedListener {
               override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // A manual pick clears the today/yesterday highlight.
                    updateShortcutTabs(2)
                    this@TransRecordActivity.year = year
                    this@TransRecordActivity.month = month
                    this@TransRecordActivity.day = day
                    var strmonth = month.toString() + ""
                    var strday = day.toString() + ""
                    // Pads single digits so the box text matches yyyy-MM-dd: month 3 and day 7
                    // become "03" and "07", while day 12 stays "12".
                    if (month < 10) {
                         strmonth = "0$month"
                    }
                    if (day < 10) {
                         strday = "0$day"
                    }
                    if (singleDayMode) {
                         dropDateView.findViewById<TextView>(R.id.start_date).text =this@TransRecordActivity.year.toString() + "-" + strmonth + "-" + strday
                         dropDateView.findViewById<TextView>(R.id.end_date).text =this@TransRecordActivity.year.toString() + "-" + strmonth + "-" + strday
                    } else {
                         dropDateView.findViewById<TextView>(R.id.end_date).text =this@TransRecordActivity.year.toString() + "-" + strmonth + "-" + strday
                    }
               }
          })

          dropDateView.findViewById<LinearLayout>(R.id.date).addView(picker)
          // The hint tells the user that ranges across months are not supported;
          // updateDatePickerLimits enforces this in range mode.
          dropDateView.findViewById<TextView>(R.id.text).text = "暂不支持跨月查询"
          dropDateView.findViewById<TextView>(R.id.today).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         updateShortcutTabs(0)
                         var day=DateUtils.formatNow("yyyy-MM-dd")
                         dropDateView.findViewById<TextView>(R.id.start_date).text =day
                         dropDateView.findViewById<TextView>(R.id.end_date).text =day
                    }
               }
          })
          dropDateView.findViewById<TextView>(R.id.yesterday).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as TextView
                         updateShortcutTabs(1)
                         // Yesterday is now minus 24*60*60*1000 = 86,400,000 ms, formatted as
                         // yyyy-MM-dd. The product fits in an Int before it is subtracted from the
                         // Long.
                         var yesterDay=DateUtils.formatTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000,"yyyy-MM-dd")
                         dropDateView.findViewById<TextView>(R.id.start_date).text = yesterDay
                         dropDateView.findViewById<TextView>(R.id.end_date).text = yesterDay
                    }
               }
          })
          // Selecting the start box highlights it in red, switches to single-day mode and restores
          // the full picker bounds.
          dropDateView.findViewById<RelativeLayout>(R.id.rlLeft).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as RelativeLayout
                         dropDateView.findViewById<TextView>(R.id.start_date).setTextColor(ContextCompat.getColor(this@TransRecordActivity,R.color.theme_red))
                         dropDateView.findViewById<TextView>(R.id.end_date).setTextColor(ContextCompat.getColor(this@TransRecordActivity,R.color.text_dark))
                         singleDayMode = true
                         updateDatePickerLimits()
                    }
               }
          })
          // Selecting the end box highlights it and switches to range mode. The picker is then
          // narrowed around the last picked year, month and day.
          dropDateView.findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as RelativeLayout
                         dropDateView.findViewById<TextView>(R.id.start_date).setTextColor(ContextCompat.getColor(this@TransRecordActivity,R.color.text_dark))
                         dropDateView.findViewById<TextView>(R.id.end_date).setTextColor(ContextCompat.getColor(this@TransRecordActivity,R.color.theme_red))
                         singleDayMode = false
                         updateDatePickerLimits()
                    }
               }
          })
          // Only this confirm button moves the boxes into startDate and endDate and triggers a
          // reload.
          dropDateView.findViewById<Button>(R.id.btnnext).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         val tv = v as Button
                         applySelectedDateRange()
                    }
               }
          })
          // Releasing a touch above the top of the selecttime section closes the popup. Returning
          // true consumes every touch that reaches the root view itself.
          dropDateView.setOnTouchListener(object : View.OnTouchListener {
               override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val height = dropDateView.findViewById<View>(R.id.selecttime).top
                    val y = event.y.toInt()
                    if (event.action == MotionEvent.ACTION_UP) {
                         if (y < height) {
                              datePopup?.dismiss()
                         }
                    }
                    return true
               }
          })
          // Full width, content height and focusable, so the popup takes focus while it is shown.
          val window = PopupWindow(dropDateView,
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
          // 以下设置作用于赋值前的弹窗实例
          datePopup?.setFocusable(true)
          datePopup?.setTouchable(true)
          datePopup?.setBackgroundDrawable(ColorDrawable(90000000))
          datePopup?.setOutsideTouchable(true)
          datePopup?.animationStyle= R.style.Animation_Design_BottomSheetDialog
          // Stored last; the click handlers read datePopup only when tapped.
          datePopup = window
     }

     /**
      * Builds the settlement-status popup. A row tap sets settleStatus, relabels the tab and
      * reloads; choosing 全部 clears the filter and restores the 结算状态 placeholder.
      */
     private fun initSettleStatus() {
          val window = PopupWindow(dropsettleTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
          // 以下设置作用于赋值前的弹窗实例
          settleStatusPopup?.animationStyle= R.style.Animation_Design_BottomSheetDialog
          settleStatusPopup?.setFocusable(true)
          settleStatusPopup?.setTouchable(true)
          settleStatusPopup?.setOutsideTouchable(true)
          settleStatusPopup?.setBackgroundDrawable(ColorDrawable(90000000))
          settleStatusPopup?.setOutsideTouchable(true)
          settleStatusPopup = window
          // The settlement list's adapter is stored under the name mTransTypeAdapter.
          mTransTypeAdapter = SingleChoiceStringAdapter(this, selectedIndex)
          dropsettleTypeView.findViewById<ListView>(R.id.son_list).onItemClickListener =object : AdapterView.OnItemClickListener {
               override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    mTransTypeAdapter?.setSelectedPosition(position)
                    // The tab text is set to the chosen label first; the 全部 branch then overwrites
                    // it with the placeholder.
                    selectTab(findViewById<TextView>(R.id.tv_settle_status))
                    findViewById<TextView>(R.id.tv_settle_status).text = SETTLE_STATUS[position]
                    // Each code equals the label's index in SETTLE_STATUS. For example, 待消费认证 at
                    // index 8 sends "8" and 无需结算 at index 10 sends "10".
                    when (SETTLE_STATUS[position]) {
                         "全部" -> {
                              findViewById<TextView>(R.id.tv_settle_status).text = "结算状态"
                              settleStatus = ""
                         }
                         "待入账" -> {
                              settleStatus = "1"
                         }
                         "待提现" -> {
                              settleStatus = "3"
                         }
                         "提现中" -> {
                              settleStatus = "4"
                         }
                         "入账失败" -> {
                              settleStatus = "2"
                         }
                         "提现失败" -> {
                              settleStatus = "6"
                         }
                         "提现成功" -> {
                              settleStatus = "5"
                         }
                         "无需结算" -> {
                              settleStatus = "10"
                         }
                         "清算失败" -> {
                              settleStatus = "7"
                         }
                         "待消费认证" -> {
                              settleStatus = "8"
                         }
                         "T1结算" -> {
                              settleStatus = "9"
                         }
                    }
                    // Reloads for every row, even when the same row is picked again. The reload
                    // also closes this popup through isNoPopupShowing.
                    reloadRecords()
               }
          }
          dropsettleTypeView.findViewById<ListView>(R.id.son_list).adapter = mTransTypeAdapter
          // Loads the labels and checks the row at selectedIndex.
          mTransTypeAdapter!!.setDataAndSelection(SETTLE_STATUS, selectedIndex)
          // Tapping the vtype_dismiss area closes the popup without changing the filter.
          dropsettleTypeView.findViewById<View>(R.id.vtype_dismiss).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         if (settleStatusPopup != null) {
                              settleStatusPopup!!.dismiss()
                         }
                    }
               }
          })

     }

     /**
      * Builds the transaction-status popup. 全部 and 交易成功 keep the settlement tab enabled. 交易失败 also
      * clears settleStatus, resets, disables and unbolds the settlement tab, so a failed-status
      * query never carries a settlement filter.
      */
     private fun initTranstype() {
          val window = PopupWindow(dropTranstypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
          // 以下设置作用于赋值前的弹窗实例
          transTypePopup?.setFocusable(true)
          transTypePopup?.setTouchable(true)
          transTypePopup?.setOutsideTouchable(true)
          transTypePopup?.setBackgroundDrawable(ColorDrawable(90000000))
          transTypePopup?.setOutsideTouchable(true)
          transTypePopup?.animationStyle= R.style.Animation_Design_BottomSheetDialog
          transTypePopup = window
          transTypeAdapter = SingleChoiceStringAdapter(this, selectedIndex)
          dropTranstypeView.findViewById<ListView>(R.id.son_list).onItemClickListener = object : AdapterView.OnItemClickListener {
               override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    transTypeAdapter?.setSelectedPosition(position)
                    selectTab(findViewById<TextView>(R.id.tv_trans_status))
                    // Branches on the label at the tapped position: 全部 sends an empty transStatus,
                    // 交易成功 sends "1" and 交易失败 sends "2".
                    when (TRANS_TYPE[position]) {
                         "全部" -> {
                              findViewById<TextView>(R.id.tv_trans_status).text = "交易状态"
                              transStatus = ""
                              findViewById<TextView>(R.id.tv_settle_status).isEnabled =true
                              reloadRecords()
                         }
                         "交易成功" -> {
                              findViewById<TextView>(R.id.tv_trans_status).text = "交易成功"
                              findViewById<TextView>(R.id.tv_settle_status).isEnabled =true
                              transStatus = "1"
                              reloadRecords()
                         }
                         "交易失败" -> {
                              findViewById<TextView>(R.id.tv_trans_status).text = "交易失败"
                              transStatus = "2"
                              settleStatus = ""
                              findViewById<TextView>(R.id.tv_settle_status).text = "结算状态"
                              findViewById<TextView>(R.id.tv_settle_status).isEnabled =false
                              deselectTab(findViewById<TextView>(R.id.tv_settle_status))
                              reloadRecords()
                         }
                    }
               }
          }

          dropTranstypeView.findViewById<ListView>(R.id.son_list).adapter = transTypeAdapter
          transTypeAdapter!!.setDataAndSelection(TRANS_TYPE, selectedIndex)
          dropTranstypeView.findViewById<View>(R.id.vtype_dismiss).setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - ViewClickThrottle.getLastClickTime(v) > 800 || v is Checkable) {
                         ViewClickThrottle.setLastClickTime(v, now)
                         if (transTypePopup != null) {
                              transTypePopup!!.dismiss()
                         }
                    }
               }
          })

     }

     /**
      * Requests one page of 20 records with the current filters, all sent as strings. Results are
      * appended to recordList, so starting over needs the list cleared first, which reloadRecords
      * does.
      */
     private fun fetchRecords() {
          findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = true
          // A fresh map is built for each request, so no values carry over from earlier calls.
          val map: MutableMap<String, Any> = HashMap()
          map["pageNo"] = pageNo.toString()
          map["pageSize"] = "20"
          map["queryType"] = queryType
          map["transDateStart"] = startDate.toString()
          map["transDateEnd"] = endDate.toString()
          map["transType"] = transType
          map["transStatus"] = transStatus
          map["settleStatus"] = settleStatus
          enqueueRequest(NetWorks.transactionList(map, object : CommDataObserver<TransInfoRecordBean>(this) {
               // Stops both the pull-refresh spinner and the load-more footer once the request
               // finishes.
               override fun onComplete() {
                    super.onComplete()
                    findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
                    if (findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isLoading) {
                         findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isLoading = false
                    }
               }

               override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed later page steps the page number back so the next load asks for it again.
                    if (pageNo > 1) {
                         pageNo--
                    }
                    findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing = false
                    if (findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isLoading) {
                         findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isLoading = false
                    }
                    // After a failure, the empty-state view is hidden rather than shown.
                    findViewById<View>(R.id.no_data).visibility = View.GONE
               }

               override fun onSuccess(transInfoRecordList: List<TransInfoRecordBean>) {
                    // Only the first page decides the empty-state view. An empty later page leaves
                    // it as it is and just stops further loads.
                    if (pageNo == 1) {
                         if (transInfoRecordList.size == 0) {
                              findViewById<View>(R.id.no_data).visibility = View.VISIBLE
                         } else {
                              findViewById<View>(R.id.no_data).visibility = View.GONE
                         }
                    }
                    // Pages of 20 and of 7 records both set canLoadMore; only an empty page clears
                    // it. So the footer takes one more request to reach the end.
                    if (transInfoRecordList.size != 0) {
                         canLoadMore = true
                         recordList.addAll(transInfoRecordList)
                         mRecordAdapter!!.setData(recordList)
                    } else {
                         canLoadMore = false
                    }
               }
          }))
     }

     /**
      * Starts the query over: resets to page 1 and empties the shown list before the range check.
      * Closing any open popup here is how a choice in a list popup dismisses it.
      */
     private fun reloadRecords() {
          pageNo = 1
          recordList.clear()
          mRecordAdapter!!.setData(recordList)
          if(dayRange>186){
               showToast("查询时间不能超过6个月！")
               return
          }
          isNoPopupShowing()
          fetchRecords()
     }

     /**
      * In single-day mode, the bounds are the fixed earliest date and today. In range mode, the
      * minimum becomes the last picked day and the maximum stays inside that day's month, which
      * keeps the end date in the start's month.
      */
     private fun updateDatePickerLimits() {
          val c = CalendarDay.today()
          if (singleDayMode) {
               picker.setMinDate(DateUtils.parseToMillis("2021-09-01", "yyyy-MM-dd"))
               picker.setMaxDate(DateUtils.parseToMillis(c.toString(), "yyyy-MM-dd"))
          } else {
               var strmonth = month.toString()
               var strday = day.toString()
               if (month < 10) {
                    strmonth = "0$month"
               }
               if (day < 10) {
                    strday = "0$day"
               }
               var strcmonth = c.month.toString()
               var strcday = c.day.toString()
               if (c.month < 10) {
                    strcmonth = "0" + c.month.toString()
               }
               if (c.day < 10) {
                    strcday = "0" + c.day.toString()
               }
               // A pick of today caps the picker at today. A pick in an earlier month caps it at
               // that month's last day: for month 2, strmonth "02" is joined with getMaxDayOfMonth
               // and parsed as yyyyMMdd.
               if (year == c.year && month == c.month) {
                    if (day == c.day) {
                         picker.setMaxDate(DateUtils.parseToMillis(year.toString() + strcmonth + strcday, "yyyyMMdd"))
                    } else if (day < c.day) {
                         picker.setMaxDate(DateUtils.parseToMillis(year.toString() + strcmonth + (c.day - 1), "yyyyMMdd"))
                    }
               } else {
                    picker.setMaxDate(DateUtils.parseToMillis(year.toString() + strmonth + DateUtils.getMaxDayOfMonth(year, month), "yyyyMMdd"))
               }
               // The minimum is set last, so the picker cannot go before the picked day.
               picker.setMinDate(DateUtils.parseToMillis(year.toString() + strmonth + strday, "yyyyMMdd"))
          }
     }

     /**
      * Reads the popup's two boxes as the new range. A negative daysBetween result is rejected
      * with a toast, and so is a result above 180; in both cases the current list is left
      * unchanged.
      */
     private fun applySelectedDateRange() {
          startDate = dropDateView.findViewById<TextView>(R.id.start_date).text.toString()
          endDate = dropDateView.findViewById<TextView>(R.id.end_date).text.toString()
          dayRange = DateUtils.daysBetween(endDate, startDate, "yyyy-MM-dd")
          if (dayRange < 0L) {
               showToast("起始时间不能大于截止时间!")
               return
          }
          if(dayRange>180){
               showToast("查询时间不能超过180天!")
               return
          }
          // queryType is "01" only when the range starts today. A range starting yesterday gets
          // "02" and shows a single date; any other start also gets "02" and shows both dates on
          // two lines.
          if (startDate == DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")) {
               findViewById<TextView>(R.id.tv_time).text = startDate
               queryType = "01"
          } else if (startDate == DateUtils.formatTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000, "yyyy-MM-dd")) {
               findViewById<TextView>(R.id.tv_time).text = startDate
               queryType = "02"
          } else {
               findViewById<TextView>(R.id.tv_time).text = startDate + "\n" + endDate
               queryType = "02"
          }
          // Marks the time tab as chosen before reloading.
          selectTab(findViewById<TextView>(R.id.tv_time))
          reloadRecords()
     }

     /**
      * 0 highlights today, 1 highlights yesterday and 2 highlights neither. Any other value
      * changes nothing.
      */
     private fun updateShortcutTabs(position: Int) {
          val selectedColor = ContextCompat.getColor(this, R.color.theme_red)
          val normalColor = ContextCompat.getColor(this, R.color.text_dark)
          
          when (position) {
               0 -> { // 今日
                    dropDateView.findViewById<TextView>(R.id.today).setTextColor(selectedColor)
                    dropDateView.findViewById<TextView>(R.id.today).setBackgroundResource(R.drawable.shape6_1ac20e27)
                    dropDateView.findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
                    
                    dropDateView.findViewById<TextView>(R.id.yesterday).setTextColor(normalColor)
                    dropDateView.findViewById<TextView>(R.id.yesterday).setBackgroundResource(R.drawable.shape6_f0f0f0)
                    dropDateView.findViewById<ImageView>(R.id.iv_yesterday).visibility = View.GONE
               }
               1 -> { // 昨天
                    dropDateView.findViewById<TextView>(R.id.today).setTextColor(normalColor)
                    dropDateView.findViewById<TextView>(R.id.today).setBackgroundResource(R.drawable.shape6_f0f0f0)
                    dropDateView.findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
                    
                    dropDateView.findViewById<TextView>(R.id.yesterday).setTextColor(selectedColor)
                    dropDateView.findViewById<TextView>(R.id.yesterday).setBackgroundResource(R.drawable.shape6_1ac20e27)
                    dropDateView.findViewById<ImageView>(R.id.iv_yesterday).visibility = View.VISIBLE
               }
               2 -> { // 自定义（不高亮）
                    dropDateView.findViewById<TextView>(R.id.today).setTextColor(normalColor)
                    dropDateView.findViewById<TextView>(R.id.today).setBackgroundResource(R.drawable.shape6_f0f0f0)
                    dropDateView.findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
                    
                    dropDateView.findViewById<TextView>(R.id.yesterday).setTextColor(normalColor)
                    dropDateView.findViewById<TextView>(R.id.yesterday).setBackgroundResource(R.drawable.shape6_f0f0f0)
                    dropDateView.findViewById<ImageView>(R.id.iv_yesterday).visibility = View.GONE
               }
          }
     }


     /**
      * Toggles fake bold on the view's paint and redraws it. A null view does nothing, and any
      * exception is swallowed.
      */
     private fun setTextBold(textview: TextView?, bleshow: Boolean) {
          try {
               textview?.let {
                    val paint = it.getPaint()
                    paint?.setFakeBoldText(bleshow)
                    it.postInvalidate()
               }
          } catch (e: Throwable) {
          }
     }

     /**
      * 选中时加粗并设置选中颜色
      */
     private fun selectTab(tabView: TextView) {
          setTextBold(tabView, true)
          tabView.setTextColor(resources.getColor(R.color.text_dark))
     }

     /**
      * 未选中时设置默认颜色并取消加粗
      */
     private fun deselectTab(tabView: TextView) {
          tabView.setTextColor(resources.getColor(R.color.text_medium))
          setTextBold(tabView, false)
     }


     /**
      * Called by the load-more footer. It advances pageNo before fetching the next page; when the
      * last page was empty, it only hides the footer, and the next reloadRecords resets pageNo to
      * 1.
      */
     override fun onLoad() {
          pageNo++
          if (canLoadMore) {
               if(dayRange>186){
                    showToast("查询时间不能超过6个月！")
                    return
               }
               fetchRecords()
          } else {
               findViewById<RefreshLayout>(R.id.swipeRefreshLayout)!!.isLoading = false
          }
     }
}
