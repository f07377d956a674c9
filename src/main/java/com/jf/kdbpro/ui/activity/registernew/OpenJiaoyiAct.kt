/*
 * Binds a terminal to a merchant during registration: the user scans or types a terminal barcode,
 * fills a placement address (optionally from a Baidu location fix), and submits both. On create it
 * fetches merchant information into Config, which the bind request later reads for the mobile
 * number. Scan results come back through onActivityResult and fill the barcode field, and the
 * camera-permission outcome can restart the scan. Back presses from the key, the toolbar and the
 * system all go through confirmExit, which depends on the isEnterprise extra. On a successful bind
 * the flow moves to MainActivity.
 */
package com.jf.kdbpro.ui.activity.registernew

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.MainActivity
import com.jf.kdbpro.ui.activity.scan.ScanActivity
import com.jf.kdbpro.ui.view.dialog.ActionDialog

import kotlinx.android.synthetic.main.ac_register_regenterprise.*

class OpenJiaoyiAct : BaseActivity() {
    // Lazily built so it is only created the first time a permission request or result needs it;
    // it supplies the permission list and interprets grant results.
    private val checker: PermissionsChecker by lazy {
        PermissionsChecker(this)
    }

    // Holds the current location helper; it is replaced on each initLocation call and released in
    // onDestroy.
    private var locator: LocationHelper? = null

    // Checks the barcode field first, then the address field, so only the first blank one is
    // reported; an empty message means both are filled.
    private fun validateInput(): Boolean {
        val input = when {
            sms_nu.text.toString().isBlank() -> {
                "请输入终端条形码"
            }
            bufang.text.toString().isBlank() -> {
                "请输入布防地址"
            }
            else -> {
                ""
            }
        }

        if (input.isNotBlank()) {
            showToast(input)
            return false
        }
        return true
    }

    // Stops any previous helper before creating a new one, so repeated taps on the location button
    // do not leave several listeners running.
    private fun initLocation() {
        locator?.stop()
        locator = LocationHelper(this, object : LocationHelper.LocationListener {
            override fun onLocationReceived(location: BDLocation?) {
                // On a null or server-error fix only a toast is shown and the helper is not
                // stopped, so later fixes can still fill the field.
                if (location == null || location.locType == BDLocation.TypeServerError) {
                    showToast("地址获取失败，请重试...")
                } else {
                    // After the first good fix the helper is stopped and its address string is
                    // written into the placement address field.
                    locator?.stop()
                    bufang.setText(location.addrStr)
                }
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestCameraAndScan() {
        // Request code 120 is matched again in onRequestPermissionsResult; 101 is matched in
        // onActivityResult to read the scanned code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(checker.permissions, 120)
        } else {
            val i = Intent(this@OpenJiaoyiAct, ScanActivity::class.java)
            startActivityForResult(i, 101)
        }
    }

    private fun goToMain() {
        // The ic_back extra is the inverse of isEnterprise: false in the enterprise flow, true
        // otherwise.
        startActivity(Intent(this, MainActivity::class.java).putExtra("ic_back", !intent.getBooleanExtra("isEnterprise", false)))
        finish()
    }

    // The back key's down and up events are both consumed, but onBackPressed runs only on
    // ACTION_UP, so one press triggers it once.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun confirmExit() {
        // In the enterprise flow the screen just closes; otherwise the user must confirm in a
        // dialog, after which it goes to LoginActivity and finishes.
        if (intent.getBooleanExtra("isEnterprise", false)) {
            finish()
        } else {
            DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.jiaoyai_title_tip), "取消", "确定", object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    navigateTo(LoginActivity::class.java)
                    finish()
                }
            })
        }
    }

    fun loadMerchantInfo() {
        // The result goes into the shared Config.merchantInformation; if the bind is submitted
        // before this arrives, the mobile value sent is null.
        val disposable = NetWorks.Information(null,
                object : CommDataObserver<MerchantInformation>(this@OpenJiaoyiAct, false) {
                    override fun onSuccess(information: MerchantInformation?) {
                        Config.merchantInformation = information
                    }
                }
        )
        enqueueRequest(disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so the barcode field keeps its previous text.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            101 -> {
                data?.let {
                    val extra = data.extras
                    // Reads the barCode string extra; if the scanner returns no extras, the field
                    // is set to null text.
                    val barCode = extra?.getString("barCode")
                    sms_nu.setText(barCode)
                }
            }
        }
    }

    override fun onBackPressed() {
        confirmExit()
    }

    override fun onDestroy() {
        locator?.stop()
        locator = null
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_register_regenterprise)
        loadMerchantInfo()

        // Each button ignores repeated clicks within 800 ms
        val scanButton = btn_scan
        scanButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, with the last accepted click at 1000 ms, a click at 1500 ms (gap 500)
            // is dropped and one at 1900 ms (gap 900) passes; a Checkable view passes without the
            // gap check.
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(scanButton) > 800L || scanButton is Checkable) {
                ViewClickThrottle.setLastClickTime(scanButton, currentTimeMillis)
                requestCameraAndScan()
            }
        }

        val bluetoothButton = btn_bluetooth
        bluetoothButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(bluetoothButton) > 800L || bluetoothButton is Checkable) {
                ViewClickThrottle.setLastClickTime(bluetoothButton, currentTimeMillis)
                // The bluetooth button has no action yet
            }
        }

        top_view.setOnBackClickListener(View.OnClickListener {
            onBackPressed()
        })

        // Starts a location lookup as soon as the screen opens, so the address field can fill
        // without a tap.
        initLocation()

        val locationButton = ivLocation
        locationButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(locationButton) > 800L || locationButton is Checkable) {
                ViewClickThrottle.setLastClickTime(locationButton, currentTimeMillis)
                initLocation()
            }
        }

        val bindButton = bind
        bindButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(bindButton) > 800L || bindButton is Checkable) {
                ViewClickThrottle.setLastClickTime(bindButton, currentTimeMillis)
                // Only sends the request when both fields are non-blank; otherwise validateInput
                // has already shown a toast.
                if (validateInput()) {

                    // merchId comes from the launching intent and mobile from the earlier
                    // merchant-info fetch; the address and barcode are sent as the user left them.
                    val disposable = NetWorks.reUnderSignInto(
                            mapOf(
                                    "merchId" to intent.getStringExtra("merchId"),
                                    "mobile" to Config.merchantInformation?.mobile,
                                    "terminalAddr" to bufang.text.toString(),
                                    "terminalSn" to sms_nu.text.toString()
                            ),
                            object : CommDataObserver<CommonData>(this) {
                                override fun onSuccess(data: CommonData?) {
                                    showToast("绑定成功")
                                    goToMain()
                                }
                            }
                    )

                    enqueueRequest(disposable)
                }
            }
        }
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 2: granted, 1: ask again
        when (checker.handleRequestResult(this, requestCode, permissions, grantResults)) {
            // Once granted, the scan is retried, which now passes the camera check and opens the
            // scanner.
            2 -> requestCameraAndScan()
            1 -> {
                requestPermissions(checker.permissions, 120)
            }
        }
        // Any other result code from the checker leads to no further request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
