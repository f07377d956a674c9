/*
 * Shows a merchant's settlement account and legal-person ID details, lets the user edit them, and
 * submits them. onCreate reads the "args" extra as a mode and loads the existing data with a query
 * chosen by that mode. The query callback fills the form and wires the form's click handlers. A
 * date picker is rebuilt each time it opens; the picker and its handlers share the selected year,
 * month and day labels and write the result back to the form. Area and bank pickers return through
 * onActivityResult, and submission builds a parameter map from the form and picks an endpoint from
 * the merchant grade and the mode.
 */
package com.jf.kdbpro.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchantBaseInfo
import com.jf.kdbpro.common.bean.SubBank
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.StringMasker
import com.jf.kdbpro.threelib.jpush.JPushHelper
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.activity.mine.SelectedBankActivity
import com.jf.kdbpro.ui.view.TimeView.CalendarDay
import com.jf.kdbpro.ui.view.TimeView.DatePickerView
import java.util.ArrayList
import java.util.Calendar

/**
 * 结算和法人资料填写
 */
class  AccountInfoActivity : BaseActivity() {
    private var merchantInfo: MerchantBaseInfo? = null
    private var selectedProvince: Area? = null
    private var selectedCity: Area? = null
    private var selectedSubBank: SubBank? = null
    /**
     * "1" and "3" load current account info, "2" loads audit-return data and also switches
     * submission to the AuditAccountRetCommit endpoints; any other value loads nothing.
     */
    private var mode: String? = null
    /**
     * Read with !! in buildAccountParams, so it must be non-null before submission; onCreate sets
     * it.
     */
    private var accountTypeFlag: Boolean? = null
    /**
     * Kept in a field so the submit observer can map the same grade to the A/B/C logging type.
     */
    private var gradeLevel: String? = null
    private var datePickerDialog: Dialog? = null
    private var yearPicker: DatePickerView? = null
    private var monthPicker: DatePickerView? = null
    private var dayPicker: DatePickerView? = null
    private var years: MutableList<String> = ArrayList()
    private var months: MutableList<String> = ArrayList()
    private var days: MutableList<String> = ArrayList()
    /**
     * The three selections keep their label suffixes (年, 月, 日), and callers strip them with
     * substring before parsing or formatting.
     */
    private var selectedYear: String? = null
    private var selectedMonth: String? = null
    private var selectedDay: String? = null
    /**
     * Chooses which TextView refreshDateDisplay writes: the end date when true, the begin date
     * otherwise.
     */
    private var editingEndDate = false
    /**
     * When false, updateDayList offers a leading "长期" entry in the day column and selects it.
     */
    private var noLongTerm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accountinfo)
        mode = intent.getStringExtra("args")
        // The year and month lists must be filled before any picker opens, because
        // createDatePickerView hands them straight to the pickers.
        initYearMonthLists()
        showLoading()
        // For an unknown mode no request runs, so onSuccess never wires the click handlers and the
        // form stays inert.
        when (mode) {
            "1" -> enqueueRequest(NetWorks.AccInfoQuery(null, createMerchantInfoObserver()))
            "2" -> enqueueRequest(NetWorks.AuditAccountRetQuery(null, createMerchantInfoObserver()))
            "3" -> enqueueRequest(NetWorks.AccInfoQuery(null, createMerchantInfoObserver()))
            else -> hideLoading()
        }
        // Only this line sets the flag in the shown code, so buildAccountParams sends accountType
        // "2".
        accountTypeFlag = false
    }

    /**
     * 查询结算信息返回
     */
    private fun createMerchantInfoObserver(): CommDataObserver<MerchantBaseInfo> {
        return object : CommDataObserver<MerchantBaseInfo>(this@AccountInfoActivity) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: MerchantBaseInfo?) {
                // Kept as a field so buildAccountParams can send the unmasked stored values when a
                // masked field is left unchanged.
                merchantInfo = data

                val cardNoView = findViewById<EditText>(R.id.cardNo)
                cardNoView.setText(merchantInfo?.accountCardNo?.let { StringMasker.maskMiddle(it, 6, 4) })
                // Moves the cursor to the end of the masked card number so typing appends rather
                // than inserts at the start.
                cardNoView.setSelection(cardNoView.text.length)
                findViewById<TextView>(R.id.bankName).text = merchantInfo?.accountBankName
                // The mobile number and ID card are null-tolerant, like the card number above.
                findViewById<EditText>(R.id.mobile).setText(merchantInfo?.accountMobile?.let { StringMasker.maskMiddle(it, 3, 4) })

                findViewById<EditText>(R.id.idCard).setText(merchantInfo?.accountIdCard?.let { StringMasker.maskMiddle(it, 6, 4) })
                findViewById<TextView>(R.id.dateBegin).text = merchantInfo?.accountIdCardStartDate
                findViewById<TextView>(R.id.dateEnd).text = merchantInfo?.accountIdCardEndDate
                // "99991231" is the stored form of a long-term ID end date, shown to the user as
                // "长期"; buildAccountParams converts it back.
                if ("99991231" == merchantInfo?.accountIdCardEndDate) {
                    findViewById<TextView>(R.id.dateEnd).text = "长期"
                } else {
                    findViewById<TextView>(R.id.dateEnd).text = merchantInfo?.accountIdCardEndDate
                }
                //点击选择开户银行的所在地
                findViewById<RelativeLayout>(R.id.rlArea).setOnClickListener {
                    // The second argument only decides whether city and province are passed along;
                    // both pickers actually start with request code 101.
                    startActivityForSelection(SelectedAreaActivity::class.java, 2)
                }
                //点击选择选户银行的银行名称
                findViewById<RelativeLayout>(R.id.rlBank).setOnClickListener {
                    startActivityForSelection(SelectedBankActivity::class.java, 1)
                }
                //证件开始时间
                findViewById<RelativeLayout>(R.id.rlDateBegin).setOnClickListener {
                    // Both flags must be set before showDatePickerDialog, because updateDayList
                    // reads noLongTerm while building the view and refreshDateDisplay reads
                    // editingEndDate on finish.
                    noLongTerm = true
                    editingEndDate = false
                    showDatePickerDialog()
                }
                //证件结束时间
                findViewById<RelativeLayout>(R.id.rlDateEnd).setOnClickListener {
                    noLongTerm = false
                    editingEndDate = true
                    showDatePickerDialog()
                }
                // Handlers are attached only after the query succeeds, so merchantInfo has been
                // assigned when commit is pressed, though it is the response value and may be
                // null.
                findViewById<Button>(R.id.commit).setOnClickListener { submitAccountInfo(merchantInfo!!) }
            }
        }
    }

    /**
     * 提交认证信息
     */
    private fun submitAccountInfo(merchantInfo: MerchantBaseInfo) {
        showLoading()
        // A null or empty grade becomes "", which falls to the else branch and only hides the
        // loading indicator, so nothing is submitted.
        gradeLevel = if (!TextUtils.isEmpty(merchantInfo.gradeMerchLevel)) merchantInfo.gradeMerchLevel else ""
        when (gradeLevel) {
            "1" -> {
                // Each grade has its own pair of endpoints; mode "2" uses the audit-return commit,
                // any other mode the regular update.
                enqueueRequest(if (mode == "2") NetWorks.AuditAccountRetCommitA(buildAccountParams(), createSubmitObserver()) else NetWorks.AccInfoUpdateA(buildAccountParams(), createSubmitObserver()))
            }
            "2" -> {
                enqueueRequest(if (mode == "2") NetWorks.AuditAccountRetCommitB(buildAccountParams(), createSubmitObserver()) else NetWorks.AccInfoUpdateB(buildAccountParams(), createSubmitObserver()))
            }
            "3" -> {
                enqueueRequest(if (mode == "2") NetWorks.AuditAccountRetCommitC(buildAccountParams(), createSubmitObserver()) else NetWorks.AccInfoUpdateC(buildAccountParams(), createSubmitObserver()))
            }
            else -> hideLoading()
        }
    }

    /**
     * 构建日期选择器视图
     */
    private fun createDatePickerView(): View {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_date_picker, null)
        yearPicker = dialogView.findViewById(R.id.toYear)
        monthPicker = dialogView.findViewById(R.id.toMonth)
        dayPicker = dialogView.findViewById(R.id.toDay)

        dialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
            datePickerDialog?.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.finish).setOnClickListener {
            refreshDateDisplay()
        }

        // Every time the dialog opens, the selection resets to today's date, whichever field is
        // being edited.
        val date = CalendarDay.today()
        val year = date.year
        selectedYear = "${year}年"
        val month = date.month
        val dayOfMonth = date.day
        selectedMonth = "${if (month < 10) "0" else ""}${month}月"
        // selectedDay is set before updateDayList runs, so for the begin date today's day stays
        // selected if it exists in the month.
        selectedDay = if (dayOfMonth < 10) "0${dayOfMonth}日" else "${dayOfMonth}日"

        yearPicker?.setData(years)
        yearPicker?.setSelected(selectedYear)
        monthPicker?.setData(months)
        monthPicker?.setSelected(selectedMonth)
        updateDayList()

        // Changing year or month rebuilds the day column, because the month length and leap years
        // depend on both.
        yearPicker?.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
                    override fun onDateSelect(text: String?) {
                        selectedYear = text
                        updateDayList()
                    }
                })
        monthPicker?.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
                    override fun onDateSelect(text: String?) {
                        selectedMonth = text
                        updateDayList()
                    }
                })

        return dialogView
    }

    /**
     * 构建结算信息提交参数
     */
    private fun buildAccountParams(): Map<String, String?> {
        val params: MutableMap<String, String?> = LinkedHashMap()
        // The map is a LinkedHashMap, so parameters keep their insertion order.
        params["accountType"] = if (accountTypeFlag!!) "1" else "2"

        // 身份证
        val idCard = findViewById<EditText>(R.id.idCard).text.toString()
        // A field that still contains '*' is treated as unchanged, and the stored value from
        // merchantInfo is sent instead; any other text is sent as typed.
        val thisIdCard = if (idCard.contains("*")) merchantInfo?.accountIdCard else idCard
        params["accountIdCard"] = thisIdCard

        // 手机号
        val mobile = findViewById<EditText>(R.id.mobile).text.toString()
        val thisMobile = if (mobile.contains("*")) merchantInfo?.accountMobile else mobile
        params["accountMobile"] = thisMobile

        // 银行卡
        val cardNo = findViewById<EditText>(R.id.cardNo).text.toString()
        val thisCardNO = if (cardNo.contains("*")) merchantInfo?.accountCardNo else cardNo
        params["accountCardNo"] = thisCardNO

        // Null unless a sub-bank was picked after the last area change, because choosing an area
        // clears it.
        params["accountBankCode"] = selectedSubBank?.bankCode
        params["accountBankName"] = findViewById<TextView>(R.id.bankName).text.toString()
        params["accountIdCardStartDate"] = findViewById<TextView>(R.id.dateBegin).text.toString()

        var endDate = findViewById<TextView>(R.id.dateEnd).text.toString()
        // Converts the display label back to the sentinel value the query returned for long-term
        // IDs.
        if ("长期" == endDate) endDate = "99991231"
        params["accountIdCardEndDate"] = endDate

        return params
    }

    /**
     * 提交结果返回
     */
    private fun createSubmitObserver(): CommDataObserver<CommonData> {
        return object : CommDataObserver<CommonData>(this@AccountInfoActivity) {
            override fun onSuccess(data: CommonData?) {
                // An unrecognised grade logs an empty type; in practice submission only runs for
                // grades "1" to "3".
                var type = ""
                when (gradeLevel) {
                    "1" -> type = "A"
                    "2" -> type = "B"
                    "3" -> type = "C"
                }
                val params = mapOf(
                    "type" to type
                )
                // The event is logged on every successful callback, before the response code is
                // checked.
                if (mode == "2") {
                    JPushHelper.logParams("appCommitMerchantRejectInfo", params)
                } else {
                    JPushHelper.logParams("appCommitMerchantInfo", params)
                }

                // The screen closes only when the response code equals Config.successCode;
                // otherwise it stays open.
                if (Config.successCode == data?.code) {
                    showToast("提交成功")
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // Both pickers return with request code 101, so the "type" extra tells them apart: "1"
        // means area, "2" means bank.
        if (requestCode == 101) {
            val bundle = data?.extras
            val type = bundle!!.getString("type")
            if (type == "1") {
                selectedProvince = bundle["selectedProvince"] as Area
                selectedCity = bundle["selectedCity"] as Area
                findViewById<TextView>(R.id.area_name).text = selectedCity?.cityName
                // Picking a new area clears the bank, so a bank chosen for the previous area is
                // not submitted with the new one.
                selectedSubBank = null
                findViewById<TextView>(R.id.bankName).text = ""
            } else if (type == "2") {
                selectedSubBank = bundle["selectedSubBank"] as SubBank
                val bankType = bundle["selectedBankType"] as BankType
                findViewById<TextView>(R.id.bankName).text = selectedSubBank?.bankName
            }
        }
    }

    /**
     * 启动选择界面
     */
    private fun startActivityForSelection(activityClass: Class<*>, requestCode: Int) {
        val intent = Intent(this, activityClass)
        // Request code 1 means the bank picker, which receives the chosen city and province,
        // possibly null if no area was picked yet.
        if (requestCode == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity)
            bundle.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

    // ========== 日期选择器辅助方法 ==========

    /**
     * 初始化年份和月份列表
     */
    private fun initYearMonthLists() {
        val today = CalendarDay.today()
        val startYear = today.year - 30
        // Years run from thirty years before the current year up to 2070 inclusive, each as
        // "YYYY年".
        val endYear = 2070
        for (year in startYear..endYear) {
            years.add("${year}年")
        }
        for (month in 1..12) {
            // Months are zero-padded ("01月" to "12月") so substring(0, 2) in updateDayList and
            // refreshDateDisplay yields the number.
            months.add("${if (month < 10) "0" else ""}${month}月")
        }
    }

    /**
     * 更新日期列表（天数随月份变化）
     */
    private fun updateDayList() {
        // Parses the numeric prefix of labels like "05月" and "YYYY年"; both selections must be set
        // before this runs.
        val month = Integer.parseInt(selectedMonth?.substring(0, 2))
        val year = Integer.parseInt(selectedYear?.substring(0, 4))
        days.clear()
        if (!noLongTerm) {
            days.add("长期")
        }
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        // Setting day 1 and then rolling it back by one wraps within the same month to its last
        // day, without changing the month; for February of a leap year, maxDays comes out as 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        val maxDays = calendar[Calendar.DAY_OF_MONTH]
        for (day in 1..maxDays) {
            days.add("${if (day < 10) "0" else ""}${day}日")
        }
        dayPicker?.setData(days)
        if (!noLongTerm) {
            dayPicker?.setSelected("长期")
            selectedDay = "长期"
        } else {
            // If the old day is missing from the new month, the last day is used: "31日" becomes
            // "30日" when April is chosen.
            if (!days.contains(selectedDay)) selectedDay = days[days.size - 1]
            dayPicker?.setSelected(selectedDay)
        }
        // The day listener is reattached each time the list is rebuilt, so the picker always
        // updates selectedDay.
        dayPicker?.setOnSelectListener(object : DatePickerView.OnDateSelectListener {
            override fun onDateSelect(text: String?) {
                selectedDay = text
            }
        })
    }

    /**
     * 显示日期选择对话框
     */
    private fun showDatePickerDialog() {
        // A dialog already on screen is reused; otherwise a new one is built, which resets the
        // selection.
        if (datePickerDialog != null && datePickerDialog!!.isShowing) return
        datePickerDialog = Dialog(this, R.style.DateDialog)
        val dialogView = createDatePickerView()
        datePickerDialog!!.setContentView(dialogView)
        val window = datePickerDialog!!.window!!
        val params = window.attributes
        window.setGravity(Gravity.BOTTOM)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // The window fills the screen and is anchored to the bottom; touching outside does not
        // dismiss it.
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        datePickerDialog!!.show()
        datePickerDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * 刷新日期显示（选择完成后调用）
     */
    @SuppressLint("SetTextI18n")
    private fun refreshDateDisplay() {
        if (editingEndDate) {
            // The !! fails if selectedDay is null; it is set in createDatePickerView before the
            // dialog can finish.
            if (selectedDay?.contains("长期")!!) {
                findViewById<TextView>(R.id.dateEnd).text = "长期"
            } else {
                // Produces an eight-digit yyyyMMdd string from the first four characters of the
                // year label and the first two of the month and day labels.
                findViewById<TextView>(R.id.dateEnd).text =
                    "${selectedYear?.substring(0, 4)}${selectedMonth?.substring(0, 2)}${selectedDay?.substring(0, 2)}"
            }
        } else {
            findViewById<TextView>(R.id.dateBegin).text =
                "${selectedYear?.substring(0, 4)}${selectedMonth?.substring(0, 2)}${selectedDay?.substring(0, 2)}"
        }
        datePickerDialog?.dismiss()
    }
}
