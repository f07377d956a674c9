/*
 * Collects a merchant's basic details on one onboarding step: a device serial (typed or scanned),
 * a first-level MCC, a province, city and county, a detailed address filled from a location fix, a
 * profession and a workplace. Picker screens are opened with request codes 101 to 104.
 * onActivityResult stores the picked objects in fields and copies their names into the views. On
 * next, validateForm checks the views in a fixed order, then the fields and texts go to
 * NetWorks.addBasicInfo, and success moves on to C1AuthAgreeAct. Back, from the key or the top
 * bar, goes through an exit dialog that leads to login.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Selection
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.MerOpenAccount
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.common.bean.Profession
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.mine.SelectedProfessionActivity
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.activity.registernew.TradeTypeAct
import com.jf.kdbpro.ui.activity.scan.ScanActivity
import com.jf.kdbpro.ui.view.StepLineView
import com.jf.kdbpro.ui.view.dialog.ActionDialog

import kotlinx.android.synthetic.main.activity_c1_auth_open_mer.*

class C1AuthOpenMerAct : BaseActivity() {

    // These picker results stay null until the matching picker returns OK. While they are null,
    // the request map holds null for their names and codes.
    private var merchantMcc: MerchantMCC? = null
    private var cityArea: Area? = null
    private var provinceArea: Area? = null
    private var countyArea: Area? = null
    private var profession: Profession? = null
    private var locationClient: LocationHelper? = null
    private var permissionHelper: PermissionsChecker? = null

    // Builds a new LocationHelper whose listener writes the first usable fix's address into
    // addressDetail. It runs from onCreate and again from the location icon, and each call
    // replaces locationClient and starts with a fresh isGetAddress flag.
    private fun initLocation() {
        locationClient = LocationHelper(this, object : LocationHelper.LocationListener {
            // Keeps the address from being written twice if more fixes arrive after stop has been
            // called.
            private var isGetAddress = false
            override fun onLocationReceived(location: BDLocation) {
                // Any locType other than 167 counts as usable. A 167 fix only shows the failure
                // toast and does not stop the client.
                if (location.locType != 167) {
                    locationClient?.stop()
                    if (isGetAddress) {
                        return
                    }
                    isGetAddress = true
                    findViewById<EditText>(R.id.addressDetail).setText(location.addrStr)
                    // Puts the cursor after the filled address so that typing adds to it.
                    Selection.setSelection(findViewById<EditText>(R.id.addressDetail).text, findViewById<EditText>(R.id.addressDetail).text.toString().length)
                } else {
                    showToast("地址获取失败，请退出重试！")
                }
            }
        })
    }

    // Needs permissionHelper, which is set in onCreate, to supply the permission array for the
    // request.
    @TargetApi(Build.VERSION_CODES.M)
    private fun launchScanner() {
        if (ContextCompat.checkSelfPermission(this@C1AuthOpenMerAct,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without camera permission the scanner is not started here; it is started again from
            // onRequestPermissionsResult once handleRequestResult returns 2.
            requestPermissions(permissionHelper!!.permissions, 120)
            return
        }
        // Request code 104 is matched in onActivityResult, which copies the scanned barCode into
        // tvsnNo.
        startActivityForResult(Intent(this@C1AuthOpenMerAct, ScanActivity::class.java), 104)
    }

    // Both the down and up back events are consumed, and onBackPressed runs only on up. One press
    // therefore shows one dialog, and the default back handling never closes the screen directly.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results are read. A cancelled picker leaves the earlier field values and view
        // texts as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    if (data?.extras != null) {
                        // The nullable cast means a missing "mcc" extra sets merchantMcc to null,
                        // which also blanks mccOne.
                        merchantMcc = data.extras?.getSerializable("mcc") as MerchantMCC?
                        mccOne.text = merchantMcc?.mccName
                    }
                }
                102 -> {
                    if (data?.extras != null) {
                        // Worked example: province name "A", city name "B" and no county give "A"
                        // + "B" + "" = "AB". With a county "C" the text is "ABC".
                        provinceArea = data.extras?.getSerializable("selectedProvince") as Area?
                        cityArea = data.extras?.getSerializable("selectedCity") as Area?
                        countyArea = data.extras?.getSerializable("selectedCountry") as Area?
                        address.text = provinceArea?.cityName + cityArea?.cityName + (countyArea?.cityName ?: "")
                    }
                }
                103 -> {
                    if (data?.extras != null) {
                        // Shows an empty string when no profession is returned, which overwrites
                        // the default label set in onCreate.
                        profession = data.extras?.getSerializable("selectedProfession") as Profession?
                        findViewById<TextView>(R.id.profession).text = profession?.name ?: ""
                    }
                }
                104 -> {
                    if (data?.extras != null) {
                        tvsnNo.setText(data.extras?.getString("barCode"))
                    }
                }
            }
        }
    }

    // Every back path, whether the key, the top bar or the system, ends in the exit confirmation
    // rather than a plain finish.
    override fun onBackPressed() {
        confirmExitToLogin()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_auth_open_mer)
        permissionHelper = PermissionsChecker(this)
        SpanUtils.setBankAgreementText(findViewById<TextView>(R.id.tvYinsi), "我已阅读并同意", R.color.colorAccent)
        // Marks this screen as step 3 in the progress line.
        findViewById<StepLineView>(R.id.stepview).setStep(3)
        // Builds the location client once on entry so the address can fill in without a tap on the
        // icon.
        initLocation()
        // Each click handler ignores repeated clicks within 800 ms
        top_view.setOnClickListener() {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                onBackPressed()
            }
        }
        btn_scan.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                launchScanner()
            }
        }
        ivLocation.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                initLocation()
            }
        }


        mccOne.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                startActivityForResult(Intent(this, TradeTypeAct::class.java), 101)
            }
        }
        address.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                startActivityForResult(Intent(this, SelectedAreaActivity::class.java).putExtra("class_name", "省市选择"), 102)
            }
        }
        findViewById<TextView>(R.id.profession).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                startActivityForResult(Intent(this, SelectedProfessionActivity::class.java), 103)
            }
        }
        // This default label lets the profession check in validateForm pass before anything is
        // picked. While profession is still null, the request sends code 29900 for it.
        findViewById<TextView>(R.id.profession).text = "其他专业技术人员"


        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(it) > 800L || it is Checkable) {
                ViewClickThrottle.setLastClickTime(it, currentTimeMillis)
                // Nothing is sent unless every check passes. The failing check has already shown
                // its own toast.
                if (validateForm()) {
                    // The serial, address and workplace are trimmed here. Validation only checks
                    // that they are not blank.
                    enqueueRequest(NetWorks.addBasicInfo(mapOf( "snNo" to tvsnNo.text.toString().trim(),
                            "mccName" to merchantMcc?.mccName,
                            "mcc" to merchantMcc?.mcc,
                            "licenseAddr" to addressDetail.text.toString().trim(),
                            "provinceName" to provinceArea?.cityName,
                            "provinceCode" to provinceArea?.cityCode,
                            "cityName" to cityArea?.cityName,
                            "cityCode" to cityArea?.cityCode,
                            "countyName" to countyArea?.cityName,
                            "countyCode" to countyArea?.cityCode,
                            "profession" to if (profession == null) "29900" else profession?.code,
                            "workplace" to findViewById<EditText>(R.id.companyDetail).text.toString().trim()
                    ), object : CommDataObserver<MerOpenAccount>(this) {
                        // Passes level "3" and the mobile from Config.merchantInformation to the
                        // agreement screen. The finish afterwards removes this screen from the
                        // back stack.
                        override fun onSuccess(simpleObject: MerOpenAccount?) {
                            showToast("基本信息上传成功")
                            val merch = Config.merchantInformation
                            startActivity(Intent(this@C1AuthOpenMerAct, C1AuthAgreeAct::class.java).putExtra("level","3").putExtra("mobile",merch.mobile))
                            finish()
                        }
                    }))
                }
            }
        }
    }
    // requestCode is passed to handleRequestResult, which maps the outcome to 2, 1 or some other
    // value. Any other value does nothing here.
    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // handleRequestResult 2 means the permission is now granted and the scan is retried; 1 asks again
        // with the same request code 120.
        when (permissionHelper!!.handleRequestResult(this, requestCode, permissions, grantResults)) {
            2 -> launchScanner()
            1 -> {
                requestPermissions(permissionHelper!!.permissions, 120)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    // Checks run top to bottom and only the first failing one shows its message. For example, with
    // the agreement unchecked and the serial blank, only the agreement message appears. The else
    // branch returns true straight out of the function, so the toast below runs only on a failure.
    private fun validateForm(): Boolean {
        var validationMessage = when {
            !findViewById<CheckBox>(R.id.check_xuan).isChecked  -> "请阅读并勾选协议"
            tvsnNo.text.toString().isBlank() -> "请输入或扫描机器背后的条形码"
            mccOne.text.toString().isBlank() -> "请选择一级MCC"
            address.text.toString().isBlank() -> "请选择省市区"
            addressDetail.text.toString().isBlank() -> "请输入详细地址"
            // This check reads the label text, not the profession field. The default label set in
            // onCreate therefore satisfies it.
            findViewById<TextView>(R.id.profession).text.toString().isBlank() -> "请选择职业"
            findViewById<EditText>(R.id.companyDetail).text.toString().isBlank() -> "请输入公司名称"
            else -> return true
        }
        showToast(validationMessage)
        return false
    }

    // Only the confirm button gets a listener. It opens LoginActivity and finishes this screen,
    // dropping any data already entered.
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this@C1AuthOpenMerAct, "温馨提示", getString(R.string.quit_confirm_str), "取消", "确定", object : ActionDialog.ActionClickListener {
            override fun onClick() {
                navigateTo(LoginActivity::class.java)
                finish()
            }
        })
    }

}
