/*
 * Lets the merchant replace the settlement debit card: the user picks a province and city, then a
 * bank branch in child screens, photographs the card, and submits the new card number, phone and
 * bank. Both picker screens return under request code 101, and the bundle's "type" value tells
 * area results ("1") from bank results ("2"). The camera returns under request code 1; its photo
 * is base64-encoded and sent for card-number recognition, which fills the card field. onCreate
 * also starts fetching the account name and the merchant information, and the recognition upload
 * reads the mobile number from the merchant information that this fetch stores. Submission runs
 * only after validateInput passes and the agreement box is checked.
 */
package com.jf.kdbpro.ui.activity.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.Checkable
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.BankCardInfo
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchInfo
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.common.bean.SubBank
import com.jf.kdbpro.threelib.jpush.JPushHelper
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.ContentAndSpaceEditText
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle

import kotlinx.android.synthetic.main.activity_change_bank_account.*

class ChangeDebitCardActivity : BaseActivity() {

    // 照片
    private var thumbnail: Bitmap? = null

    // 联行号所属省市区
    private var selectedProvince: Area? = null
    // Set together with selectedProvince from an area result; the bank picker opens only once both
    // are non-null.
    private var selectedCity: Area? = null

    // 联行号所属银行编号
    private var bankType: BankType? = null

    // 变更后的银行对象
    private var subBank: SubBank? = null

    // Created on first use with this activity as context; its permissions array is what gets
    // requested under code 120.
    private val checker: PermissionsChecker by lazy { PermissionsChecker(this@ChangeDebitCardActivity) }

    // Shared by CameraLauncher.launch and the fallback load in onActivityResult, so both refer to
    // the same file under AppConstants.PIC_DIR.
    private val photoFileName = "bankcard_pic.jpg"


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, which leaves earlier selections and the photo
        // unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // When the camera result carries a Bitmap under the "data" extra it is used
                    // directly; otherwise the image written to photoFileName is read back from
                    // disk.
                    if (data != null && data.extras?.get("data") is Bitmap) {
                        thumbnail = data.extras?.get("data") as Bitmap
                    } else {
                        thumbnail = Base64Image.loadBitmap(AppConstants.PIC_DIR + photoFileName)
                    }
                    idz.setImageBitmap(thumbnail)
                    var photoString = Base64Image.smallBitmapToString(thumbnail)
                    // Newlines in the base64 text are stripped before upload.
                    photoString = photoString.replace("\n", "")
                    uploadBankCardPhoto(photoString)
                }
                101 -> {
                    // Both picker screens answer under 101, so the "type" string decides which
                    // fields are filled; any other type changes nothing.
                    val bundle_back = data!!.extras
                    if (bundle_back?.getString("type") == "1") {
                        selectedProvince = bundle_back.getSerializable("selectedProvince") as Area?
                        selectedCity = bundle_back.getSerializable("selectedCity") as Area?
                        tv_area_name.text = selectedProvince?.cityName + selectedCity?.cityName
                    } else if (bundle_back?.getString("type") == "2") {
                        // subBank and bankType are assigned together here, which is why
                        // validateInput only checks bankType before submitCardChange dereferences
                        // subBank.
                        subBank = bundle_back.get("selectedSubBank") as SubBank
                        bankType = bundle_back.get("selectedBankType") as BankType
                        tv_bank_name.text = subBank?.bankName
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bank_account)
        // 800ms 内的重复点击不处理，可选中的控件除外
        rl_area_.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 800 ms have passed since the last accepted one. For
            // example, a click accepted at 1000 ms is followed by one ignored at 1500 ms and one
            // accepted at 1900 ms, because ignored clicks do not update the stored time. Checkable
            // views skip the check, and the same pattern guards the other three listeners.
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(rl_area_) > 800L || rl_area_ is Checkable) {
                ViewClickThrottle.setLastClickTime(rl_area_, currentTimeMillis)
                // Mode 2 attaches no extras to the intent.
                openActivityForResult(SelectedAreaActivity::class.java, 2)
            }
        }
        rl_bank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(rl_bank) > 800L || rl_bank is Checkable) {
                ViewClickThrottle.setLastClickTime(rl_bank, currentTimeMillis)
                // Branch lookup needs the chosen city and province, which mode 1 passes along.
                if (selectedProvince != null && selectedCity != null) {
                    openActivityForResult(SelectedBankActivity::class.java, 1)
                } else {
                    showToast("请先选择省市区")
                }
            }
        }
        next_step.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(next_step) > 800L || next_step is Checkable) {
                ViewClickThrottle.setLastClickTime(next_step, currentTimeMillis)
                // Validation runs before the agreement check, so its toasts appear first.
                if (validateInput()) {
                    if (!check_xuan2.isChecked) {
                        showToast("请先勾选协议！")
                    } else {
                        //提交变更
                        submitCardChange()
                    }
                }
            }
        }
        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(idz) > 800L || idz is Checkable) {
                ViewClickThrottle.setLastClickTime(idz, currentTimeMillis)
                startCapture()
            }
        }
        loadAccountName()
        loadMerchantInformation()
    }

    /**
     * 处理相机权限申请结果
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A result of 2 retries startCapture, and 1 asks again for the same permissions with code
        // 120; any other result does nothing here.
        when (checker.handleRequestResult(this, requestCode, permissions, grantResults)) {
            2 -> {
                startCapture()
            }
            1 -> {
                requestPermissions(checker.permissions, 120)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * @param clazz        跳转的Activity.class
     * @param resultCode   为1时携带已选的省市
     */
    private fun openActivityForResult(clazz: Class<*>, resultCode: Int) {
        val intent = Intent(this, clazz)
        // This argument is a mode, not a request code: every launch uses 101, and only mode 1
        // attaches the selected city and province.
        if (resultCode == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity)
            bundle.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

    /**
     * 上传照片
     */
    private fun uploadBankCardPhoto(photo: String) {
        //网络请求银行卡识别接口
        val params: MutableMap<String, String> = HashMap()
        params["photo"] = photo
        // Reads the merchant stored by loadMerchantInformation, whose request is started in
        // onCreate.
        val merchant = Config.merchantInformation
        val mobile = merchant.mobile
        params["mobile"] = mobile
        enqueueRequest(NetWorks.bankCardOCR(params, object : CommDataObserver<BankCardInfo?>(this@ChangeDebitCardActivity) {
            override fun onSuccess(result: BankCardInfo?) {
                // A null result clears the card field, so a number from an earlier photo is not
                // kept.
                if (result != null) {
                    showToast("识别成功")
                    card_no.setText(result.cardNo)
                } else {
                    card_no.setText("")
                }
            }
        }))
    }

    /**
     * 加载结算卡户名
     */
    private fun loadAccountName() {
        enqueueRequest(NetWorks.MerchInfo(null, object : CommDataObserver<MerchInfo>(this@ChangeDebitCardActivity, false) {
            override fun onSuccess(merchInfo: MerchInfo) {
                // An empty account name is shown as empty text.
                card_name_.text = if (StringUtils.isEmpty(merchInfo.accountName)) "" else merchInfo.accountName
            }
        }))
    }

    /**
     * 进行更换
     */
    private fun submitCardChange() {
        val params: MutableMap<String, String> = HashMap()
        params["trxTyp"] = "0201"
        // The phone number is trimmed the same way as in validateInput's length check.
        params["accountMobile"] = iphone_no.text.toString().trim { it <= ' ' }
        // Spaces between digit groups are removed, so "1234 5678" is sent as "12345678".
        params["accountCardNo"] = card_no.text.toString().replace(" ".toRegex(), "")
        params["bankCode"] = subBank!!.bankCode
        params["bankName"] = subBank!!.bankName
        enqueueRequest(NetWorks.EditSettlementCard(params, object : CommDataObserver<CommonData>(this@ChangeDebitCardActivity) {
            override fun onSuccess(commonData: CommonData) {
                // On success the server message is logged, a toast is shown, and the screen
                // closes.
                JPushHelper.logTagged("appAddcardPay", commonData.message)
                showToast("更换成功！")
                finish()
            }
        }))
    }

    /**
     * 输入检查
     */
    private fun validateInput(): Boolean {
        // Checks run in a fixed order and stop at the first failure; each shows its own toast,
        // except the card number check, which shows none here.
        if (thumbnail == null) {
            showToast("请拍摄银行卡照片")
            return false
        }
        if (!card_no.checkCardNo()) {
            return false
        }
        // Length is counted after trimming, so surrounding spaces do not count toward the 11
        // characters.
        if (iphone_no.text.toString().trim { it <= ' ' }.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }
        if (bankType == null) {
            showToast("请选择所属银行")
            return false
        }
        return true
    }

    /**
     * 加载商户信息
     */
    private fun loadMerchantInformation() {
        enqueueRequest(NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(this@ChangeDebitCardActivity, false) {
            override fun onSuccess(information: MerchantInformation) {
                // Stored globally for uploadBankCardPhoto, which takes the mobile number from it.
                Config.merchantInformation = information
            }
        }))
    }


    // requestPermissions is an API 23 call, hence the lint suppression.
    @SuppressLint("NewApi")
    private fun startCapture() {
        try {
            //启动相机
            if (ContextCompat.checkSelfPermission(this@ChangeDebitCardActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
            } else {
                CameraLauncher.launch(this@ChangeDebitCardActivity, 1, photoFileName)
            }
        } catch (e: Exception) {
            // Any exception while requesting permission or launching the camera shows a hint to
            // grant camera access.
            Toast.makeText(this@ChangeDebitCardActivity, "请设置访问相机的权限！", Toast.LENGTH_LONG).show()
        }
    }
}
