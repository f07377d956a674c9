/*
 * Shows the outcome of an enterprise merchant review and offers the next step for it. Each time
 * the screen resumes, loadMerchantInfo sends a request whose MerchantInfoObserver stores the
 * response in Config.merchantInformation and rebuilds one image, two texts and one button from its
 * access node. Node "3" starts a Handler chain that re-queries every 20 seconds, capped by
 * retryCount. Customer-service calls go through dialPhone, which asks for CALL_PHONE first and is
 * retried from the permission and activity results.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.MainActivity
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct
import com.jf.kdbpro.ui.activity.registernew.OpenJiaoyiAct
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.ui.view.dialog.ActionDialog

class EnterPriseResultAct : BaseActivity() {
    /**
     * Counts the delayed refresh messages handled so far; nothing resets it, so the cap holds for
     * the activity's whole life, across every "3" response.
     */
    var retryCount = 0
    private var isLoginFlow:Boolean = false
    private val checker : PermissionsChecker? by lazy { PermissionsChecker(this) }
    /**
     * Each message with what 1 runs one reload; if that reply is still "3", it queues the next
     * message. The 11th message only clears the queue, so at most 10 timed reloads run.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            retryCount++
            if (retryCount > 10) {
                removeMessages(1)
            }else{
                loadMerchantInfo()
            }
        }
    }
        /**
         * Only this class can replace the handler, so the instance that queues messages in
         * onSuccess is the one onDestroy clears.
         */
        private set

    /**
     * The back key is consumed on both DOWN and UP, so the default back handling never runs and
     * onBackPressed fires once per press, on release.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP)
                onBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_result)
        // Chooses the back behaviour: when true, the caller gets a result, otherwise the user is
        // asked before leaving to login.
        isLoginFlow = intent.getBooleanExtra("isLogin", false)
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun onBackPressed() {
        if (isLoginFlow){
            // RESULT_OK tells the activity that started this screen that the user left the result
            // page from the login flow.
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            confirmExitToLogin()
        }
    }

    /**
     * The dialog's confirm button (the last label) opens LoginActivity through navigateTo; the
     * cancel button adds no action here.
     */
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this@EnterPriseResultAct, "温馨提示", "是否确认退出到登录页面？","取消","确定", object : ActionDialog.ActionClickListener{
            override fun onClick() {
                navigateTo(LoginActivity::class.java)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume re-reads the node after the user comes back from the terminal,
        // reject or signing screens.
        loadMerchantInfo()
    }

    /**
     * Rebuilds the same four views for every reply, so each branch sets its own image, heading,
     * subtext and button action and keeps nothing from an earlier node.
     */
    internal inner class MerchantInfoObserver(context: Context) : CommDataObserver<MerchantInformation>(context) {
        @TargetApi(Build.VERSION_CODES.M)
        override fun onSuccess(data: MerchantInformation?) {
            if (data != null){
                // A null or unmatched node leaves the layout as inflated; a null response keeps
                // the stored Config.merchantInformation that the click listeners read.
                Config.merchantInformation = data
                // The node string picks the layout; "0" and any value not listed leave the views
                // as they are while still updating the stored merchant data.
                when (data?.getAccessNode()) {
                    "0"
                        -> {}
                    "1"
                        -> if ("0" == data.isTerminal) {//-->未建立终端
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_pass)
                        findViewById<TextView>(R.id.tv_header_tishi).text = getString(R.string.enterprise_result_node1_1)
                        findViewById<TextView>(R.id.tv_smalltext).visibility = View.GONE
                        findViewById<Button>(R.id.btn_top).text = getString(R.string.enterprise_result_bindterminal)
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) {
                            startActivity(Intent(this@EnterPriseResultAct, OpenJiaoyiAct::class.java)
                                    .putExtra("merchId",data.merchId)
                                    .putExtra("isEnterprise",true))
                        }
                    } else {//-->去首页
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_pass)
                        findViewById<TextView>(R.id.tv_header_tishi).text = ("审核成功")
                        findViewById<TextView>(R.id.tv_smalltext).setTextColor(this@EnterPriseResultAct.resources.getColor(R.color.text_gray, null))
                        findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                        findViewById<Button>(R.id.btn_top).text = ("去首页")
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) {
                            navigateTo(MainActivity::class.java)
                        }
                    }
                    "2"//-->审核驳回
                        -> {
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_reject)
                        findViewById<TextView>(R.id.tv_header_tishi).text = ("抱歉，您提交的资料审核未通过！")
                        // The plain text set here is replaced by the HTML text below, so the
                        // reason is shown in the font color given in that markup.
                        findViewById<TextView>(R.id.tv_smalltext).text = ("未通过原因：\n" + data.checkRemark)
                        findViewById<TextView>(R.id.tv_smalltext).setTextColor(this@EnterPriseResultAct.resources.getColor(R.color.text_error, null))
                        findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("<font color='#C30D23'>未通过原因：<br />"
                                + data.checkRemark + " <br /> </font>")
                        findViewById<Button>(R.id.btn_top).text = ("重新提交")
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) {
                            // The reason comes from Config.merchantInformation, which this reply
                            // set above, so it equals data.checkRemark unless a later reply has
                            // replaced it before the click.
                            startActivity(Intent(this@EnterPriseResultAct, EnterPriseRejectAct::class.java)
                                    .putExtra("isReject", true)
                                    .putExtra("reason", Config.merchantInformation.checkRemark))
                        }
                    }
                    "3"//-->审核中
                        -> {
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_notice)
                        findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，审核中"
                        findViewById<TextView>(R.id.tv_smalltext).setTextColor(ContextCompat.getColor(this@EnterPriseResultAct, R.color.text_gray))
                        findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("预计1-5分钟完成审核！<br />若有其他问题，请联系客服<font color='#C8A063'>400-000-0000</font>")
                        // Tapping the hint opens a call dialog; its confirm button passes the
                        // customer_service string to dialPhone.
                        findViewById<TextView>(R.id.tv_smalltext).onThrottledClick(800) {
                            DialogUtils.showDialogWithRightClick(this@EnterPriseResultAct, "", getString(R.string.customer_service),getString(R.string.cancel), getString(R.string.call), object : ActionDialog.ActionClickListener {
                                override fun onClick() {
                                    dialPhone(getString(R.string.customer_service))
                                }
                            })
                        }
                        findViewById<Button>(R.id.btn_top).text = "刷新"
                        // A manual refresh runs a new request, and if the node is still "3"
                        // another delayed message is queued next to any already pending.
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) { loadMerchantInfo() }
                        handler.sendEmptyMessageDelayed(1, 20000)
                        // 停留在此页面时每 20s 刷新一次，超过 10 次后停止
                    }
                    "S"//-->待签约
                    ,"a"
                    ,"b"
                        -> {
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_notice)
                        findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，待签约"
                        findViewById<TextView>(R.id.tv_smalltext).setTextColor(resources.getColor(R.color.text_gray,null))
                        findViewById<TextView>(R.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                        findViewById<Button>(R.id.btn_top).text = getString(R.string.enterprise_result_sign)
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) {
                            // Merchants whose gradeMerchLevel is "3" get no action from this
                            // button; any other level opens C1AuthAgreeAct with its level and
                            // mobile.
                            if (Config.merchantInformation.gradeMerchLevel != "3")
                                startActivity(Intent(this@EnterPriseResultAct, C1AuthAgreeAct::class.java)
                                            .putExtra("level",Config.merchantInformation.gradeMerchLevel)
                                            .putExtra("mobile",Config.merchantInformation.mobile))
                        }
                    }
                    "6"//-->去签约
                        -> {
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_pass)
                        findViewById<TextView>(R.id.tv_header_tishi).text = ("审核成功")
                        findViewById<TextView>(R.id.tv_smalltext).setTextColor(this@EnterPriseResultAct.resources.getColor(R.color.text_gray, null))
                        findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                        findViewById<Button>(R.id.btn_top).text = getString(R.string.enterprise_result_sign)
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) {
                            // Unlike the "S"/"a"/"b" branch, this opens signing for every
                            // gradeMerchLevel.
                            startActivity(Intent(this@EnterPriseResultAct, C1AuthAgreeAct::class.java)
                                            .putExtra("level",Config.merchantInformation.gradeMerchLevel)
                                            .putExtra("mobile",Config.merchantInformation.mobile)
                            )
                        }
                    }
                    "F"
                    ,"T"//-->受理成功，待人工复审
                        -> {
                        findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_notice)
                        findViewById<TextView>(R.id.tv_header_tishi).text = getString(R.string.enterprise_result_nodeTF_1)
                        findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("受理成功后，预计一个工作日完成人工复审<br />若有其他问题，请联系客服<font color='#F5AA0F'>400-000-0000</font>")
                        findViewById<TextView>(R.id.tv_smalltext).onThrottledClick(800) {
                            DialogUtils.showDialogWithRightClick(this@EnterPriseResultAct, "", getString(R.string.customer_service),getString(R.string.cancel), getString(R.string.call), object : ActionDialog.ActionClickListener {
                                override fun onClick() {
                                    dialPhone(getString(R.string.customer_service))
                                }
                            })
                        }
                        findViewById<Button>(R.id.btn_top).text = getString(R.string.exit_app)
                        // For "F" and "T" the only way on is leaving to the login page.
                        findViewById<Button>(R.id.btn_top).onThrottledClick(800) { navigateTo(LoginActivity::class.java) }
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The checker turns the result into a code: 2 dials the customer-service number, 1 asks
        // for the checker's permissions again with request code 120, and other values do nothing.
        val intValue = checker?.handleRequestResult(this,requestCode,permissions,grantResults)
        if (intValue == 2) {
            dialPhone(getString(R.string.customer_service))
        }else if (intValue == 1){
            requestPermissions(checker?.permissions,120)
        }
        // The framework's handler still runs after the checker has acted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun dialPhone(phoneNumber:String) {
        // Without CALL_PHONE no call starts; the permission request with code 120 leads back to
        // onRequestPermissionsResult, which dials only when the checker returns 2.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(checker?.permissions,120)
        }else{
            // The number is prefixed with "tel:" to form the ACTION_CALL URI, which dials at once
            // rather than opening the dialer.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber))
            startActivity(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Code 121 retries the customer-service call, which re-checks the permission
                // before dialing.
                121 -> {
                    dialPhone(getString(R.string.customer_service))
                }
                1001 -> //-->刷新操作
                    loadMerchantInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing pending messages stops the refresh chain from starting requests after the
        // activity is gone.
        handler.removeMessages(1)
    }

    fun loadMerchantInfo() {
        // Each call builds a new MerchantInfoObserver bound to this activity and passes the call
        // to enqueueRequest; replies reach onSuccess, which sets the layout.
        val call = NetWorks.Information(null, MerchantInfoObserver(this@EnterPriseResultAct))
        enqueueRequest(call)
    }
}
