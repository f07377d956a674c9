/*
 * Collects the settlement account for an enterprise merchant and submits it. The account is either
 * a corporate account ("G") or a personal account ("S") held by the legal person or by an
 * authorized person. onCreate wires the radio groups, the area and branch pickers and three camera
 * buttons. Each photo is Base64-encoded and sent for OCR; the result fills fields and is stored in
 * the shared ImageContainer under type "4", "23" or "24". Submitting validates the visible fields,
 * fetches a token, copies the form into intoNet and posts it, then opens EnterPriseOpenAccAct. In
 * edit mode a saved record replaces intoNet and refills the form.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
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
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.activity.mine.SelectedBankActivity
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.util.TripleDesUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import kotlinx.android.synthetic.main.activity_enterpriseinfosettle.*
import kotlinx.android.synthetic.main.activity_enterpriseinfosettle.view.*

class EnterPriseSettleInfoAct : BaseActivity() {

    // Bank province and city, chosen in the area picker or restored from a saved record. Both must
    // be non-null before the branch picker opens, and both are passed to it as extras.
    private var province: Area? = null
    private var city: Area? = null
    // Set from the "isEdit" intent extra. When true, the saved record is loaded and
    // checkSettleInfo skips its image checks, because loadSavedSettleInfo only draws the saved
    // images into the views and does not add them to ImageContainer.
    private var isEdit = false
    // Shared request code for both pickers. onActivityResult tells their results apart by the
    // "type" extra in the returned bundle, not by request code.
    private val selectRequestCode = 101
    private val checker by lazy { PermissionsChecker(this) }
    // Name of the camera output file under AppConstants.PIC_DIR. handleCaptureResult reads the
    // photo back from this path when the result carries no thumbnail.
    private val captureFileName = "card_pic.jpg"
    // Picture being taken: 1 for the bank card, 7 for the front of the authorized person's ID and
    // 8 for the back. It is set just before startCapture and read again in onActivityResult, so it
    // must not change while the camera is open.
    private var captureType = 0
    // Set by loadMerchantInfo and loadSavedSettleInfo from Config.merchantInformation. Until one
    // of them succeeds it is empty, and so is any field filled from it.
    private var legalName = ""
    private var merchName = ""

    // Passed to the next screen through getFaceType. submitSettleInfo sets "2" for a corporate
    // account or a legal-person holder, and "0" for an authorized holder.
    private var faceType = "0"
    // Request body for submission. It starts empty and is then filled field by field, or replaced
    // whole by the saved record in edit mode. The pickers write bank location and branch codes
    // into it directly.
    private lateinit var intoNet: EnterPriseNet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterpriseinfosettle)
        intoNet = EnterPriseNet()
        // Camera permission is requested up front so the capture buttons can work later;
        // onRequestPermissionsResult may ask again.
        requestCameraPermission()
        loadMerchantInfo()
        isEdit = intent.getBooleanExtra("isEdit", false)
        // Outside edit mode the holder names are seeded from legalName and merchName. These may
        // still be empty here, so loadMerchantInfo's callback sets them again.
        if (isEdit) {
            loadSavedSettleInfo()
        } else {
            blockBank.name.setText(legalName)
            blockBankOpen.name_open.text = merchName
        }
        top_view.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // The top-right action reopens the enterprise info screen in edit mode. It passes the
        // cached mobile, and passes the comparison flag as true only when it is "1".
        top_view.setOkSubmitOnclick(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                startActivity(
                    Intent(
                        this@EnterPriseSettleInfoAct,
                        EnterPriseInfoAuthAct::class.java
                    )
                        .putExtra("isEdit", true)
                        .putExtra("mobile", Config.merchantInformation.mobile)
                        .putExtra("isAllowComparison", Config.merchantInformation.isAllowComparison == "1")
                )
            }

        })
        // Binds the picker views to the start and end fields of the authorized person's ID
        // validity. The end field holds a range label, which submitSettleInfo converts back into a
        // date.
        DateRangePicker(
            this,
            back_add,
            ok_add,
            year,
            month,
            day,
            select_title,
            select_year,
            blockId.enterprise_empower_startTime,
            blockId.enterprise_empower_endTime
        )
        // Switching account type calls resetForm(true), which wipes both blocks and all stored
        // images, and shows only the matching block. Choosing "self" also checks legal; if that
        // changes the choice, rgCountInfo's listener runs and resets the personal block again.
        rgCountType.setOnCheckedChangeListener { group, checkedId ->
            run {
                when (checkedId) {
                    R.id.open -> {
                        resetForm(true)
                        intoNet.accountType = "G"
                        blockBankOpen.visibility = View.VISIBLE
                        countInfoGroup.visibility = View.GONE
                        donorGroup.visibility = View.GONE
                    }
                    R.id.self -> {
                        resetForm(true)
                        intoNet.accountType = "S"
                        donorGroup.visibility = View.GONE
                        blockBankOpen.visibility = View.GONE
                        countInfoGroup.visibility = View.VISIBLE
                        donorGroup.visibility = View.GONE
                        legal.isChecked = true
                    }
                }
            }
        }
        // The branch picker needs both province and city because startSelectActivity passes them
        // to it. Without them a toast asks for the area first.
        blockBank.bank_name.onThrottledClick {
            if (province != null && city != null) {
                startSelectActivity(SelectedBankActivity::class.java, 1)
            } else {
                showToast("请先选择省市区")
            }
        }
        blockBankOpen.bank_nameopen.onThrottledClick {
            if (province != null && city != null) {
                startSelectActivity(SelectedBankActivity::class.java, 1)
            } else {
                showToast("请先选择省市区")
            }
        }
        // Both area fields open the same picker, and its result updates the area text in both
        // blocks.
        blockBankOpen.area_name_open.onThrottledClick {
            startSelectActivity(SelectedAreaActivity::class.java, 2)
        }
        blockBank.area_name.onThrottledClick {
            startSelectActivity(SelectedAreaActivity::class.java, 2)
        }
        // A legal-person holder locks the name field to legalName. An authorized holder clears the
        // name for entry and shows the ID block. Both choices remove the images stored under "4",
        // "23" and "24" but leave the corporate block's fields as they are.
        rgCountInfo.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.legal -> {
                    resetForm(false)
                    blockBank.name.setText(legalName)
                    donorGroup.visibility = View.GONE
                    intoNet.legalSettlement = "1"
                    blockBank.name.setEnabled(false)
                }
                R.id.donor -> {
                    resetForm(false)
                    blockBank.name.setText("")
                    intoNet.legalSettlement = "0"
                    blockBank.name.setEnabled(true)
                    donorGroup.visibility = View.VISIBLE
                }
            }

        }
        // Each capture button records its type before launching the camera so onActivityResult
        // knows which image the result belongs to.
        ivbank.onThrottledClick {
            captureType = 1
            startCapture()
        }
        donorIDz.onThrottledClick {
            captureType = 7
            startCapture()
        }
        donorIDf.onThrottledClick {
            captureType = 8
            startCapture()
        }
        // Validation must pass before a token is requested; the actual submission runs only in the
        // token callback.
        next.onThrottledClick {
            if (checkSettleInfo()) {
                fetchUploadToken()
            }
        }
    }

    // Checks fields in a fixed order and toasts only the first one missing, returning false.
    // Example: self and legal checked, every bank field filled, no "4" image and isEdit false, so
    // the result is the bank-card-photo warning and false. A corporate account needs only account
    // number, area and branch. An authorized holder needs ID number, address, both dates and,
    // outside edit mode, both "23" and "24" images, but no "4" image.
    private fun checkSettleInfo(): Boolean {
        // Despite its name this holds the warning text itself; staying blank means every check
        // passed.
        var warnStringResId = ""
        // If neither account type button is checked, no field is checked and the method returns
        // true.
        if (open.isChecked) {
            if (blockBankOpen.bankno_open.text.toString().isBlank()) {
                warnStringResId = "请输入结算账号"
            } else if (blockBankOpen.area_name_open.text.toString().isBlank()) {
                warnStringResId = "请选择开户行所在地"
            } else if (blockBankOpen.bank_nameopen.text.toString().isBlank()) {
                warnStringResId = "请选择开户行支行"
            }
        } else if (self.isChecked) {
            if (blockBank.jiesuanka.text.toString().isBlank()) {
                warnStringResId = "请输入结算账号"
            } else if (blockBank.area_name.text.toString().isBlank()) {
                warnStringResId = "请选择开户行所在地"
            } else if (blockBank.bank_name.text.toString().isBlank()) {
                warnStringResId = "请选择开户行支行"
            } else if (blockBank.phone_nu.text.toString().isBlank()) {
                warnStringResId = "请输入银行预留手机号"
            } else {
                if (donor.isChecked) {
                    if (blockId.enterprise_empower_account.text.toString().isBlank()) {
                        warnStringResId = "请上传被授权人身份证照片或输入被授权人证件号"
                    } else if (blockId.enterprise_empower_address.text.toString().isBlank()) {
                        warnStringResId = "请输入住所或工作单位地址"
                    } else if (blockId.enterprise_empower_startTime.text.toString().isBlank() || blockId.enterprise_empower_endTime.text.toString().isBlank()) {
                        warnStringResId = "请上传被授权人身份证照片或填写被授权人身份证有效期"
                    } else if (!isEdit && (!ImageContainer.exist("23") || !ImageContainer.exist("24"))) {
                        warnStringResId = "请上传被授权人身份证照片"
                    }
                } else if (!isEdit && !ImageContainer.exist("4")) {
                    warnStringResId = "请上传银行卡照片"
                }
            }
        }
        if (!warnStringResId.isBlank()) {
            ToastUtils.show(this, warnStringResId)
            return false
        }
        return true
    }

    // Requests a token with code "61". Only onSuccess is overridden, so the token is stored in
    // intoNet and the form submitted only when the fetch succeeds.
    private fun fetchUploadToken() {
        MerchantManager.getInstance()
            .fetchToken(this, "61", object : ResultCallback {
                override fun onSuccess(result: Any?) {
                    result as Token
                    intoNet.token = result.token
                    submitSettleInfo()
                }
            })
    }

    // Copies the form into intoNet according to the checked buttons. This overwrites the
    // accountType and legalSettlement values the listeners set earlier. intoNet is then
    // round-tripped through Gson into a map for the request. On success the stored images are
    // cleared, and the next screen receives legalName, the holder name and faceType.
    private fun submitSettleInfo() {
        // Sends every image collected so far. resetForm and the OCR callbacks keep ImageContainer
        // in step with the chosen options.
        intoNet.imageList = ImageContainer.list
        if (open.isChecked) {
            faceType = "2"
            intoNet.accountType = "G"
            // A corporate account sends an empty legalSettlement, and its authorizer fields stay
            // as they already are in intoNet.
            intoNet.legalSettlement = ""
            intoNet.accountName = blockBankOpen.name_open.text.toString()
            intoNet.accountId = blockBankOpen.bankno_open.text.toString()
        } else {
            intoNet.accountType = "S"
            if (legal.isChecked) {
                faceType = "2"
                intoNet.legalSettlement = "1"
                intoNet.accountName = blockBank.name.text.toString()
            } else if (donor.isChecked) {
                faceType = "0"
                intoNet.legalSettlement = "0"
                intoNet.accountName = blockBank.name.text.toString()
                intoNet.authorizerIdCard =
                    blockId.enterprise_empower_account.text.toString()
                // Dates are shown with dashes and sent with every "-" removed.
                intoNet.authorizerIdCardStartTime =
                    blockId.enterprise_empower_startTime.text.toString().replace("-", "")
                // The end field holds a range label, so labelToEndDateChecked derives the real end
                // date from the start and that label. If it returns null, the end time sent is
                // null.
                intoNet.authorizerIdCardEndTime =
                    DateRangePicker.DATE_HELPER.labelToEndDateChecked(
                        blockId.enterprise_empower_startTime.text.toString(),
                        blockId.enterprise_empower_endTime.text.toString()
                    )?.replace(
                        "-",
                        ""
                    )
                // The authorizer mobile is not entered on this screen. It is the value stored
                // under "user_names", decrypted with TripleDesUtils' default key.
                val mobile = NorroVanApplication.dataStore.getString("user_names", "")
                intoNet.authorizerMobile = TripleDesUtils.decryptWithDefaultKey(mobile)
                intoNet.authorizerAddr = blockId.enterprise_empower_address.text.toString()
            }
            intoNet.accountId = blockBank.jiesuanka.text.toString()
            intoNet.bankMobilePhone = blockBank.phone_nu.text.toString()
        }
        // The Gson round trip turns intoNet into a map keyed by its serialized field names. Gson's
        // defaults leave out null fields, and any numbers come back as Double.
        val gson = Gson().toJson(intoNet)
        var mapParam: HashMap<String, Any>
        mapParam = Gson().fromJson(gson, HashMap<String, Any>()::class.java)
        enqueueRequest(NetWorks.settlementInfoAuth(mapParam, object :
            CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                ImageContainer.clear()
                val bundle = Bundle()
                bundle.putString("realname", legalName)
                bundle.putString("donorName", blockBank.name.text.toString())
                bundle.putString("faceType", getFaceType())
                startActivity(
                    Intent(
                        this@EnterPriseSettleInfoAct,
                        EnterPriseOpenAccAct::class.java
                    ).putExtras(
                        bundle
                    )
                )
            }
        }))

    }

    // Back never returns to the previous screen; it asks whether to exit to the login page.
    override fun onBackPressed() {
        confirmExitToLogin()
    }


    // Drops the stored images and deletes the picture directory, which also holds the camera file.
    override fun onDestroy() {
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)// 移除图片
        super.onDestroy()
    }

    // The back key is consumed on both its down and up events, and only the up event opens the
    // dialog, so one press shows one dialog.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Clears focus from the text fields under constrain before the camera opens. An exception from
    // the launch shows a toast asking for camera permission.
    private fun startCapture() {
        clearAllFocus(constrain)
        try {
            CameraLauncher.launch(this, captureType, captureFileName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
    // Read by submitSettleInfo's success handler for the "faceType" extra.
    fun getFaceType(): String {
        return faceType;
    }

    // Outside edit mode the success handler overwrites both name fields, including the holder
    // name, whatever the user selected meanwhile.
    public fun loadMerchantInfo() {
        // Caches the result in Config.merchantInformation. The top-right action and
        // loadSavedSettleInfo also read from that cache.
        enqueueRequest(NetWorks.Information(null, object :
            CommDataObserver<MerchantInformation>(this, false) {
            override fun onSuccess(entity: MerchantInformation?) {
                Config.merchantInformation = entity
                merchName = Config.merchantInformation.merchName
                legalName = Config.merchantInformation.legalName
                if (!isEdit) {
                    blockBank.name.setText(legalName)
                    blockBankOpen.name_open.setText(merchName)
                }
            }
        }))
    }

    // With true, clears the corporate block and every stored image. With false, removes only the
    // images "23", "24" and "4". Either way the personal block is reset: name back to legalName,
    // number, phone, branch and area emptied, all three photos back to placeholders, and the ID
    // number and date fields cleared.
    fun resetForm(entireFormFlag: Boolean) {
        if (entireFormFlag) {
            ImageContainer.clear()
            blockBankOpen.name_open.text = merchName
            blockBankOpen.bankno_open.setText("")
            blockBankOpen.bank_nameopen.setText("")
            blockBankOpen.area_name_open.setText("")
            ivbank.setImageResource(R.mipmap.photograph_bank)
        } else {
            ImageContainer.remove("23")

            ImageContainer.remove("24")
            ImageContainer.remove("4")
        }
        blockBank.name.setText(legalName)
        blockBank.jiesuanka.setText("")
        blockBank.phone_nu.setText("")
        blockBank.bank_name.setText("")
        blockBank.area_name.setText("")
        ivbank.setImageResource(R.mipmap.photograph_bank)
        donorIDz.setImageResource(R.mipmap.positive)
        donorIDf.setImageResource(R.mipmap.inverse)

        blockId.enterprise_empower_account.setText("")
        blockId.enterprise_empower_startTime.setText("")
        blockId.enterprise_empower_endTime.setText("")

    }

    // Confirming clears the stored images, opens LoginActivity and finishes this screen;
    // cancelling leaves everything as it was.
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this,"温馨提示","“返回”将退出到登录页面，若您需要修改营业信息请点击<font color='#F5AA0F'>“修改企业信息”</font>按钮，您确定要结束当前操作吗？",
            "取消",
            "确定",object : ActionDialog.ActionClickListener{
                override fun onClick() {
                    ImageContainer.clear()
                    navigateTo(LoginActivity::class.java)
                    finish()
                }

            })
    }
    // Fetches the saved record with search type "2" and makes it intoNet, so fields the user
    // leaves untouched are resubmitted as loaded. Restoring province and city lets the branch
    // picker open without choosing the area again. Checking buttons here may run their listeners
    // and resetForm, so each block's fields are filled only after its buttons are set.
    fun loadSavedSettleInfo() {
        val param = HashMap<String, Any>()
        param.put("merchAudSearchType", "2")
        enqueueRequest(NetWorks.getMerchAudInfo(param, object  : CommDataObserver<EnterPriseNet>(this) {
            override fun onSuccess(net: EnterPriseNet?) {
                if(net!=null) {
                    intoNet = net
                    merchName = Config.merchantInformation.merchName
                    legalName = Config.merchantInformation.legalName
                    province = Area(net.bankProvince, net.bankProvinceName)
                    city = Area(net.bankCity, net.bankCityName)
                    // accountType and legalSettlement are read with !!, so a null value throws
                    // here. Only their first character is matched against "G"/"S" and "1"/"0".
                    if (net.accountType!!.startsWith("G")) {
                        open.isChecked = true
                        self.isChecked = false
                        blockBankOpen.visibility = View.VISIBLE
                        countInfoGroup.visibility = View.GONE
                        donorGroup.visibility = View.GONE
                        blockBankOpen.name_open.setText(net.accountName)
                        blockBankOpen.bankno_open.setText(net.accountId)
                        // Area text uses the same province + city + county concatenation as the
                        // area picker's result in onActivityResult.
                        blockBankOpen.area_name_open.setText("" + net.bankProvinceName + net.bankCityName + net.bankCountyName)
                        blockBankOpen.bank_nameopen.setText(net.bankName)
                    } else if (net.accountType!!.startsWith("S")) {
                        val savedLegalSettlement = net.legalSettlement
                        open.isChecked = false
                        self.isChecked = true
                        blockBankOpen.visibility = View.GONE
                        countInfoGroup.visibility = View.VISIBLE
                        if (savedLegalSettlement!!.startsWith("1")) {
                            blockBank.name.setEnabled(false)
                            legal.isChecked = true
                            donor.isChecked = false
                            donorGroup.visibility = View.GONE
                        } else if (savedLegalSettlement!!.startsWith("0")) {
                            blockBank.name.setEnabled(true)
                            legal.isChecked = false
                            donor.isChecked = true
                            donorGroup.visibility = View.VISIBLE
                            blockId.enterprise_empower_account.setText(net.authorizerIdCard)
                            blockId.enterprise_empower_address.setText(net.authorizerAddr)
                            blockId.enterprise_empower_startTime.setText(net.authorizerIdCardStartTime)
                            blockId.enterprise_empower_endTime.setText(DateRangePicker.DATE_HELPER.getRangeLabel(net.authorizerIdCardStartTime, net.authorizerIdCardEndTime))
                        }
                        blockBank.name.setText(net.accountName)
                        blockBank.jiesuanka.setText(net.accountId)
                        blockBank.area_name.setText("" + net.bankProvinceName + net.bankCityName + net.bankCountyName)
                        blockBank.bank_name.setText(net.bankName)
                        blockBank.phone_nu.setText(net.bankMobilePhone)
                    }
                    // Saved images are only drawn into their views, matched by type "4", "23" or
                    // "24"; other types are ignored.
                    for (intoNetImage in net.imageList) {
                        when (intoNetImage.imgType) {
                            "4" -> ivbank.setImageBitmap(
                                Base64Image.stringToBitmap(
                                    intoNetImage.img
                                )
                            )
                            "23" -> donorIDz.setImageBitmap(Base64Image.stringToBitmap(intoNetImage.img))
                            "24" -> donorIDf.setImageBitmap(Base64Image.stringToBitmap(intoNetImage.img))
                        }
                    }
                }
            }

        }))
    }

    // Every picker gets "isCountry" true. The branch picker (requestCode 1) also gets the current
    // city and province. The argument only selects these extras; the request code actually used is
    // always selectRequestCode.
    private fun startSelectActivity(clazz: Class<*>, requestCode: Int) {
        val intent = Intent(this, clazz)
        intent.putExtra("isCountry", true)

        if (requestCode == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", city)
            bundle.putSerializable("merchantProvinceBank", province)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, selectRequestCode)
    }

    // Picker results arrive under selectRequestCode. Any other request code that returns RESULT_OK
    // is handled as a camera result for the current captureType.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                selectRequestCode -> {
                    val bundle = data?.extras
                    if (bundle != null) {
                        // Type "1" is the area result. Both blocks' area text and intoNet's
                        // location codes are updated, and both branch fields are cleared because a
                        // branch belongs to an area.
                        if (bundle.getString("type") == "1") {
                            province = bundle.getSerializable("selectedProvince") as Area?
                            city = bundle.getSerializable("selectedCity") as Area?
                            val country = data.extras?.getSerializable("selectedCountry") as Area?
                            blockBank.area_name.text = "" + province?.cityName + city?.cityName + country?.cityName
                            blockBankOpen.area_name_open.text = "" + province?.cityName + city?.cityName + country?.cityName
                            blockBank.bank_name.text = ""
                            blockBankOpen.bank_nameopen.text = ""
                            intoNet.bankProvince = province?.cityCode
                            intoNet.bankProvinceName = province?.cityName
                            intoNet.bankCity = city?.cityCode
                            intoNet.bankCityName = city?.cityName
                            intoNet.bankCounty = country?.cityCode
                            intoNet.bankCountyName = country?.cityName
                        } else if (bundle.getString("type") == "2") {
                            // Type "2" is the branch result. The casts expect both
                            // "selectedSubBank" and "selectedBankType" to be present; the branch
                            // name goes to both blocks and the type and bank codes go into
                            // intoNet.
                            val selectedSubBank = bundle.get("selectedSubBank") as SubBank
                            val minSelectType = bundle.get("selectedBankType") as BankType

                            blockBank.bank_name.text = selectedSubBank!!.bankName
                            blockBankOpen.bank_nameopen.text = selectedSubBank!!.bankName
                            intoNet.typeCode = minSelectType!!.typeCode
                            intoNet.typeName = minSelectType!!.typeName
                            intoNet.bankCode = selectedSubBank.bankCode
                            intoNet!!.bankName = selectedSubBank.bankName
                        }
                    }
                }
                else -> handleCaptureResult(data, captureType)
            }
        }
    }

    // A result of 1 from the checker asks for camera permission again; a result of 2 does nothing
    // further here.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val result = checker.handleRequestResult(this, requestCode, permissions, grantResults)
        if (result == 2) {
        } else if (result == 1) {
            requestCameraPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Before API 23 permissions are granted at install, so only newer versions request them, using
    // the checker's permission list and request code 120.
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    // Walks the view tree depth first, clearing focus on each EditText. The loop's last index
    // equals childCount, where getChildAt returns null and neither branch runs.
    private fun clearAllFocus(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is ViewGroup) {
                clearAllFocus(view)
            } else if (view is EditText) {
                view.clearFocus()
            }
        }
    }

    // Prefers the thumbnail in the "data" extra. If there are no extras or no such bitmap, it
    // loads the full photo from PIC_DIR + captureFileName.
    private fun handleCaptureResult(data: Intent?, captureType: Int) {
        var pic: Bitmap? = null
        if (data == null || data.extras == null) {
            // 从临时文件加载图片
            pic = Base64Image.loadBitmap(AppConstants.PIC_DIR + captureFileName)
        } else {
            // 获取缩略图
            val extras = data.extras
            pic = extras?.get("data") as? Bitmap ?: Base64Image.loadBitmap(AppConstants.PIC_DIR + captureFileName)
        }
        processCapturedBitmap(captureType, pic)
    }


    // Encodes a reduced bitmap to Base64 with newlines removed, then routes it by type: 1 to bank
    // card OCR, 7 to ID OCR as card type 1, 8 to ID OCR as card type 2. An empty encoding is not
    // uploaded.
    private fun processCapturedBitmap(captureType: Int, pic: Bitmap?) {
        // 图片Base64
        val s = Base64Image.smallBitmapToString(pic)
        val imgBase64 = s.replace("\n", "")
        when (captureType) {
            1 -> {
                if (!StringUtils.isEmpty(imgBase64)) {
                    uploadBankCardForOcr(imgBase64)
                }
            }
            7 -> {
                if (!StringUtils.isEmpty(imgBase64))
                    uploadImage(1, imgBase64)
            }
            8 -> {
                if (!StringUtils.isEmpty(imgBase64))
                    uploadImage(2, imgBase64)
            }
        }
    }

    // Requests a token with code "64", then uploads the photo for ID OCR. Each filled field keeps
    // its current text when the matching OCR value is empty. Card type 1 is stored as "23" and
    // shown in the front view; type 2 is stored as "24" and shown in the back view. Both keep the
    // returned fileId.
    private fun uploadImage(type: Int, imgBase64: String) {
        MerchantManager.getInstance().fetchToken(this, "64",
                object : ResultCallback {
                    override fun onSuccess(result: Any?) {
                        result as Token
                        val param = HashMap<String, Any>()
                        param.put("cardType", type.toString())
                        param.put("photo", imgBase64)
                        param.put("token", result.token)
                        param.put("fileExtension", "jpg")
                        enqueueRequest(NetWorks.ocrIdCardUpload(param, object : CommDataObserver<IdCardInfo>(this@EnterPriseSettleInfoAct) {
                            override fun onSuccess(data: IdCardInfo?) {
                                showToast("识别成功")
                                if (data != null) {
                                    blockId.enterprise_empower_account.setText(if (StringUtils.isEmpty(data.idNo)) blockId.enterprise_empower_account.text.toString() else data.idNo)
                                    blockId.enterprise_empower_startTime.setText(if (StringUtils.isEmpty(data.validBegin)) blockId.enterprise_empower_startTime.text.toString() else data.validBegin)
                                    // The end field gets a range label built from the recognized
                                    // begin and end dates; an empty label keeps the current text.
                                    val rangeLabel = DateRangePicker.DATE_HELPER.getRangeLabel(data.validBegin, data.validEnd)
                                    blockId.enterprise_empower_endTime.setText(if (StringUtils.isEmpty(rangeLabel)) blockId.enterprise_empower_endTime.text.toString() else rangeLabel)
                                    when (type) {
                                        1 -> {
                                            ImageContainer.add(IntoNetImage("23", imgBase64, data.fileId))
                                            donorIDz.setImageBitmap(Base64Image.stringToBitmap(imgBase64))
                                        }
                                        2 -> {
                                            ImageContainer.add(IntoNetImage("24", imgBase64, data.fileId))
                                            donorIDf.setImageBitmap(Base64Image.stringToBitmap(imgBase64))
                                        }
                                    }
                                    blockId.enterprise_empower_address.setText(if (StringUtils.isEmpty(data.address)) blockId.enterprise_empower_address.text.toString() else data.address)
                                    // The address also goes straight into intoNet;
                                    // submitSettleInfo writes it again from the field.
                                    intoNet.authorizerAddr = blockId.enterprise_empower_address.text.toString()
                                }
                            }
                        }))
                    }
                })

    }

    // Requests a token with code "65", then uploads the photo for bank card OCR. A recognized card
    // number replaces the account field, focus moves to the phone field, and the image is stored
    // as "4" with the returned fileId.
    private fun uploadBankCardForOcr(imgBase64: String) {
        MerchantManager.getInstance().fetchToken(this, "65",
                object : ResultCallback {
                    override fun onSuccess(result: Any?) {
                        result as Token
                        val param = HashMap<String, Any>()
                        param.put("photo", imgBase64)
                        param.put("token", result.token)
                        param.put("fileExtension", "jpg")
                        enqueueRequest(NetWorks.ocrBankCardUpload(param, object : CommDataObserver<BankCardInfo>(this@EnterPriseSettleInfoAct) {
                            override fun onSuccess(data: BankCardInfo?) {
                                showToast("识别成功")
                                if (data != null) {
                                    blockBank.jiesuanka.setText(if (StringUtils.isEmpty(data.cardNo)) blockBank.jiesuanka.text.toString() else data.cardNo)
                                    blockBank.phone_nu.requestFocus()
                                    ImageContainer.add(IntoNetImage("4", imgBase64, data.fileId))
                                    ivbank.setImageBitmap(Base64Image.stringToBitmap(imgBase64))
                                }
                            }
                        }))
                    }
                })

    }
}
