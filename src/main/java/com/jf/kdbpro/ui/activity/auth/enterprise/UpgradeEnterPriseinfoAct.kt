/*
 * Runs the enterprise upgrade form. The user photographs a business licence, an optional trade
 * licence and both sides of the legal person's ID card. Each photo is uploaded, its returned file
 * id goes into the shared ImageContainer, and any recognised text prefills the form. Tapping next
 * checks the form, queries the licence number, fetches a token and posts enterPriseNet, which also
 * collects area, industry and address data from picker results. Camera photos come back through
 * onActivityResult, where the captureType field set on tap picks the upload to run; with isEdit, a
 * saved application is loaded first and replaces enterPriseNet.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.AppManager
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterInfoAuthLicense
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.LicenseOCR
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.MerchantMccActivity
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.view.TimeView.DatePickerView
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.core.util.permission.PermissionsChecker

/**
 * onCreate must run before any handler here, because enterPriseNet is lateinit and nearly every
 * callback writes into it.
 */
class UpgradeEnterPriseinfoAct : BaseActivity() {
    /**
     * Each image click handler sets this just before launching the camera, and onActivityResult
     * reads it back, because the result itself does not say which image was tapped. Its starting
     * value 0 matches no branch in handleCapturedBitmap, so a camera result handled before any tap
     * uploads nothing.
     */
    private var captureType = 0
    /**
     * Name of the file the camera writes under AppConstants.PIC_DIR. handleCameraResult reloads
     * this file when no bitmap comes back in the result extras, and onDestroy deletes the whole
     * directory.
     */
    private val cardPicName = "card_pic.jpg"
    /**
     * Request body built up across the screen. Picker results, the enterprise query and the loaded
     * application write into it, and submitUpgrade fills in the rest from the fields just before
     * sending. loadSavedApplication replaces it with the server's copy.
     */
    private lateinit var enterPriseNet: EnterPriseNet
    /**
     * Read from the isEdit extra in onCreate; true starts loadSavedApplication.
     */
    private var isEdit = false
    /**
     * Shown in the legal-person question title; loadSavedApplication later replaces that title
     * with the saved accountName.
     */
    private var realName: String? = ""
    /**
     * True when the user answers that they are the legal person. It sets the legalSettlement value
     * sent ("1" or "0") and picks the screen that opens after a successful submit. It stays true
     * until the radio group or the loaded data changes it.
     */
    private var legalSettlement = true

    /**
     * Asks only on API 23 and up, and only while camera access is missing. The request carries the
     * checker's whole permission list under code 120, and its outcome arrives in
     * onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissionsChecker.permissions, 120)
        }
    }

    /**
     * Created on first use, which is the requestCameraPermission call in onCreate, once the
     * activity exists.
     */
    private val permissionsChecker by lazy { PermissionsChecker(this) }

    /**
     * The checks run in a fixed order and only the first failure is shown as a toast: agreement
     * checkbox, then industry, area and detailed address. Blank means empty or whitespace only.
     * Licence number, names, dates and photos are not checked here.
     */
    private fun validateInput(): Boolean {
        val msg = when {
            !findViewById<CheckBox>(R.id.check_xuan).isChecked -> "请勾选支付服务协议和开户意愿函"
            findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessScope).text.toString().isBlank() -> "请选择行业大小类"
            findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessarea).text.toString().isBlank() -> "请选择省市区"
            findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.merchantBusinessAddress).text.toString().isBlank() -> "请输入详细地址"
            else -> ""
        }
        if (msg.isNotBlank()) {
            showToast(msg)
            return false
        }
        return true
    }

    /**
     * Third step of the submit chain. The token fetched for type "71" is put on enterPriseNet
     * before submitUpgrade runs, so the upgrade request is never built without it. No failure
     * branch is overridden here, so a failed fetch goes no further.
     */
    private fun fetchToken() {
        MerchantManager.getInstance().fetchToken(this, "71", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val token = data as Token
                enterPriseNet.token = token.token
                this@UpgradeEnterPriseinfoAct.submitUpgrade()
            }
        })
    }

    /**
     * Copies the form into enterPriseNet and posts it. Every "-" is removed from the dates, so a
     * dashed label becomes digits only. registDate and licenseStartTime both come from the same
     * startTime field, and addr and licenseAddr both take the detailed address, replacing any
     * licenseAddr stored by the enterprise query.
     */
    private fun submitUpgrade() {
        // Attaches the file ids gathered by the upload callbacks. A photo whose upload failed, or
        // returned no id, is missing from this list.
        enterPriseNet.imageList = ImageContainer.list
        enterPriseNet.licenseNo = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).text.toString()
        enterPriseNet.legalSettlement = if (this.legalSettlement) "1" else "0"
        enterPriseNet.legalName = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        enterPriseNet.legalCertNo = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
        enterPriseNet.legalMobile = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
        enterPriseNet.registDate = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.startTime).text.toString().replace("-", "")
        enterPriseNet.legalCertnoStartTime = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString().replace("-", "")
        // The date helper gets both the start and the end label to produce the stored end date;
        // the dashes are removed only after that.
        enterPriseNet.legalCertnoEndTime = DateRangePicker.DATE_HELPER.labelToEndDateChecked(findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString(), findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()).replace("-", "")
        enterPriseNet.licenseStartTime = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.startTime).text.toString().replace("-", "")
        // The licence end label goes through toStoredEndDate here, while filling the field uses
        // toDisplayEndDate.
        enterPriseNet.licenseEndTime = DateRangePicker.DATE_HELPER.toStoredEndDate(findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.endTime).text.toString()).replace("-", "")
        enterPriseNet.addr = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.merchantBusinessAddress).text.toString()
        enterPriseNet.licenseAddr = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.merchantBusinessAddress).text.toString()

        // Round-trips through JSON to get a map keyed by field name for the request. Gson skips
        // null fields by default, so unset fields are not sent, and any numbers come back as
        // Double in the untyped map.
        val map: HashMap<String, Any> = Gson().fromJson(Gson().toJson(enterPriseNet), HashMap<String, Any>()::class.java)

        enqueueRequest(NetWorks.upgradeApply(map, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                // File ids are cleared only after the server accepts the request, so a failed
                // submit keeps them for another try.
                ImageContainer.clear()
                // If the user is the legal person, the result screen opens. Otherwise the face
                // verification screen opens for the legal person, after any instance of it already
                // in the stack is finished, so only one remains.
                if (legalSettlement) {
                    startActivity(Intent(this@UpgradeEnterPriseinfoAct, EnterPriseResultAct::class.java).putExtra("isLogin", true))
                } else {
                    AppManager.getInstance().finishActivity(EnterPriseRealFaceActPc::class.java)
                    startActivity(
                        Intent(this@UpgradeEnterPriseinfoAct, EnterPriseRealFaceActPc::class.java)
                            .putExtra("realname", enterPriseNet.legalName)
                            .putExtra("donorName", Config.merchantInformation.getLegalName())
                            .putExtra("merchName", enterPriseNet.merchName)
                            .putExtra("enterType", true)
                            .putExtra("faceType", "1")
                    )
                }
                // Finishing here in both branches also leads to onDestroy, which removes the
                // picture directory.
                finish()
            }
        }))
    }

    /**
     * A checker result of 1 asks for the camera again; 2 and any other value do nothing here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val ret = permissionsChecker.handleRequestResult(this, requestCode, permissions, grantResults)
        when (ret) {
            2 -> { }
            1 -> requestCameraPermission()
            else -> { }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A launch failure is reported as missing camera permission. The photo comes back to
     * onActivityResult, which treats every OK result whose request code is not 101 as a camera
     * result.
     */
    private fun startCapture() {
        try {
            CameraLauncher.launch(this, captureType, cardPicName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * The back key is consumed on both down and up, and onBackPressed runs only on up. One press
     * therefore triggers it once, and the default back handling never runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                this.onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Drops the collected file ids and finishes without calling super. The top bar's back button
     * also routes here.
     */
    override fun onBackPressed() {
        ImageContainer.clear()
        finish()
    }

    /**
     * Deletes the whole picture directory, not just cardPicName, so every file stored there goes
     * too.
     */
    override fun onDestroy() {
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)
        super.onDestroy()
    }

    /**
     * enterPriseNet is created before anything can write to it. loadSavedApplication starts its
     * request before the listeners below are set, and its response arrives asynchronously.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_enter)
        enterPriseNet = EnterPriseNet()
        requestCameraPermission()

        isEdit = intent.getBooleanExtra("isEdit", false)
        realName = intent.getStringExtra("realname")
        // Uses the realname extra exactly as passed in.
        findViewById<TextView>(R.id.tvCountTypeName).text = "您(" + realName + ")是公司法人吗"
        if (isEdit) loadSavedApplication()
        SpanUtils.setBankAgreementText(findViewById<TextView>(R.id.checkText), "我已阅读", R.color.app_red)

        val backAdd = findViewById<ImageView>(R.id.back_add)
        val okAdd = findViewById<TextView>(R.id.ok_add)
        val typeTxt = findViewById<TextView>(R.id.longterm)
        val timePickYear = findViewById<DatePickerView>(R.id.year)
        val timePickMonth = findViewById<DatePickerView>(R.id.month)
        val timePickDay = findViewById<DatePickerView>(R.id.day)
        val selectTitle = findViewById<TextView>(R.id.select_title)
        val selectYear = findViewById<FrameLayout>(R.id.select_year)
        val idBegin = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime)
        val idEnddate = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime)
        val licenseStart = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.startTime)
        val licenseEnd = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.endTime)
        // Constructed only to wire the picker views to the ID and licence date fields; no
        // reference to it is kept here.
        DateRangePicker(this, backAdd, okAdd, typeTxt, timePickYear, timePickMonth, timePickDay, selectTitle, selectYear, idBegin, idEnddate, licenseStart, licenseEnd)

        // The industry and area pickers share request code 101, and onActivityResult tells them
        // apart by the type extra they return.
        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessScope).onThrottledClick(800L) {
            startActivityForResult(Intent(this, MerchantMccActivity::class.java), 101)
        }
        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessarea).onThrottledClick(800L) {
            startActivityForResult(Intent(this, SelectedAreaActivity::class.java).putExtra("isCountry", true), 101)
        }
        // Submit chain: validateInput, then queryEnterpriseInfo(true), fetchToken and
        // submitUpgrade.
        findViewById<Button>(R.id.btn_next).onThrottledClick(800L) {
            if (validateInput()) queryEnterpriseInfo(true)
        }
        findViewById<TopView>(R.id.top_view).setOnBackClickListener { v ->
            this@UpgradeEnterPriseinfoAct.onBackPressed()
        }
        // Opens an in-app HTML page about special-industry business permits.
        findViewById<TextView>(R.id.tv_which_hangye).onThrottledClick(800L) {
            startActivity(Intent(this@UpgradeEnterPriseinfoAct, HtmlViewActivity::class.java)
                .putExtra("title", "特殊行业经营许可")
                .putExtra("url", "https://merchant.example/v1/posmerapp/specialPermissionInventory.do"))
        }

        // Each photo target records its captureType before launching the camera, because that
        // field is the only link between the tap and the later result.
        findViewById<ImageView>(R.id.businessLicense).onThrottledClick(800L) {
            captureType = 1
            startCapture()
        }
        findViewById<ImageView>(R.id.tradeLicense).onThrottledClick(800L) {
            captureType = 2
            startCapture()
        }
        findViewById<ImageView>(R.id.legalZ).onThrottledClick(800L) {
            captureType = 3
            startCapture()
        }
        findViewById<ImageView>(R.id.legalF).onThrottledClick(800L) {
            captureType = 4
            startCapture()
        }

        // Leaving the licence number field with text in it starts a prefill query; an empty field
        // starts nothing.
        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).text.toString().isNotEmpty()) {
                queryEnterpriseInfo(false)
            }
        }

        // Only cbCountType02 counts as being the legal person. Any other checked id, including -1
        // from a cleared group, sets false and shows legalgroup.
        findViewById<RadioGroup>(R.id.rgCountInfo).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.cbCountType02) {
                legalSettlement = true
                findViewById<Group>(R.id.legalgroup).visibility = View.GONE
            } else {
                legalSettlement = false
                findViewById<Group>(R.id.legalgroup).visibility = View.VISIBLE
            }
        }
    }

    /**
     * With isLoginClick true it continues the submit chain; with false it prefills the licence
     * fields from the response. A null response stops both paths.
     */
    private fun queryEnterpriseInfo(isLoginClick: Boolean) {
        val params = hashMapOf<String, Any?>(
            "licenseNo" to findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).text.toString()
        )
        enqueueRequest(NetWorks.qryEnterpriseInfo(params, object : CommDataObserver<EnterInfoAuthLicense>(this) {
            override fun onSuccess(data: EnterInfoAuthLicense?) {
                if (data != null) {
                    // Whether or not the response has a name, the merchant name is taken from the
                    // businessName field, and then the token fetch starts.
                    if (isLoginClick) {
                        if (StringUtils.isEmpty(data.name)) {
                            enterPriseNet.merchName = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.businessName).text.toString()
                            fetchToken()
                        } else {
                            enterPriseNet.merchName = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.businessName).text.toString()
                            fetchToken()
                        }
                    } else {
                        // The text "FailInRecognition" is treated the same as an empty value.
                        val legalPersonName = if (!StringUtils.isEmpty(data.legalPersonName) && data.legalPersonName != "FailInRecognition") data.legalPersonName else ""
                        findViewById<TextView>(R.id.tvCountInfow).text = "请填写法人(" + legalPersonName + ")信息"
                        // When no usable name comes back, the name is built by putting a fixed
                        // label in front of the legal person's name.
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.businessName).setText(
                            if (!StringUtils.isEmpty(data.name) && data.name != "FailInRecognition") data.name else "个体户" + legalPersonName
                        )
                        // The dates are shown without dashes. submitUpgrade removes dashes again,
                        // which leaves these values unchanged.
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.startTime).text = data.fromTime.replace("-", "")
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.endTime).text = DateRangePicker.DATE_HELPER.toDisplayEndDate(data.toTime.replace("-", ""))
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.merchantBusinessAddress).setText(data.regLocation)
                        // These three values live only on enterPriseNet. submitUpgrade later
                        // replaces licenseAddr with the address field, while busiScope and
                        // registerCapital are sent as stored.
                        enterPriseNet.licenseAddr = data.regLocation
                        enterPriseNet.busiScope = data.businessScope
                        enterPriseNet.registerCapital = data.regCapital
                    }
                }
            }
        }))
    }

    /**
     * Business licence path: fetch a token, send the Base64 photo for recognition, store the
     * returned file id as image type 7, show the preview, then use the recognised registration
     * number for a prefill query.
     */
    private fun uploadBusinessLicense(photo: String) {
        MerchantManager.getInstance().fetchToken(this, "66", object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                val token = obj as Token
                val params = HashMap<String, Any>()
                params["photo"] = photo
                params["token"] = token.token
                params["fileExtension"] = "jpg"
                enqueueRequest(NetWorks.ocrLicenseUpload(params, object : CommDataObserver<LicenseOCR>(this@UpgradeEnterPriseinfoAct) {
                    override fun onSuccess(data: LicenseOCR?) {
                        showToast("识别成功")
                        if (data != null) {
                            val fileId = data.fileId
                            // Without a fileId the preview is still shown, but the photo is left
                            // out of the submitted image list.
                            if (fileId != null) {
                                ImageContainer.add(IntoNetImage("7", fileId))
                            }
                            setImageFromBase64(photo, findViewById(R.id.businessLicense))
                            // Keeps the typed number when recognition returns nothing or
                            // "FailInRecognition", so the following query uses whatever the field
                            // holds.
                            findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).setText(
                                if (!StringUtils.isEmpty(data.registerNum) && !data.registerNum!!.contains("FailInRecognition")) data.registerNum else findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).text.toString()
                            )
                            queryEnterpriseInfo(false)
                        }
                    }
                }))
            }
        })
    }

    /**
     * An empty string shows the placeholder image instead of being decoded.
     */
    private fun setImageFromBase64(photo: String, imageView: ImageView) {
        if (photo.isEmpty()) {
            imageView.setImageResource(R.mipmap.bg_blue)
        } else {
            imageView.setImageBitmap(Base64Image.stringToBitmap(photo))
        }
    }

    /**
     * Uses a bitmap from the result's data extra when there is one. It falls back to reading
     * cardPicName from the picture directory when the intent, its extras or that extra are
     * missing.
     */
    private fun handleCameraResult(data: Intent?, captureType: Int) {
        if (data == null || data.extras == null) {
            handleCapturedBitmap(captureType, Base64Image.loadBitmap(AppConstants.PIC_DIR + cardPicName))
        } else {
            handleCapturedBitmap(captureType, data.extras?.get("data") as? Bitmap ?: Base64Image.loadBitmap(AppConstants.PIC_DIR + cardPicName))
        }
    }

    /**
     * Encodes the photo as a Base64 string and removes line breaks so it is sent as one string. An
     * empty encoding uploads nothing, and a type outside 1 to 4 is ignored.
     */
    private fun handleCapturedBitmap(captureType: Int, bitmap: Bitmap) {
        var originPhoto = Base64Image.smallBitmapToString(bitmap)
        originPhoto = originPhoto.replace("\n", "")
        // 1: business licence, 2: trade licence, 3: ID card front, 4: ID card back
        when (captureType) {
            1 -> {
                if (!StringUtils.isEmpty(originPhoto)) {
                    uploadBusinessLicense(originPhoto)
                }
            }
            2 -> {
                if (!StringUtils.isEmpty(originPhoto)) {
                    // The trade licence goes through the plain file upload as image type 25, with
                    // no recognition.
                    uploadFile(originPhoto, "25", findViewById<ImageView>(R.id.tradeLicense))
                }
            }
            3 -> {
                if (!StringUtils.isEmpty(originPhoto)) {
                    // Both ID sides go to recognition as card type 1 or 2, stored as image types
                    // 20 and 21; loadSavedApplication maps those types back to the same image
                    // views.
                    uploadIdCard(1, originPhoto, "20")
                }
            }
            4 -> {
                if (!StringUtils.isEmpty(originPhoto)) {
                    uploadIdCard(2, originPhoto, "21")
                }
            }
        }
    }

    /**
     * Only fields that recognition filled in replace the form, and empty results keep what the
     * user typed. Focus then moves to the mobile field, which is not among the recognised values
     * used here.
     */
    private fun uploadIdCard(cardType: Int, photo: String, imgType: String) {
        MerchantManager.getInstance().fetchToken(this, "64", object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                val token = obj as Token
                enqueueRequest(NetWorks.ocrIdCardUpload(
                    hashMapOf<String, Any?>("cardType" to cardType.toString(), "photo" to photo, "token" to token.token, "fileExtension" to "jpg"),
                    object : CommDataObserver<IdCardInfo>(this@UpgradeEnterPriseinfoAct) {
                        override fun onSuccess(data: IdCardInfo?) {
                            if (data != null) {
                                showToast("识别成功")
                                when (cardType) {
                                    1 -> {
                                        ImageContainer.add(IntoNetImage(imgType, data.fileId))
                                        setImageFromBase64(photo, findViewById(R.id.legalZ))
                                    }
                                    2 -> {
                                        ImageContainer.add(IntoNetImage(imgType, data.fileId))
                                        setImageFromBase64(photo, findViewById(R.id.legalF))
                                    }
                                }
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).setText(
                                    if (StringUtils.isEmpty(data.name)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() else data.name)
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).setText(
                                    if (StringUtils.isEmpty(data.idNo)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString() else data.idNo)
                                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text =
                                    if (StringUtils.isEmpty(data.validBegin)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString() else data.validBegin
                                // The end label is built from both the begin and end values; an
                                // empty label keeps the current end text.
                                var idCardEnd = DateRangePicker.DATE_HELPER.getRangeLabel(data.validBegin, data.validEnd)
                                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text =
                                    if (StringUtils.isEmpty(idCardEnd)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString() else idCardEnd
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).setText(
                                    if (StringUtils.isEmpty(data.address)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString() else data.address)
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).requestFocus()
                            }
                        }
                    }
                ))
            }
        })
    }

    /**
     * General upload: the response is read as IdCardInfo, and its id, not fileId, is stored as the
     * file id under imgType.
     */
    private fun uploadFile(fileData: String, imgType: String, view: ImageView) {
        MerchantManager.getInstance().fetchToken(this, "68", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val token = data as Token
                enqueueRequest(NetWorks.fileUpload(
                    hashMapOf<String, Any?>("fileExtension" to "jpg", "token" to token.token, "fileData" to fileData),
                    object : CommDataObserver<IdCardInfo>(this@UpgradeEnterPriseinfoAct) {
                        override fun onSuccess(data: IdCardInfo?) {
                            if (data != null) {
                                showToast("上传成功")
                                ImageContainer.add(IntoNetImage(imgType, data.id))
                                setImageFromBase64(fileData, view)
                            }
                        }
                    }
                ))
            }
        })
    }

    /**
     * Non-OK results are ignored. Any request code other than 101 is treated as a camera result.
     * Code 101 carries a type extra: "1" for the area picker and "3" for the industry picker;
     * other types are ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode != 101) {
                handleCameraResult(data, captureType)
                return
            }
            val result = data?.extras?.getString("type")
            when (result) {
                "1" -> {
                    // Province, city and county are read separately. The label joins their names
                    // with no separator, and a missing county adds nothing.
                    val areaProvince = data?.extras?.getSerializable("selectedProvince") as Area?
                    val areaCity = data?.extras?.getSerializable("selectedCity") as Area?
                    val areaCountry = data?.extras?.getSerializable("selectedCountry") as Area?
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessarea).text =
                        "${areaProvince?.getCityName()}${areaCity?.getCityName()}${areaCountry?.getCityName() ?: ""}"
                    // The names and codes stored here are the area data the submit sends.
                    enterPriseNet.provinceName = areaProvince?.getCityName()
                    enterPriseNet.provinceCode = areaProvince?.getCityCode()
                    enterPriseNet.cityName = areaCity?.getCityName()
                    enterPriseNet.cityCode = areaCity?.getCityCode()
                    enterPriseNet.countyName = areaCountry?.getCityName()
                    enterPriseNet.countyCode = areaCountry?.getCityCode()
                }
                "3" -> {
                    val mcc = data?.extras?.getSerializable("merchantMCC") as MerchantMCC
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessScope).text = mcc.getMccName()
                    enterPriseNet.mccName = mcc.getMccName()
                    enterPriseNet.mcc = mcc.getMcc()
                    // Franchise type "1" shows the trade licence block and any other value hides
                    // it; a photo already uploaded stays in the image list either way.
                    if (mcc.getFranchiseType().equals("1")) {
                        findViewById<ConstraintLayout>(R.id.lltradeLicense).visibility = View.VISIBLE
                    } else {
                        findViewById<ConstraintLayout>(R.id.lltradeLicense).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Edit mode: fetches the saved application and makes it the new enterPriseNet, so fields the
     * form never touches are sent back unchanged on submit. Images are decoded from Base64 and
     * shown in the view for their type.
     */
    fun loadSavedApplication() {
        enqueueRequest(NetWorks.getMerchAudInfo(hashMapOf<String, Any?>("merchAudSearchType" to "0"), object : CommDataObserver<EnterPriseNet>(this@UpgradeEnterPriseinfoAct) {
            override fun onSuccess(data: EnterPriseNet?) {
                if (data != null) {
                    enterPriseNet = data
                    for (image in data.imageList) {
                        when (image.imgType) {
                            "21" -> findViewById<ImageView>(R.id.legalF).setImageBitmap(Base64Image.stringToBitmap(image.img))
                            "20" -> findViewById<ImageView>(R.id.legalZ).setImageBitmap(Base64Image.stringToBitmap(image.img))
                            "7" -> findViewById<ImageView>(R.id.businessLicense).setImageBitmap(Base64Image.stringToBitmap(image.img))
                            "25" -> {
                                val photo = image.img
                                val block = findViewById<ConstraintLayout>(R.id.lltradeLicense)
                                // The trade licence block is shown only when that image has
                                // content.
                                if (photo == null || photo.isEmpty()) {
                                    block.visibility = View.GONE
                                } else {
                                    block.visibility = View.VISIBLE
                                }
                                findViewById<ImageView>(R.id.tradeLicense).setImageBitmap(Base64Image.stringToBitmap(image.img))
                            }
                        }
                        // Form text is replaced only by non-empty saved values; otherwise the
                        // current text stays.
                        findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).setText(
                            if (StringUtils.isEmpty(data.legalName))
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
                            else
                                data.legalName
                        )
                        findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).setText(
                            if (StringUtils.isEmpty(data.legalCertNo))
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
                            else
                                data.legalCertNo
                        )
                        findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text =
                            if (StringUtils.isEmpty(data.legalCertnoStartTime))
                                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString()
                            else
                                data.legalCertnoStartTime
                        var idCardEnd = DateRangePicker.DATE_HELPER.getRangeLabel(data.legalCertnoStartTime, data.legalCertnoEndTime)
                        findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text =
                            if (StringUtils.isEmpty(idCardEnd))
                                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
                            else
                                idCardEnd
                        findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).setText(
                            if (StringUtils.isEmpty(data.legalMobile))
                                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
                            else
                                data.legalMobile
                        )
                        // The title shows the account name, or an empty name when there is none.
                        val realname = if (!StringUtils.isEmpty(data.accountName)) data.accountName else ""
                        findViewById<TextView>(R.id.tvCountInfow).text = "法人(" + data.legalName + ")信息（营业执照上的经营者就是公司法人）"
                        findViewById<TextView>(R.id.tvCountTypeName).text = "您(" + realname + ")是公司法人吗"
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.businessName).setText(
                            if (!StringUtils.isEmpty(data.merchName))
                                data.merchName
                            else
                                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.businessName).text.toString()
                        )
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).setText(
                            if (!StringUtils.isEmpty(data.licenseNo))
                                data.licenseNo
                            else
                                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.code).text.toString()
                        )
                        // Licence dates are shown as stored, with the end date passed through
                        // toDisplayEndDate.
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.startTime).text = data.licenseStartTime
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.endTime).text = DateRangePicker.DATE_HELPER.toDisplayEndDate(data.licenseEndTime)
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessScope).text = data.mccName
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.businessarea).text = "${data.provinceName}${data.cityName}${data.countyName}"
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.merchantBusinessAddress).setText(data.licenseAddr)
                        enterPriseNet.licenseAddr = data.licenseAddr
                        enterPriseNet.busiScope = data.busiScope
                        enterPriseNet.registerCapital = data.registerCapital
                        // Only account type "S" restores the legal-person choice; "G" and every
                        // other type leave the radio group as it is.
                        if (data.accountType != "G") {
                            if (data.accountType == "S") {
                                if (data.legalSettlement == "1") {
                                    // check() also fires the listener set in onCreate, which sets
                                    // the same flag and visibility, so both paths agree.
                                    findViewById<RadioGroup>(R.id.rgCountInfo).check(R.id.cbCountType02)
                                    legalSettlement = true
                                    findViewById<Group>(R.id.legalgroup).visibility = View.GONE
                                } else {
                                    findViewById<RadioGroup>(R.id.rgCountInfo).check(R.id.cbCountType01)
                                    legalSettlement = false
                                    findViewById<Group>(R.id.legalgroup).visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }))
    }
}
