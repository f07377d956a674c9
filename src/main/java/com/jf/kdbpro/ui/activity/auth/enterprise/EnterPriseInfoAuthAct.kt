/*
 * Collects an enterprise merchant's business licence and legal-person ID card details, then
 * submits them as one record. Photos taken through CameraLauncher are downsized to Base64, sent
 * for OCR, and the results fill the form. The MCC and area come back from picker activities. The
 * Next button validates the form, fetches a token and posts enterPriseNet as a map, then opens the
 * settlement screen. Two pieces of state tie the steps together: enterPriseNet, which gathers
 * values from OCR, the pickers and the form, and the shared ImageContainer, keyed by "7", "20" and
 * "21", which is cleared on exit, on destroy and after a successful submit. captureType must be
 * set before the camera starts, because onActivityResult uses it to route the photo.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.LicenseOCR
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.activity.MerchantMccActivity
import com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.view.dialog.ActionDialog

import kotlinx.android.synthetic.main.act_enterprite_info.*
import kotlinx.android.synthetic.main.layout_enterprise_idcard.view.*
import kotlinx.android.synthetic.main.layout_enterprise_license.view.*

import java.util.HashMap

class EnterPriseInfoAuthAct : BaseActivity() {

    /**
     * Which photo is being taken: 1 is the ID front, 2 the ID back, 3 the licence. A click handler
     * sets it just before startCapture. It is never reset, so every later OK result that is not
     * for the area or MCC picker is routed by the last value set.
     */
    private var captureType = 0

    /**
     * Created fresh in onCreate before any handler can read it. In edit mode loadMerchantInfo
     * replaces it with the server's object, so a later submit starts from those server values.
     */
    private lateinit var enterPriseNet: EnterPriseNet

    /**
     * Read from the "isEdit" extra. It decides whether existing data is loaded, whether
     * validateInputs checks for photos, and which screen confirmExit returns to.
     */
    private var isEdit = false

    /**
     * onActivityResult tests only these two codes explicitly; every other RESULT_OK result is
     * treated as a camera capture.
     */
    val areaRequestCode = 101
    val mccRequestCode = 102

    private val checker by lazy { PermissionsChecker(this) }
    /**
     * CameraLauncher is given this name, and handleCaptureResult reads the same name back under
     * PIC_DIR; onDestroy deletes that directory.
     */
    private val imageFileName = "card_pic.jpg"

    /**
     * The legal representative's name from licence OCR, or "" when OCR gave nothing or a value
     * containing "无". validateInputs compares the ID card name against it only when it is
     * non-empty.
     */
    var legalName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterPriseNet = EnterPriseNet()
        setContentView(R.layout.act_enterprite_info)

        // The permission is requested again on every create while it is still not granted.
        checkCameraPermission()

        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            loadMerchantInfo()
        }

        // Gives DateRangePicker its controls plus four date fields: ID card start and end, and
        // licence start and end. The instance is not stored; validateInputs and submitInfo only
        // read those fields back as text.
        DateRangePicker(this, back_add, ok_add, longterm, year, month, day, select_title, select_year,
            blockId.enterprise_idcard_startTime,
            blockId.enterprise_idcard_endTime,
            blockLicense.enterprise_license_startTime,
            blockLicense.enterprise_license_endTime)

        top_view.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // each click handler ignores repeated taps within 800 ms
        legalZ.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // The condition also passes whenever the view is Checkable, so the 800 ms gap
                // applies only to non-Checkable views. The stamp is recorded before the work so
                // that the next tap is measured from it.
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(legalZ) > 800L || legalZ is Checkable) {
                    ViewClickThrottle.setLastClickTime(legalZ, currentTimeMillis)
                    // captureType is set before the launch because the camera result arrives later
                    // in onActivityResult with no other record of which image was requested.
                    captureType = 1
                    startCapture()
                }
            }
        })

        legalF.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(legalF) > 800L || legalF is Checkable) {
                    ViewClickThrottle.setLastClickTime(legalF, currentTimeMillis)

                    captureType = 2
                    startCapture()
                }
            }
        })

        businessLicense.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(businessLicense) > 800L || businessLicense is Checkable) {
                    ViewClickThrottle.setLastClickTime(businessLicense, currentTimeMillis)

                    captureType = 3
                    startCapture()
                }
            }
        })

        val businessScopeView = blockLicense.enterprise_license_businessScope
        businessScopeView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(businessScopeView) > 800L || businessScopeView is Checkable) {
                    ViewClickThrottle.setLastClickTime(businessScopeView, currentTimeMillis)

                    // The MCC picker's answer comes back in onActivityResult under mccRequestCode
                    // as a "merchantMCC" extra.
                    startActivityForResult(Intent(this@EnterPriseInfoAuthAct, MerchantMccActivity::class.java), mccRequestCode)
                }
            }
        })

        val businessAreaView = blockLicense.enterprise_license_businessarea
        businessAreaView.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(businessAreaView) > 800L || businessAreaView is Checkable) {
                    ViewClickThrottle.setLastClickTime(businessAreaView, currentTimeMillis)
                    // With "isCountry" set, the area picker can return a county; its answer comes
                    // back as selectedProvince, selectedCity and selectedCountry.
                    startActivityForResult(Intent(this@EnterPriseInfoAuthAct, SelectedAreaActivity::class.java)
                        .putExtra("isCountry", true), areaRequestCode)
                }
            }
        })

        next.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - ViewClickThrottle.getLastClickTime(next) > 800L || next is Checkable) {
                    ViewClickThrottle.setLastClickTime(next, currentTimeMillis)
                    // merchName is copied here and not in submitInfo. The order is: validate, copy
                    // the name, fetchSubmitToken, then submitInfo and openSettle once the token
                    // arrives.
                    if (validateInputs()) {
                        enterPriseNet.merchName =  blockLicense.enterprise_license_businessName.text.toString()
                        fetchSubmitToken()
                    }
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // checker interprets the result. A value of 1 runs checkCameraPermission again, which asks
        // again if the camera is still denied. A value of 2, or any other value, causes no action
        // here.
        val result = checker.handleRequestResult(this, requestCode,permissions, grantResults)
        when (result) {
            2 -> {

            }
            1 -> {
                checkCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Back never finishes the screen directly. It always asks for confirmation through
     * confirmExit.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * Back is consumed on both key down and key up, but only key up calls onBackPressed, so one
     * press opens one dialog. All other keys go to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the form and
        // enterPriseNet unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == areaRequestCode) {
                if (data != null) {
                    // The label is the province, city and county names joined without separators.
                    // A missing county adds "", so province "A" and city "B" with no county show
                    // "AB".
                    val province = data.extras?.getSerializable("selectedProvince") as Area?
                    val city = data.extras?.getSerializable("selectedCity") as Area?
                    val country = data.extras?.getSerializable("selectedCountry") as Area?
                    blockLicense.enterprise_license_businessarea.text = "${province?.cityName}${city?.cityName}${country?.cityName?:""}"

                    // Names and codes for all three levels go into enterPriseNet for submission; a
                    // missing level stores null.
                    enterPriseNet.provinceName = province?.cityName
                    enterPriseNet.provinceCode = province?.cityCode
                    enterPriseNet.cityName = city?.cityName
                    enterPriseNet.cityCode = city?.cityCode
                    enterPriseNet.countyName = country?.cityName
                    enterPriseNet.countyCode = country?.cityCode

                }
            } else if (requestCode == mccRequestCode) {
                if (data != null) {
                    // The MCC name is both shown and stored, and the code is stored alongside it;
                    // validateInputs checks only the shown text.
                    val mcc = data.extras?.getSerializable("merchantMCC") as MerchantMCC
                    blockLicense.enterprise_license_businessScope.text = mcc.mccName
                    enterPriseNet.mccName = mcc.mccName
                    enterPriseNet.mcc = mcc.mcc
                }
            } else {
                // Any other request code is taken as a camera result, and captureType says which
                // image it was.
                handleCaptureResult(data, captureType)
            }
        }
    }

    private fun startCapture() {
        try {
            // Any exception while launching the camera shows the camera-permission toast instead
            // of crashing the click.
            CameraLauncher.launch(this, captureType, imageFileName)
        } catch (ex: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * The runtime request only happens on API 23 and above. 120 is the request code that
     * checker.handleRequestResult receives.
     */
    private fun checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.CAMERA") != 0) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    /**
     * Prefers the in-memory "data" bitmap. With no thumbnail, it falls back to imageFileName under
     * PIC_DIR, where CameraLauncher was asked to write.
     */
    private fun handleCaptureResult(data: Intent?, resultType: Int) {
        val thumbnail = data?.extras?.get("data") as Bitmap?
        if (thumbnail != null) {
            handleCapturedBitmap(resultType, thumbnail)
        } else {
            // no thumbnail in the result: read the photo saved to the picture directory
            val bitmap = Base64Image.loadBitmap(AppConstants.PIC_DIR + imageFileName)
            handleCapturedBitmap(resultType, bitmap)
        }
    }

    private fun handleCapturedBitmap(imgType: Int, bitmap: Bitmap?) {
        // The bitmap is downsized to a Base64 string with its line breaks removed before upload.
        // Type 3 goes to licence OCR, 2 uploads the ID back, and 1 uploads the front. An empty
        // string, or any other type, sends nothing.
        val photo = Base64Image.smallBitmapToString(bitmap).replace("\n", "")
        when (imgType) {
            3->{
                if (!StringUtils.isEmpty(photo)){
                    recognizeLicense(photo)
                }
            }
            2-> {

                if (!StringUtils.isEmpty(photo)) {

                    uploadImageWithToken(2, photo, false)
                }
            }
            1-> {

                if (!StringUtils.isEmpty(photo)) {
                    uploadImageWithToken(1, photo, true)
                }
            }
        }
    }

    private fun recognizeLicense(photo: String) {
        // A new token is requested before each licence upload, and the OCR request is built only
        // inside that token's success callback.
        MerchantManager.getInstance().fetchToken(this@EnterPriseInfoAuthAct, "66", object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                val token = (obj as Token).token
                val hashMap = HashMap<String, Any>()
                hashMap["photo"] = photo
                hashMap["token"] = token
                hashMap["fileExtension"] = "jpg"

                // The request carries the Base64 photo, the token and a fixed "jpg" extension.
                enqueueRequest(
                    NetWorks.ocrLicenseUpload(hashMap, object : CommDataObserver<LicenseOCR>(this@EnterPriseInfoAuthAct) {
                override fun onSuccess(t: LicenseOCR?) {
                    showToast("识别成功")

                    // The preview is decoded from the uploaded string, so it shows the downsized
                    // image rather than the original capture.
                    businessLicense.setImageBitmap(Base64Image.stringToBitmap(photo))
                    if (t != null) {
                        // If corporation is empty or contains "无", legalName becomes "". The
                        // header then shows empty brackets, and a missing or "无" business name
                        // falls back to "个体户" followed by legalName.
                        legalName = if (!StringUtils.isEmpty(t.corporation) && !t.corporation!!.contains("无")) t.corporation else ""
                        tvCountInfow.text = "法人(${legalName})信息（营业执照上的经营者就是公司法人）"
                        blockLicense.enterprise_license_businessName.setText(
                                if (!StringUtils.isEmpty(t.businessName) && !t.businessName!!.contains("无")) t.businessName else "个体户${legalName}")
                        // Hyphens are stripped from the start date so that only digits are shown;
                        // the end date is also converted for display by toDisplayEndDate.
                        blockLicense.enterprise_license_startTime.text = t.businesstermStartDate?.replace("-", "")
                        blockLicense.enterprise_license_endTime.text = DateRangePicker.DATE_HELPER.toDisplayEndDate(t.businesstermEndDate?.replace("-", ""))

                        // The licence image is recorded under "7" only when OCR returned a fileId.
                        // Without a fileId, validateInputs outside edit mode still reports the
                        // licence photo as missing.
                        if (t.fileId != null) {
                            val intoNetImage = IntoNetImage("7", photo, t.fileId)
                            ImageContainer.add(intoNetImage)
                        }

                        // The address is shown in the form and stored. Business scope and
                        // registered capital reach enterPriseNet only here, because no form field
                        // holds them.
                        blockLicense.enterprise_license_merchantBusinessAddress.setText(t.address)
                        enterPriseNet.licenseAddr = t.address
                        enterPriseNet.busiScope = t.bussinessScope
                        enterPriseNet.registerCapital = t.registeredCapital
                        // The OCR registration number replaces the field only when it is non-empty
                        // and has no "-"; otherwise the current text stays.
                        blockLicense.enterprise_license_code.setText(if (!StringUtils.isEmpty(t.registerNum) && !t.registerNum!!.contains("-")) t.registerNum else blockLicense.enterprise_license_code.text.toString())

                    }

                }

            })
                )


            }
        })
    }

    private fun uploadImageWithToken(cardType: Int, photo: String, isFront: Boolean) {
        // The same token-then-upload sequence as the licence, with cardType sent as the string "1"
        // or "2".
        MerchantManager.getInstance().fetchToken(this@EnterPriseInfoAuthAct, "64", object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                val token = (obj as Token).token

                enqueueRequest(
                    NetWorks.ocrIdCardUpload(hashMapOf<String, Any?>(
                        "cardType" to cardType.toString(),
                        "photo" to photo,
                        "token" to token,
                        "fileExtension" to "jpg"
                    ), object : CommDataObserver<IdCardInfo>(this@EnterPriseInfoAuthAct) {
                        override fun onSuccess(t: IdCardInfo?) {
                            if (t != null) {
                                showToast("识别成功")

                                // isFront decides both the image type ("20" for the front, "21"
                                // for the back) and which preview view shows the photo.
                                if (isFront) {
                                    val intoNetImage = IntoNetImage("20", photo, t.fileId)
                                    ImageContainer.add(intoNetImage)

                                    legalZ.setImageBitmap(Base64Image.stringToBitmap(photo))
                                } else {
                                    val intoNetImage = IntoNetImage("21", photo, t.fileId)
                                    ImageContainer.add(intoNetImage)

                                    legalF.setImageBitmap(Base64Image.stringToBitmap(photo))
                                }

                                // Each field is overwritten only when OCR returned a non-empty
                                // value, so a response that lacks a field keeps what is already
                                // shown, for example from the other side of the card.
                                blockId.enterprise_idcard_name.setText(if (StringUtils.isEmpty(t.name)) blockId.enterprise_idcard_name.text.toString() else t.name)
                                blockId.enterprise_idcard_account.setText(if (StringUtils.isEmpty(t.idNo)) blockId.enterprise_idcard_account.text.toString() else t.idNo)
                                blockId.enterprise_idcard_startTime.text =
                                    if (StringUtils.isEmpty(t.validBegin)) blockId.enterprise_idcard_startTime.text.toString() else t.validBegin
                                // The end field gets the label that getRangeLabel builds from the
                                // begin and end values; an empty label keeps the old text.
                                val endDate = DateRangePicker.DATE_HELPER.getRangeLabel(t.validBegin, t.validEnd)
                                blockId.enterprise_idcard_endTime.text =
                                    if (StringUtils.isEmpty(endDate)) blockId.enterprise_idcard_endTime.text.toString() else endDate

                                blockId.enterprise_idcard_address.setText(if (StringUtils.isEmpty(t.address)) blockId.enterprise_idcard_address.text.toString() else t.address)
                                // Stored here, but submitInfo later overwrites legalAddr with
                                // whatever the address field holds.
                                enterPriseNet.legalAddr = t.address
                                // Focus moves to the mobile field, which is the one ID field that
                                // OCR never fills.
                                blockId.enterprise_idcard_mobile.requestFocus()
                            }

                        }
                    })
                )

            }
        })
    }

    private fun fetchSubmitToken() {
        MerchantManager.getInstance().fetchToken(this@EnterPriseInfoAuthAct, "59", object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                // The token is stored on enterPriseNet before submitInfo runs, so submitInfo must
                // only be reached through this callback.
                val token = obj as Token
                enterPriseNet.token = token.token
                submitInfo()
            }
        })
    }

    private fun submitInfo() {
        // The form text is read back into enterPriseNet here, so any manual edits override earlier
        // OCR values; the image list becomes the current ImageContainer contents.
        enterPriseNet.legalAddr = blockId.enterprise_idcard_address.text.toString()
        enterPriseNet.licenseAddr = blockLicense.enterprise_license_merchantBusinessAddress.text.toString()

        enterPriseNet.imageList = ImageContainer.list
        enterPriseNet.licenseNo = blockLicense.enterprise_license_code.text.toString()
        // Dates are stored without hyphens; the licence end goes through toStoredEndDate, the
        // reverse direction of toDisplayEndDate used for display.
        enterPriseNet.licenseStartTime = blockLicense.enterprise_license_startTime.text.toString().replace("-", "")
        enterPriseNet.licenseEndTime = DateRangePicker.DATE_HELPER.toStoredEndDate(blockLicense.enterprise_license_endTime.text.toString().replace("-", ""))
        enterPriseNet.legalName = blockId.enterprise_idcard_name.text.toString()
        enterPriseNet.legalCertNo = blockId.enterprise_idcard_account.text.toString()
        enterPriseNet.legalCertnoStartTime = blockId.enterprise_idcard_startTime.text.toString().replace("-", "")
        val label = blockId.enterprise_idcard_startTime.text.toString()
        // The ID end date is derived from both the start text and the end label by
        // labelToEndDateChecked, then its hyphens are removed.
        enterPriseNet.legalCertnoEndTime = DateRangePicker.DATE_HELPER.labelToEndDateChecked(label, blockId.enterprise_idcard_endTime.text.toString()).replace("-", "")
        enterPriseNet.legalMobile = blockId.enterprise_idcard_mobile.text.toString()
        // The registration date is the licence start date, read from the same field.
        enterPriseNet.registDate = blockLicense.enterprise_license_startTime.text.toString().replace("-", "")

        // Gson turns the bean into JSON and back into a HashMap so it can be sent as a generic
        // map. By Gson's defaults, null fields are left out and numeric values become Double in
        // the map.
        enqueueRequest(
            NetWorks.enterpriseMerchantAuth(Gson().fromJson(Gson().toJson(enterPriseNet), HashMap::class.java) as HashMap<String, Any>, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(t: CommonData) {
                    openSettle()
                }
            })
        )

    }

    // only the first missing or mismatching field is reported
    private fun validateInputs(): Boolean {
        // Checks run in this order: licence fields, ID card fields, then the photos. Each check
        // after the first is guarded by valid.
        var valid = true
        var tip = ""

        blockLicense.enterprise_license_code.let {
            if (it.text.toString().isBlank()) {
                tip = "请输入营业执照编号"
                valid = false
            }
        }

        blockLicense.enterprise_license_startTime.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请输入营业执照有效期"
                valid = false
            }
        }

        blockLicense.enterprise_license_endTime.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请输入营业执照有效期"
                valid = false
            }
        }

        blockLicense.enterprise_license_businessScope.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请选择MCC"
                valid = false
            }
        }

        blockLicense.enterprise_license_businessarea.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请选择省市区"
                valid = false
            }
        }

        blockLicense.enterprise_license_merchantBusinessAddress .let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请输入详细地址"
                valid = false
            }
        }

        blockId.enterprise_idcard_name.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请填写姓名"
                valid = false
            } else if (valid && legalName.length > 0 && blockId.enterprise_idcard_name.text.toString() != legalName) {
                tip = "营业执照法人姓名与身份证法人姓名不符"
                valid = false
            }
        }

        blockId.enterprise_idcard_account.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请填写身份证号"
                valid = false
            }
        }

        blockId.enterprise_idcard_mobile.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请输入手机号码"
                valid = false
            }
        }

        blockId.enterprise_idcard_address.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请输入住所或工作单位地址"
                valid = false
            }
        }

        blockId.enterprise_idcard_startTime.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请上传身份证照片或填写身份证有效期"
                valid = false
            }
        }

        blockId.enterprise_idcard_endTime.let {
            if (valid && it.text.toString().isBlank()) {
                tip = "请上传身份证照片或填写身份证有效期"
                valid = false
            }
        }

        // Photo checks are skipped in edit mode. Otherwise the licence ("7") is checked first, and
        // then both ID sides ("20" and "21") must be present.
        if (valid) {
            if (!isEdit) {
                if (!ImageContainer.exist("7")) {
                    tip = "请上传企业执照照片"
                    valid = false
                } else if (!ImageContainer.exist("20") || !ImageContainer.exist(
                        "21"
                    )) {
                    tip = "请上传身份证照片"
                    valid = false
                }
            }
        }

        // tip stays "" when everything passes, so a toast appears only on failure.
        if (!tip.isBlank()) {
            showToast(tip)
        }

        return valid
    }

    override fun onDestroy() {
        // Clearing the shared images and deleting PIC_DIR here also removes the file that
        // handleCaptureResult falls back to.
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)

        super.onDestroy()
    }

    private fun openSettle() {
        // The shared images are cleared once submission succeeds. This screen is not finished, so
        // it stays on the back stack behind the settlement screen.
        ImageContainer.clear()

        startActivity(Intent(this, EnterPriseSettleInfoAct::class.java))
    }

    fun confirmExit() {
        // Cancel leaves the screen as it is. Confirm clears ImageContainer and finishes, going to
        // LoginActivity in edit mode and to SelectMerTypeAct otherwise.
        if (isEdit) {
            DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.not_save_tip), "取消", "确定", object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    ImageContainer.clear()
                    navigateTo(LoginActivity::class.java)
                    finish()
                }
            })
        } else {
            DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.tip_exit_enterprise_auth), "取消", "确定", object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    navigateTo(SelectMerTypeAct::class.java)
                    ImageContainer.clear()
                    finish()
                }
            })
        }
    }



    fun loadMerchantInfo() {
        enqueueRequest(
            NetWorks.getMerchAudInfo(hashMapOf<String, Any?>("merchAudSearchType" to "1"), object :
                CommDataObserver<EnterPriseNet>(this) {
                override fun onSuccess(t: EnterPriseNet?) {

                    if (t != null) {
                        enterPriseNet = t

                        // Saved images are only shown by type here; they are not added to
                        // ImageContainer. validateInputs skips its photo checks when isEdit.
                        for (image in t.imageList) {
                            when (image.imgType) {
                                "20" -> {
                                    legalZ.setImageBitmap(Base64Image.stringToBitmap(image.img))
                                }
                                "21" -> {
                                    legalF.setImageBitmap(Base64Image.stringToBitmap(image.img))
                                }
                                "7" -> {
                                    businessLicense.setImageBitmap(Base64Image.stringToBitmap(image.img))
                                }
                            }
                        }

                        // As with OCR, a server field replaces the current text only when it is
                        // non-empty.
                        blockId.enterprise_idcard_name.setText(if (StringUtils.isEmpty(t.legalName)) blockId.enterprise_idcard_name.text.toString() else t.legalName)
                        blockId.enterprise_idcard_account.setText(if (StringUtils.isEmpty(t.legalCertNo)) blockId.enterprise_idcard_account.text.toString() else t.legalCertNo)
                        blockId.enterprise_idcard_startTime.setText(if (StringUtils.isEmpty(t.legalCertnoStartTime)) blockId.enterprise_idcard_startTime.text.toString() else t.legalCertnoStartTime)

                        val endDate = DateRangePicker.DATE_HELPER.getRangeLabel(t.legalCertnoStartTime, t.legalCertnoEndTime)
                        blockId.enterprise_idcard_endTime.setText(if (StringUtils.isEmpty(endDate)) blockId.enterprise_idcard_endTime.text.toString() else endDate)
                        blockId.enterprise_idcard_address.setText(if (StringUtils.isEmpty(t.legalAddr)) blockId.enterprise_idcard_address.text.toString() else t.legalAddr)
                        blockId.enterprise_idcard_mobile.setText(if (StringUtils.isEmpty(t.legalMobile)) blockId.enterprise_idcard_mobile.text.toString() else t.legalMobile)


                        // The header shows the saved legal name, or empty brackets when there is
                        // none.
                        val name = if (!StringUtils.isEmpty(t.legalName)) t.legalName else ""
                        tvCountInfow.text = "法人(${name})信息（营业执照上的经营者就是公司法人）"

                        blockLicense.enterprise_license_businessName.setText(if (!StringUtils.isEmpty(t.merchName)) t.merchName else blockLicense.enterprise_license_businessName.text.toString())
                        blockLicense.enterprise_license_code.setText(if (!StringUtils.isEmpty(t.licenseNo)) t.licenseNo else blockLicense.enterprise_license_code.text.toString())
                        // The licence start time is set as returned, and the end time goes through
                        // toDisplayEndDate, matching the OCR path.
                        blockLicense.enterprise_license_startTime.text = t.licenseStartTime
                        blockLicense.enterprise_license_endTime.text = DateRangePicker.DATE_HELPER.toDisplayEndDate(t.licenseEndTime)

                        blockLicense.enterprise_license_merchantBusinessAddress.setText(t.licenseAddr)
                        blockLicense.enterprise_license_businessScope.text = t.mccName
                        // The area label joins the three saved names in the same way the picker
                        // result does.
                        blockLicense.enterprise_license_businessarea.text = "${t.provinceName}${t.cityName}${t.countyName}"

                    }
                }
            })
        )
    }




}
