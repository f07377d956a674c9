package com.jf.kdbpro.ui.fragment.main

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import c.u.o
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseFragment
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.QueryAccountWallet
import com.jf.kdbpro.common.bean.QueryWithdrawDepositLimit
import com.jf.kdbpro.common.bean.SwitchFlag
import com.jf.kdbpro.util.AmountCalculator
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.WithdrawListAct
import com.jf.kdbpro.ui.activity.WithdrawRecordActivity
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import java.net.UnknownHostException
import java.util.Calendar

/**
 * Wallet tab showing balances, withdrawal limit and whether withdrawal is open. Data reloads on
 * every resume and on pull-to-refresh.
 */
class WalletFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {


    // 加载用户钱包
    private fun loadAccountWallet() {
        enqueueRequest(NetWorks.QueryAccountWallet(
            null,
            object : CommDataObserver<QueryAccountWallet>(activity, false) {
                override fun onSuccess(wallet: QueryAccountWallet) {
                    // Any exception is only printed. Labels after the failing step keep their
                    // previous text.
                    try {
                        // 计算总余额
                        val total =  AmountCalculator.add(wallet.posWalletBalance, wallet.qrCodeWalletWalletBalance)
                        requireView().findViewById<TextView>(R.id.total).setText(
                            AmountFormatter.formatAmount(total.toString())
                        )
                        // 计算可提现金额
                        val canWithDraw = AmountCalculator.add(wallet.posWalletWithdrawBalance, wallet.qrCodeWalletWithdrawBalance)
                        requireView().findViewById<TextView>(R.id.can_tixian_).setText(
                            AmountFormatter.formatAmount(
                                canWithDraw.toString()
                            )
                        )
                        // 计算t1
                        val t1 = AmountCalculator.add(wallet.posT1Wallet, wallet.qrCodeT1Wallet)
                        requireView().findViewById<TextView>(R.id.dai_tixian_).setText(
                            AmountFormatter.formatAmount(
                                t1.toString()
                            )
                        )
                        // 计算历史待结算金额
                        val pre = AmountCalculator.add(wallet.posPreWallet, wallet.qrCodePreWallet)
                        requireView().findViewById<TextView>(R.id.T1_tixian_).setText(
                            AmountFormatter.formatAmount(
                                pre.toString()
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Both onComplete and onError clear the spinner, so it stops however the request
                // ends.
                override fun onComplete() {
                    super.onComplete()
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only UnknownHostException gets a toast. Other errors are left to the base
                    // observer.
                    if (e is UnknownHostException) {
                        ToastUtils.show(
                            NorroVanApplication.getInstance(),
                            "网络异常，请求超时"
                        )
                    }
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                    }
                }
            }))
    }

    // 获取提现金额限制
    private fun loadWithdrawLimit() {
        val map: MutableMap<String, String> = HashMap()
        map["walletType"] = "100"
        enqueueRequest(NetWorks.QueryWithdrawDepositLimit(map,
            object : CommDataObserver<QueryWithdrawDepositLimit>(activity, false) {
                override fun onSuccess(depositLimit: QueryWithdrawDepositLimit) {
                    // 设置提现金额
                    requireView().findViewById<TextView>(R.id.tv_limit).setText(
                        "提现额度" + AmountFormatter.formatAmount(
                            depositLimit.totalAmount
                        )
                    )
                    // 设置剩余提现金额
                    requireView().findViewById<TextView>(R.id.tv_sur_limit).setText(
                        "剩余额度" + AmountFormatter.formatAmount(
                            depositLimit.availableAmount
                        )
                    )
                    // Progress is the remaining share of the limit as a whole percent, truncated:
                    // 250 of 1000 gives 0.25 and then 25. A zero total gives NaN or Infinity,
                    // which toInt() turns into 0 or Int.MAX_VALUE. Non-numeric amounts make
                    // toFloat throw.
                    val remainingQuota = depositLimit.availableAmount.toFloat()
                    val totalLimit = depositLimit.totalAmount.toFloat()
                    val percentage = remainingQuota / totalLimit
                    val progress = (percentage * 100).toInt()

                    requireView().findViewById<ProgressBar>(R.id.withdraw_progress).progress = progress
                }
            }))
    }

    // 是否开放提现
    private fun loadWithdrawSwitch() {
        enqueueRequest(NetWorks.getWithdrawSwitchParams(
            null,
            object : CommDataObserver<SwitchFlag>(activity, false) {
                override fun onSuccess(flag: SwitchFlag) {
                    requireView().findViewById<TextView>(R.id.tv_withdrawtime).setText("提现说明：提现时间为每日" + flag.withdrawTimeRange)
                    // "0" closes withdrawal. Any other value goes on to the time-window check, and
                    // the limit is fetched only when now is inside the window.
                    if (flag.switchFlag == "0") {
                        requireView().findViewById<TextView>(R.id.tv_amount_tixian).setText("APP提现功能暂未开放")
                        requireView().findViewById<TextView>(R.id.tv_accauth).setVisibility(View.GONE)
                        requireView().findViewById<Button>(R.id.withdraw).setEnabled(false)
                    } else {
                        // withdrawTimeRange must be non-null here or !! throws.
                        if (isOutsideWithdrawWindow(flag.withdrawTimeRange!!)) {
                            requireView().findViewById<TextView>(R.id.tv_amount_tixian)
                                .setText(o.c("不在可提现时间范围内提现时间为每日" + flag.withdrawTimeRange))
                            requireView().findViewById<Button>(R.id.withdraw).setEnabled(false)
                        } else {

                            requireView().findViewById<Button>(R.id.withdraw).setEnabled(true)
                            requireView().findViewById<TextView>(R.id.tv_accauth).setVisibility(View.GONE)
                            loadWithdrawLimit()
                        }
                    }
                }
            }))
    }

    /**
     * Returns true when now falls outside an "HH:mm-HH:mm" range, and also when the range is
     * empty. Both ends are inclusive. Each side needs a hour and minute part or indexing throws.
     */
    fun isOutsideWithdrawWindow(time: String): Boolean {
        if (!StringUtils.isEmpty(time)) {
            // 提现时间段示例：09:05-20:00
            val withdrawTimeRange = time

            // 解析提现时间段字符串
            val timePeriod = withdrawTimeRange.split("-").toTypedArray()
            val startTimeStr = timePeriod[0].split(":").toTypedArray()
            val endTimeStr = timePeriod[1].split(":").toTypedArray()

            // 创建Calendar实例并获取当前日期时间
            val calendar = Calendar.getInstance()
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinute = calendar.get(Calendar.MINUTE)

            // Joins the hour with a two-digit minute into one number so it compares with the range
            // ends: 9:05 becomes 905 and 20:00 becomes 2000. The hour is not padded, which still
            // matches because toInt drops the leading zero of "0905".
            val currentTimeString =
                currentHour.toString() + if (currentMinute < 10) "0$currentMinute" else "$currentMinute"
            val currentTime = currentTimeString.toInt()

            // 将开始时间和结束时间字符串转换为整数
            val startTime = (startTimeStr[0] + startTimeStr[1]).toInt()
            val endTime = (endTimeStr[0] + endTimeStr[1]).toInt()

            // 判断当前时间是否在提现时间段范围内
            if (currentTime in startTime..endTime) {
                // 当前时间在提现时间段内
                return false
            } else {
                // 当前时间不在提现时间段内
                return true
            }
        } else {
            return true
        }
    }


    /**
     * The wallet and switch requests run independently. The limit request is made only from the
     * switch callback.
     */
    fun reloadData() {
        //获取账户信息
        loadAccountWallet()
        //获取各种参数的开关
        loadWithdrawSwitch()
    }

    override fun initViews() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i("wallet21", "initView--")
        val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipeContainer.setColorSchemeResources(R.color.theme_color)
        swipeContainer.setOnRefreshListener(this)
        // Shows the spinner for the first load. onResume runs afterwards and its wallet request
        // clears it.
        swipeContainer.isRefreshing = true


        val t1 = requireView().findViewById<TextView>(R.id.tv_t1)
        t1.setOnClickListener{
            val times = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted click on this view are ignored, unless the
            // view is Checkable.
            if (times - ViewClickThrottle.getLastClickTime(t1) <= 800L
                && t1 !is Checkable) {
                return@setOnClickListener
            }
            ViewClickThrottle.setLastClickTime(t1, times)
            DialogUtils.showSingleButtonDialog(
                activity,
                "T1待结金额",
                "当日交易或出款失败交易待自动结算金额，下一个工作日12点左右到账。",
                "我知道了",
                T1DialogCallback
            )
        }

        val dai = requireView().findViewById<TextView>(R.id.tv_dai)
        dai.setOnClickListener{
            val times = System.currentTimeMillis()
            if (times - ViewClickThrottle.getLastClickTime(dai) <= 800L
                && dai !is Checkable) {
                return@setOnClickListener
            }
            ViewClickThrottle.setLastClickTime(dai, times)
            DialogUtils.showSingleButtonDialog(
                activity,
                "历史待结金额",
                "历史交易待自动结算金额，工作日12点左右到账。",
                "我知道了",
                HistoryDialogCallback
            )
        }

        val withdraw = requireView().findViewById<Button>(R.id.withdraw)
        withdraw.setOnClickListener{
            val times = System.currentTimeMillis()
            if (times - ViewClickThrottle.getLastClickTime(withdraw) <= 800L
                && withdraw !is Checkable) {
                return@setOnClickListener
            }
            ViewClickThrottle.setLastClickTime(withdraw, times)
            //资金提现
            navigateTo(WithdrawListAct::class.java)
        }

        val okSubmit = requireView().findViewById<TextView>(R.id.ok_submit)
        okSubmit.setOnClickListener{
            val times = System.currentTimeMillis()
            if (times - ViewClickThrottle.getLastClickTime(okSubmit) <= 800L
                && okSubmit !is Checkable) {
                return@setOnClickListener
            }
            ViewClickThrottle.setLastClickTime(okSubmit, times)
            //提现记录
            navigateTo(WithdrawRecordActivity::class.java)
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_wallet
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onRefresh() {
        reloadData()
    }

    override fun onResume() {
        super.onResume()
        reloadData()
    }

    /**
     * The dialog button callbacks do nothing. Both dialogs are informational only.
     */
    private object T1DialogCallback : ActionDialog.ActionClickListener {
        override fun onClick() {

        }
    }

    private object HistoryDialogCallback : ActionDialog.ActionClickListener {
        override fun onClick() {

        }
    }

}
