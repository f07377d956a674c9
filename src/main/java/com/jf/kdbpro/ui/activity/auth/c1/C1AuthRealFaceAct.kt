/*
 * Runs the identity step of the C1 authorization flow in one of two modes chosen by
 * isAllowComparison: a liveness check that yields a face image, or a camera photo of the user
 * holding an ID card. Either path ends in uploadImage, which sets photoTaken and shows the image.
 * The submit listener then calls validateInput and submitAuthentication, and AuthResultObserver
 * handles the reply. Liveness starts through checkCameraPermission, checkStoragePermission and
 * startLiveness in that order. Failure dialogs and the helper listeners switch modes by setting
 * isAllowComparison to false and calling initView, while isReject changes which request is sent
 * and where success leads.
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.cloudwalk.libproject.Builder
import cn.cloudwalk.libproject.LiveStartActivity
import cn.cloudwalk.libproject.callback.FaceStageCallback
import cn.cloudwalk.libproject.callback.FrontDetectCallback
import cn.cloudwalk.libproject.callback.ResultPageCallback
import cn.cloudwalk.libproject.code.CwLiveCode
import cn.cloudwalk.libproject.config.CwLiveConfig
import cn.cloudwalk.libproject.entity.ErrorInfo
import cn.cloudwalk.libproject.entity.LiveInfo

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.view.CpuAbiUtil
import com.jf.kdbpro.ui.view.dialog.ActionDialog

import kotlinx.android.synthetic.main.act_c1auth_real_face.*

class C1AuthRealFaceAct : BaseActivity() {

    private var cameraRequestCode = 0
    // Selects how onActivityResult routes a camera result. ImageClickListener sets it to 6 before
    // startCapture, and handleCapturedPhoto acts only on 6.
    var captureRequestCode = 0
    private val storageRequestCode = 1
    // Lazy, so PermissionsChecker is built only when requestCameraPermission first needs its
    // permission list.
    private val checker: PermissionsChecker by lazy { PermissionsChecker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_c1auth_real_face)
        // The dialog finishes the activity only when it is dismissed, so the rest of onCreate
        // still runs in the meantime.
        if (CpuAbiUtil.isX86()) {
            DialogUtils.showDialogWithDismiss(this@C1AuthRealFaceAct, "提示", "您的手机不支持实名认证，请更换手机继续使用", "", "确定", DialogInterface.OnDismissListener { finish() })
        }
        stepview.setStep(2)
        // Both flags must be read before initView, which picks texts and images from
        // isAllowComparison.
        isAllowComparison = intent.getBooleanExtra("isAllowComparison", false)
        isReject = intent.getBooleanExtra("isReject", false)
        initView()
        requestCameraPermission()
        // Each listener ignores repeat clicks on its own view that come within 800 ms.
        inImage.setOnClickListener(ImageClickListener(inImage, 800, this))
        top_view.setOnClickListener(TopViewClickListener(top_view, 800, this))
        finish.setOnClickListener(SubmitClickListener(finish, 800, this))
    }

    // Sets the texts, image and tip visibility for the current mode and clears photoTaken. A mode
    // change therefore always needs a new upload before submitting.
    fun initView() {
        val eName = intent.getStringExtra("eName")
        photoTaken = false
        if (isAllowComparison) {
            tvauthName.text = "人脸认证($eName)"
            inImage.setImageResource(R.mipmap.bg_face_bottom)
            tvInImage.text = "刷脸认证"
            tvtips.visibility = View.VISIBLE
            finish.text = "开始认证"
        } else {
            tvauthName.text = "上传手持身份证照片($eName)"
            inImage.setImageResource(R.mipmap.img_hold_id_bottom_background)
            tvInImage.text = "手持身份证照片"
            tvtips.visibility = View.GONE
            finish.text = "下一步"
        }
    }

    // On API 23 and above, asks for the checker's permission set with request code 120 when the
    // camera is not yet granted. Older releases grant permissions at install time.
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    // The back key is consumed for both down and up events, but onBackPressed runs only on up, so
    // one press opens the exit dialog once.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    // Only successful results are handled. They are routed by captureRequestCode rather than by
    // the requestCode argument.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            handleCaptureResult(data, captureRequestCode)
        }
    }

    // True selects the liveness mode and false the hand-held ID photo mode. The failure dialogs,
    // FaceDialogListener and RetakeClickListener set it back to false.
    var isAllowComparison = false

    // Both modes fail only while photoTaken is false and differ just in the toast shown. Once a
    // photo has been uploaded, neither branch matches and the method returns true.
    fun validateInput(): Boolean {
        var errorMsg = ""
        when {
            isAllowComparison && !photoTaken -> errorMsg = "请进行刷脸认证"
            !isAllowComparison && !photoTaken -> errorMsg = "请上传手持身份证照片"
        }

        if (errorMsg.isNotBlank()) {
            showToast(errorMsg)
            return false
        }
        return true
    }

    // Marks an application being edited after rejection. It chooses rejectEdit over
    // authentication, the result screen over the merchant step, and a plain message over
    // FaceDialog on errors.
    var isReject = false

    // Creates a fresh observer for each request, with loading shown and bound to this activity.
    fun createObserver(): AuthResultObserver {
        return AuthResultObserver(this, true, this)
    }

    // Sends the edit request for a rejected application, otherwise the verification request.
    fun submitAuthentication() {
        if (isReject) {
            enqueueRequest(NetWorks.rejectEdit(null, createObserver()))
        } else {
            // isNeedCheck is "0" in liveness mode and "1" in photo mode.
            val params = mapOf("isNeedCheck" to if (isAllowComparison) "0" else "1")
            enqueueRequest(NetWorks.authentication(params, createObserver()))
        }
    }

    private fun supportsRuntimePermissions(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    // First link of the liveness chain: camera, then storage, then startLiveness. When a
    // permission has to be requested, this call does not go on to startLiveness.
    fun checkCameraPermission() {
        if (supportsRuntimePermissions()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only after an earlier denial, and the request is
                // sent either way.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    val input = "需要获取应用相机权限，为了不影响您的使用需要授权打开"
                    showToast(input)
                }
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
            } else {
                checkStoragePermission()
            }
        } else {
            checkStoragePermission()
        }
    }

    private fun checkStoragePermission() {
        if (supportsRuntimePermissions()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val input = "需要获取应用读写权限，为了不影响您的使用需要授权打开"
                    showToast(input)
                }
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
            } else {
                startLiveness()
            }
        } else {
            startLiveness()
        }
    }

    // Builds the liveness configuration, mostly copying defaults from fresh CwLiveConfig
    // instances, and starts LiveStartActivity. onLivenessSuccess keeps the face image, but the
    // upload is tied to the result page callback rather than to the success callback itself.
    fun startLiveness() {
        CwLiveConfig()
                .licence(AppConstants.ENCODED_CONFIG)
                .packageLicence("")
                .facing(CwLiveConfig().facing)
                .hackMode(CwLiveConfig().hackMode)
                .actionList(CwLiveConfig().actionList)
                .actionGroupCount(CwLiveConfig().actionGroupCount)
                .actionCount(CwLiveConfig().actionCount)
                .checkScreen(CwLiveConfig().isCheckScreen)
                .randomAction(CwLiveConfig().isRandomAction)
                .prepareStageTimeout(CwLiveConfig().prepareStageTimeout)
                .actionStageTimeout(CwLiveConfig().actionStageTimeout)
                .playSound(CwLiveConfig().isPlaySound)
                .showSuccessResultPage(true)
                .showFailResultPage(false)
                .showReadyPage(false)
                .showFailRestartButton(CwLiveConfig().isShowFailRestartButton)
                .returnActionPic(false)
                .saveLogoPath(CwLiveConfig().saveLogoPath)
                .imageCompressionRatio(CwLiveConfig().imageCompressionRatio)
                .frontDetectCallback(object : FrontDetectCallback {
                    override fun onLivenessCancel(errorCode: Int) {
                        runOnUiThread { showToast(CwLiveCode.getMessageByCode(errorCode)) }
                    }

                    override fun onLivenessFail(errorCode: ErrorInfo) {
                        // The same dialog and toast are shown on either thread. Off the main
                        // thread, they are posted with runOnUiThread.
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            showToast(CwLiveCode.getMessageByCode(errorCode.errorCode))
                            // Tapping the photo button switches to hand-held ID mode and redraws
                            // the screen for it.
                            DialogUtils.showDialogWithRightClick(this@C1AuthRealFaceAct, "提示", "活体失败，您可通过拍摄手持身份证照继续操作，也可取消重试", "取消", "拍手持证件照", object : ActionDialog.ActionClickListener {
                                override fun onClick() {
                                    isAllowComparison = false
                                    initView()
                                }
                            })
                        } else {
                            runOnUiThread {
                                DialogUtils.showDialogWithRightClick(this@C1AuthRealFaceAct, "提示", "活体失败，您可通过拍摄手持身份证照继续操作，也可取消重试", "取消", "拍手持证件照", object : ActionDialog.ActionClickListener {
                                    override fun onClick() {
                                        isAllowComparison = false
                                        initView()
                                    }
                                })
                                showToast(CwLiveCode.getMessageByCode(errorCode.errorCode))
                            }
                        }
                    }

                    override fun onLivenessSuccess(liveInfo: LiveInfo) {
                        // An empty hackParams counts as a failed check: the result is set to 2 and
                        // the fallback dialog is shown. A non-empty value sets 1 and keeps the
                        // decoded bestFace.
                        if (TextUtils.isEmpty(liveInfo.hackParams)) {
                            Builder.setFaceResult(this@C1AuthRealFaceAct, 2)
                            DialogUtils.showDialogWithRightClick(this@C1AuthRealFaceAct, "提示", "活体失败，您可通过拍摄手持身份证照继续操作，也可取消重试", "取消", "拍手持证件照", object : ActionDialog.ActionClickListener {
                                override fun onClick() {
                                    isAllowComparison = false
                                    initView()
                                }
                            })
                        } else {
                            Builder.setFaceResult(this@C1AuthRealFaceAct, 1)
                            // Decodes the whole bestFace byte array. onResultPageFinish later
                            // uploads this bitmap.
                            faceBitmap = BitmapFactory.decodeByteArray(liveInfo.bestFace, 0, liveInfo.bestFace.size)
                        }
                    }
                })
                .bottomTipsString("您正在使用人脸识别")
                .hiddenWatermask("hidden")
                .recordVideo(true)
                .faceStageCallback(object : FaceStageCallback {
                    override fun onFaceStage(stageId: Int, code: Int) {
                        // Stage messages are only logged, and the logging is posted to the main
                        // thread.
                        runOnUiThread(FaceStageRunnable(stageId))
                    }
                })
                .resultPageCallback(object : ResultPageCallback {
                    override fun onResultPageFinish(state: Int, code: Int) {
                        // A null faceBitmap means onLivenessSuccess kept no image, so the user is
                        // asked to try again.
                        if (faceBitmap != null) {
                            uploadImage(1, faceBitmap!!)
                        } else {
                            showToast("照片获取失败，请重新识别")
                        }
                    }
                })
                .startActivty(this@C1AuthRealFaceAct, LiveStartActivity::class.java)
    }

    // imageType 1 is the liveness face and 2 is the hand-held ID photo. Only a successful reply
    // shows the image and sets photoTaken, which validateInput requires.
    private fun uploadImage(imageType: Int, faceBitmap: Bitmap) {
        val params = mapOf(
                "imageType" to imageType.toString(),
                "imageData" to Base64Image.encode(faceBitmap))

        enqueueRequest(NetWorks.imageUpload(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                this@C1AuthRealFaceAct.showToast("图片上传成功")
                this@C1AuthRealFaceAct.inImage.setImageBitmap(faceBitmap)
                this@C1AuthRealFaceAct.photoTaken = true
            }
        }))
    }

    private val picFileName = "kdbprocard_pic.jpg"
    private var photoTaken = false

    // Prefers a bitmap returned in the result's "data" extra. Otherwise it reads the file named
    // picFileName under AppConstants.PIC_DIR, the same name startCapture hands to CameraLauncher.
    private fun handleCaptureResult(intent: Intent?, requestCode: Int) {
        val bitmap = if (intent != null && intent.extras?.get("data") is Bitmap) {
            intent.extras?.get("data") as Bitmap
        } else {
            val picPath = AppConstants.PIC_DIR + picFileName
            Base64Image.loadBitmap(picPath)
        }
        handleCapturedPhoto(requestCode, bitmap)
    }

    private fun handleCapturedPhoto(requestCode: Int, bitmap: Bitmap) {
        // Any request code other than 6 drops the bitmap.
        when (requestCode) {
            6 -> uploadImage(2, bitmap)
        }
    }

    fun startCapture() {
        // A failure to launch the camera is reported as a permission toast instead of crashing.
        try {
            CameraLauncher.launch(this, captureRequestCode, picFileName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    // Set only by onLivenessSuccess and read when the result page closes.
    var faceBitmap: Bitmap? = null
    // Back presses, from the key or from the TopView, always go through the exit confirmation.
    override fun onBackPressed() {
        confirmExitToLogin()
    }

    // Confirming leaves the flow by opening LoginActivity and finishing this activity. Cancelling
    // keeps the user on this screen.
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.tip_exit_flow), "取消", "确定", object : ActionDialog.ActionClickListener {
            override fun onClick() {
                navigateTo(LoginActivity::class.java)
                finish()
            }
        })
    }

}
