/*
 * Lists service fee orders and lets the user pay one by QR code. Tapping an item stores it and
 * starts location. The first fix with a city and a province stops location and requests a payment
 * code. A successful code is shown in a dialog while pollHandler checks the order every 5 seconds.
 * The dialog closes on status 2 or 4 or after 12 polls, and closing it reloads the list.
 */
package com.jf.kdbpro.ui.activity.homepage

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.QrCodeSwept
import com.jf.kdbpro.common.bean.Servicefee
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.core.util.BankUtil
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.activity.scan.QrCodeEncoder
import com.jf.kdbpro.ui.adapter.ServicefeeAdapter
import com.jf.kdbpro.ui.view.FrameEmptyLayout
import com.jf.kdbpro.ui.view.dialog.QrPaymentDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ServiceFeeActivity : BaseActivity(), OnRefreshLoadMoreListener, ServicefeeAdapter.OnItemClickListener {

    private val servicefeeAdapter: ServicefeeAdapter by lazy { ServicefeeAdapter(this) }
    /**
     * onItemClick indexes into this list, which is in adapter order. It is replaced only on a
     * successful load, while reloadList clears the adapter at once.
     */
    private var serviceFeeList: List<Servicefee> = mutableListOf()
    private var qrCodeDialog: QrPaymentDialog? = null

    /**
     * Set asynchronously by fetchIpAddress in onCreate. requestFeeQrCode needs it to be non-null.
     */
    private var terminalIp: String? = null
    private var locationHelper: LocationHelper? = null
    private var latitude = 0.0
    private var longitude = 0.0
    private var province = ""
    private var addressName = ""
    private var selectedServicefee: Servicefee? = null // Currently selected item
    private var pollCount = 0 // Query count

    /**
     * Message 0 drives polling. Each message raises pollCount, and messages 1 to 12 query the
     * order while the 13th closes the dialog. Each query schedules the next one 5 s later, so the
     * limit is reached after about 12 × 5 s plus request time.
     */
    val pollHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                pollCount++
                if (pollCount <= 12) {
                    pollOrderStatus()
                } else {
                    // Timeout (1 minute), close dialog
                    qrCodeDialog!!.dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_fee)
        // Get IP address for transaction data
        SystemToolUtils.fetchIpAddress(0, object : ResultCallback {
            override fun onSuccess(data: Any?) {
                terminalIp = data as String
            }
        })
        // Views and the refresh listener are set up before the first load.
        initView()
        reloadList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending poll messages are removed and location is stopped, so neither runs after the
        // screen is gone.
        pollHandler.removeMessages(0)
        locationHelper?.stop()
    }


    /**
     * Initialize View
     */
    private fun initView() {
        RecyclerHelper.setupLinearLayout(findViewById<RecyclerView>(R.id.recyclerView))
        RecyclerHelper.addSpacing(findViewById<RecyclerView>(R.id.recyclerView), 10, R.color.bg_gray)
        RecyclerHelper.setupRefreshHeader(findViewById<SmartRefreshLayout>(R.id.smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(this)

        servicefeeAdapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = servicefeeAdapter
    }

    /**
     * Reload List
     */
    private fun reloadList() {
        // Clears the adapter and re-enables load more before fetching.
        servicefeeAdapter.clearItems()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
        loadServiceOrders()
    }

    /**
     * Load List
     */
    private fun loadServiceOrders() {
        // Loads the whole list in one request. An empty result shows the empty view; otherwise the
        // items are appended to the cleared adapter. On error the error view is shown only if
        // nothing is listed, and both the error and complete paths end the refresh animations.
        enqueueRequest(NetWorks.getServiceOrderList(HashMap(), object : CommDataObserver<Servicefee>(this, false, true) {
            override fun onSuccess(cardPackList: List<Servicefee>) {
                serviceFeeList = cardPackList
                if (serviceFeeList.size == 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showEmpty()
                } else {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showContent()
                    servicefeeAdapter.addItems(serviceFeeList)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (servicefeeAdapter.items.size <= 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                }
                disableSmartRefresh()
            }

            override fun onComplete() {
                super.onComplete()
                disableSmartRefresh()
            }

        }))
    }

    /**
     * Request QR Code
     */
    private fun requestFeeQrCode() {
        // Builds the pay request for selectedServicefee, which onItemClick set, with the amount
        // passed through BankUtil.changeY2F. termStation joins latitude, longitude and address
        // with commas; for example 22.5, 114.1 and A give 22.5,114.1,A.
        val payParams: MutableMap<String, Any> = HashMap()
        payParams["traceNo"] = StringUtils.generateTraceNo()
        payParams["serviceOrderNo"] = selectedServicefee!!.serviceOrderNo!!
        payParams["batchNo"] = "000001"
        payParams["transCode"] = "0AY200"
        payParams["amount"] = BankUtil.changeY2F(selectedServicefee!!.serviceAmt!!)
        payParams["termIp"] = terminalIp!!
        val termStation = StringBuffer()
                .append(latitude).append(",")
                .append(longitude).append(",")
                .append(addressName).toString()
        payParams["termStation"] = termStation
        enqueueRequest(NetWorks.feeQrCodMainScan(payParams, object : CommDataObserver<QrCodeSwept>(this) {
            override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                // Only respCode 00 opens the QR dialog; any other code shows respDesc.
                if (qrCodeSwept.respCode == "00") {
                    showQrCode(qrCodeSwept)
                } else {
                    showToast(qrCodeSwept.respDesc)
                }
            }
        }))
    }

    /**
     * Poll order status
     */
    private fun pollOrderStatus() {
        // Runs one status query. Only the success path here schedules the next query 5 seconds
        // later; nothing in this method schedules one after a failure.
        val map: MutableMap<String, Any> = HashMap()
        map["serviceOrder"] = selectedServicefee!!.serviceOrderNo!!
        enqueueRequest(NetWorks.getServiceOrderDetail(map, object : CommDataObserver<Servicefee>(this, false) {
            override fun onSuccess(servicefee: Servicefee) {
                if (servicefee.orderStatus == "2" || servicefee.orderStatus == "4") {
                    // Stop polling once the order status is 2 or 4
                    qrCodeDialog!!.dismiss()
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 5000)
                }
            }
        }))
    }

    private fun disableSmartRefresh() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(false)
    }

    /**
     * Start Location
     */
    private fun startLocation() {
        // Any previous helper is stopped before a new one is created, so repeated taps do not
        // leave several running.
        locationHelper?.stop()
        locationHelper = LocationHelper(this, object : LocationHelper.LocationListener {
            override fun onLocationReceived(location: BDLocation?) {
                // A null fix or a server error only shows a toast and keeps the helper running. A
                // fix without a city shows the toast and stops the helper.
                if ((location != null) && (location.locType != BDLocation.TypeServerError)) { // 167 error
                    if (!StringUtils.isEmpty(location.city)) {
                        try {
                            province = location.province
                            addressName = location.addrStr
                            latitude = location.latitude
                            longitude = location.longitude

                            // Without a province the callback returns and keeps waiting. The first
                            // fix that has one stops the helper and requests exactly one code.
                            if (StringUtils.isEmpty(province)) {
                                return
                            }
                            locationHelper!!.stop()
                            requestFeeQrCode()

                        } catch (e: Exception) {
                            showToast("定位失败，检查定位权限后重试")
                            e.printStackTrace()
                        }
                    } else {
                        showToast("定位失败，检查定位权限后重试")
                        locationHelper!!.stop()
                    }
                } else {
                    showToast("定位失败，检查定位权限后重试")
                }
            }
        })
    }


    /**
     * There is no paging: load more ends at once and marks the list complete, and reloadList turns
     * it back on.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Load more
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadList()
    }

    /**
     * Location must succeed before any code is requested for this item.
     */
    override fun onItemClick(position: Int) {
        selectedServicefee = serviceFeeList[position]
        startLocation()
    }


    /**
     * Builds the QR bitmap from orderUrl at the qr_code_size dimension with the logo. It then
     * restarts polling and shows the dialog with the formatted amount. Dismissing the dialog for
     * any reason reloads the list.
     */
    private fun showQrCode(swept: QrCodeSwept?) {
        val codeSize = resources.getDimension(R.dimen.qr_code_size)
        this.showLoading()
        if (swept != null) {
            val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_qr_logo)
            var qrBitmap = QrCodeEncoder.createQrCode(
                    swept.orderUrl, codeSize.toInt(), codeSize.toInt(), logo)
            // Start Polling
            pollHandler.removeMessages(0)
            // Earlier messages are removed first, so only one polling chain runs for the new code.
            // pollCount is reset right after, before the first message arrives 5 seconds later.
            pollHandler.sendEmptyMessageDelayed(0, 5000)
            pollCount = 0
            val amount = AmountFormatter.formatAmount(selectedServicefee!!.serviceAmt)
            qrCodeDialog = QrPaymentDialog(this, amount, qrBitmap)
            qrCodeDialog!!.setOndismissListener(DialogInterface.OnDismissListener {
                // Refresh list on dismiss
                reloadList()
            })
            qrCodeDialog!!.show()
        }
        this.hideLoading()
    }
}
