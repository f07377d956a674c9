/*
 * Runs a camera liveness check for an enterprise face-authorization screen, then asks
 * MerchantManager for a token whose type depends on the face type. onCreate reads names and
 * faceType from the intent, fills the texts and asks for permissions. Tapping inHand or finish
 * walks camera permission, then storage permission, then startLiveDetection, which opens
 * LiveStartActivity with callbacks. The success callback stores the best face in faceBitmap. The
 * result-page callback then treats a non-null faceBitmap as proof, sets faceVerified and calls
 * submitFaceVerification.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import cn.cloudwalk.libproject.Builder
import cn.cloudwalk.libproject.LiveStartActivity
import cn.cloudwalk.libproject.callback.FaceStageCallback
import cn.cloudwalk.libproject.callback.FrontDetectCallback
import cn.cloudwalk.libproject.callback.ResultPageCallback
import cn.cloudwalk.libproject.code.CwLiveCode
import cn.cloudwalk.libproject.config.CwLiveConfig
import cn.cloudwalk.libproject.entity.ErrorInfo
import cn.cloudwalk.libproject.entity.LiveInfo
import cn.cloudwalk.util.Base64Util
import cn.cloudwalk.util.LoggerUtil

import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.ui.view.CpuAbiUtil
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.core.util.permission.PermissionsChecker

import kotlinx.android.synthetic.main.act_inhand_ent.*

class EnterPriseRealFaceActPc : BaseActivity() {

    // Request codes passed to requestPermissions by checkStoragePermission and
    // checkCameraPermission, so a result handler can tell the two requests apart.
    private val storageRequestCode = 1
    private val cameraRequestCode = 0

    // Built on first use in requestCameraPermission; its permissions array is requested there
    // under code 120.
    private val checker by lazy { PermissionsChecker(this) }

    // Filled only by onLivenessSuccess; onResultPageFinish uses non-null as the sign that a face
    // photo was captured.
    var faceBitmap: Bitmap? = null

    private var realName = ""
    private var donorName = ""
    private var merchName = ""
    // Expected to be "0", "1" or "2"; it picks the title and text in updateFaceTypeUi and the
    // token type in submitFaceVerification.
    private var faceType = ""
    private var isEnterMode = false

    // Runs once from onCreate; below API 23, or when the camera is already granted, nothing is
    // requested.
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    // Returns true only when faceVerified is set; otherwise it shows a prompt and returns false.
    private fun checkFaceVerified(): Boolean {
        val err = if (!faceVerified) "请进行人脸识别" else ""
        return if (err.isNotBlank()) {
            showToast(err)
            false
        } else true
    }

    private fun submitFaceVerification() {
        // "1" and "2" (legal-person check) map to "69"; any other value, such as "0" or a missing
        // extra read as "null", maps to "70".
        val realNameType = if (faceType == "1" || faceType == "2") {
            "69"
        } else {
            "70"
        }
        MerchantManager.getInstance().fetchToken(this, realNameType, TokenCallback)
    }

    private fun isRuntimePermissionSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    // On API 23 and above, a missing camera grant triggers a request and stops here; detection
    // starts only when the chain reaches startLiveDetection with both grants already held.
    private fun checkCameraPermission() {
        if (!isRuntimePermissionSupported()) {
            checkStoragePermission()
            return
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showToast("需要获取应用相机权限，为了不影响您的使用需要授权打开")
            }
            requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
        } else {
            checkStoragePermission()
        }
    }

    // Second link of the chain; it is reached only after the camera permission is granted or not
    // needed.
    private fun checkStoragePermission() {
        if (!isRuntimePermissionSupported()) {
            startLiveDetection()
            return
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast("需要获取应用读写权限，为了不影响您的使用需要授权打开")
            }
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
        } else {
            startLiveDetection()
        }
    }

    private fun startLiveDetection() {
        // Each CwLiveConfig() below is a fresh default instance, so those settings keep the
        // library defaults. Only the licence, the empty package licence, the hidden fail and ready
        // pages, no action pictures, the tips text, the watermark and video recording are set
        // here.
        CwLiveConfig()
            .licence(AppConstants.ENCODED_CONFIG)
            .packageLicence("")
            .facing(CwLiveConfig().facing)
            .hackMode(CwLiveConfig().hackMode)
            .actionList(CwLiveConfig().actionList)//活体动作
            .actionGroupCount(CwLiveConfig().actionGroupCount)// 活体动作随机组数
            .actionCount(CwLiveConfig().actionCount) //每个动作组随机个数
            .checkScreen(CwLiveConfig().isCheckScreen)
            .randomAction(CwLiveConfig().isRandomAction)
            .prepareStageTimeout(CwLiveConfig().prepareStageTimeout)
            .actionStageTimeout(CwLiveConfig().actionStageTimeout)
            .playSound(CwLiveConfig().isPlaySound)
            .showSuccessResultPage(CwLiveConfig().isShowSuccessResultPage)
            .showFailResultPage(false)
            .showReadyPage(false)
            .showFailRestartButton(CwLiveConfig().isShowFailRestartButton)
            .returnActionPic(false)
            .saveLogoPath(CwLiveConfig().saveLogoPath)
            .imageCompressionRatio(CwLiveConfig().imageCompressionRatio)
            .frontDetectCallback(object : FrontDetectCallback {
                // The callback may arrive off the main thread, so the toast is posted with
                // runOnUiThread.
                override fun onLivenessCancel(processedCode: Int) {
                    runOnUiThread {
                        showToast(CwLiveCode.getMessageByCode(processedCode))
                    }
                }

                override fun onLivenessFail(errorCode: ErrorInfo) {
                    // Shows the toast directly on the main thread and posts it otherwise.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        showToast(CwLiveCode.getMessageByCode(errorCode.errorCode))
                    } else {
                        runOnUiThread {
                            showToast(CwLiveCode.getMessageByCode(errorCode.errorCode))
                        }
                    }
                }

                override fun onLivenessSuccess(liveInfo: LiveInfo?) {
                    // A non-empty hackParams counts as a passed check. If the default config has
                    // isFrontHack off, no result is set and faceBitmap stays unchanged.
                    if (liveInfo != null && !TextUtils.isEmpty(liveInfo.hackParams)) {
                        if (CwLiveConfig().isFrontHack) {
                            Builder.setFaceResult(this@EnterPriseRealFaceActPc, 1)
                            // The raw bestFace bytes are Base64-encoded and then decoded into a
                            // Bitmap.
                            val base64 = Base64Util.encode(liveInfo.bestFace)
                            faceBitmap = Base64Image.stringToBitmap(base64)
                        }
                    } else {
                        // A null liveInfo or empty hackParams reports result 2 and leaves
                        // faceBitmap as it was.
                        Builder.setFaceResult(this@EnterPriseRealFaceActPc, 2)
                    }
                }
            })
            .bottomTipsString("您正在使用人脸识别")
            .hiddenWatermask("hidden")
            .recordVideo(true)
            .faceStageCallback(object : FaceStageCallback {
                override fun onFaceStage(state: Int, faceCount: Int) {
                    runOnUiThread {
                        LoggerUtil.e("onFaceStage", CwLiveCode.getMessageByCode(state))
                    }
                }
            })
            .resultPageCallback(object : ResultPageCallback {
                override fun onResultPageFinish(state: Int, pageStage: Int) {
                    // faceBitmap is the only success test here; the state and pageStage arguments
                    // are ignored.
                    if (faceBitmap != null) {
                        faceVerified = true
                        // faceVerified was just set, so this check passes and the token request
                        // follows.
                        if (checkFaceVerified()) {
                            submitFaceVerification()
                        }
                    } else {
                        showToast("照片获取失败，请重新操作")
                    }
                }
            }).startActivty(this, LiveStartActivity::class.java)

    }

    // The back key is consumed on both down and up, but onBackPressed runs only on ACTION_UP, so
    // one press finishes the activity once.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Set true only in onResultPageFinish and reset by updateFaceTypeUi; checkFaceVerified reads
    // it.
    private var faceVerified = false

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_inhand_ent)
        // On x86 devices a dialog is shown, and dismissing it closes the screen; the rest of
        // onCreate still runs.
        if (CpuAbiUtil.isX86()){
            DialogUtils.showDialogWithDismiss(this,"提示","您的手机不支持实名认证，请更换手机继续使用", "","确定",
                DialogInterface.OnDismissListener { finish() })
        }
        requestCameraPermission()
        // A missing extra is turned into the text "null" by the string template, not into an empty
        // string.
        realName = "${intent.getStringExtra("realname")}"
        donorName = "${intent.getStringExtra("donorName")}"
        merchName = "${intent.getStringExtra("merchName")}"
        faceType = "${intent.getStringExtra("faceType")}"
        isEnterMode = intent.getBooleanExtra("enterType", false)
        // The top-bar submit button shows only outside enter mode, while edit_info shows only in
        // it.
        top_view.setOk_submit_isvisible(!isEnterMode)
        businessName.text = merchName
        updateFaceTypeUi()
        top_view.setOkSubmitOnclick {
            startActivity(Intent(this, EnterPrisePcInputInfoAct::class.java))
        }

        top_view.setOnBackClickListener { onBackPressed() }
        // Both views start the same permission-then-detection chain.
        inHand.onThrottledClick {
            checkCameraPermission()
        }
        finish.onThrottledClick {
            checkCameraPermission()
        }
        edit_info.isVisible = isEnterMode
        edit_info.onThrottledClick {
            startActivity(Intent(this, UpgradeEnterPriseinfoAct::class.java).putExtra("isEdit", true))
        }
    }

    fun updateFaceTypeUi() {
        // Resets the photo icon and the verified flag, so a new detection is needed after each
        // call.
        inHand.setImageResource(R.mipmap.ic_add)
        faceVerified = false
        // Any faceType other than "0", "1" or "2" leaves the title and text unchanged.
        when (faceType) {
            "0" -> {
                top_view.setTitleText("被授权人人脸认证")
                tvInhand.text = "申请账户“${donorName}”与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
            }

            "1" -> {
                top_view.setTitleText("法人人脸认证")
                tvInhand.text = "对私账户名“${donorName}”与法人姓名不一致，为了您的财产安全请法人本人“${realName}”进行人脸认证完成授权。"
            }

            "2" -> {
                top_view.setTitleText("法人人脸认证")
                tvInhand.text = "为了您的财产安全请法人本人“${realName}”进行人脸识别"
            }
        }
    }

    private object TokenCallback : ResultCallback {
        override fun onSuccess(o: Any?) {
            // The cast throws if o is null or not a Token.
            val token = o as Token
        }
    }

}
