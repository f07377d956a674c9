/*
 * Collects a consumer's name, ID card number, phone number and SMS code to verify a card
 * transaction. initView reads the TransactionQuery passed under "listObject", shows its card
 * number in groups of four, and throttles both buttons. The SMS button validates the fields and
 * asks for a code, restarting the countdown on success. The next-step button also checks for a
 * six-character code, then submits everything together with the transaction's sysTrace, rrn and
 * transDate. A successful submission opens the success screen and finishes this one.
 */
package com.jf.kdbpro.ui.activity.order

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.TransactionQuery
import com.jf.kdbpro.threelib.jpush.JPushHelper
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.VerifyCodeTimer
import com.jf.kdbpro.util.PhoneValidator
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle

class ConsumerAuthenticationActivity : BaseActivity() {
    /**
     * Set in initView from the "listObject" extra; both request methods read sysTrace, rrn and
     * transDate from it.
     */
    private var transactionQuery: TransactionQuery? = null
    /**
     * Created in onCreate after initView returns, so it is set before any button click can reach
     * requestAuthCode.
     */
    private var countdownHelper: VerifyCodeTimer? = null

    /**
     * Checks the fields in order and stops at the first failure, showing one toast. The name must
     * not be empty, and the ID number must be exactly 18 characters after trimming. The phone must
     * not be empty, then must be exactly 11 characters and accepted by PhoneValidator.
     */
    private fun validateInput(): Boolean {
        val realname = findViewById<EditText>(R.id.user_name).text.toString()
        if (StringUtils.isEmpty(realname)) {
            showToast("姓名不能为空!")
            return false
        }
        // Leading and trailing characters up to and including the space character are removed
        // before the length is counted.
        val idcard = findViewById<EditText>(R.id.zhengjian_no).text.toString().trim { it <= ' ' }
        if (idcard.length != 18) {
            showToast("身份证号码必须是18位！")
            return false
        }
        val phone = findViewById<EditText>(R.id.phone_no).text.toString()
        if (StringUtils.isEmpty(phone)) {
            showToast("手机号不能为空!")
            return false
        }
        if (findViewById<EditText>(R.id.phone_no).text.toString().length != 11 || !PhoneValidator.isValidPhone(
                findViewById<EditText>(R.id.phone_no).text.toString()
            )
        ) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    private fun submitAuthentication() {
        val params = HashMap<String, String>()
        val intent = intent
        // Reads the "transactionQuery" extra only when initView found nothing under "listObject".
        if (transactionQuery == null) {
            transactionQuery =
                intent.getSerializableExtra("transactionQuery") as TransactionQuery?
        }
        val transactionQuery = transactionQuery!!
        params["sysTrace"] = transactionQuery.getSysTrace()
        params["message"] = findViewById<EditText>(R.id.authentication_num).text.toString()
        params["rrn"] = transactionQuery.getRrn()
        params["transDate"] = transactionQuery.getTransDate()
        params["name"] = findViewById<EditText>(R.id.user_name).text.toString()
        params["idCardNo"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone_no).text.toString()
        enqueueRequest(
            NetWorks.TransactionUpdateT0(
                params,
                object : CommDataObserver<CommonData>(this) {
                    // On success, the server message is logged under the tag
                    // "appAuthConsumeMsgCode" and shown as a toast before the success screen
                    // opens. finish removes this screen, so back does not return to it.
                    override fun onSuccess(commonData: CommonData) {
                        JPushHelper.logTagged("appAuthConsumeMsgCode", commonData.getMessage())
                        showToast(commonData.getMessage())
                        navigateTo(ConsumerAuthenticationSuccessActivity::class.java)
                        finish()
                    }
                })
        )
    }

    /**
     * Recursively splits the number into four-character groups, each prefixed with a space. For
     * "6222021234" the result is " 6222" plus format("021234"), which is " 0212" plus
     * format("34"), giving " 6222 0212 34". The result always starts with a space, and an empty
     * number yields a single space.
     */
    private fun formatCardNo(cardNo: String): String {
        val card_no = StringBuilder()
        if (cardNo.length > 4) {
            card_no.append(" ").append(cardNo.substring(0, 4))
                .append(formatCardNo(cardNo.substring(4, cardNo.length)))
        } else {
            card_no.append(" ").append(cardNo)
        }
        return card_no.toString()
    }

    private fun initView() {
        transactionQuery =
            intent.getSerializableExtra("listObject") as TransactionQuery?
        var card_no = ""
        // With no transaction the card number stays empty, so the label shows one space.
        if (transactionQuery != null) card_no = transactionQuery!!.getCardNo()
        card_no = formatCardNo(card_no)
        findViewById<TextView>(R.id.card_no).text = card_no
        val nextStep = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val currentClickTime = System.currentTimeMillis()
                // Lets a click through only when more than 800 ms have passed since this button's
                // last accepted click, or when the view is Checkable, and then records the new
                // time. For example, if the last accepted click was at 1000 ms, a click at 1500 ms
                // is dropped and the stored time stays 1000.
                if (currentClickTime - ViewClickThrottle.getLastClickTime(nextStep) > 800 || nextStep is Checkable) {
                    //更新点击时间
                    ViewClickThrottle.setLastClickTime(nextStep, currentClickTime)
                }else{
                    return
                }
                if (validateInput()) {
                    val verifycode = findViewById<EditText>(R.id.authentication_num).text.toString().trim {
                        it <= ' '
                    }
                    // The code is checked only after the personal fields pass, so a bad name or
                    // phone is reported first.
                    if (verifycode.length != 6) {
                        showToast("请输入验证码！")
                        return
                    }
                    submitAuthentication()
                }
            }
        })
        val btnSms = findViewById<Button>(R.id.btn_sms)
        btnSms.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                val currentClickTime = System.currentTimeMillis()
                // Uses the same 800 ms throttle as the next-step button, but keyed to this button,
                // so the two are tracked separately.
                if (currentClickTime - ViewClickThrottle.getLastClickTime(btnSms) > 800 || btnSms is Checkable) {
                    //更新点击时间
                    ViewClickThrottle.setLastClickTime(btnSms, currentClickTime)
                }else{
                    return
                }
                if (validateInput()) {
                    requestAuthCode()
                }
            }
        })
    }

    private fun requestAuthCode() {
        val params = HashMap<String, String>()
        // Requires transactionQuery to be set already; unlike submitAuthentication, this method
        // has no fallback to the "transactionQuery" extra.
        val transactionQuery = transactionQuery!!
        params["sysTrace"] = transactionQuery.getSysTrace()
        params["rrn"] = transactionQuery.getRrn()
        params["transDate"] = transactionQuery.getTransDate()
        params["name"] = findViewById<EditText>(R.id.user_name).text.toString()
        params["idCardNo"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone_no).text.toString()
        enqueueRequest(
            NetWorks.AuthorityInfo(
                params,
                object : CommDataObserver<CommonData>(this) {
                    override fun onSuccess(commonData: CommonData) {
                        showToast("验证码已发送，请注意查收！")
                        // The countdown restarts only in onSuccess, that is, only after the server
                        // confirms the request.
                        countdownHelper!!.restart()
                    }
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_authentication)
        initView()
        countdownHelper = VerifyCodeTimer(60, "%sS", "获取验证码")
        countdownHelper?.bindButton(findViewById<Button>(R.id.btn_sms))
    }
}
