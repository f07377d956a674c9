/*
 * Shows the details of one withdrawal record passed in the intent extra "transInfo" as a
 * RemitFlowList. initView reads the record and registers the back listener; when the record is
 * present, showRemitFlow fills each TextView. Empty values are shown as "--" or "0.00元", and
 * numeric codes are mapped to labels by the three helper methods. When the record is missing, a
 * toast asks the user to re-enter and the fields stay as laid out.
 */
package com.jf.kdbpro.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.RemitFlowList
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.ui.view.TopView

/**
 * 提现详情
 */
class WithdrawDetailsCodeActivity : BaseActivity(), View.OnClickListener {
    private var remitFlow: RemitFlowList? = null

    /**
     * Code 1 is success and 2 is in progress; for 3 the preset failure text is returned whether or
     * not a reason is given; any other code yields "--".
     */
    private fun getStatusText(statusCode: Int, failReason: String): String {
        var statusName = "提现失败"
        when (statusCode) {
            1 -> statusName = "提现成功"
            2 -> statusName = "提现中"
            3 ->
                if (!StringUtils.isEmpty(failReason))
                    statusName = "提现失败"
            else ->
                statusName = "--"
        }
        return statusName
    }

    /**
     * 1 maps to the corporate label and 2 to the personal one; any other value shows "--".
     */
    private fun getAccountTypeText(accountType: Int): String {
        var typeText = "--"
        if (accountType == 1) {
            typeText = "对公"
        } else if (accountType == 2) {
            typeText = "对私"
        }
        return typeText
    }

    /**
     * Only codes 1, 2 and 9 have labels; everything else shows "--".
     */
    private fun getBusinessTypeText(businessType: Int): String {
        var typeName = "--"
        when (businessType) {
            1 ->
                typeName = "POS"
            2 ->
                typeName = "二维码"
            9 ->
                typeName = "企业收银"
        }
        return typeName
    }

    private fun showRemitFlow() {
        if (null != remitFlow) {
            findViewById<TextView>(R.id.tv_accountname).run {
                text = if (StringUtils.isEmpty(remitFlow!!.bankAccountName)) {
                    "--"
                } else {
                    remitFlow!!.bankAccountName
                }
            }
            //银行名称
            findViewById<TextView>(R.id.tv_bankname).run {
                var bankName = "--"
                // Trimming with it <= ' ' strips spaces and control characters at both ends, so a
                // whitespace-only bank name shows "--".
                remitFlow!!.bankName.trim { it <= ' ' }.also {
                    if (!StringUtils.isEmpty(it)) bankName = it
                }
                text = bankName
            }
            //银行卡号
            findViewById<TextView>(R.id.tv_bankno).run {
                var bankNo = "--"
                remitFlow!!.bankAccountNoMask.trim { it <= ' ' }.also {
                    if (!StringUtils.isEmpty(it)) bankNo = it
                }
                text = bankNo
            }
            findViewById<TextView>(R.id.tv_accountType).run {
                text = getAccountTypeText(remitFlow!!.bankAccountType)
            }
            //提现金额
            findViewById<TextView>(R.id.qingsuan_jine).run {
                // The unit is appended to the trimmed value, e.g. " 100.00 " becomes "100.00元"; an
                // empty amount shows "0.00元".
                var amount = "0.00元"
                if (!StringUtils.isEmpty(remitFlow!!.amount)) {
                    amount = remitFlow!!.amount.trim { it <= ' ' } + "元"
                }
                text = amount
            }
            //到账金额
            findViewById<TextView>(R.id.daozhang_jine).run {
                var receiveAmount = "0.00元"
                remitFlow!!.receiveAmount.trim { it <= ' ' }.also {
                    if (!StringUtils.isEmpty(it)) receiveAmount = it + "元"
                }
                text = receiveAmount
            }
            //交易时间
            findViewById<TextView>(R.id.jiaoyi_time).run {
                // DateUtils.formatTime receives the raw createTime with a seconds-precision
                // pattern.
                text = DateUtils.formatTime(remitFlow!!.createTime, "yyyy-MM-dd HH:mm:ss")
            }
            // A non-empty failure reason also fills the reason view; otherwise that view keeps its
            // layout text.
            remitFlow!!.withdrawFailedReason.also {
                if (!it.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.jiaoyi_statu).run {
                        text = getStatusText(remitFlow!!.remitStatus, it)
                    }
                    findViewById<TextView>(R.id.jiaoyi_status_reason).run {
                        text = remitFlow!!.withdrawFailedReason
                    }
                } else {
                    findViewById<TextView>(R.id.jiaoyi_statu).run {
                        text = getStatusText(remitFlow!!.remitStatus, "")
                    }
                }
            }
            findViewById<TextView>(R.id.jiesuan_type).run {
                text = getBusinessTypeText(remitFlow!!.businessType)
            }
        }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        // Casting to a nullable type turns a missing extra into null, which initView handles with
        // a toast.
        remitFlow = intent.getSerializableExtra("transInfo") as RemitFlowList?
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(this)
        if (null != remitFlow)
            showRemitFlow()
        else
            showToast("请重新进入...")
    }

    override fun onClick(v: View) {
        // Only a view with id cx_btn closes the screen; clicks from any other view do nothing.
        if (v.id == R.id.cx_btn) finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_details_code)
        initView()
    }
}
