/*
 * Runs the screen where an enterprise merchant replaces its settlement account, either a corporate
 * account with an account-licence photo or a personal account (legal person or another holder)
 * with a bank-card photo and phone number. onCreate asks for camera permission, loads the
 * merchant's current settings asynchronously and wires the listeners. Area and bank pickers, and
 * camera captures, all return through onActivityResult and write into the shared intoNet request
 * object. Uploaded photos collect in the shared ImageContainer, which validation checks by type
 * key. Next runs validateInput, checks the agreement box, fetches a token and then submits.
 * ImageContainer is cleared on success, on some radio switches and in onDestroy.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.BankCardInfo
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.common.bean.SubBank
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.activity.mine.SelectedBankActivity
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.core.callback.ResultCallback

class ChangeEnterPriseSettleAct : BaseActivity() {

    /**
     * Set to 1 (bank card) or 10 (opening licence) just before the camera opens, then read back in
     * onActivityResult to pick the upload path.
     */
    private var captureType = 0
    /**
     * The chosen province and city must both be set before the bank picker opens, because
     * launchSelectPage passes them to it.
     */
    private var selectedCity: Area? = null
    private var selectedProvince: Area? = null
    private val checker by lazy { PermissionsChecker(this) }
    /**
     * The camera writes to this file under AppConstants.PIC_DIR when its result has no thumbnail.
     * onDestroy deletes the whole directory.
     */
    private val photoFileName = "kdbprocard_pic.jpg"

    /**
     * Collects the request fields across picker results, radio listeners and submit. It is created
     * fresh in onCreate, so nothing carries over between visits.
     */
    private lateinit var intoNet: EnterPriseNet

    /**
     * These names stay empty until loadMerchantInfo's response arrives, so switching radios before
     * then fills the name views with blanks.
     */
    private var merchantName = ""
    private var legalName = ""
    private var accountName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_enterprise_settle)
        intoNet = EnterPriseNet()

        // loadMerchantInfo only queues a request, so initView still runs first. If the response
        // arrives after initView, the isChecked assignments in the response handler also fire the
        // radio-group listeners registered there.
        requestCameraPermission()
        loadMerchantInfo()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Both pickers use request code 101 and are told apart by the "type" extra: "1" is an
            // area result and "2" is a bank result. Any other request code is treated as a camera
            // result.
            if (requestCode == 101) {
                val b = data!!.extras
                if (b?.getString("type") == "1") {
                    selectedProvince = b.getSerializable("selectedProvince") as Area?
                    selectedCity = b.getSerializable("selectedCity") as Area?
                    findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text =
                        selectedProvince?.cityName + selectedCity?.cityName
                    findViewById<View>(R.id.blockBankOpen)
                        .findViewById<TextView>(R.id.area_name_open).text = selectedProvince?.cityName + selectedCity?.cityName

                    // 清空银行相关选择
                    findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text = ""
                    findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = ""

                    // The province and city codes go into intoNet here. The branch text is cleared
                    // above because branch choices depend on the city that was just changed.
                    intoNet.bankProvince = selectedProvince?.cityCode
                    intoNet.bankProvinceName = selectedProvince?.cityName
                    intoNet.bankCity = selectedCity?.cityCode
                    intoNet.bankCityName = selectedCity?.cityName
                } else if (b?.getString("type") == "2") {
                    val selectedSubBank = b.get("selectedSubBank") as SubBank
                    val selectedBankType = b.get("selectedBankType") as BankType
                    // Both the personal and the corporate text views get the branch name, so
                    // whichever block is visible shows the choice.
                    findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text = selectedSubBank.bankName
                    findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = selectedSubBank.bankName
                    intoNet.typeCode = selectedBankType.typeCode
                    intoNet.typeName = selectedBankType.typeName
                    intoNet.bankCode = selectedSubBank.bankCode
                    intoNet.bankName = selectedSubBank.bankName
                }
            } else {
                // Routes by the captureType field rather than by requestCode, so captureType must
                // still hold the value set when the camera was opened.
                handleCaptureResult(data, captureType)
            }
        }
    }

    private fun initView() {
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(View.OnClickListener {
            finish()
        })

        findViewById<RadioGroup>(R.id.rgCountType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.open -> {
                    // Passing true clears both account blocks and every collected image, including
                    // the opening-licence photo.
                    resetFields(true)
                    findViewById<View>(R.id.blockBankOpen)
                        .findViewById<TextView>(R.id.name_open).text = merchantName
                    intoNet.accountType = "G"

                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.VISIBLE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                    findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                }
                R.id.self -> {
                    resetFields(true)
                    findViewById<View>(R.id.blockBank)
                        .findViewById<EditText>(R.id.name).setText(legalName)

                    // The donor-holder option is shown only when the merchant's current settleType
                    // is "0".
                    if (Config.merchantInformation.settleType != "0") {
                        findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                    } else {
                        findViewById<Group>(R.id.dornorInfoGroup).visibility = View.VISIBLE
                    }

                    intoNet.accountType = "S"
                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                    // Checking legal here also fires the rgCountInfo listener, which clears the
                    // card fields again and sets legalSettlement to "1".
                    findViewById<RadioButton>(R.id.legal).isChecked = true
                }
            }
        }

        // 800ms 内的重复点击不响应
        val areaName = findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name)
        // Example of the throttle: if the last accepted click was at 1000 ms, a click at 1500 ms
        // gives a difference of 500, which is not above 800, so it is ignored. A click at 1900 ms
        // gives 900, so it is accepted and 1900 becomes the new reference time.
        areaName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the time check, so every click on one is accepted.
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(areaName) > 800L || areaName is Checkable) {
                ViewClickThrottle.setLastClickTime(areaName, currentTimeMillis)
                launchSelectPage(SelectedAreaActivity::class.java, 2)
            }
        }
        val bankName = findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name)
        bankName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(bankName) > 800L || bankName is Checkable) {
                ViewClickThrottle.setLastClickTime(bankName, currentTimeMillis)
                if (selectedProvince != null && selectedCity != null) {
                    launchSelectPage(SelectedBankActivity::class.java, 1)
                } else {
                    showToast("请先选择省市区")
                }
            }
        }
        val bankNameOpen = findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen)
        bankNameOpen.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(bankNameOpen) > 800L || bankNameOpen is Checkable) {
                ViewClickThrottle.setLastClickTime(bankNameOpen, currentTimeMillis)
                if (selectedProvince != null && selectedCity != null) {
                    launchSelectPage(SelectedBankActivity::class.java, 1)
                } else {
                    showToast("请先选择省市区")
                }
            }
        }
        val areaNameOpen = findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.area_name_open)
        areaNameOpen.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(areaNameOpen) > 800L || areaNameOpen is Checkable) {
                ViewClickThrottle.setLastClickTime(areaNameOpen, currentTimeMillis)
                launchSelectPage(SelectedAreaActivity::class.java, 2)
            }
        }

        // The holder name cannot be typed. It is only filled from the merchant's legal name or
        // account name.
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name).isEnabled = false

        findViewById<RadioGroup>(R.id.rgCountInfo).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.legal -> {
                    // Passing false removes only the bank-card image ("4"), so an uploaded
                    // opening-licence photo is kept.
                    resetFields(false)
                    findViewById<View>(R.id.blockBank)
                        .findViewById<EditText>(R.id.name).setText(legalName)
                    intoNet.legalSettlement = "1"
                }
                R.id.donor -> {
                    resetFields(false)
                    findViewById<View>(R.id.blockBank)
                        .findViewById<EditText>(R.id.name).setText(accountName)
                    intoNet.legalSettlement = "0"
                }
            }
        }

        val ivBank = findViewById<ImageView>(R.id.ivbank)
        ivBank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(ivBank) > 800L || ivBank is Checkable) {
                ViewClickThrottle.setLastClickTime(ivBank, currentTimeMillis)
                // Type 1 leads through handleCaptureResult to bank-card recognition.
                captureType = 1
                startCapture()
            }
        }
        val openLicense = findViewById<ImageView>(R.id.openLicense)
        openLicense.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(openLicense) > 800L || openLicense is Checkable) {
                ViewClickThrottle.setLastClickTime(openLicense, currentTimeMillis)
                // Type 10 leads to the generic file upload that records the opening-licence image.
                captureType = 10
                startCapture()
            }
        }
        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickThrottle.getLastClickTime(next) > 800L || next is Checkable) {
                ViewClickThrottle.setLastClickTime(next, currentTimeMillis)
                // The order is: field validation first, then the agreement checkbox, then the
                // token request. submitSettlementCard runs only from inside the token callback.
                if (validateInput()) {
                    if (findViewById<CheckBox>(R.id.check_xuan).isChecked)
                        fetchToken()
                    else
                        showToast("请先勾选协议！")
                }
            }
        }
    }

    private fun fetchToken() {
        // The token is requested with code "57". On success the result is cast to Token and stored
        // in intoNet before the submit starts.
        MerchantManager.getInstance().fetchToken(this@ChangeEnterPriseSettleAct, "57", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val t = data as Token
                intoNet.token = t.token
                submitSettlementCard()
            }
        })
    }
    private fun submitSettlementCard() {
        // Sends every image collected so far, which can include both the card photo and the
        // licence photo.
        intoNet.imageList = ImageContainer.list

        // 对公账户，法人结算标识置空
        if (findViewById<RadioButton>(R.id.open).isChecked) {
            // Re-reads the account type, names and numbers from the current views at submit time,
            // overwriting whatever the radio listeners stored earlier.
            intoNet.accountType = "G"
            intoNet.legalSettlement = ""
            intoNet.accountName =
                findViewById<View>(R.id.blockBankOpen)
                    .findViewById<TextView>(R.id.name_open).text.toString()
            intoNet.accountCardNo =
                findViewById<View>(R.id.blockBankOpen)
                    .findViewById<EditText>(R.id.bankno_open).text.toString()
        } else {
            intoNet.accountType = "S"
            // If neither legal nor donor is checked, legalSettlement keeps the value last set by a
            // listener or by loadMerchantInfo.
            if (findViewById<RadioButton>(R.id.legal).isChecked) {
                intoNet.legalSettlement = "1"
            } else if (findViewById<RadioButton>(R.id.donor).isChecked) {
                intoNet.legalSettlement = "0"
            }
            intoNet.accountName =
                findViewById<View>(R.id.blockBank)
                    .findViewById<EditText>(R.id.name).text.toString()
            intoNet.accountCardNo =
                findViewById<View>(R.id.blockBank)
                    .findViewById<EditText>(R.id.jiesuanka).text.toString()
            intoNet.accountMobile =
                findViewById<View>(R.id.blockBank)
                    .findViewById<EditText>(R.id.phone_nu).text.toString()
        }

        // Serialising intoNet and parsing it back yields a map keyed by its field names. With
        // Gson's default settings, null fields are left out of the JSON and so are absent from the
        // map.
        val gson = Gson()
        val gsonStr = gson.toJson(intoNet)
        val map: HashMap<String, Any> = gson.fromJson(gsonStr, HashMap<String, Any>().javaClass)

        enqueueRequest(NetWorks.EditCompanySettlementCard(
            map,
            object : CommDataObserver<CommonData>(this@ChangeEnterPriseSettleAct) {
                // On success the shared image list is cleared so these photos are not reused, and
                // then the screen closes.
                override fun onSuccess(data: CommonData?) {
                    ImageContainer.clear()
                    finish()
                }
            }), )
    }


    private fun startCapture() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constrain)
        // Clears focus from every EditText in the form before the camera opens.
        clearFocusRecursively(constraintLayout)
        try {
            CameraLauncher.launch(this, captureType, photoFileName)
        } catch (e: Exception) {
            // Any exception thrown while launching the camera is reported to the user as a missing
            // camera-permission prompt.
            showToast("请设置访问相机的权限！")
        }
    }

    private fun clearFocusRecursively(viewGroup: ViewGroup) {
        // Descends into each nested ViewGroup and clears focus on each EditText leaf found there.
        for (i in 0..viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ViewGroup) {
                clearFocusRecursively(viewGroup.getChildAt(i) as ViewGroup)
            } else if (viewGroup.getChildAt(i) is EditText) {
                (viewGroup.getChildAt(i) as EditText).clearFocus()
            }
        }
    }

    private fun handleCaptureResult(data: Intent?, type: Int) {
        var bitmap: Bitmap
        // Uses the thumbnail bitmap from the "data" extra when present. The safe cast gives null
        // when there is no such extra or it is not a Bitmap, and then the full photo saved to
        // PIC_DIR + photoFileName is loaded instead.
        val extraBitmap = data?.extras?.get("data") as? Bitmap
        if (extraBitmap != null) {
            bitmap = extraBitmap
            compressAndUpload(type, bitmap)
        } else {
            bitmap = Base64Image.loadBitmap(AppConstants.PIC_DIR + photoFileName)
            compressAndUpload(type, bitmap)
        }
    }

    private fun compressAndUpload(type: Int, bitmap: Bitmap) {
        var photoBase64 = Base64Image.smallBitmapToString(bitmap)
        // Newlines are stripped so the Base64 text is a single line before it is put into the
        // request maps.
        photoBase64 = photoBase64.replace("\n", "")
        // Empty encodings are not sent. A type other than 1 or 10 does nothing.
        when(type){
            1 -> if (!StringUtils.isEmpty(photoBase64)) recognizeBankCard(photoBase64)
            10 -> if (!StringUtils.isEmpty(photoBase64)) uploadOpenLicense(photoBase64)
        }
    }

    private fun recognizeBankCard(photoBase64: String) {
        // The OCR call needs its own token, requested with code "65", before the photo is sent.
        MerchantManager.getInstance().fetchToken(this@ChangeEnterPriseSettleAct, "65", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val token = data as Token
                val map = HashMap<String, Any>()
                map["photo"] = photoBase64
                map["token"] = token.token
                map["fileExtension"] = "jpg"
                enqueueRequest(NetWorks.ocrBankCardUpload(map, object :
                    CommDataObserver<BankCardInfo>(this@ChangeEnterPriseSettleAct) {
                    override fun onSuccess(data: BankCardInfo?) {
                        showToast("识别成功")
                        if (data != null) {
                            val info = data
                            findViewById<View>(R.id.blockBank)
                                .findViewById<EditText>(R.id.jiesuanka)
                                .setText(if (StringUtils.isEmpty(info.cardNo))
                                    findViewById<View>(R.id.blockBank)
                                        .findViewById<EditText>(R.id.jiesuanka).text.toString()
                                else info.cardNo)
                            findViewById<View>(R.id.blockBank)
                                .findViewById<EditText>(R.id.phone_nu).requestFocus()
                            // Recording the image under "4" with the returned fileId is what lets
                            // validateInput accept the personal account.
                            ImageContainer.add(IntoNetImage("4", photoBase64, info.fileId))
                            findViewById<ImageView>(R.id.ivbank).setImageBitmap(Base64Image.stringToBitmap(photoBase64))
                        }
                    }
                }), )
            }
        })
    }
    private fun uploadOpenLicense(photoBase64: String) {
        // The licence upload uses a separate token, requested with code "68".
        MerchantManager.getInstance().fetchToken(this@ChangeEnterPriseSettleAct, "68", object :
            ResultCallback {
            override fun onSuccess(data: Any?) {
                val token = data as Token
                val map = mapOf("fileExtension" to "jpg",
                    "token" to token.token,
                    "fileData" to photoBase64)
                enqueueRequest(NetWorks.fileUpload(map, object : CommDataObserver<IdCardInfo>(this@ChangeEnterPriseSettleAct) {
                    override fun onSuccess(idCardInfo: IdCardInfo?) {
                        if (idCardInfo != null) {
                            val info = idCardInfo
                            showToast("上传成功")
                            // Recording the image under "11" with the returned id is what lets
                            // validateInput accept the corporate account.
                            ImageContainer.add(IntoNetImage("11", photoBase64, info.id))
                            findViewById<ImageView>(R.id.openLicense).setImageBitmap(Base64Image.stringToBitmap(photoBase64))
                        }
                    }
                }), )
            }
        })
    }

    // 各种校验
    private fun validateInput(): Boolean {
        // Checks run in a fixed order and only the first failure is reported. For example, a
        // corporate form with an account number but no area stops at the area prompt, even if the
        // branch and licence are also missing. If neither account radio is checked, msg stays
        // empty and the form passes.
        var msg = ""
        if (findViewById<RadioButton>(R.id.open).isChecked) {
            msg = if (findViewById<View>(R.id.blockBankOpen)
                    .findViewById<EditText>(R.id.bankno_open)
                    .text.toString()
                    .isBlank()
            ) {
                "请输入结算账号"
            } else if (findViewById<View>(R.id.blockBankOpen)
                    .findViewById<TextView>(R.id.area_name_open)
                    .text.toString()
                    .isBlank()
            ) {
                "请选择开户行所在地"
            } else if (findViewById<View>(R.id.blockBankOpen)
                    .findViewById<TextView>(R.id.bank_nameopen)
                    .text.toString()
                    .isBlank()
            ) {
                "请选择开户行支行"
            } else if (!ImageContainer.exist("11")) {
                "请拍摄开户许可证照片"
            } else {
                ""
            }
        } else if (findViewById<RadioButton>(R.id.self).isChecked) {
            msg = if (findViewById<View>(R.id.blockBank)
                    .findViewById<EditText>(R.id.jiesuanka)
                    .text.toString()
                    .isBlank()
            ) {
                "请输入结算账号"
            } else if (findViewById<View>(R.id.blockBank)
                    .findViewById<TextView>(R.id.area_name)
                    .text.toString()
                    .isBlank()
            ) {
                "请选择开户行所在地"
            } else if (findViewById<View>(R.id.blockBank)
                    .findViewById<TextView>(R.id.bank_name)
                    .text.toString()
                    .isBlank()
            ) {
                "请选择开户行支行"
            } else if (findViewById<View>(R.id.blockBank)
                    .findViewById<EditText>(R.id.phone_nu)
                    .text.toString()
                    .isBlank()
            ) {
                "请输入银行预留手机号"
            } else {

                // The card-photo check comes last, after every text field is filled.
                if (!ImageContainer.exist("4")) {
                    "请上传银行卡照片"
                } else {
                    ""
                }
            }
        }
        // A blank message means every check passed.
        if (!msg.isBlank()) {
            ToastUtils.show(this@ChangeEnterPriseSettleAct, msg)
            return false
        }
        return true
    }

    /**
     * 加载商户信息，并按结算类型初始化界面
     */
    fun loadMerchantInfo() {
        enqueueRequest(NetWorks.Information(null,
            object : CommDataObserver<MerchantInformation>(this@ChangeEnterPriseSettleAct,false) {
                override fun onSuccess(data: MerchantInformation?) {
                    // Stored globally even when null. The self radio listener reads settleType
                    // from this object later.
                    Config.merchantInformation = data
                    if (data != null) {
                        val information = data
                        merchantName = information.merchName
                        legalName = information.legalName
                        accountName = information.accountName
                        // settleType "0" selects personal with a donor holder, "1" selects
                        // personal with the legal person, and "2" selects corporate. Any other
                        // value leaves the layout's initial state unchanged.
                        if ("0" == information.settleType) {
                            findViewById<RadioButton>(R.id.open).isChecked = false
                            findViewById<RadioButton>(R.id.self).isChecked = true
                            findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                            findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                            findViewById<Group>(R.id.dornorInfoGroup).visibility = View.VISIBLE
                            findViewById<RadioButton>(R.id.legal).isChecked = false
                            // Switching legal off and donor on fires the rgCountInfo listener,
                            // which sets legalSettlement to "0" and the holder name. The setText
                            // below then writes the same account name again.
                            findViewById<RadioButton>(R.id.donor).isChecked = true
                            findViewById<View>(R.id.blockBank)
                                .findViewById<EditText>(R.id.name).setText(information.accountName)
                        } else if ("1" == information.settleType) {
                            findViewById<RadioButton>(R.id.open).isChecked = false
                            findViewById<RadioButton>(R.id.self).isChecked = true
                            findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                            findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                            findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                            findViewById<RadioButton>(R.id.legal).isChecked = true
                            findViewById<RadioButton>(R.id.donor).isChecked = false
                            findViewById<View>(R.id.blockBank)
                                .findViewById<EditText>(R.id.name).setText(information.legalName)
                        } else if ("2" == information.settleType) {
                            findViewById<RadioButton>(R.id.open).isChecked = true
                            findViewById<RadioButton>(R.id.self).isChecked = false
                            findViewById<Group>(R.id.openlicenseGroup).visibility = View.VISIBLE
                            findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                            findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                            findViewById<View>(R.id.blockBankOpen)
                                .findViewById<TextView>(R.id.name_open).text =
                                information.merchName
                        }
                    }
                }
            }))
    }

    /**
     * True clears the corporate block and every image. False removes only image "4". Both paths
     * reset the bank-card preview and the personal card, phone, branch and area fields.
     */
    fun resetFields(isOpen: Boolean) {
        if (isOpen) {
            ImageContainer.clear()
            findViewById<View>(R.id.blockBankOpen).findViewById<EditText>(R.id.bankno_open).setText("")
            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = ""
            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.area_name_open).text = ""
            findViewById<ImageView>(R.id.openLicense).setImageResource(R.mipmap.ic_upload_placeholder)
        } else {
            ImageContainer.remove("4")
        }
        findViewById<ImageView>(R.id.ivbank).setImageResource(R.mipmap.ic_upload_placeholder)
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).setText("")
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).setText("")
        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text = ""
        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text = ""
    }



    private fun launchSelectPage(clazz: Class<*>, requestCode: Int) {
        val intent = Intent(this, clazz)
        // Only the bank picker (code 1) receives the chosen province and city. Both pickers are
        // started with result code 101, and onActivityResult tells them apart by the "type" extra.
        if (requestCode == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity)
            bundle.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

    override fun onDestroy() {
        // Clears the shared image list so photos from this screen do not reach the next one, and
        // deletes the saved photo directory.
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val resultCode = checker.handleRequestResult(
            this@ChangeEnterPriseSettleAct,
            requestCode,
            permissions,
            grantResults
        )
        // When the checker returns 1, the permission request is issued again.
        if (resultCode == 1) {
            requestCameraPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun requestCameraPermission() {
        // Runtime permission is requested only on API 23 and above. Once CAMERA is missing, the
        // checker's whole permission array is requested with code 120.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this@ChangeEnterPriseSettleAct,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }


}
