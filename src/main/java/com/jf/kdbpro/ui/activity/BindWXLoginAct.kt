/*
 * Links a WeChat union id to a phone number through a verification code. initView reads the
 * "mobile" and "unionid" extras, locks the phone field when a mobile was passed, and wires both
 * buttons to throttled listeners. The send-code listener checks the phone field and calls
 * requestVerifyCode, which restarts the countdown on the same button once the server accepts. The
 * login listener checks the code field and calls performBinding. performBinding posts the union
 * id, mobile and code, and it finishes with RESULT_OK only when the reply's wechatAuthStatus is
 * "1". countdownButton is created in initView and unbound in onDestroy, so initView must run
 * first.
 */
package com.jf.kdbpro.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.WxloginStatus
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.VerifyCodeTimer

class BindWXLoginAct:BaseActivity(){
    private var countdownButton:VerifyCodeTimer? = null
    /**
     * Set once in initView from the "unionid" extra, then read through getUnionId for both the
     * binding request and the result intent.
     */
    private var unionId:String = ""

    fun getUnionId():String {
        return unionId
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx_login)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the button bound in initView and depends on onCreate having assigned
        // countdownButton.
        countdownButton!!.unbindButton()
    }

    /**
     * A nested class can reach the activity's private members, so this listener calls
     * requestVerifyCode directly through the activity it holds.
     */
    class SendCodeClickListener(private val clickedView: View, private val throttleMillis: Long, private val activity: BindWXLoginAct) :
                                    View.OnClickListener{
        override fun onClick(p0: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // With the 800 ms passed from initView, a tap 500 ms after the last recorded click is
            // dropped and one after 900 ms passes. A Checkable view always passes. The last click
            // time is looked up by ViewClickThrottle for this view.
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(clickedView) > throttleMillis || clickedView is Checkable) {
                // 更新该View的最后点击时间
                ViewClickThrottle.setLastClickTime(clickedView, currentTimeMillis)

                val currentButton = clickedView as Button
                    val authentication_num = activity.findViewById<EditText>(R.id.phone_nu_new)
                    // Only emptiness is checked, so any non-empty text is sent as the mobile.
                    if (StringUtils.isEmpty(authentication_num.text.toString())) {
                        activity.showToast ("请输入登录手机号")
                    } else {
                        activity.requestVerifyCode()
                    }

            }
        }
    }

    private fun requestVerifyCode(){
        val params  = HashMap<String, String>()
        // A fixed business type is sent with every code request, next to the current text of the
        // phone field.
        params["businessType"]="10"
        val tv_phone = findViewById<EditText>(R.id.phone_nu_new)
        params["mobile"]= tv_phone.text.toString()

        enqueueRequest(NetWorks.GetVerifyCode(params,object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(obj: CommonData) {
                showToast("验证码已发送，请注意查收！")
                // The countdown restarts only after a successful send, so a failed request leaves
                // the button ready to tap again.
                countdownButton!!.restart()
            }
        }))
    }

    class LoginClickListener(private val clickedView: View, private val throttleMillis: Long, private val activity: BindWXLoginAct) :
                                View.OnClickListener{
        override fun onClick(p0: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // Uses the same throttle rule as the send-code listener, with its own last-click time
            // stored against the login button.
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(clickedView) > throttleMillis || clickedView is Checkable) {
                // 更新该View的最后点击时间
                ViewClickThrottle.setLastClickTime(clickedView, currentTimeMillis)

                val currentButton = clickedView as Button

                    val authentication_num = activity.findViewById<EditText>(R.id.authentication_num_new)
                    // Only the code field is checked here, so an empty phone field can still reach
                    // performBinding.
                    if (StringUtils.isEmpty(authentication_num.text.toString())) {
                        activity.showToast ("请输入验证码")
                    } else {
                        activity.performBinding()
                    }

            }
        }
    }

    private fun performBinding(){
        val map  = HashMap<String, Any>()
        map["unionId"]=getUnionId()
        val tv_phone = findViewById<EditText>(R.id.phone_nu_new)
        map["mobile"]= tv_phone.text.toString()
        val et_code = findViewById<EditText>(R.id.authentication_num_new)
        map["verifyCode"] =  et_code.text.toString()

        enqueueRequest(NetWorks.loginBinding(map,object : CommDataObserver<WxloginStatus>(this) {
            override fun onSuccess(obj: WxloginStatus) {
                // Any other status keeps the screen open and sets no result.
                if(obj.wechatAuthStatus == "1"){
                    // The caller gets the same union id back under "bindunionid".
                    setResult(RESULT_OK, Intent().putExtra("bindunionid",getUnionId()))
                    finish()
                }

            }
        }))

    }

    private fun initView(){

        // 未绑定的情况，页面上显示要输入的手机号码
        // 已经绑定，页面上显示当前手机号码
        val bindmobile = intent.getStringExtra("mobile")
        // If the extra is missing, calling toString on the null value stores the text "null".
        unionId = intent.getStringExtra("unionid").toString()

        // When a mobile is given, it is shown read-only with the tip visible. Otherwise the field
        // is editable and the tip is hidden.
        if (!bindmobile.isNullOrEmpty()){
            findViewById<EditText>(R.id.phone_nu_new).setText(bindmobile)
            findViewById<EditText>(R.id.phone_nu_new).isEnabled = false
            findViewById<TextView>(R.id.tv_bindtips).visibility = View.VISIBLE
        }else{
            findViewById<EditText>(R.id.phone_nu_new).isEnabled = true
            findViewById<TextView>(R.id.tv_bindtips).visibility = View.GONE
        }
        val btnLogin = findViewById<Button>(R.id.btn_new)
        btnLogin.setOnClickListener(LoginClickListener(btnLogin,800,this))

        val btn_get_verifycode = findViewById<Button>(R.id.btn_sms_new)
        btn_get_verifycode.setOnClickListener(SendCodeClickListener(btn_get_verifycode,800,this))

        // The timer is bound to the same send-code button that SendCodeClickListener throttles, so
        // both act on one view.
        countdownButton = VerifyCodeTimer(60, "%sS","获取验证码")
        countdownButton!!.bindButton(findViewById<Button>(R.id.btn_sms_new))
    }

}
