/*
 * Lets a merchant whose enterprise application was rejected correct it and resubmit it.
 * fetchAuditInfo loads the saved application into intoNet and into the info, settlement and
 * qualification views. Picker choices come back through onActivityResult and are written straight
 * into intoNet. Photos go through handleCameraResult and uploadImageByType into token-then-upload
 * chains, which record recognized images in ImageContainer. Before resubmission, isInputValid
 * checks the views, triggerFillNet and fillSettlementInfo copy them into intoNet, and
 * triggerFetchToken gets a token and posts intoNet with ImageContainer's list.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.TripleDesUtils
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.BankCardInfo
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.LicenseOCR
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.common.bean.SubBank
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct
import com.jf.kdbpro.ui.view.TopView

/**
 * Most input lives in the views until submit time, when the fill methods read them. Picker and OCR
 * results also write some values into intoNet as soon as they arrive.
 */
class EnterPriseRejectAct : BaseActivity() {
    /**
     * These are request codes for the area, MCC and bank pickers. onActivityResult treats every
     * other code as a camera result, so the image types stored in captureRequestCode must not
     * equal these values.
     */
    val requestCodeArea = 201
    val requestCodeMcc = 202
    val requestCodeBank = 204

    /**
     * The application being edited. onCreate sets an empty one and fetchAuditInfo replaces it with
     * the server copy. Pickers, OCR results and the fill methods write into it before
     * submitCompanyReject serialises it.
     */
    private lateinit var intoNet: EnterPriseNet
    /**
     * Set from the bank area picker result and from the bank fields of the loaded application.
     */
    var selectedProvince: Area? = null//选择的开户行省市区
    var selectedCity: Area? = null
    /**
     * Image type of the photo being taken. It is the request code given to CameraLauncher, and on
     * return it is the type handed to uploadImageByType (23, for example, selects the front ID
     * upload). It must be set before triggerCapture.
     */
    var captureRequestCode = 0
    /**
     * Stays false until the audit fetch completes. While it is false the radio group listeners do
     * nothing, so the radios that fetchAuditInfo checks do not wipe the fields it has just filled.
     */
    private var dataLoaded = false

    private val permissionChecker: PermissionsChecker by lazy { PermissionsChecker(this) }
    /**
     * File name shared by triggerCapture and handleCameraResult. The fallback in
     * handleCameraResult reads PIC_DIR plus this name.
     */
    private val cameraImageName = "card_pic.jpg"

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_enterprise_reject)
        // An empty application exists before the fetch returns, so picker results that arrive
        // early have an object to write into.
        intoNet = EnterPriseNet()
        requestCameraPermission()
        // The top bar arrow and the system back key both end in onBackPressed.
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.tvInfo).let { it.setOnClickListener(InfoTabClickListener(it, 800L, this)) }
        findViewById<TextView>(R.id.tvSettle).let { it.setOnClickListener(SettleTabClickListener(it, 800L, this)) }
        findViewById<TextView>(R.id.tvQualification).let { it.setOnClickListener(QualificationTabClickListener(it, 800L, this)) }
        initInfoViews()
        initSettleViews()
        initQualificationViews()

        // Fetching last means every listener is attached before the loaded data is put into the
        // views.
        fetchAuditInfo()
    }

    /**
     * Set by fetchAuditInfo and triggerFillNet. resetSettleFields copies legalName into the card
     * holder field and businessName into the open-account name.
     */
    var legalName = ""
    var businessName = ""

    // 营业执照识别出的法人姓名
    var licenseLegalName: String = ""

    /**
     * When the camera permission is missing, requests the checker's permission list with request
     * code 120. onRequestPermissionsResult calls this again when the checker returns 1.
     */
    private fun requestCameraPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionChecker.permissions, 120)
            }
        }
    }

    private fun initInfoViews() {
        // The picker receives the info block's shared picker controls, followed by the ID card
        // start and end fields and the license start and end fields.
        DateRangePicker(
            this,
            findViewById<View>(R.id.blockInfo).findViewById(R.id.back_add),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.ok_add),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.longterm),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.year),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.month),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.day),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.select_title),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.select_year),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById(R.id.enterprise_idcard_startTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById(R.id.enterprise_idcard_endTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById(R.id.enterprise_license_startTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById(R.id.enterprise_license_endTime))

        //2法人证件相关
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalZ).let { it.setOnClickListener(PickPhoto20ClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalF).let { it.setOnClickListener(PickPhoto21ClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense).let { it.setOnClickListener(PickPhoto7ClickListener(it, 800L,this)) }


        //3企业营业执照信息编辑
        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessScope).let { it.setOnClickListener(MerchantMccClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).let { it.setOnClickListener(CountrySelectClickListener(it, 800L,this)) }
    }

    private fun initSettleViews() {
        // Same kind of picker for the settlement block, but targeting only the authorised person's
        // start and end fields.
        DateRangePicker(
            this,
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_back_add),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_ok_add),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_year),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_month),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_day),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_select_title),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_select_year),
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById(R.id.enterprise_empower_startTime),
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById(R.id.enterprise_empower_endTime))


        // Account type switch: S (self) shows the personal card fields and G (open) shows the
        // corporate account fields. Both first clear the settlement inputs and ImageContainer
        // entries 4, 23 and 24.
        findViewById<View>(R.id.blockSettle).findViewById<RadioGroup>(R.id.rgCountType)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    when (checkedId) {
                        R.id.self -> {
                            if (dataLoaded){
                                resetSettleFields(true)
                                // accountType is set here at once; fillSettlementInfo sets it
                                // again from the radio state at submit.
                                intoNet.accountType = "S"
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).visibility = View.GONE
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                                // Checking legal runs the rgCountInfo listener below, which fills
                                // and locks the holder name. If legal is already checked no change
                                // event fires, and the reset above has already written legalName
                                // into the field.
                                findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.legal).isChecked = true

                            }
                        }
                        R.id.open -> {
                            if (dataLoaded){
                                resetSettleFields(true)
                                intoNet.accountType = "G"
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).visibility = View.VISIBLE
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                            }
                        }
                    }
                }
            })


        // The personal and open-account blocks have separate branch and area listeners, but
        // onActivityResult writes both blocks from a single result.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).let { it.setOnClickListener(BankCityPickerClickListener(it, 800L,this)) }
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).let { it.setOnClickListener(OpenBankCityPickerClickListener(it, 800L,this)) }

        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.area_name_open).let { it.setOnClickListener(CountrySelectClickListener2(it, 800L,this)) }
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).let { it.setOnClickListener(CountrySelectSecondClickListener(it, 800L,this)) }

        // Holder switch for personal accounts. legal sets legalSettlement 1 and a locked name;
        // donor sets 0, empties and unlocks the name, and shows the authorised person's fields.
        findViewById<View>(R.id.blockSettle).findViewById<RadioGroup>(R.id.rgCountInfo)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    when (checkedId) {
                        R.id.legal -> {//法人
                            if (dataLoaded){
                                // false keeps the open-account fields. Only the personal card
                                // fields, the donor fields and images 4, 23 and 24 are cleared.
                                resetSettleFields(false)

                                // The legal person's name comes from legalName, which is captured
                                // by fetchAuditInfo or triggerFillNet.
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).setText(legalName)

                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                                intoNet.legalSettlement ="1"

                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).isEnabled=false

                            }
                        }
                        R.id.donor -> {//被授权人
                            if (dataLoaded){
                                resetSettleFields(false)
                                // The field is emptied and made editable so the authorised
                                // person's name can be typed.
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).setText("")
                                intoNet.legalSettlement ="0"
                                //解除编辑不可用状态
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).isEnabled = true

                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })

        //2银行账户相关
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank).let { it.setOnClickListener(
            LegalPhotoPickClickListener(it, 800L,this)) }

        //委托人授权
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz).let { it.setOnClickListener(DonorFrontPhotoPickClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf).let { it.setOnClickListener(DonorBackPhotoPickClickListener(it,800L,this)) }


    }


    /**
     * Clears settlement inputs and removes images 4, 23 and 24 from ImageContainer, so those
     * uploads are no longer part of the submitted list. With resetBanks true, the open-account
     * block is also reset and its name set to businessName. The personal block is always reset,
     * with its name set to legalName.
     */
    fun resetSettleFields(resetBanks :Boolean) {
        Log.i("Deey",  "初始化结算信息内容")
        if (resetBanks){
            ImageContainer.remove("23")
            ImageContainer.remove("24")
            ImageContainer.remove("4")

            //开户行信息
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.name_open).text = businessName
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<EditText>(R.id.bankno_open).setText("")
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = ""//所在开户行
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.area_name_open).text = ""//所在开户行地区
            findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank).setImageResource(R.mipmap.settle_add_photo_background)
        }else{
            ImageContainer.remove("23")
            ImageContainer.remove("24")
            ImageContainer.remove("4")
        }


        //法人授权或者个体户的
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).setText(legalName)//持卡人姓名
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).setText("")//银行卡号
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).setText("")//预留手机号
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text = ""//所在开户行
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).text = ""//所在开户行地区
        // The bank card photo placeholder is restored in both cases, matching the removal of image
        // 4.
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank).setImageResource(R.mipmap.settle_add_photo_background)

        //被授权人
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz).setImageResource(R.mipmap.settle_add_photo_background_big)
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf).setImageResource(R.mipmap.settle_add_photo_background_back)

        // The authorised person's ID number and validity dates are cleared on every reset; the
        // address field is left as it is.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account).setText("")
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text=""
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text=""
    }


    /**
     * Attaches the qualification photo listeners and the submit listener on btn_next.
     */
    private fun initQualificationViews() {
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inHand).let { it.setOnClickListener(PickPhoto5ClickListener(it, 800L,this)) }
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inopenxuke).let { it.setOnClickListener(PickPhoto11ClickListener(it, 800L,this)) }
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inDoor).let { it.setOnClickListener(PickPhoto101ClickListener(it, 800L,this)) }
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inshouyintai).let { it.setOnClickListener(PickPhoto27ClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inFeifaren).let { it.setOnClickListener(PickPhoto16ClickListener(it,800L,this)) }
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inBuschangsuo).let { it.setOnClickListener(PickPhoto26ClickListener(it, 800L,this)) }

        // Submission starts from this button's listener.
        findViewById<View>(R.id.blockQualification).findViewById<Button>(R.id.btn_next).let { it.setOnClickListener(SubmitClickListener(it,800L,this)) }
    }


    /**
     * Starts the camera with captureRequestCode as request code. Any exception from
     * CameraLauncher.launch becomes a toast asking for camera permission.
     */
    fun triggerCapture() {
        try {
            CameraLauncher.launch(this, captureRequestCode, cameraImageName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！");
        }
    }

    /**
     * Checks required fields in a fixed order and reports only the first failure. The when runs
     * the first branch whose field is blank, sets its message, shows it as a toast and returns
     * false. For example, with the license code filled but the start date blank, the second branch
     * wins and later fields are never read.
     */
    fun isInputValid(): Boolean {
        var message = ""
        when {
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString().isBlank() -> {
                message = "请输入营业执照编号"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text.toString().isBlank() -> {
                message = "请输入营业执照有效期"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text.toString().isBlank() -> {
                message = "请输入营业执照有效期"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessScope).text.toString().isBlank() -> {
                message = "请选择MCC"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text.toString().isBlank() -> {
                message = "请选择省市区"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString().isBlank() -> {
                message = "请输入详细地址"
            }

            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString().isBlank() -> {
                message = "请填写姓名"
            }
            // Applies only when license OCR produced a legal name. The ID card name must then
            // equal it exactly, character for character.
            message == "" && licenseLegalName.isNotEmpty() && (findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() != licenseLegalName) -> {
                message = "营业执照法人姓名与身份证法人姓名不符"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
                .isBlank() -> {
                message = "请填写身份证号"
            }

            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
                .isBlank() -> {
                message = "请输入手机号码"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString()
                .isBlank() -> {
                message = "请输入基本信息住所或工作单位地址"
            }
            // A blank start or end date gives the same message.
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString()
                .isBlank() -> {
                message = "请上传身份证照片或填写身份证有效期"
            }
            message == "" && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
                .isBlank() -> {
                message = "请上传身份证照片或填写身份证有效期"
            }

            // Settlement checks follow the radio state: open checks the corporate account fields,
            // and self checks the personal card fields.
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<EditText>(R.id.bankno_open).text.toString().isBlank() -> {
                message = "请输入结算账号"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.area_name_open).text.toString().isBlank() -> {
                message = "请选择开户行所在地"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text.toString().isBlank() -> {
                message = "请选择开户行支行"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).text.toString().isBlank() -> {
                message = "请输入结算账号"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).text.toString().isBlank() -> {
                message = "请选择开户行所在地"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text.toString().isBlank() -> {
                message = "请选择开户行支行"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).text.toString().isBlank() -> {
                message = "请输入银行预留手机号"
            }

            // The authorised person's fields are required only when both self and donor are
            // checked.
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account).text.toString().isBlank() -> {
                message = "请上传被授权人身份证照片或输入被授权人证件号"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_address).text.toString().isBlank() -> {
                message = "请输入结算信息住所或工作单位地址"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString().isBlank() -> {
                message = "请上传被授权人身份证照片或填写被授权人身份证有效期"
            }
            message == "" && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked && findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked && findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text.toString().isBlank() -> {
                message = "请上传被授权人身份证照片或填写被授权人身份证有效期"
            }
        }
        if (message.isNotBlank()) {
            showToast(message)
            return false
        } else {
            return true
        }

    }

    /**
     * Handles only RESULT_OK results. Codes 201, 202 and 204 carry picker choices that go into
     * views and intoNet. Every other code is treated as a camera result for the type in
     * captureRequestCode, not for the returned requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeArea) { //执照营业地址
                if (data != null) {
                    // Province, city and county names are joined without separators for display,
                    // and a missing county adds nothing. The codes and names are stored separately
                    // in intoNet.
                    val selectedProvince = data.extras?.getSerializable("selectedProvince") as Area?
                    val selectedCity = data.extras?.getSerializable("selectedCity") as Area?
                    val selfDefinedArea = data.extras?.getSerializable("selectedCountry") as Area?
                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text=selectedProvince?.cityName + selectedCity?.cityName + (selfDefinedArea?.cityName ?: "")
                    intoNet.provinceName=selectedProvince?.cityName
                    intoNet.provinceCode=selectedProvince?.cityCode

                    intoNet.cityName=selectedCity?.cityName
                    intoNet.cityCode=selectedCity?.cityCode

                    intoNet.countyName=selfDefinedArea?.cityName
                    intoNet.countyCode=selfDefinedArea?.cityCode
                }
            }else if(requestCode==requestCodeMcc){ //MCC
                if(data != null){
                    // The cast requires the MCC picker to return a merchantMCC extra.
                    val mcc = data.extras?.getSerializable("merchantMCC") as MerchantMCC
                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessScope).text=mcc.mccName
                    intoNet.mccName=mcc.mccName
                    intoNet.mcc = mcc.mcc
                }
            }else if (requestCode==requestCodeBank){ //支行所在地
                // A result without extras is ignored.
                val mExtras=data?.extras
                if (mExtras!=null){
                    // type 1 is a bank area choice and type 2 a branch choice. Each updates the
                    // personal and the open-account fields together, so whichever account type is
                    // selected shows the choice.
                    if (mExtras.getString("type")=="1"){
                        // Stored in the activity fields, unlike the business area case above,
                        // which uses locals.
                        selectedProvince = mExtras.getSerializable("selectedProvince") as Area?
                        selectedCity = mExtras.getSerializable("selectedCity") as Area?
                        val selfDefinedArea = data?.extras?.getSerializable("selectedCountry") as Area?
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).text = selectedProvince?.cityName + selectedCity?.cityName + selfDefinedArea?.cityName
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.area_name_open).text = selectedProvince?.cityName + selectedCity?.cityName + selfDefinedArea?.cityName

                        // A new area clears both branch names, so a branch from the previous area
                        // does not stay displayed.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text = ""
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = ""

                        // Bank area codes and names go into intoNet right away. fillSettlementInfo
                        // does not read the area texts back.
                        intoNet.bankProvince=selectedProvince?.cityCode
                        intoNet.bankProvinceName=selectedProvince?.cityName
                        intoNet.bankCity=selectedCity?.cityCode
                        intoNet.bankCityName=selectedCity?.cityName
                        intoNet.bankCounty=selfDefinedArea?.cityCode
                        intoNet.bankCountyName=selfDefinedArea?.cityName

                    }else if (mExtras.getString("type")=="2"){ //开户行
                        // Both extras are cast without null checks. The branch supplies bankCode
                        // and bankName, and the bank type supplies typeCode and typeName.
                        val selectedSubBank = mExtras.get("selectedSubBank") as SubBank
                        val selectedBankType = mExtras.get("selectedBankType") as BankType

                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text = selectedSubBank.bankName
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = selectedSubBank.bankName

                        intoNet.typeCode=selectedBankType.typeCode
                        intoNet.typeName=selectedBankType.typeName

                        intoNet.bankCode=selectedSubBank.bankCode
                        intoNet.bankName=selectedSubBank.bankName
                    }
                }
            }else{
                handleCameraResult(data, captureRequestCode)
            }
        }
    }



    /**
     * 申请权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The checker decides what the result means. A value of 1 triggers another camera
        // permission request, and the superclass still receives the callback.
        val result: Int = permissionChecker.handleRequestResult(this, requestCode, permissions, grantResults)
        if (result == 1) {
            requestCameraPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Copies settlement inputs into intoNet according to the radio state. open sets accountType G
     * and an empty legalSettlement. Otherwise accountType is S, with legalSettlement 1 for the
     * legal person or 0 for the authorised person, whose ID, dates, address and mobile are also
     * copied.
     */
    fun fillSettlementInfo() {
        if (findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked) {//结算信息--开户行
            intoNet.accountType ="G"
            intoNet.legalSettlement =""
            intoNet.accountName=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.name_open).text.toString()
            intoNet.accountId=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<EditText>(R.id.bankno_open).text.toString()
        } else { //个人信息
            intoNet.accountType ="S"
            // If neither holder radio is checked, legalSettlement and accountName keep their
            // previous values.
            if (findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.legal).isChecked) {
                intoNet.legalSettlement ="1"
                intoNet.accountName=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).text.toString()

            }else if (findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked) {
                intoNet.legalSettlement ="0"

                intoNet.accountName=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).text.toString()
                //企业被授权人
                intoNet.authorizerIdCard=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account).text.toString()
                // The start date is stored with its dashes removed. The end date is first resolved
                // from both raw labels by labelToEndDateChecked, then stripped the same way.
                intoNet.authorizerIdCardStartTime=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString().replace("-","")
                val startDate = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString()
                val endDate = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text.toString()
                intoNet.authorizerIdCardEndTime=DateRangePicker.labelToEndDateChecked(startDate,endDate).replace("-","")
                // This mobile is not read from a view. It is the value stored under user_names,
                // decrypted with TripleDesUtils' default key.
                intoNet.authorizerMobile=
                    TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""))
                intoNet.authorizerName=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).text.toString()
                intoNet.authorizerAddr=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_address).text.toString()

            }
            // Card number and bank phone come from the personal card fields for both holder types.
            intoNet.accountId=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).text.toString()
            intoNet.bankMobilePhone=findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).text.toString()
        }

    }

    /**
     * 获取令牌后重新提交审核资料
     */
    fun triggerFetchToken() {
        // Requests a token with code 76. submitCompanyReject runs only from the success callback,
        // because intoNet must carry the token. intoNet should already hold the values from
        // triggerFillNet and fillSettlementInfo, since it is sent as it stands.
        MerchantManager.getInstance().fetchToken(
            this,
            "76",
            object : ResultCallback {
                override fun onSuccess(value: Any?) {
                    val token = value as Token
                    intoNet.token = token.token
                    submitCompanyReject()
                }
            })
    }

    /**
     * 重新提交审核资料
     */
    private fun submitCompanyReject(){
        Log.i("Deey", "上传参数；；")
        // The submitted image list is ImageContainer's list, replacing the list that came with the
        // loaded application. fetchAuditInfo only draws server images and adds none of them to
        // ImageContainer.
        intoNet.imageList=ImageContainer.list

        // intoNet becomes a map through a Gson round trip via JSON. Keys follow Gson's field
        // naming, and null fields are left out of the request.
        enqueueRequest(NetWorks.kdbCompanyReject(Gson().fromJson(Gson().toJson(intoNet),HashMap<String,Any?>().javaClass),
            object :CommDataObserver<CommonData>(this){
                override fun onSuccess(data: CommonData?) {
                    // On success the upload list is emptied before opening C1AuthAgreeAct with the
                    // merchant level and mobile, and this screen finishes.
                    ImageContainer.clear()
                    startActivity(Intent(this@EnterPriseRejectAct, C1AuthAgreeAct::class.java).putExtra("level",
                        Config.merchantInformation.gradeMerchLevel).putExtra("mobile", Config.merchantInformation.mobile))
                    finish()

                }
            }))
    }

    /**
     * 读取营业执照与法人信息到提交数据
     */
    fun triggerFillNet() {
        // legalName and businessName are refreshed here, so later settlement resets use the names
        // currently typed.
        legalName = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        businessName = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        // merchName is read from the same field as businessName.
        intoNet.merchName = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        intoNet.licenseAddr = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString()
        intoNet.licenseNo = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString()
        intoNet.licenseStartTime = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text.toString().replace("-","")
        // The license end date is stripped of dashes before toStoredEndDate sees it. The start
        // date is stripped separately and is reused below as registDate.
        intoNet.licenseEndTime = DateRangePicker.toStoredEndDate(findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text.toString().replace("-",""))
        intoNet.legalName = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        intoNet.legalCertNo = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
        intoNet.legalCertnoStartTime = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString().replace("-","")
        val startDate = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString()
        val endDate = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
        // The ID end date is derived from both raw labels by labelToEndDateChecked and only then
        // has its dashes removed; the license end date above is stripped first.
        intoNet.legalCertnoEndTime = DateRangePicker.labelToEndDateChecked(startDate, endDate).replace("-","")
        intoNet.legalMobile = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
        intoNet.registDate = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text.toString().replace("-","")
        intoNet.legalAddr = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString()
    }



    /**
     * 获取审核信息
     */
    fun fetchAuditInfo() {
        // Loads the saved application with merchAudSearchType 0. Images are drawn by imgType, and
        // the text fields, account type and holder radios are restored from the result.
        enqueueRequest(NetWorks.getMerchAudInfo(mapOf("merchAudSearchType" to "0"),
            object : CommDataObserver<EnterPriseNet>(this@EnterPriseRejectAct) {
                // A null body leaves intoNet and the views unchanged.
                override fun onSuccess(data: EnterPriseNet?) {
                    if (data != null) {
                        // From here on intoNet is the server object, so fields that no view shows
                        // still travel with the resubmission.
                        this@EnterPriseRejectAct.intoNet = data
                        // Each image type maps to one view. Types 7, 20 and 21 are decoded even
                        // when img is empty; the others skip empty strings.
                        data.imageList.forEach {
                            when (it.imgType) {
                                "4" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "5" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inHand).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "7" -> {
                                    findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense).setImageBitmap(
                                        Base64Image.stringToBitmap(it.img))
                                }
                                "11" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inopenxuke).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "16" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inFeifaren).setImageBitmap(
                                            Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "101" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inDoor).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }

                                "23" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "24" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                    }
                                }

                                "20" -> {
                                    findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalZ).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                }
                                "21" -> {
                                    findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalF).setImageBitmap(Base64Image.stringToBitmap(it.img))
                                }
                                "27" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inshouyintai).setImageBitmap(
                                            Base64Image.stringToBitmap(it.img))
                                    }
                                }
                                "26" -> {
                                    if (it.img.isNotEmpty()) {
                                        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inBuschangsuo).setImageBitmap(
                                            Base64Image.stringToBitmap(it.img))
                                    }
                                }
                            }
                        }

                        // For the legal person fields, an empty server value keeps what the view
                        // already shows, and a non-empty one overwrites it.
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).setText(if (StringUtils.isEmpty(data.legalName)) findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() else data.legalName)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account).setText(if (StringUtils.isEmpty(data.legalCertNo)) findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString() else data.legalCertNo)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text =
                            if (StringUtils.isEmpty(data.legalCertnoStartTime)) findViewById<View>(R.id.blockInfo).findViewById<View>(
                                R.id.iteminfoBlockId
                            ).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString() else data.legalCertnoStartTime
                        // The end field shows the label getRangeLabel builds from both server
                        // dates. It falls back to the current text when that label is empty.
                        var identValid = DateRangePicker.getRangeLabel(data.legalCertnoStartTime, data.legalCertnoEndTime)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text =
                            if (StringUtils.isEmpty(identValid)) findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<TextView>(
                                R.id.enterprise_idcard_endTime).text.toString() else identValid
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).setText(if (StringUtils.isEmpty(data.legalMobile)) findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString() else data.legalMobile)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address).setText(if (StringUtils.isEmpty(data.legalAddr)) findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.iteminfoBlockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString() else data.legalAddr)
                        // The header embeds the loaded legal name, or nothing when it is empty.
                        // License OCR later rewrites the header with licenseLegalName.
                        var settle = if (!StringUtils.isEmpty(data.legalName)) data.legalName else ""
                        findViewById<View>(R.id.blockInfo).findViewById<TextView>(R.id.tvCountInfow).text = "法人(" + settle + ")信息（营业执照上的经营者就是公司法人）"

                        // Business name and license code keep the current text when the server
                        // value is empty. The start date, end date, address, MCC and area below
                        // are set directly.
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).setText(if (!StringUtils.isEmpty(data.merchName)) data.merchName else findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString())
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).setText(if (!StringUtils.isEmpty(data.licenseNo)) data.licenseNo else findViewById<View>(
                            R.id.blockInfo
                        ).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString())
                        // The license start is shown as stored, while the end goes through
                        // toDisplayEndDate.
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text = data.licenseStartTime
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text = DateRangePicker.toDisplayEndDate(data.licenseEndTime)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).setText(data.licenseAddr)
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessScope).text = data.mccName
                        // A null county adds nothing to the joined area text.
                        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text =
                            data.provinceName + data.cityName + (data.countyName ?: "")


                        // Bank province and city are rebuilt as Area objects from the saved bank
                        // codes and names.
                        selectedProvince = Area(data.bankProvince, data.bankProvinceName)
                        selectedCity = Area(data.bankCity, data.bankCityName)

                        // Null names become empty strings, because resetSettleFields writes them
                        // into views.
                        businessName = data.merchName ?: ""
                        legalName = data.legalName ?: ""

                        // accountType is matched by prefix: G restores the open-account block and
                        // S the personal block. The isChecked calls fire the radio listeners,
                        // which do nothing while dataLoaded is still false.
                        if (data.accountType!!.startsWith("G")) { //开户行
                            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked = true
                            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked = false
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).visibility = View.VISIBLE
                            findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                            findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.name_open).text = data.accountName//持卡人姓名
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<EditText>(R.id.bankno_open).setText(data.accountId)//银行卡号
                            // The three bank area names are joined with no separator.
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.area_name_open).text = data.bankProvinceName + data.bankCityName + data.bankCountyName//所在地区
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text = data.bankName//所在开户行
                        } else if (data.accountType!!.startsWith("S")) { //个人信息

                            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked = false
                            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked = true
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen).visibility = View.GONE
                            findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                            // legalSettlement prefix 1 locks the holder name for the legal person.
                            // Prefix 0 unlocks it and restores the authorised person's ID, address
                            // and validity.
                            if (data.legalSettlement!!.startsWith("1")){//法人
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).isEnabled = false
                                findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.legal).isChecked = true
                                findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked = false
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.GONE

                            }else if (data.legalSettlement!!.startsWith("0")){//被授权人
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).
                                    findViewById<EditText>(R.id.name).isEnabled = true
                                findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.legal).isChecked = false
                                findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked = true
                                findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility = View.VISIBLE

                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_account).setText(data.authorizerIdCard)
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(R.id.enterprise_empower_address).setText(data.authorizerAddr)

                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text =
                                    data.authorizerIdCardStartTime
                                // The end label comes from both stored dates, as for the legal
                                // person's ID above.
                                findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text =
                                    DateRangePicker.getRangeLabel(data.authorizerIdCardStartTime, data.authorizerIdCardEndTime)
                            }


                            // Personal card fields are filled for both holder types, after the
                            // holder branch.
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.name).setText(data.accountName)//持卡人姓名
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).setText(data.accountId)//银行卡号
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).text = data.bankProvinceName + data.bankCityName + data.bankCountyName//所在地区
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text = data.bankName//所在开户行
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).setText(data.bankMobilePhone)//预留手机号

                        }
                        // The SMS code field always starts empty, and door_name takes the merchant
                        // name.
                        findViewById<View>(R.id.blockQualification).findViewById<EditText>(R.id.sms_nu).setText("")
                        findViewById<View>(R.id.blockQualification).findViewById<TextView>(R.id.door_name).text = data.merchName
                    }
                }

                // dataLoaded becomes true only here, which enables the radio listeners for the
                // user's changes from then on.
                override fun onComplete() {
                    super.onComplete()
                    dataLoaded = true
                }
            }))
    }

    /**
     * Clears pending uploads and deletes the photo directory that camera captures were read from.
     */
    override fun onDestroy() {
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)
        super.onDestroy()
    }

    /**
     * 上传的营业执照图片
     */
    private fun uploadLicenseImage(photo: String, image: Bitmap) {
        /** 上传营业执照 */
        MerchantManager.getInstance().fetchToken(
            this,
            "66",
            object : ResultCallback {
                // Once a token with code 66 arrives, the license photo is sent for OCR as base64
                // jpg. The result fills the license views and sets licenseLegalName for the name
                // check in isInputValid. The image is recorded as type 7 when a fileId comes back.
                override fun onSuccess(value: Any?) {
                    val token = value as Token
                    val map = HashMap<String, Any>()
                    map.put("photo", photo)
                    map.put("token", token.token)
                    map.put("fileExtension", "jpg")
                    enqueueRequest(NetWorks.ocrLicenseUpload(
                        map,
                        object : CommDataObserver<LicenseOCR>(this@EnterPriseRejectAct) {
                            override fun onSuccess(data: LicenseOCR?) {
                                showToast("识别成功")
                                // The photo is shown as soon as the call succeeds, even when the
                                // returned data is null.
                                findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense).setImageBitmap(image)

                                if (null != data) {
                                    // A corporation that is empty or contains 无 gives an empty
                                    // licenseLegalName, which turns off the name match in
                                    // isInputValid.
                                    licenseLegalName =
                                        if (StringUtils.isEmpty(data.corporation) || data.corporation!!.contains("无")) "" else data.corporation.toString()
                                    findViewById<View>(R.id.blockInfo).findViewById<TextView>(R.id.tvCountInfow).text = "法人(" + licenseLegalName + ")信息（营业执照上的经营者就是公司法人）"


                                    // The business name falls back to a fixed prefix plus
                                    // licenseLegalName when OCR returns none, or a value
                                    // containing 无.
                                    if (StringUtils.isEmpty(data.businessName) || data.businessName!!.contains("无")) {
                                        "个体户" + licenseLegalName
                                    } else {
                                        data.businessName
                                    }.also { findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).setText(it) }
                                    // The start date is shown without dashes. The end date is
                                    // stripped the same way and then passed through
                                    // toDisplayEndDate.
                                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text=data.businesstermStartDate?.replace("-","") //执照营业起始日
                                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text=DateRangePicker.toDisplayEndDate(data.businesstermEndDate?.replace("-","")) //执照营业终止日

                                    // Without a fileId the license image is shown but not
                                    // recorded, so it is not part of the submitted list.
                                    data.fileId?.let {
                                        ImageContainer.add(IntoNetImage("7", photo, it))
                                    }

                                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).setText(data.address) //营业地址
                                    // triggerFillNet reads the address view again at submit time,
                                    // so an edit made after recognition replaces this value.
                                    intoNet.licenseAddr=data.address

                                    // Business scope and capital go only into intoNet, with no
                                    // view, so triggerFillNet does not overwrite them.
                                    intoNet.busiScope=data.bussinessScope //经营范围
                                    intoNet.registerCapital=data.registeredCapital
                                    // The OCR number is used only when it is present and has no
                                    // dash; otherwise the current license code stays.
                                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).setText(if (StringUtils.isEmpty(data.registerNum) || data.registerNum!!.contains("-")) findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString() else data.registerNum) //公司编号
                                }
                            }
                        }))
                }
            })
    }


    /**
     * 相机拍照回调
     */
    private fun handleCameraResult(data: Intent?, requestCode: Int) {
        // The "data" extra bitmap is used when the camera result has one; otherwise the full image
        // is read from PIC_DIR plus card_pic.jpg.
        val path = "${AppConstants.PIC_DIR}${cameraImageName}"
        val image =
            data?.extras?.get("data") as? Bitmap ?: Base64Image.loadBitmap(path)
        uploadImageByType(requestCode, image)
    }


    /**
     * 按照不同图片类型上传图片并刷新界面
     */
    private fun uploadImageByType(imageType: Int, image: Bitmap) {
        // The same encoded string is both uploaded and stored in ImageContainer by the OCR
        // uploads.
        val photo = Base64Image.smallBitmapToString(image).replace("\n", "")//去掉Base64中的换行符
        // Dispatches by image type: 4 goes to bank card OCR, 7 to license OCR, 20 and 23 to front
        // ID OCR, and 21 and 24 to back ID OCR. Any other type goes to uploadGeneralImage without
        // the empty-photo check. For example, type 24 calls uploadIdCardImage with isFront false,
        // so cardType 2 is sent.
        when (imageType) {
            // If encoding yields an empty string, the photo is dropped without a message.
            4 -> if (!StringUtils.isEmpty(photo)) {
                uploadBankCardImage(photo, image)

            }
            23 -> if (!StringUtils.isEmpty(photo)) {
                uploadIdCardImage(true, imageType, photo, image) //上传身份证照片接口 IntoNetImage 23
            }
            24 -> if (!StringUtils.isEmpty(photo)) {
                uploadIdCardImage(false, imageType, photo, image)  //上传身份证照片接口 IntoNetImage 24
            }
            7 -> if (!StringUtils.isEmpty(photo)) {
                uploadLicenseImage(photo, image) //执照图片上传
            }
            20 -> if (!StringUtils.isEmpty(photo)) {
                uploadIdCardImage(true, imageType, photo, image)  //法人证件照片上传
            }
            21 -> if (!StringUtils.isEmpty(photo)) {
                uploadIdCardImage(false, imageType, photo, image)    //法人证件照片上传 背面
            }
            else -> uploadGeneralImage(imageType, photo, image)
        }
    }

    /**
     * 上传普通图片
     */
    private fun uploadGeneralImage(imageType: Int, photo: String, image: Bitmap) {
        // Uses token code 68. ImageUploadTokenCallback receives the photo, type and bitmap.
        MerchantManager.getInstance()
            .fetchToken(this, "68", ImageUploadTokenCallback(this, photo, imageType, image))
    }


    /**
     * 上传身份证
     */
    private fun uploadIdCardImage(isFront: Boolean, imageType: Int, photo: String, image: Bitmap) {
        // Uses token code 64. OcrUploadCallback sends the ID photo once the token arrives.
        MerchantManager.getInstance()
            .fetchToken(this, "64", OcrUploadCallback(this, isFront, photo, imageType, image))
    }

    /**
     * 上传银行卡，识别卡号
     */
    private fun uploadBankCardImage(photo: String, image: Bitmap) {
        // Uses token code 65, then runs bank card OCR. A returned card number replaces the field,
        // otherwise the typed one stays. Focus then moves to the bank phone, and the photo is
        // recorded as image type 4 and shown.
        MerchantManager.getInstance().fetchToken(
            this,
            "65",
            object : ResultCallback {
                override fun onSuccess(data: Any?) {
                    val token = data as Token
                    // The request map holds the base64 photo, the token and a jpg extension, as in
                    // the license upload.
                    val map = HashMap<String, Any>()
                    map.put("photo", photo)
                    map.put("token", token.token)
                    map.put("fileExtension", "jpg")
                    enqueueRequest(NetWorks.ocrBankCardUpload(
                        map,
                        object : CommDataObserver<BankCardInfo>(this@EnterPriseRejectAct) {
                            override fun onSuccess(data: BankCardInfo?) {
                                showToast("识别成功")
                                if (null != data) {
                                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).setText(if (StringUtils.isEmpty(data.cardNo)) findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).text.toString() else data.cardNo)
                                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).requestFocus()
                                    // data.fileId is passed as it comes. The license upload, by
                                    // contrast, records its image only when fileId is non-null.
                                    ImageContainer.add(IntoNetImage("4", photo, data.fileId))
                                    findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank).setImageBitmap(image)
                                }
                            }
                        }))
                }
            })
    }

    /**
     * A nested class rather than an inner one, so it reaches the screen through activity. It posts
     * the ID photo with cardType 1 for the front and 2 for the back. IdCardRecognizeObserver
     * receives both this callback and the activity.
     */
    class OcrUploadCallback(val activity: EnterPriseRejectAct,  val isFront: Boolean,
                       val photo: String,  val imageType: Int,  val bitmap: Bitmap) : ResultCallback {
        override fun onSuccess(data: Any?) {
            val token: Token = data as Token
            activity.enqueueRequest(NetWorks.ocrIdCardUpload(
                    mapOf(
                            "cardType" to (if (isFront) "1" else "2"),
                            "photo" to photo,
                            "token" to token.token,
                            "fileExtension" to "jpg"
                    ), IdCardRecognizeObserver(this, activity)))
        }
    }
}
