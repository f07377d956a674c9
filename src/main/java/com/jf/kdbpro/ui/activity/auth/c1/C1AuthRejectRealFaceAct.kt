/*
 * Re-collects the three identity photos after a rejected real-name review and resubmits them. Each
 * photo button stores a code in requestCode and launches the camera. onActivityResult then reads
 * that field, gets a bitmap, and showCapturedImage routes it: the hand-held photo is stored
 * directly, while the two ID-card sides are stored only after idCardOCR succeeds. Photos collect
 * in ImageContainer under keys "3", "1" and "2". The submit button checks all three, copies the
 * list into intoNet and sends it to rejectEdit, and onDestroy clears the container.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Html

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNet
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import kotlinx.android.synthetic.main.act_rajectit_real_face.*

/*
* C1审核拒绝 重新上传
* */
class C1AuthRejectRealFaceAct : BaseActivity() {

    // Asks only on API 23 and above, and only when CAMERA is not yet granted. The request uses the
    // checker's full permission list with request code 120, and onRequestPermissionsResult handles
    // the answer.
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    private val checker: PermissionsChecker by lazy {
        PermissionsChecker(this)
    }

    // 6 手持身份证, 7 人像面, 8 国徽面
    private var requestCode = 0
    // When the camera result carries no bitmap, handleCaptureResult loads this same name under
    // AppConstants.PIC_DIR.
    private val photoFileName = "kdbprocard_pic.jpg"

    // Checks the keys in the order hand-held, front, back and toasts only the first missing one.
    // For example, with only "1" stored it asks for the hand-held photo and returns false.
    private fun hasRequiredImages(): Boolean {
        val errorMessage = when {
            !ImageContainer.exist("3") -> "请上传手持身份证照片"
            !ImageContainer.exist("1") -> "请上传身份证人像面照片"
            !ImageContainer.exist("2") -> "请上传身份证国徽面照片"
            else -> ""
        }
        if (errorMessage.isNotBlank()) {
            showToast(errorMessage)
            return false
        }
        return true
    }

    // On a successful resubmission it opens the result screen with resultType 1 and finishes this
    // screen, so going back does not return to the upload form.
    private fun createResultObserver() =
        object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                startActivity(
                    Intent(
                        this@C1AuthRejectRealFaceAct,
                        C1AuthResultAct::class.java
                    ).putExtra("resultType", 1)
                )
                finish()
            }
        }

    private fun startCapture() {
        try {
            // Any exception thrown by the launch is reported to the user as a camera-permission
            // problem.
            CameraLauncher.launch(this@C1AuthRejectRealFaceAct, requestCode, photoFileName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Passes the field requestCode (6, 7 or 8, set by the last tapped button) rather than
            // the callback's parameter, so the photo goes to the slot the user chose. Results
            // other than RESULT_OK, such as a cancelled capture, are ignored.
            handleCaptureResult(data, this.requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_rajectit_real_face)
        // intoNet is lateinit and the submit handler reads it, so it has to be created here.
        intoNet = IntoNet()
        refreshMerchantInfo()
        tv_reason.text = "您的实名认证资料未通过，原因如下：\n ${intent.getStringExtra("reason")}请重新上传。"
        tv_name.text = Html.fromHtml("请重新上传 <font color='#000000'>" + Config.merchantInformation.legalName + "</font> 本人资料")
        requestCameraPermission()
        inHand.setOnClickListener {
            requestCode = 6
            startCapture()
        }
        idcardz.setOnClickListener {
            requestCode = 7
            startCapture()
        }
        idcardf.setOnClickListener {
            requestCode = 8
            startCapture()
        }
        top_view.setOnBackClickListener{
            onBackPressed()
        }
        finish.setOnClickListener {
            if (hasRequiredImages()) {
                intoNet.imageList = ImageContainer.list
                // IntoNet is round-tripped through Gson JSON into a HashMap so that rejectEdit
                // receives its fields as a plain key-value body.
                enqueueRequest(
                    NetWorks.rejectEdit(
                        Gson().fromJson(Gson().toJson(intoNet), HashMap<String, Any>()::class.java) as HashMap<String, Any>,
                        createResultObserver()
                    )
                )
            }
        }
    }

    private lateinit var intoNet: IntoNet

    fun refreshMerchantInfo() {
        enqueueRequest(
            NetWorks.Information(null,
                object : CommDataObserver<MerchantInformation>(this@C1AuthRejectRealFaceAct, false) {
                    override fun onSuccess(data: MerchantInformation) {
                        Config.merchantInformation = data
                    }
                })
        )
    }

    override fun onDestroy() {
        // ImageContainer is reached statically rather than through this activity, so it is cleared
        // here to give a later visit an empty set of stored photos.
        ImageContainer.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A result of 1 asks for the camera again. A result of 2, or any other value, does nothing
        // further.
        when (checker.handleRequestResult(this@C1AuthRejectRealFaceAct, requestCode, permissions, grantResults)) {
            2 -> {
            }
            1 -> {
                requestCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Maps the capture code to a slot. Code 6 is stored at once under "3", codes 7 and 8 go
    // through OCR as card types 1 and 2, and any other code is ignored.
    private fun showCapturedImage(imageType: Int, bitmap: Bitmap) {
        when (imageType) {
            6 -> {
                // Newlines are stripped so the Base64 text is sent as one line.
                val base  = Base64Image.smallBitmapToString(bitmap)
                    .replace("\n", "")
                inHand.setImageBitmap(bitmap)
                ImageContainer.add(
                    IntoNetImage(
                        "3", base
                    )
                )
            }
            7 -> {
                uploadIdCardImage(1, bitmap)
            }
            8 -> {
                uploadIdCardImage(2, bitmap)
            }
        }
    }

    private fun handleCaptureResult(data: Intent?, imageType: Int) {
        // Without extras the full image is read from the saved file. Otherwise the "data" bitmap
        // is used, with the file as the fallback when that entry is missing or is not a Bitmap.
        if (data == null || data.extras == null) {
            val bitmap =
                Base64Image.loadBitmap("${AppConstants.PIC_DIR}$photoFileName")
            showCapturedImage(imageType, bitmap)
        } else {
            val bitmap = data.extras?.get("data") as? Bitmap
                ?: Base64Image.loadBitmap("${AppConstants.PIC_DIR}$photoFileName")
            showCapturedImage(imageType, bitmap)
        }
    }

    // The photo is shown and stored only inside the OCR success callback. A failed recognition
    // therefore leaves that card side missing, and hasRequiredImages keeps blocking submission
    // until it is retaken.
    fun uploadIdCardImage(cardType: Int, bitmap: Bitmap) {
        val photoBase64 = Base64Image.smallBitmapToString(bitmap).replace("\n", "")
        enqueueRequest(
            NetWorks.idCardOCR(
                mapOf("photo" to photoBase64, "cardType" to cardType.toString(),"mobile" to Config.merchantInformation.mobile),
                object : CommDataObserver<IdCardInfo>(this@C1AuthRejectRealFaceAct) {
                    override fun onSuccess(idCardInfo: IdCardInfo) {
                        when (cardType) {
                            1 -> {
                                idcardz.setImageBitmap(bitmap)
                                ImageContainer.add(
                                    IntoNetImage(
                                        "1", photoBase64
                                    )
                                )
                            }
                            2 -> {
                                idcardf.setImageBitmap(bitmap)
                                ImageContainer.add(
                                    IntoNetImage(
                                        "2", photoBase64
                                    )
                                )
                            }
                        }
                    }
                }
            )
        )
    }
}
