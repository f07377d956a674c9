/*
 * Lets the user photograph both sides of an ID card, sends each photo for recognition to fill in
 * the account number and validity dates, then submits the update with a freshly fetched token.
 * Tapping either card image sets selectedSide and launches the camera, and onActivityResult uses
 * that same value as the request code it accepts. The captured bitmap is shown and stored as
 * Base64 in frontImageBase64 or backImageBase64, and recognizeIdCard is called for it. The finish
 * button checks that both images and both dates are present, fetches a token and calls
 * submitCertReplace.
 */
package com.jf.kdbpro.ui.activity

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.TimeView.DatePickerView

/**
 * 更新身份证信息
 *
 */
class UpdateExpirseInfoAct : BaseActivity() {

    /**
     * Created on first use; its permissions list is what requestCameraPermission asks for.
     */
    private val checker: PermissionsChecker by lazy {
        PermissionsChecker(this)
    }
    /**
     * 0 until a card image is tapped, then 1 for the front or 2 for the back; it also serves as
     * the camera request code, so only a result for the side tapped last is handled.
     */
    private var selectedSide: Int = 0
    /**
     * Newline-free Base64 of the compressed photo; both sides must be set before validateInputs
     * lets a submission through.
     */
    private var frontImageBase64: String? = null
    private var backImageBase64: String? = null
    /**
     * Shared by CameraLauncher.launch and the fallback file path in handleCaptureResult, so both
     * sides reuse one file.
     */
    private val photoFileName = "kdbprocard_pic.jpg"

    /**
     * 申请相机权限
     */
    private fun requestCameraPermission() {
        // Runtime permission checks exist only from API 23; below that nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    /**
     * The photo check comes first, so a missing photo gives its message even when the dates are
     * also blank; any message is toasted and false is returned.
     */
    private fun validateInputs(): Boolean {
        var errorMessage = when {
            StringUtils.isEmpty(backImageBase64) || StringUtils.isEmpty(frontImageBase64) -> "请上传身份证照片"
            findViewById<TextView>(R.id.startTime).text.toString().isBlank()
                    || findViewById<TextView>(R.id.endTime).text.toString().isBlank() -> "请上传身份证照片或填写身份证有效期"
            else -> ""
        }
        if (errorMessage.isNotBlank()) {
            ToastUtils.show(this, errorMessage)
            return false
        }
        return true
    }

    private fun fetchTokenAndSubmit() {
        // The success result is cast to Token and its token string is handed to submitCertReplace;
        // on failure only the default handling runs, so nothing is submitted.
        MerchantManager.getInstance().fetchToken(this, "75", object : ResultCallback {
            override fun onSuccess(result: Any?) {
                val token = result as Token
                submitCertReplace(token.token)
            }

            override fun onFailure(isSuccess: Boolean, message: String) {
                super.onFailure(isSuccess, message)
            }
        })
    }

    /**
     * Focus is cleared from every EditText under llIdz before the camera opens; any exception from
     * the launch is reported as a missing camera permission.
     */
    private fun startCapture() {
        try {
            clearAllFocus(findViewById<ConstraintLayout>(R.id.llIdz))
            CameraLauncher.launch(this, selectedSide, photoFileName)
        } catch (e: Exception) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == selectedSide) {
            handleCaptureResult(data, selectedSide)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_expirse_info)

        requestCameraPermission()
        // The instance is not kept; the constructor receives the picker views and the startTime
        // and endTime fields it works with.
        DateRangePicker(
            this,
            findViewById<ImageView>(R.id.back_add),
            findViewById<TextView>(R.id.ok_add),
            findViewById<DatePickerView>(R.id.year),
            findViewById<DatePickerView>(R.id.month),
            findViewById<DatePickerView>(R.id.day),
            findViewById<TextView>(R.id.select_title),
            findViewById<FrameLayout>(R.id.select_year),
            findViewById<TextView>(R.id.startTime),
            findViewById<TextView>(R.id.endTime)
        )
        // selectedSide must be set before startCapture so that the request code and the later
        // result handling refer to the same side.
        findViewById<ImageView>(R.id.idz).setOnClickListener {
            selectedSide = 1
            startCapture()
        }
        findViewById<ImageView>(R.id.idf).setOnClickListener {
            selectedSide = 2
            startCapture()
        }
        findViewById<Button>(R.id.finish).setOnClickListener {
            if (validateInputs()) {
                fetchTokenAndSubmit()
            }
        }
    }

    /**
     * Dates are sent without dashes, e.g. "2020-01-01" becomes "20200101"; the end field may hold
     * a label from getRangeLabel, so it is first passed through labelToEndDate together with the
     * start date.
     */
    private fun submitCertReplace(token: String) {
        val accountNum = findViewById<TextView>(R.id.account).text.toString()
        var endTime = findViewById<TextView>(R.id.endTime).text.toString()
        val startTime = findViewById<TextView>(R.id.startTime).text.toString()
        enqueueRequest(NetWorks.certReplace(
            mapOf(
                "token" to token,
                "accountIdCard" to accountNum,
                "idcardStartTime" to startTime.replace("-", ""),
                "idcardEndTime" to DateRangePicker.DATE_HELPER.labelToEndDate(startTime, endTime).replace("-", "")
            ), object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(data: CommonData?) {
                    showToast("提交成功")
                    finish()
                }
            }))
    }

    /**
     * Walks the tree depth-first: nested ViewGroups are searched recursively and each EditText
     * found loses focus.
     */
    private fun clearAllFocus(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup)
                clearAllFocus(child)
            else if (child is EditText)
                child.clearFocus()
        }
    }

    private fun handleCaptureResult(intent: Intent?, type: Int) {
        // A result with a "data" thumbnail bitmap is read from it; without one the full photo is
        // loaded from the file written under AppConstants.PIC_DIR with photoFileName.
        val bitmap = intent?.extras?.get("data") as Bitmap? ?: Base64Image.loadBitmap(AppConstants.PIC_DIR + photoFileName)
        if (bitmap != null) showCapturedImage(type, bitmap)
    }

    /**
     * 1 fills the front slot and 2 the back; any other value is ignored. The hint text is hidden
     * once a photo is shown, and recognition runs only when the encoding is non-empty.
     */
    private fun showCapturedImage(type: Int, bitmap: Bitmap) {
        if (type == 1) {
            findViewById<ImageView>(R.id.idz).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvidz).visibility = View.GONE
            frontImageBase64 = Base64Image.smallBitmapToString(bitmap).replace("\n", "")
            if (StringUtils.isEmpty(frontImageBase64) == false)
                recognizeIdCard(1, frontImageBase64!!)
        } else if (type == 2) {
            findViewById<ImageView>(R.id.idf).setImageBitmap(bitmap)
            findViewById<TextView>(R.id.tvidf).visibility = View.GONE
            backImageBase64 = Base64Image.smallBitmapToString(bitmap).replace("\n", "")
            if (StringUtils.isEmpty(backImageBase64) == false)
                recognizeIdCard(2, backImageBase64!!)
        }
    }

    /**
     * cardType is sent as "1" or "2"; mobile comes from Config.merchantInformation and is null
     * when that is null. A field is overwritten only when the result value for it is non-empty, so
     * values from the other side's recognition are kept.
     */
    private fun recognizeIdCard(type: Int, photo: String) {
        enqueueRequest(NetWorks.idCardOCR(mapOf(
            "photo" to photo,
            "cardType" to type.toString(),
            "mobile" to Config.merchantInformation?.mobile
        ), object : CommDataObserver<IdCardInfo>(this) {
            override fun onSuccess(data: IdCardInfo?) {
                showToast("识别成功")
                if (data != null) {
                    findViewById<TextView>(R.id.account).let {
                        it.text = if (StringUtils.isEmpty(data.idNo)) it.text.toString() else data.idNo
                    }
                    findViewById<TextView>(R.id.startTime).let {
                        it.text = if (StringUtils.isEmpty(data.validBegin)) it.text.toString() else data.validBegin
                    }
                    findViewById<TextView>(R.id.endTime).let {
                        // The end field shows the label built from both dates, which
                        // submitCertReplace later turns back into a date with labelToEndDate.
                        var tmpTime = DateRangePicker.DATE_HELPER.getRangeLabel(data.validBegin, data.validEnd)
                        it.text = if (StringUtils.isEmpty(tmpTime)) it.text.toString() else tmpTime
                    }
                }
            }
        }))
    }
}
