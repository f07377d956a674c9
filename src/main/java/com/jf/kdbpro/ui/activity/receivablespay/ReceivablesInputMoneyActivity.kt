/*
 * Collects an amount, then either returns it to the caller or scans a QR code and submits a
 * payment for it. Confirming trims and checks the amount, asks for the camera permission if needed
 * and opens ScanActivity. The scanned code returns through onActivityResult to submitQrPayment.
 * The payment carries the IP and location string that onCreate's callbacks fill asynchronously,
 * and the server's reply sets the status passed to ReceivablesResultActivity.
 */
package com.jf.kdbpro.ui.activity.receivablespay

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.QrCodeSwept
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.scan.ScanActivity
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.ByteUtil
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker

import kotlinx.android.synthetic.main.activity_input_receivable_money.*

class ReceivablesInputMoneyActivity : BaseActivity() {
    // Trimmed amount text saved by validateAndScan and read later by submitQrPayment, after the
    // scan returns.
    private var amount: String? = null

    lateinit var locationHelper: LocationHelper

    // Filled asynchronously by the IP lookup started in onCreate, so it can still be null when a
    // payment is sent.
    private var termIp: String? = null
    // Latitude, longitude and address joined by commas, set from location updates; null until an
    // update with a city arrives.
    private var termStation: String? = null

    private val scanRequestCode = 101

    // True unless the caller passes isScan false; false makes confirm return the amount instead of
    // scanning.
    private var scanOnConfirm = true

    private val permissionChecker by lazy { PermissionsChecker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_receivable_money)
        scanOnConfirm = intent.getBooleanExtra("isScan", true)
        SystemToolUtils.fetchIpAddress(0, object : ResultCallback {
            override fun onSuccess(rs: Any?) {
                termIp = rs as String
            }
        })
        initLocation()
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.next_step).setOnClickListener(DebouncedClickListener(next_step, 800, this))
        val moneyEt = findViewById<EditText>(R.id.et_input_money)
        moneyEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone dot becomes 0.; setText re-enters this watcher, but 0. triggers no
                // further rewrite.
                if (s.length == 1 && s.toString() == ".") {
                    et_input_money.setText("0.")
                    et_input_money.setSelection(2)
                    return
                }
                // A zero followed by a digit gets a dot inserted, e.g. 05 becomes 0.5.
                if (s.length == 2 && s[0] == '0' && s[1] != '.') {
                    et_input_money.setText("0." + s[1])
                    et_input_money.setSelection(2)
                    et_input_money.setSelection(s.length + 1)
                    return
                }
                if (s.toString().contains(".")) {
                    // Keeps at most two decimals: for 12.345 the dot is at index 2 and 5 - 2 = 3 >
                    // 2, so the text is cut to 12.34.
                    if ((s.length - 1) - s.toString().indexOf(".") > 2) {
                        val charSequence = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3)
                        et_input_money.setText(charSequence)
                        et_input_money.setSelection(charSequence.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }


    private fun initLocation() {
        locationHelper = LocationHelper(NorroVanApplication.getInstance(),
            object : LocationHelper.LocationListener {
                override fun onLocationReceived(location: BDLocation?) {
                    if (location == null || location.locType == BDLocation.TypeServerError) {
                        return
                    }
                    if (!StringUtils.isEmpty(location.city)) {
                        try {
                            val address = location.addrStr
                            termStation = location.latitude.toString() + "," + location.longitude + "," + address
                            if (!StringUtils.isEmpty(address)) {
                                // Updates continue until one brings a non-empty address, so later
                                // fixes can replace termStation.
                                locationHelper.stop()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Without a city the helper is stopped, leaving termStation at its earlier
                        // value or null.
                        showToast("定位失败，请打开定位后重试")
                        locationHelper.stop()
                    }
                }
            })
    }

    private fun submitQrPayment(trxQrNo: String?) {
        val qrCodeType = ByteUtil.parseQrCodeType(trxQrNo)
        // Code types 00, 01 and 02 map to pay types 0, 2 and 1; any other type becomes 7 and is
        // rejected before a request is made.
        val payType = when (qrCodeType) {
            "00" -> 0
            "01" -> 2
            "02" -> 1
            else -> 7
        }
        if (payType == 7) {
            showToast("无效二维码")
            return
        }
        // Pay type 0 uses 0AY100, 1 uses 0AB100, and 2 falls through to 0AW100.
        val transCode: String =
            if (payType == 0) "0AY100" else if (payType == 1) "0AB100" else "0AW100"
        // termIp and termStation may still be null here; the amount is the trimmed text passed
        // through AmountFormatter.
        val params = hashMapOf<String, String?>(
            "transCode" to transCode,
            "amount" to AmountFormatter.formatAmount(amount),
            "traceNo" to StringUtils.generateTraceNo(),
            "batchNo" to "000001",
            "trxQrNo" to trxQrNo,
            "termIp" to termIp,
            "termStation" to termStation
        ) as HashMap<String, Any>

        enqueueRequest(NetWorks.swept(params,
            object : CommDataObserver<QrCodeSwept>(this) {
                override fun onSuccess(baseData: QrCodeSwept) {
                    // Response code 00 sends paystatus 3, anything else paystatus 2; both paths
                    // open the result screen with the order number and close this one.
                    if (baseData.respCode == "00") {
                        startActivity(Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java)
                            .putExtra("paystatus", 3)
                            .putExtra("payType", payType)
                            .putExtra("orderNo", baseData.orderNo))
                        finish()

                    } else {
                        startActivity(Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java)
                            .putExtra("paystatus", 2)
                            .putExtra("payType", payType)
                            .putExtra("orderNo", baseData.orderNo))
                        finish()
                    }
                }
            }))
    }

    /*
    *
    * 点击操作
    * */
    @SuppressLint("NewApi")
    fun validateAndScan() {
        val input = et_input_money.text.toString()
        var start = 0
        var end = input.length - 1
        var skipping = false

        // Trims characters with code 32 or below: start first skips leading ones, then end steps
        // back over trailing ones. For "  12 " this gives start 2 and end 3.
        while (start <= end) {
            val c = input[if (skipping) end else start]
            val isSpaceOrControl = c.code <= 32

            if (!skipping) {
                if (isSpaceOrControl) {
                    start++
                    continue
                }
                skipping = true
            } else {
                if (!isSpaceOrControl) {
                    break
                }
                end--
            }
        }
        // An all-blank field ends with start past end, giving an empty string that the check below
        // rejects.
        val inputMoneyText = input.subSequence(start, end + 1)

        amount = inputMoneyText.toString()
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入收款金额")
            return
        }
        if (scanOnConfirm) {
            val permissionStatus = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which may call this method
                // again; returning here keeps the scan from starting without the camera.
                requestPermissions(permissionChecker.permissions, 120)
                return
            }
            this@ReceivablesInputMoneyActivity.startActivityForResult(
                Intent(this@ReceivablesInputMoneyActivity, ScanActivity::class.java),
                scanRequestCode)
        } else {
            // In amount-only mode the trimmed amount goes back unformatted under codeMoney, and no
            // payment request is made.
            val intent = Intent()
            intent.putExtra("codeMoney", amount)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only successful results from the scan request trigger a payment; a missing barCode extra
        // is passed on as null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == scanRequestCode) {
                val trxQrNo = intent?.extras?.getString("barCode")
                submitQrPayment(trxQrNo)
            }
        }
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, paramArrayOfInt: IntArray,
    ) {
        val result = permissionChecker.handleRequestResult(this,
                requestCode,
                permissions,
                paramArrayOfInt)
        // Result 2 reruns the whole confirm flow, which rechecks the permission; 1 asks again;
        // other values do nothing more.
        if (result == 2) {
            validateAndScan()
        } else if (result == 1) {
            requestPermissions(permissionChecker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt)
    }
}
