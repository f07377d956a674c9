/*
 * Shows the outcome of a scan-to-pay collection and, while it is still pending, polls the server
 * until it settles. The starting state comes from the launching intent's paystatus extra and is
 * drawn by showStatus. State 3 starts a looping three-icon animation and posts a delayed message
 * 0, on which the handler calls queryTransResult until retryCount passes 5 and then falls back to
 * state 4. Each query answer either shows success or posts the next message, so retryCount is the
 * only limit on polling. The state-4 button opens the transaction record screen and closes this
 * one.
 */
package com.jf.kdbpro.ui.activity.receivablespay

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Checkable

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppManager
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.QrCodeSwept
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.order.TransRecordActivity
import kotlinx.android.synthetic.main.activity_sweep_success.*

class ReceivablesResultActivity : BaseActivity() {
    // Starting state from the paystatus extra. The default 0 matches no branch of showStatus, so
    // the layout stays as inflated.
    private var statusCode: Int = 0

    // Counts handler ticks and is never reset, so one screen sends at most five queries in total.
    private var retryCount: Int = 0

    private var orderNo: String? = null

    // Chooses the transCode in queryTransResult: 0 and 1 each have their own code, and every other
    // value shares the last one.
    private var payType: Int = 0


    // Played on iv_1. The onCreate listeners chain the three animations so that each end starts
    // the next icon and the third restarts the first, looping until stopAnimations.
    val loadAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.fagglecontainer
        )
    }

    val loadAnimation2: Animation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.fagglecontainer
        )
    }

    val loadAnimation3: Animation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.fagglecontainer
        )
    }

    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                // Trace: showStatus(3) posts the first tick, and ticks 1 to 5 each send a query. A
                // sixth tick, reached only if no answer was 00, makes retryCount 6 and shows state
                // 4. The delays alone add up to six times 2000 ms, about 12 seconds plus network
                // time.
                retryCount++
                if (retryCount <= 5) {
                    queryTransResult()
                } else {
                    showStatus(4)
                }
            }
        }
    }

    // Maps 1 success, 2 failure, 3 pending and 4 unknown onto icon, text and progress. Only 3
    // schedules polling, only 4 reveals the button, and any other value is ignored.
    private fun showStatus(status: Int) {
        when (status) {
            1 -> {
                stopAnimations()
                iv_img.setImageResource(R.mipmap.pay_result_succ)
                progress.visibility = View.GONE
                tv_tishi.setText(R.string.astep_success)
                tv_tishi.setTextColor(resources.getColor(R.color.color_f6))
            }
            2 -> {
                stopAnimations()
                progress.visibility = View.GONE
                iv_img.setImageResource(R.mipmap.pay_result_fail)
                tv_tishi.setTextColor(resources.getColor(R.color.color_f6))
                tv_tishi.setText(R.string.astep_fail)
            }
            3 -> {
                startLoadAnimation()
                iv_img.setImageResource(R.mipmap.pay_result_pro)
                progress.visibility = View.VISIBLE
                tv_tishi.setText(R.string.astep_pro)
                tv_tishi.setTextColor(resources.getColor(R.color.color_f6))
                // Starts the polling chain. Without this message no query is ever sent.
                handler.sendEmptyMessageDelayed(0, 2000)
            }
            4 -> {
                stopAnimations()
                progress.visibility = View.GONE
                iv_img.setImageResource(R.mipmap.pay_result_ask)
                tv_tishi.setText(R.string.astep_ask)
                tv_tishi.setTextColor(resources.getColor(R.color.color_f6))
                btn.visibility = View.VISIBLE
            }
        }
    }

    private fun initView() {
        top_view.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // 800 ms is the minimum gap between accepted taps, so a quick double tap opens the record
        // screen only once.
        btn.setOnClickListener(
            ReceivablesResultActivity.ThrottledClickListener(
                btn,
                800,
                this@ReceivablesResultActivity
            )
        )
    }

    class ThrottledClickListener internal constructor(
        private val view: View,
        private val interval: Long,
        private val activity: ReceivablesResultActivity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            val lastClickTime = ViewClickThrottle.getLastClickTime(view)
            // Example: a last accepted tap at 500 and now 1000 give a gap of 500, which is not
            // above 800, so the tap is dropped. A Checkable view passes regardless of the gap.
            if (now - lastClickTime > interval || view is Checkable) {
                ViewClickThrottle.setLastClickTime(view, now)
                view as Button
                activity.startActivity(
                    Intent(
                        activity,
                        TransRecordActivity::class.java
                    ).putExtra("orderType","扫码交易查询")
                )
                AppManager.getInstance().finishActivity(activity)


            }
        }
    }


    private fun queryTransResult() {
        val transCode = when (payType) {
            0 -> "0AY300"
            1 -> "0AB300"
            else -> "0AW300"
        }

        // traceNo is generated anew on every call, while orderNo and the fixed batch number stay
        // the same across retries.
        var map = hashMapOf(
            "transCode" to transCode,
            "orderNo" to orderNo,
            "traceNo" to StringUtils.generateTraceNo(),
            "batchNo" to "000001"
        ) as HashMap<String, Any>

        enqueueRequest(
            NetWorks.transQuery(map,
                object : CommDataObserver<QrCodeSwept>(this, false, true) {
                    override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                        handleQueryResult(qrCodeSwept)
                    }

                    override fun onErrorOprate(commonData: CommonData) {
                        super.onErrorOprate(commonData)
                        // A failed request is treated like an unsettled answer: it schedules the
                        // next tick, which still counts toward the five-query limit.
                        handler.sendEmptyMessageDelayed(0, 2000)
                    }
                })
        )
    }


    private fun handleQueryResult(swept: QrCodeSwept) {
        // Only respCode "00" changes the screen. Any other code leaves the pending view as it is
        // and schedules the next query through the handler, so retryCount still caps polling.
        if ("00" == swept.respCode) {
            showStatus(1)
        } else {
            handler.sendEmptyMessageDelayed(0, 2000)
        }
    }

    // Consumes both the down and up events of the back key but acts only on up, so one press
    // finishes the screen once. Other keys get default handling.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun startLoadAnimation() {
        iv_1.startAnimation(loadAnimation)

    }

    fun stopAnimations() {
        // All three are cancelled because any one of them may be the link currently running in the
        // chain.
        loadAnimation.cancel()
        loadAnimation2.cancel()
        loadAnimation3.cancel()
    }


    override fun onBackPressed() {
        AppManager.getInstance().finishActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sweep_success)
        this.statusCode = intent.getIntExtra("paystatus", 0)
        this.payType = intent.getIntExtra("payType", 0)
        this.orderNo = intent.getStringExtra("orderNo")
        var toastmsg = intent.getStringExtra("toastmsg")
        val titlestr = intent.getStringExtra("titlestr")
        initView()
        // Runs before the listeners below are attached. The chain relies on them being in place by
        // the time the first animation ends.
        showStatus(statusCode)

        loadAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_2.startAnimation(loadAnimation2)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })

        loadAnimation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_3.startAnimation(loadAnimation3)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })

        loadAnimation3.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                iv_1.startAnimation(loadAnimation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })


    }

    override fun onDestroy() {
        super.onDestroy()
        stopAnimations()
        // Drops any pending tick so that no further query or state change starts after the screen
        // is gone.
        handler.removeMessages(0)
    }
}
