/*
 * Shows the outcome of a merchant's review. Each time the activity resumes it fetches the merchant
 * status over the network and rebuilds the image, headline, note text and main button from the
 * returned accessNode. StatusObserver receives each response, stores it in
 * Config.merchantInformation and attaches one of its nested throttled click listeners, which open
 * a follow-up screen, reload the status or offer a customer-service call. While the review is
 * pending, the observer queues a delayed handler message that reloads the status, capped by
 * retryCount. Back presses return RESULT_OK when the screen was opened with isLogin, and otherwise
 * ask to exit to login.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.Manifest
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
import android.widget.Checkable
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
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.MainActivity
import com.jf.kdbpro.ui.activity.registernew.OpenJiaoyiAct
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.ui.view.dialog.ActionDialog

class C1AuthResultAct : BaseActivity() {

    /**
     * The lazy initializer always produces a checker, so the safe calls below never skip. Its
     * permissions array is what dialPhone and onRequestPermissionsResult request under code 120.
     */
    private val checker: PermissionsChecker? by lazy { PermissionsChecker(this) }
    /**
     * Read once from the launching intent in onCreate. It picks between the two back behaviours in
     * onBackPressed.
     */
    private var isLogin = false
    /**
     * Shared by every poll message and never reset in this class, so the cap of 10 covers the
     * activity's whole lifetime and not each pending review separately.
     */
    var retryCount = 0
    // Polls the merchant status again until more than 10 retries have been made
    val handler: Handler = object : Handler() {
        // Ignores msg.what and reacts to any message. Trace: messages 1 to 10 raise the count to 1
        // to 10 and each reloads. The 11th raises it to 11 and only drops queued what=1 messages,
        // so no further reload follows from the handler.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (++retryCount > 10) {
                removeMessages(1)
            } else {
                loadInformation()
            }
        }
    }

    /**
     * Consumes both the down and up events of the back key so the system default never runs.
     * onBackPressed fires on the up event only, giving one call per press.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Only the confirm button has a listener, so cancel simply closes the dialog and keeps the
     * user here.
     */
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.exit_auth), "取消", "确定", object : ActionDialog.ActionClickListener {
            override fun onClick() {
                navigateTo(LoginActivity::class.java)
            }
        })
    }

    /**
     * Each call builds a fresh StatusObserver bound to this activity and hands the request to
     * BaseActivity's enqueueRequest. onSuccess then redraws the screen, so this can run repeatedly
     * from onResume, polling, refresh buttons and activity results.
     */
    fun loadInformation() {
        val subscription = NetWorks.Information(null, StatusObserver(this, this))
        enqueueRequest(subscription)
    }

    /**
     * Only RESULT_OK results are handled, and any other request code is ignored. Code 121 leads to
     * a customer-service call, and 1001 reloads the status.
     */
    @RequiresApi(23)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 121) {
                val serviceTel = getString(R.string.customer_service)
                dialPhone(serviceTel)
            } else if (requestCode == 1001) {
                loadInformation()
            }
        }

    }

    /**
     * Without CALL_PHONE granted, it requests the permissions and returns without calling. The
     * call is retried from onRequestPermissionsResult once the checker reports success. With the
     * permission granted, it starts ACTION_CALL directly on a "tel:" URI, so no dialer
     * confirmation is shown.
     */
    @RequiresApi(23)
    private fun dialPhone(serviceTel: String) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(checker?.permissions, 120)
            return
        }
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse(StringBuilder().append("tel:").append(serviceTel).toString())))
    }

    /**
     * Used by the hardware back key through dispatchKeyEvent and by the TopView back button, so
     * both paths behave the same.
     */
    override fun onBackPressed() {
        if (isLogin) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            confirmExitToLogin()
        }
    }

    /**
     * Status is not loaded here. onResume runs right after and performs the first load.
     */
    @RequiresApi(23)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c_activity_c1_auth_result)
        findViewById<TopView>(R.id.top_view).setOnBackClickListener { onBackPressed() }
        isLogin = intent.getBooleanExtra("isLogin", false)
    }

    /**
     * Drops any pending poll so the handler never calls loadInformation on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(1)
    }

    /**
     * The request code is not checked here and is passed to the checker along with the results.
     */
    @RequiresApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result of 2 retries the customer-service call, and 1 asks for the permissions again.
        // Any other value, or null, does nothing.
        when (checker?.handleRequestResult(this, requestCode, permissions, grantResults)) {
            2 -> {
                val serviceTel = getString(R.string.customer_service)
                dialPhone(serviceTel)
            }
            1 -> requestPermissions(checker?.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reloading on every resume also refreshes the status after returning from any screen opened
     * by the click listeners below.
     */
    override fun onResume() {
        super.onResume()
        loadInformation()
    }

    /**
     * Holds the activity so the nested listeners can start screens and reload through it. The
     * context goes to CommDataObserver.
     */
    class StatusObserver(val activity: C1AuthResultAct, context: Context) : CommDataObserver<MerchantInformation>(context) {

        /**
         * getColor(id, theme) below needs API 23. TargetApi only silences the lint check and adds
         * no runtime guard.
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onSuccess(c1: MerchantInformation?) {
            // A null response keeps the last stored value, which the click listeners below read
            // at click time.
            if (c1 == null) return
            // Stored before the switch, so even an accessNode that matches no branch updates the
            // shared value while leaving the views as they were.
            Config.merchantInformation = c1
            when (c1.accessNode) {
                "1" -> if ("0" == c1.isTerminal) {
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_auth_success)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "审核成功"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                    activity.findViewById<Button>(R.id.btn_top).text = activity.getString(R.string.auth_open_trade)
                    // This listener gets c1 itself, so the merchId it sends is the one from this
                    // response, not whatever Config holds at click time.
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(OpenTradeClickListener(activity.findViewById(R.id.btn_top), 800, c1, this))
                } else {
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_auth_success)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "审核成功"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                    activity.findViewById<Button>(R.id.btn_top).text = "去首页"
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(HomeClickListener(activity.findViewById(R.id.btn_top), 800, this))
                }
                "2" -> {
                    // The rejection screen shows checkRemark in the accent colour. gradeMerchLevel
                    // "3" allows resubmission, and other levels only offer a reload.
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_auth_reject)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "抱歉，您提交的资料审核未通过！"
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "未通过原因：\n${c1.checkRemark}"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorAccent, null))
                    if ("3" == c1.gradeMerchLevel) {
                        activity.findViewById<Button>(R.id.btn_top).text = "重新提交"
                        activity.findViewById<Button>(R.id.btn_top).setOnClickListener(RejectClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                    } else {
                        // Replaces the plain text set above with HTML whose font tags colour the
                        // reason and the extra note themselves.
                        activity.findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("<font color='#C30D23'>未通过原因：<br />${c1.checkRemark} <br /> </font><font color='#606060'>暂不支持驳回编辑，联系代理商为您重新提交</font>")
                        activity.findViewById<Button>(R.id.btn_top).text = "刷新"
                        activity.findViewById<Button>(R.id.btn_top).setOnClickListener(RefreshClickListener(activity.findViewById(R.id.btn_top), 800, this))
                    }
                }
                "3" -> {
                    // The in-review screen makes the note text tappable for the customer-service
                    // dialog and queues a poll 20 seconds out.
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_in_review)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，审核中"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("预计1-5分钟完成审核！<br />若有其他问题，请联系客服<font color='#C8A063'>400-000-0000</font>")
                    activity.findViewById<TextView>(R.id.tv_smalltext).setOnClickListener(StatusObserver.ServiceClickListener(activity.findViewById<TextView>(R.id.tv_smalltext), 800, this))
                    activity.findViewById<Button>(R.id.btn_top).text = "刷新"
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(RetryClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                    // Every response that arrives in this state queues another message. Manual
                    // refreshes therefore add extra polls, and they all draw on the same
                    // retryCount cap.
                    activity.handler.sendEmptyMessageDelayed(1, 20000)
                }
                "a" -> {
                    // 待签署电子协议
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_in_review)
                    // Nodes "a", "S" and "b" build the same pending-signature screen with an
                    // AgreementClickListener.
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，待签约"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                    activity.findViewById<Button>(R.id.btn_top).text = activity.getString(R.string.auth_commit_again)
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(AgreementClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                }
                "S" -> {
                    // 待签署电子协议
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_in_review)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，待签约"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                    activity.findViewById<Button>(R.id.btn_top).text = activity.getString(R.string.auth_commit_again)
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(AgreementClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                }
                "b" -> {
                    // 待签署电子协议
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_in_review)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，待签约"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                    activity.findViewById<Button>(R.id.btn_top).text = activity.getString(R.string.auth_commit_again)
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(AgreementClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                }
                "6" -> {
                    // Shows the approved screen like node "1" but sends the button to signing
                    // through SignAgreementClickListener.
                    activity.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.icon_auth_success)
                    activity.findViewById<TextView>(R.id.tv_header_tishi).text = "审核成功"
                    activity.findViewById<TextView>(R.id.tv_smalltext).setTextColor(activity.resources.getColor(R.color.colorPrimary, null))
                    activity.findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                    activity.findViewById<Button>(R.id.btn_top).text = activity.getString(R.string.auth_commit_again)
                    activity.findViewById<Button>(R.id.btn_top).setOnClickListener(SignAgreementClickListener(activity.findViewById<Button>(R.id.btn_top), 800, this))
                }
            }
        }

        /**
         * Every listener below shares one throttle. It compares now with the last time recorded
         * for clickedView and only acts, recording the new time, when more than interval ms have
         * passed. With interval 800 and the last time at 1000, a click at 1500 is ignored and not
         * recorded, and a click at 1900 is 900 ms later, so it acts.
         */
        class OpenTradeClickListener(private val clickedView: View, private val interval: Long, private val information: MerchantInformation, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                // Checkable views bypass the interval entirely. clickedView, not the v passed in,
                // is the view that is checked and timed.
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    // isEnterprise is always sent as true from this screen.
                    observer.activity.startActivity(Intent(observer.activity, OpenJiaoyiAct::class.java).putExtra("merchId", information.merchId).putExtra("isEnterprise", true))
                }
            }
        }

        /**
         * navigateTo is BaseActivity's, and this listener shows nothing else.
         */
        class HomeClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    observer.activity.navigateTo(MainActivity::class.java)
                }
            }
        }

        /**
         * Opens the resubmission screen flagged as a rejection.
         */
        class RejectClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    // The reason is read from Config at click time, so a newer response received
                    // since the listener was attached is used.
                    observer.activity.startActivity(Intent(observer.activity, C1AuthRejectRealFaceAct::class.java).putExtra("isReject", true).putExtra("reason", Config.merchantInformation.checkRemark))
                }
            }
        }

        /**
         * Only reloads, and onSuccess then redraws the screen from the new status.
         */
        class RefreshClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    observer.activity.loadInformation()
                }
            }
        }

        /**
         * Attached to the note text in the in-review state, not to a button.
         */
        class ServiceClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val textView = clickedView as TextView
                    val dialogClick: ActionDialog.ActionClickListener = object : ActionDialog.ActionClickListener {
                        override fun onClick() {
                            observer.activity.dialPhone(observer.activity.getString(R.string.customer_service))
                        }

                    }
                    // The dialog uses the customer-service string as its message with cancel and
                    // call buttons. Only call has a listener, and it goes through dialPhone's
                    // permission check.
                    DialogUtils.showDialogWithRightClick(observer.activity, "", observer.activity.getString(R.string.customer_service), observer.activity.getString(R.string.cancel), observer.activity.getString(R.string.call), dialogClick)
                }
            }
        }

        /**
         * Same effect as RefreshClickListener. While the status is still "3", each reload it
         * triggers also queues another poll from onSuccess.
         */
        class RetryClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    observer.activity.loadInformation()
                }
            }
        }

        /**
         * All extras are read from Config when clicked.
         */
        class AgreementClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                    // At gradeMerchLevel "3" the click only records its time and opens nothing.
                    if ("3" != Config.merchantInformation.gradeMerchLevel) {
                        observer.activity.startActivity(Intent(observer.activity, C1AuthAgreeAct::class.java)
                                .putExtra("level", Config.merchantInformation.gradeMerchLevel)
                                .putExtra("mobile", Config.merchantInformation.mobile)
                                .putExtra("eName", Config.merchantInformation.legalName)
                                .putExtra("isAllowComparison", "1" == Config.merchantInformation.isAllowComparison)
                        )
                    }
                }
            }
        }

        /**
         * Unlike AgreementClickListener, this one has no level check and sends only the level and
         * mobile.
         */
        class SignAgreementClickListener(private val clickedView: View, private val interval: Long, private val observer: StatusObserver) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - ViewClickThrottle.getLastClickTime(clickedView)
                if (elapsedTime > interval || clickedView is Checkable) {
                    ViewClickThrottle.setLastClickTime(clickedView, currentClickTime)
                    val button = clickedView as Button
                        observer.activity.startActivity(Intent(observer.activity, C1AuthAgreeAct::class.java)
                                .putExtra("level", Config.merchantInformation.gradeMerchLevel)
                                .putExtra("mobile", Config.merchantInformation.mobile))
                }
            }
        }
    }

}
