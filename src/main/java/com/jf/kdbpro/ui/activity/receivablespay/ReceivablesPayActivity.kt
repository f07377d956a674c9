/*
 * Runs a merchant's receive-payment QR code screen. The user picks a pay type and enters an amount
 * in ReceivablesInputMoneyActivity; on return, requestMainScan asks the server for an order, and
 * showQrCode draws its URL as a QR code with a logo for the pay type. The handler then polls
 * requestTransQuery every 5 seconds until the order succeeds or 12 queries have been spent, and
 * either outcome opens ReceivablesResultActivity. The tag on tv_put_manoy ("clear" while a code is
 * shown, "set" otherwise) records whether a code is on screen. Terminal IP, location and merchant
 * information load asynchronously at start and feed later requests and the pay-type panels.
 */
package com.jf.kdbpro.ui.activity.receivablespay

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.common.bean.QrCodeSwept
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity
import com.jf.kdbpro.ui.activity.order.TransRecordActivity
import com.jf.kdbpro.ui.activity.registernew.ApplyAliWxPayAct
import com.jf.kdbpro.ui.activity.scan.QrCodeEncoder
import com.jf.kdbpro.ui.view.callback.Callback2
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import com.jf.kdbpro.ui.view.dialog.BottomRecyclerDialog
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.BitmapUtils
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.util.ViewClickThrottle
import kotlinx.android.synthetic.main.act_qrcod_pay_rec.*

class ReceivablesPayActivity : BaseActivity() {
    // Shared by every child screen launched for a result, so returning from any of them goes
    // through the same reset in onActivityResult.
    private val requestCode = 101
    // 0, 1 and 2 follow the order of the pay-type dialog list; the value picks the transCode and
    // the QR logo.
    private var payType: Int = 0
    // The three logos are decoded only on first use in showQrCode.
    private val qrunionbitmap by lazy { BitmapFactory.decodeResource(resources, R.mipmap.qmjt_byyl) }
    private val qrwxbitmap by lazy { BitmapFactory.decodeResource(resources, R.mipmap.qmjt_byyl_wx) }
    private val qralibitmap by lazy { BitmapFactory.decodeResource(resources, R.mipmap.qmjt_byyl_al) }
    // Latitude and longitude stay 0.0 and address stays empty until a usable location arrives, so
    // termStation is then sent as "0.0,0.0,".
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var address: String = ""
    // Raw "codeMoney" string from the input screen; AmountFormatter formats it both for the
    // request and for tv_money.
    private var amount: String? = null
    // Counts polling ticks for the code now shown; showQrCode sets it back to 0.
    private var retryCount: Int = 0
    // Order number from the last successful main-scan response, which requestTransQuery sends to
    // ask about that order.
    private var orderNo: String? = null
    // Filled by the fetchIpAddress callback, so it can still be null if a request goes out before
    // that callback runs.
    var termIp: String? = null

    // Message 0 is the polling tick. retryCount is raised before the check, so ticks 1 to 12 each
    // send a query and tick 13 opens the result screen with 4. Each tick is sent 5 s after the
    // code appears or after the previous query answers, so the wait runs to about 65 s plus
    // network time.
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    retryCount += 1
                    if (retryCount <= 12) {
                        requestTransQuery()
                    } else {
                        openResultActivity(4)
                    }
                }
                else -> {
                }
            }
        }
    }
    lateinit var locationUtil: LocationHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_qrcod_pay_rec)
        // The IP lookup runs in the background, and its success result is cast straight to String.
        SystemToolUtils.fetchIpAddress(0, object : ResultCallback {
            override fun onSuccess(data: Any?) {
                this@ReceivablesPayActivity.termIp = data as String
            }
        })
        initView()
        // The merchant information request is only started here; selectPayType reads whatever
        // Config holds when a type is picked.
        loadMerchantInformation()
        initLocation()
    }

    private fun initView() {
        // Clicks within 800 ms of the previous one on the same view are ignored
        btn_open.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                navigateTo(ApplyAliWxPayAct::class.java)
                finish()
            }
        }
        tv_put_manoy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                // While a code is shown, this button clears it instead of opening amount input.
                if ("clear" == tv_put_manoy.tag) {
                    resetQrCodeView()
                } else {
                    // Stops polling while the input screen is open; the code is reset anyway when
                    // that screen returns.
                    handler.removeMessages(0)
                    val bundle = Bundle()
                    bundle.putBoolean("isScan", false)
                    startActivityForResult(Intent(this, ReceivablesInputMoneyActivity::class.java).putExtras(bundle), requestCode)
                }
            }
        }
        tv_save_qrcode.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                saveQrCodeImage()
            }
        }
        ll_receive_record.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                // The record list is opened with the shared request code, so coming back from it
                // clears the current code and ends polling.
                handler.removeMessages(0)
                startActivityForResult(Intent(this@ReceivablesPayActivity, TransRecordActivity::class.java).putExtra("orderType", "扫码交易查询"), requestCode)
            }
        }
        ll_scan.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                handler.removeMessages(0)
                // With isScan true, the input screen gets the pay type, terminal IP and
                // "lat,lng,address" it needs, rather than handing back an amount for a code here.
                val bundle = Bundle()
                bundle.putBoolean("isScan", true)
                bundle.putInt("payType", payType)
                bundle.putString("termIp",termIp)
                bundle.putString("termStation", "$latitude,$longitude,$address")
                startActivityForResult(Intent(this, ReceivablesInputMoneyActivity::class.java).putExtras(bundle), requestCode)
            }
        }
        tv_support_union.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                startActivity(Intent(this, HtmlViewActivity::class.java).putExtra("title", "支持银联二维码支付App").putExtra("url", "https://billcloud.unionpay.com/upwxs-mktc/web/mapp/wxe990cdbcc189456e/custom/alllist"))
            }
        }
        iv_pay_type.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                val list = ArrayList<String>()
                list.add("银联")
                list.add("支付宝")
                list.add("微信")
                val dialog = BottomRecyclerDialog.newInstance(list)
                // The selected item is matched against the same three labels put in the list; any
                // other value is ignored.
                dialog.setCallback(object : Callback2<Any?> {
                    override fun accept(t: Any?) {
                        when {
                            t == "银联" -> selectPayType(0)
                            t == "支付宝" -> selectPayType(1)
                            t == "微信" -> selectPayType(2)
                        }
                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        }
        // Returning false leaves the long press unconsumed.
        iv_show_qrcode.setOnLongClickListener {
            saveQrCodeImage()
            false
        }
    }

    /**
     * 扫码支付
     */
    private fun requestMainScan() {
        val transCode: String
        // Any payType other than 0 or 1 falls through to the third transCode.
        transCode = when (payType) {
            0 -> "0AY200"
            1 -> "0AB200"
            else -> "0AW200"
        }
        val map = hashMapOf<String,Any?>()
        map["transCode"] = transCode
        map["amount"] = AmountFormatter.formatAmount(amount)
        // A new trace number is made for each request, while the batch number is always "000001".
        map["traceNo"] = StringUtils.generateTraceNo()
        map["batchNo"] = "000001"
        map["termIp"] = termIp
        map["termStation"] = "$latitude,$longitude,$address"
        enqueueRequest(NetWorks.qrCodMainScan(map,
                object : CommDataObserver<QrCodeSwept>(this) {
                    override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                        showQrCode(qrCodeSwept)
                    }
                }))
    }

    /**
     * 解析二维码并展示
     */
    private fun showQrCode(swept: QrCodeSwept?) {
        // dp_245 is read in pixels and truncated by toInt, which makes the bitmap square.
        val qrSize = resources.getDimension(R.dimen.dp_245)
        showLoading()
        // A null response only shows and then hides the loading state. Any respCode other than
        // "00" shows respDesc in a dialog and keeps the old view.
        if (swept != null) {
            if ("00" == swept.respCode) {
                val orderUrl = swept.orderUrl //二维码需要生成到二维码上的URL
                orderNo = swept.orderNo
                val logoBitmap: Bitmap?
                logoBitmap = when (payType) {
                    0 -> qrunionbitmap
                    1 -> qralibitmap
                    2 -> qrwxbitmap
                    else -> qrunionbitmap
                }
                var bitmap: Bitmap?
                try {
                    bitmap = QrCodeEncoder.createQrCode(orderUrl, qrSize.toInt(), qrSize.toInt(), logoBitmap)//生成二维码
                } catch (e: Exception) {
                    hideLoading()
                    bitmap = QrCodeEncoder.createQrCode(orderUrl, qrSize.toInt(), qrSize.toInt(), null)//生成二维码
                }
                iv_show_qrcode.setImageBitmap(bitmap)
                // Removing any pending tick first leaves exactly one scheduled, and the first
                // status query runs 5 s later.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 5000)
                retryCount = 0
                tv_put_manoy.text = getString(R.string.byyl_rec_clear)
                // Marks a code as shown, so tv_put_manoy clears it and saveQrCodeImage works.
                tv_put_manoy.tag = "clear"
                tv_money.text = AmountFormatter.formatAmount(amount)
                tv_money.visibility = View.VISIBLE
                tv_show_qrcode.visibility = View.GONE
            } else {
                DialogUtils.showFullDialog(this, "提示", swept.respDesc, "确定", ContextCompat.getColor(NorroVanApplication.getInstance(), R.color.colorPrimary), null, EmptyDialogClick)
            }
        }
        hideLoading()
    }

    // A shared listener that does nothing, used for the error dialog's button.
    internal object EmptyDialogClick : ActionDialog.ActionClickListener {
        override fun onClick() {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending tick so no status query or result screen starts after the activity is
        // gone.
        handler.removeMessages(0)
    }

    /**
     * 扫码交易查询
     */
    private fun requestTransQuery() {
        val transCode: String
        transCode = when (payType) {
            0 -> "0AY300"
            1 -> "0AB300"
            else -> "0AW300"
        }
        val map = hashMapOf<String,Any?>()
        map["transCode"] = transCode
        map["orderNo"] = orderNo
        map["traceNo"] = StringUtils.generateTraceNo()
        map["batchNo"] = "000001"
        enqueueRequest(NetWorks.transQuery(map,
                object : CommDataObserver<QrCodeSwept>(this, false, true) {
                    override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                        // On "00" polling stops, because no new tick is sent, and the success
                        // screen opens. Any other code or a request error schedules the next tick,
                        // which counts toward the 12-query limit.
                        if ("00" == qrCodeSwept.respCode) {
                            openResultActivity(1)
                        } else {
                            handler.sendEmptyMessageDelayed(0, 5000)
                        }
                    }

                    override fun onErrorOprate(commonData: CommonData) {
                        super.onErrorOprate(commonData)
                        handler.sendEmptyMessageDelayed(0, 5000)
                    }
                }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Every return under the shared request code clears the shown code and stops polling.
            // A new code is requested only on RESULT_OK, with the amount taken from "codeMoney".
            resetQrCodeView()
            if (resultCode == Activity.RESULT_OK) {
                amount = data?.getStringExtra("codeMoney")
                requestMainScan()
            }
        }
    }

    private fun initLocation() {
        locationUtil = LocationHelper(NorroVanApplication.getInstance(), object : LocationHelper.LocationListener{
            override fun onLocationReceived(location: BDLocation?) {
                // Fixes whose locType is 167 are ignored. A fix with a city updates the fields,
                // and updates stop only once the address is non-empty. A fix without a city shows
                // a toast and stops updates.
                if (location != null && location.locType != 167) {
                    if (!StringUtils.isEmpty(location.city)) {
                        try {
                            address = location.addrStr
                            latitude = location.latitude
                            longitude = location.longitude
                            if (!StringUtils.isEmpty(address)) locationUtil.stop()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        showToast("定位失败，请打开定位后重试")
                        locationUtil.stop()
                    }
                }
            }
        })
    }

    /**
     * 打开交易结果展示页面
     *
     * @param i 1交易成功 4查询失败
     */
    private fun openResultActivity(i: Int) {
        // Uses the shared request code, so when the result screen closes, onActivityResult resets
        // the view.
        startActivityForResult(Intent(this, ReceivablesResultActivity::class.java).putExtra("paystatus", i), requestCode)
    }

    /**
     * 设置支付方式
     *
     * @param type 0银联、1支付宝、2微信
     */
    private fun selectPayType(type: Int) {
        // Type 0 always shows the save row. Types 1 and 2 choose their panel from
        // Config.merchantInformation, checking the branches in order; && binds tighter than ||, so
        // for example channelRegStatus "1" with status "0" is pending and "1" with "1" is ready. A
        // combination that matches no branch keeps the visibility of tv_reason, btn_open and
        // ll_set_save from before.
        this.payType = type
        when (type) {
            0 -> {
                tv_pay_name.text = "银联二维码"
                iv_icon_top.setImageResource(R.mipmap.yinlianzhifu)
                ll_set_save.visibility = View.VISIBLE
                tv_reason.visibility = View.GONE
                btn_open.visibility = View.GONE
                resetQrCodeView()
            }
            1 -> {
                tv_pay_name.text = "支付宝二维码"
                iv_icon_top.setImageResource(R.mipmap.zhifubaozhifu)
                // Config.merchantInformation is filled by loadMerchantInformation, which runs
                // asynchronously.
                val information = Config.merchantInformation
                resetQrCodeView()
                when {
                    information.channelRegStatus == "N" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "支付宝收款未开通\n点击开通"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.GONE
                        btn_open.visibility = View.VISIBLE
                    }
                    information.channelRegStatus == "0" || information.channelRegStatus == "1" && information.alipayStatus == "0" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "申请中，请耐心等待"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.VISIBLE
                        tv_reason.text = "一个工作日内查看结果，如长时间未申请成功，\n通常为渠道限制导致，无法再次申请"
                        btn_open.visibility = View.GONE
                    }
                    information.channelRegStatus == "2" || information.channelRegStatus == "1" && information.alipayStatus == "2" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "支付宝收款开通失败"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.VISIBLE
                        tv_reason.text = "因渠道限制，目前无法为您开通"
                        btn_open.visibility = View.GONE
                    }
                    information.channelRegStatus == "1" && information.alipayStatus == "1" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "请设置金额"
                        ll_set_save.visibility = View.VISIBLE
                        tv_reason.visibility = View.GONE
                        btn_open.visibility = View.GONE
                    }
                }
            }
            2 -> {
                tv_pay_name.text = "微信二维码"
                iv_icon_top.setImageResource(R.mipmap.wexinzhifu)
                val information = Config.merchantInformation
                resetQrCodeView()
                when {
                    information.channelRegStatus == "N" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "微信收款未开通\n点击开通"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.GONE
                        btn_open.visibility = View.VISIBLE
                    }
                    information.channelRegStatus == "0" || information.channelRegStatus == "1" && information.wechatPayStatus == "0" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "申请中，请耐心等待"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.VISIBLE
                        tv_reason.text = "一个工作日内查看结果，如长时间未申请成功，\n通常为渠道限制导致，无法再次申请"
                        btn_open.visibility = View.GONE
                    }
                    information.channelRegStatus == "2" || information.channelRegStatus == "1" && information.wechatPayStatus == "2" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "微信收款开通失败"
                        ll_set_save.visibility = View.GONE
                        tv_reason.visibility = View.VISIBLE
                        tv_reason.text = "因渠道限制，目前无法为您开通"
                        btn_open.visibility = View.GONE
                    }
                    information.channelRegStatus == "1" && information.wechatPayStatus == "1" -> {
                        tv_show_qrcode.visibility = View.VISIBLE
                        tv_show_qrcode.text = "请设置金额"
                        ll_set_save.visibility = View.VISIBLE
                        tv_reason.visibility = View.GONE
                        btn_open.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 保存二维码
     */
    private fun saveQrCodeImage() {
        // Saves only while a code is shown. It captures the whole ll_receive layout, not just the
        // QR image, and the toast appears only when saveBitmap reports success.
        if ("clear" == tv_put_manoy.tag) {
            val view = ll_receive
            view.isDrawingCacheEnabled = true
            if(BitmapUtils.saveBitmap(view.drawingCache, "/screen_cut" + StringUtils.fileNameSuffix(), this)){
                showToast("收款码保存成功！")
            }
            // Turns the drawing cache off again so later captures are redrawn rather than reused.
            view.isDrawingCacheEnabled = false
        }
    }

    /**
     *  初始化二维码视图
     */
    fun resetQrCodeView() {
        // Puts the screen back to the "set amount" state: polling stops, the tag becomes "set",
        // and the placeholder image returns.
        handler.removeMessages(0)
        tv_show_qrcode.visibility = View.VISIBLE
        tv_show_qrcode.text = "请设置金额"
        tv_put_manoy.text = getString(R.string.put_money)
        tv_put_manoy.tag = "set"
        tv_money.text = ""
        tv_money.visibility = View.GONE
        iv_show_qrcode.setImageResource(R.mipmap.qrcode_bg)
    }
    // Stores the response in Config.merchantInformation. Nothing is redrawn when it arrives, so it
    // only affects a pay-type selection made after that.
    fun loadMerchantInformation() {
        enqueueRequest(NetWorks.Information(null,
                object : CommDataObserver<MerchantInformation>(this) {
                    @TargetApi(Build.VERSION_CODES.M)
                    override fun onSuccess(data: MerchantInformation?) {
                        Config.merchantInformation = data
                    }
                }))
    }
}
