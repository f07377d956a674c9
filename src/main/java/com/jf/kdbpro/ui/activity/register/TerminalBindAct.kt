/*
 * Binds a payment terminal to a merchant: the user enters a serial number, a contact phone and a
 * placement address, and presses a button to send them to the server. The serial can come from a
 * QR scan or from a Bluetooth reader search; both screens return through request code 101 into
 * onActivityResult, which fills the serial field. The address is filled by a location lookup. The
 * state these steps share is ksnFlag, which records which source button was pressed last, plus
 * justBind from the launching intent and the upgrade data saved by checkUpgrade. On a successful
 * bind these values choose between binding the connected reader, simply finishing, or opening
 * MainActivity.
 */
package com.jf.kdbpro.ui.activity.register

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.pos.controller.PosController
import com.baidu.location.BDLocation
import com.jf.kdbpro.R
import com.jf.kdbpro.lib.download.core.UpgradeInfo
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.FindNewestVersion
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.MainActivity
import com.jf.kdbpro.ui.activity.mpos.bluetooth.SearchBluetoothActivity
import com.jf.kdbpro.ui.activity.scan.ScanActivity
import com.jf.kdbpro.util.ByteUtil
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.LocationHelper
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import kotlinx.android.synthetic.main.activity_term_bind.*

class TerminalBindAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_bind)

        // The checker must exist before any click, because startScanActivity and
        // onRequestPermissionsResult both dereference it with !!.
        permissionHelper = PermissionsChecker(this)

        fetchMerchantInfo()

        // The phone field is filled from Config as it stands while onCreate runs. The result
        // stored later by fetchMerchantInfo only updates Config, not this field.
        tel.text = Config.merchantInformation.mobile
        // When true, a successful bind only closes this screen, and the upgrade check is skipped.
        justBind = intent.getBooleanExtra("isJustBind", false)

        // 初始化定位
        initLocator()
        // Each listener ignores repeat taps on its view that come within 800 ms of the last
        // accepted tap.
        ivLocation.setOnClickListener(LocationClickListener(ivLocation,800,this))

        btn_scan.setOnClickListener(ScanClickListener(btn_scan,800,this))

        btn_bluetooth.setOnClickListener(BluetoothClickListener(btn_bluetooth,800,this))

        if (!justBind) {
            checkUpgrade()
        }
        add.setOnClickListener(BindClickListener(add,800,this))
    }

    /**
     * 检测更新
     */
    private fun checkUpgrade() {
        // The version sent is the installed app version, so the server can compare it against its
        // newest file of the given type.
        val param: MutableMap<String, String> = HashMap<String, String>();          //创建一个保存参数的map对象
        param.put("version", SystemToolUtils.getAppVersion(applicationContext))
        param.put("fileType", "10")
        param.put("fileVersionType", "1")
        // The upgrade data is saved before needUpgrade is checked, so startMainActivity can rely
        // on upgradeInfo being set whenever serviceUpdate is true.
        enqueueRequest(NetWorks.FindNewestVersion(param, object : CommDataObserver<FindNewestVersion>(this, false) {
            override fun onSuccess(data: FindNewestVersion) {
                upgradeInfo = UpgradeInfo(data.filePath)
                upgradeInfo?.savePath = AppConstants.APK_DIR + data.fileName + ".apk"
                upgradeInfo?.description = data.upgradeDescription
                upgradeInfo?.version = data.fileVersion

                // Value 1 postpones the prompt by passing the upgrade details to MainActivity.
                // Value 2 shows the dialog right away. Any other value does nothing.
                if (data.needUpgrade == 1) {
                    serviceUpdate = true
                } else if (data.needUpgrade == 2) {
                    // The dialog's last argument is true when the device is not on Wi‑Fi.
                    if (!isFinishing) {
                        DialogUtils.showAlertDialog(this@TerminalBindAct, upgradeInfo,
                                true, !SystemToolUtils.isWifiConnected(this@TerminalBindAct))
                    }
                }
            }
        }))
    }

    private fun startMainActivity() {
        val intent = Intent()
        intent.setClass(this, MainActivity::class.java)
        // The !! reads below hold, because serviceUpdate becomes true only after upgradeInfo has
        // been assigned.
        if (serviceUpdate) {
            intent.putExtra("isServiceUpdate", true)
            intent.putExtra("version_desc", upgradeInfo!!.description)
            intent.putExtra("version_no", upgradeInfo!!.version)
            intent.putExtra("download_url", upgradeInfo!!.downloadUrl)
            intent.putExtra("name", upgradeInfo!!.name)
        } else {
            intent.putExtra("isServiceUpdate", false)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 检查输入框
     */
    private fun validateInput(): Boolean {
        // Only the first empty field is reported, checked in the order serial, phone, address.
        // Blank text counts as empty, so a field holding only spaces fails.
        val validateInfo = when {
            termId.text.toString().isBlank() -> "请输入终端序列号"
            tel.text.toString().isBlank() -> "请输入联系人电话"
            addr.text.toString().isBlank() -> "请输入布放地址"
            else -> ""
        }

        if (!validateInfo.isBlank()) {
            showToast(validateInfo)
            return false
        }
        return true
    }

    /**
     * 初始化定位
     */
    private fun initLocator() {
        // Stopping the old helper first lets the location button restart the lookup without
        // leaving a second helper running.
        locationHelper?.stop()
        locationHelper = LocationHelper(this, object : LocationHelper.LocationListener {
            override fun onLocationReceived(location: BDLocation?) {
                // A null result or the server-error type shows a retry hint and keeps the helper
                // running. A good fix stops it and writes the address string into the field.
                if (location == null || location.getLocType() === 167/*BDLocation.TypeServerError*/) {
                    showToast("地址获取失败，请重试...")
                } else {
                    if (locationHelper != null) {
                        locationHelper!!.stop()
                    }
                    addr.setText(location.addrStr)
                }
            }
        })
    }

    // The helper is stopped before the activity is torn down, so no location callback writes into
    // a destroyed view.
    override fun onDestroy() {
        locationHelper?.stop()
        locationHelper = null
        super.onDestroy()
    }

    private var permissionHelper: PermissionsChecker? = null
    /**
     * 开始二维码扫描界面
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun startScanActivity() {
        // Without camera permission the request is made with code 120 and the scan is not started.
        // onRequestPermissionsResult retries it when the status comes back as 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//权限不够
            requestPermissions(permissionHelper!!.permissions, 120)
            return
        }
        val intent = Intent(this, ScanActivity::class.java)
        startActivityForResult(intent, 101)
    }

    /**
     * 绑定设备
     */
    private fun bindDevice() {
        // This runs only on the Bluetooth path, after the server bind has succeeded.
        if (PosController.isConnected()) { // 设备仍然处于连接状态

            // The device number is hex-encoded and passed to readTerminalInfo. Only a NOERROR
            // status counts as success, and only then is the reader disconnected.
            val flag: Boolean = PosController.readTerminalInfo(ByteUtil.encodeHex(SystemToolUtils.getDeviceNo(this))).status == app.pos.controller.CommResult.NOERROR
            if (flag) {
                showToast("设备绑定成功")

                PosController.disconnectPos()
            } else {
                showToast("设备绑定失败")
            }
        } else {
            showToast("设备未连接")
        }

        // The screen is left whatever the reader outcome was, so a failed or unconnected reader
        // still ends the flow.
        if (justBind) {
            finish()
        } else {
            startMainActivity()
        }
    }

    private var upgradeInfo: UpgradeInfo? = null
    private var serviceUpdate: Boolean = false
    private var locationHelper: LocationHelper? = null // 定位
    private var justBind: Boolean = false
    // This flag is true after the Bluetooth search button and false after the scan button. It is
    // read by BindResultObserver to decide whether bindDevice runs.
    private var ksnFlag: Boolean = false
    fun isSnFromReader(): Boolean {
        return ksnFlag;
    }

    fun getJustBind(): Boolean {
        return justBind;
    }



    // The merchant data is saved into the global Config on success. Failures are left to
    // CommDataObserver.
    fun fetchMerchantInfo() {
        enqueueRequest(NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(this, false) {
            override fun onSuccess(it: MerchantInformation) {
                Config.merchantInformation = it
            }
        }))
    }

    // Both the QR scanner and the Bluetooth search return with request code 101, so either source
    // fills the serial field here. Non-OK results change nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            Activity.RESULT_OK ->{
                if (requestCode == 101) {
                    if (data != null) {
                        //处理扫描结果（在界面上显示）
                        var barCode = data.extras?.getString("barCode")
                        if (barCode != null) {
                            // A code longer than 9 characters that contains that marker loses its
                            // first 8 characters. For example, a 20-character code becomes 12
                            // characters.
                            if (barCode.length > 9 && barCode.contains("000031")) {
                                barCode = barCode.substring(8, barCode.length)
                            }
                            termId.setText(barCode)
                        } else {
                            throw NullPointerException()
                        }
                    }
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Status 2 reruns startScanActivity, which checks the camera permission again. Status 1
        // asks again for the same permission set. Any other value only falls through to super.
        val permissionStatus = permissionHelper!!.handleRequestResult(this, requestCode, permissions, grantResults)
        when (permissionStatus) {
            2 -> {
                startScanActivity()
            }
            1 -> {
                requestPermissions(permissionHelper!!.permissions, 120)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    fun setKsnFlag(status: Boolean) {
        ksnFlag = status
    }

    class LocationClickListener(private val target: View, private val delayMillis: Long,val act: TerminalBindAct) :
            View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // A tap counts if more than delayMillis has passed since this view's last accepted
            // tap, or if the view is Checkable. With 800 ms, taps at 1000 and 1500 ms accept only
            // the first.
            if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, currentClickTime)
                target as ImageView
                v.let {
                    act.initLocator()
                }
            }
        }
    }
    class ScanClickListener(private val target: View, private val delayMillis: Long,val act: TerminalBindAct) :
            View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, currentClickTime)
                target as ImageView
                v.let {
                    // The flag is cleared so that a later successful bind skips the reader step.
                    act.setKsnFlag(false)
                    act.startScanActivity()
                }
            }
        }
    }
    class BluetoothClickListener(private val target: View, private val delayMillis: Long,val act: TerminalBindAct) :
            View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, currentClickTime)
                target as ImageView
                v.let {
                    // The flag is set so that, after the server bind succeeds, bindDevice talks to
                    // the connected reader. The "isGetKsn" extra asks the search screen to return
                    // a serial.
                    act.setKsnFlag(true)
                    act.startActivityForResult(Intent(act, SearchBluetoothActivity::class.java).putExtra("isGetKsn", true), 101)
                }
            }
        }
    }
    class BindClickListener(private val target: View, private val delayMillis: Long,val act: TerminalBindAct) :
            View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickThrottle.getLastClickTime(target) > delayMillis || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, currentClickTime)
                target as Button
                v.let {
                    // Nothing is sent unless all three fields are filled. validateInput has
                    // already shown the reason in a toast.
                    if(act.validateInput()){
                        // merchId comes from the launching intent. The other three values are read
                        // from the fields at tap time.
                        var param =  mapOf<String, String>(
                                Pair("merchId",act.intent.getStringExtra("merchId")),
                                Pair("mobile",act.tel.text.toString()),
                                Pair("terminalAddr",act.addr.text.toString()),
                                Pair("terminalSn",act.termId.text.toString()))
                        act.enqueueRequest(NetWorks.reUnderSignInto(param, BindResultObserver(act,this)))
                    }
                }
            }
        }
        /**
         * The observer keeps its listener so it can reach the activity when the response arrives.
         */
        class BindResultObserver(context: Context, val owner:BindClickListener): CommDataObserver<CommonData>(context) {


            /**
             * The order of checks matters: the reader path takes priority, and bindDevice then
             * does its own finish-or-main routing. Otherwise justBind decides between finishing
             * and opening MainActivity.
             */
            override fun onSuccess(data: CommonData) {
                owner.act.showToast("绑定成功")
                if (owner.act.isSnFromReader()) {
                    owner.act.bindDevice()
                } else if (owner.act.getJustBind()) {
                    owner.act.finish()
                } else {
                    owner.act.startMainActivity()
                }
            }
        }
    }
}
