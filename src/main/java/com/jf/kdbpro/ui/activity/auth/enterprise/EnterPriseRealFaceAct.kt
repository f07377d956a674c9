/*
 * Runs a face liveness check for an enterprise applicant and uploads the captured face for
 * verification. Tapping the photo or the finish button first checks the camera permission, then
 * the storage permission, and then starts the liveness SDK. On a successful live check the best
 * face frame is kept in faceBitmap, and the SDK's result-page callback then submits it. Submission
 * fetches a token and posts the photo to the legal-person endpoint or the authorization endpoint,
 * chosen by faceType. After a successful "0" round, faceType becomes "1" and the screen resets so
 * the legal person does a second check; any back action opens a dialog that exits to login.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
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

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.view.CpuAbiUtil
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import com.jf.kdbpro.ui.view.dialog.OnFaceMultiClickListener
import com.jf.kdbpro.ui.view.dialog.FaceDialog

import kotlinx.android.synthetic.main.ac_enterprise_allow_user.*

class EnterPriseRealFaceAct : BaseActivity() {
    // Request code for the camera permission request; it is 0, which keeps it apart from
    // storageRequestCode 1.
    private var cameraRequestCode = 0
    // Set only in onLivenessSuccess. onResultPageFinish checks it for null before submitting, and
    // submitFaceAuth Base64-encodes it as the uploaded photo.
    var faceBitmap: Bitmap? = null
    private val storageRequestCode = 1
    private val checker by lazy { PermissionsChecker(this) }
    private var photoPath: String? = null
    // Reset to false by updateFaceTypeView. It is set true only in onResultPageFinish, once
    // faceBitmap is non-null.
    private var faceVerified = false
    private var faceToken: String? = null
    // Shown in the heading for the "1" and "2" rounds.
    private var realName = ""
    // Shown in the heading for round "0" and in the mismatch text for round "1".
    private var donorName = ""
    // "0" is the authorized-person round, and "1" and "2" are legal-person rounds. Any other value
    // uses busType "70" and the authentication endpoint, and updateFaceTypeView leaves the texts
    // unchanged for it.
    var faceType = ""

    /**
     * 动态申请相机权限
     */
    private fun requestCameraPermission() {
        // 6.0 才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否有该权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // When camera is not granted, this asks for every permission the checker holds,
                // not only camera, under request code 120.
                requestPermissions(
                    checker.permissions,
                    120
                )
            }
        }
    }

    // Returns false and shows a toast when faceVerified is false. Its only caller sets
    // faceVerified true just before calling it, so in that path it returns true.
    private fun checkFaceVerified(): Boolean {
        val hint = when {
            !faceVerified -> "请进行人脸识别"
            else -> ""
        }
        if (hint.isNotEmpty()) {
            showToast(hint)
            return false
        }
        return true
    }

    private fun createObserver() = FaceAuthObserver(true, this)

    private fun submitFaceAuth() {
        // For example, faceType "2" gives busType "69", while "0" or the literal "null" gives
        // "70".
        val busType = if ("1" == this.faceType || "2" == this.faceType) "69" else "70"
        MerchantManager.getInstance()
            .fetchToken(this, busType, object : ResultCallback {
                override fun onSuccess(result: Any?) {
                    // The callback's result is cast to Token directly.
                    val token = result as Token
                    if ("1" == faceType || "2" == faceType) {
                        // Legal-person rounds ("1" and "2") post to portraitLegal.
                        enqueueRequest(
                            NetWorks.portraitLegal(
                                mapOf(
                                    "photo" to Base64Image.encode(faceBitmap),
                                    "token" to token.token,
                                    "fileExtension" to "jpg",
                                    "faceToken" to faceToken,
                                    "faceAuthType" to "facePlus"
                                ),
                                createObserver()
                            )
                        )
                    } else {
                        // Every other faceType, including "0", posts to portraitAuthentication.
                        // The body is the same as in the legal branch.
                        enqueueRequest(
                            NetWorks.portraitAuthentication(
                                mapOf(
                                    "photo" to Base64Image.encode(faceBitmap),
                                    "token" to token.token,
                                    "fileExtension" to "jpg",
                                    "faceToken" to faceToken,
                                    "faceAuthType" to "facePlus"
                                ),
                                createObserver()
                            )
                        )
                    }
                }
            })
    }

    /**
     * 判断权限是否需要动态申请
     */
    private fun isRuntimePermissionNeeded(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * 检测相机权限
     */
    private fun checkCameraPermission() {
        //判断当前系统的版本
        if (isRuntimePermissionNeeded()) {
            // First link of the permission chain: camera, then storage, then startLiveness. Each
            // link continues only when its permission is already granted.
            val checkSelfPermission = checkSelfPermission(Manifest.permission.CAMERA)
            //检查当前应用是否获取某个权限
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast is only extra information; the request below is sent either
                // way.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showToast("需要获取应用相机权限，为了不影响您的使用需要授权打开")
                }
                //申请某一个权限
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
            } else {
                //有权限直接使用
                checkStoragePermission()
            }
        } else {
            //无需申请，直接使用
            checkStoragePermission()
        }
    }


    /**
     * 检测存储权限
     */
    private fun checkStoragePermission() {
        //判断当前系统的版本
        if (isRuntimePermissionNeeded()) {
            // Reached only once camera is granted or runtime permissions don't apply. A granted
            // storage permission goes straight to the liveness check.
            val checkSelfPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            //检查当前应用是否获取某个权限
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToast("需要获取应用读写权限，为了不影响您的使用需要授权打开")
                }
                //申请某一个权限
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storageRequestCode)
            } else {
                //有权限直接使用
                startLiveness()
            }
        } else {
            //无需申请，直接使用
            startLiveness()
        }
    }

    /**
     * 开始活体检测
     */
    private fun startLiveness() {
        // Every getter reads from a fresh CwLiveConfig(), so those options take that class's
        // default values. The fail and ready pages are switched off, and action pictures are not
        // returned.
        CwLiveConfig().licence(AppConstants.ENCODED_CONFIG).packageLicence("")
            .facing(CwLiveConfig().getFacing()).hackMode(CwLiveConfig().getHackMode())
            .actionList(CwLiveConfig().getActionList())
            .actionGroupCount(CwLiveConfig().getActionGroupCount())
            .actionCount(CwLiveConfig().getActionCount()).checkScreen(CwLiveConfig().isCheckScreen())
            .randomAction(CwLiveConfig().isRandomAction())
            .prepareStageTimeout(CwLiveConfig().getPrepareStageTimeout())
            .actionStageTimeout(CwLiveConfig().getActionStageTimeout())
            .playSound(CwLiveConfig().isPlaySound())
            .showSuccessResultPage(CwLiveConfig().isShowSuccessResultPage())
            .showFailResultPage(false).showReadyPage(false)
            .showFailRestartButton(CwLiveConfig().isShowFailRestartButton())
            .returnActionPic(false).saveLogoPath(CwLiveConfig().getSaveLogoPath())
            .imageCompressionRatio(CwLiveConfig().getImageCompressionRatio())
            .frontDetectCallback(object : FrontDetectCallback {
                // SDK callbacks may arrive off the main thread, so the toast is posted to the UI
                // thread.
                override fun onLivenessCancel(errorCode: Int) {
                    runOnUiThread { showToast(CwLiveCode.getMessageByCode(errorCode)) }
                }

                override fun onLivenessFail(errorInfo: ErrorInfo) {
                    // Shows the toast right away when already on the main thread, and otherwise
                    // posts it.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        showToast(CwLiveCode.getMessageByCode(errorInfo.errorCode))
                    } else {
                        runOnUiThread { showToast(CwLiveCode.getMessageByCode(errorInfo.errorCode)) }
                    }
                }

                // A bitmap is kept only when hackParams is non-empty and isFrontHack() is true;
                // this sets face result 1. Without hackParams the result is 2, and faceBitmap is
                // left unchanged.
                override fun onLivenessSuccess(liveInfo: LiveInfo?) {
                    if (liveInfo != null && !TextUtils.isEmpty(liveInfo.hackParams)) {
                        if (CwLiveConfig().isFrontHack()) {
                            Builder.setFaceResult(this@EnterPriseRealFaceAct, 1)
                            // bestFace bytes become a Base64 string, and that string is decoded
                            // into a Bitmap.
                            faceBitmap = Base64Image.stringToBitmap(Base64Util.encode(liveInfo.bestFace))
                        }
                    } else {
                        Builder.setFaceResult(this@EnterPriseRealFaceAct, 2)
                    }
                }
            }).bottomTipsString("您正在使用人脸识别").hiddenWatermask("hidden")
            .recordVideo(true)
            .faceStageCallback(object : FaceStageCallback {
                override fun onFaceStage(stage: Int, action: Int) {
                    // Each stage code is logged on the UI thread through FaceStageRunnable.
                    runOnUiThread(FaceStageRunnable(stage))
                }
            }).resultPageCallback(object : ResultPageCallback {
                // Runs when the SDK's result page closes. A non-null faceBitmap leads to
                // submitFaceAuth, and a null one asks the user to retry.
                override fun onResultPageFinish(result: Int, type: Int) {
                    if (faceBitmap != null) {
                        faceVerified = true
                        if (checkFaceVerified()) {
                            submitFaceAuth()
                        }
                    } else {
                        showToast("照片获取失败，请重新识别")
                    }
                }
            }).startActivty(this, LiveStartActivity::class.java)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 拦截返回事件
        val keyCode = event.keyCode
        // The back key is consumed on both down and up, and only the up event opens the dialog, so
        // one press shows one dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true;
        }
        return super.dispatchKeyEvent(event)
    }

    // Confirming opens LoginActivity and finishes this screen. Cancelling keeps the user here.
    fun confirmExitToLogin() {
        DialogUtils.showDialogWithRightClick(this, "温馨提示",
            "“返回”将退出到登录页面，若您需要修改结算信息请点击<font color='#F5AA0F'>“修改结算信息””</font>按钮，您确定要退出当前操作吗？",
            "取消", "确定", object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    navigateTo(LoginActivity::class.java)
                    finish()
                }

            })
    }

    override fun onBackPressed() {
        confirmExitToLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_enterprise_allow_user)
        // On x86 devices a notice is shown and the activity finishes when it is dismissed; the
        // rest of onCreate still runs meanwhile.
        if (CpuAbiUtil.isX86()) {
            DialogUtils.showDialogWithDismiss(this, "提示", "您的手机不支持实名认证，请更换手机继续使用", "",
                "确定", object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        finish()
                    }

                })
        }
        // Runs on every create, before the user taps anything.
        requestCameraPermission()
        // getStringExtra returns null for a missing extra, and the template turns it into the literal
        // "null", which no faceType branch matches.
        realName = "${intent.getStringExtra("realname")}"
        donorName = "${intent.getStringExtra("donorName")}"
        faceType = "${intent.getStringExtra("faceType")}"
        // Called after the three extras are read, so the headings contain the names.
        updateFaceTypeView()
        top_view.setOnBackClickListener { onBackPressed() }
        // The photo and the finish button both start the same permission chain.
        inHand.setOnClickListener { checkCameraPermission() }
        finish.setOnClickListener { checkCameraPermission() }
        // Opens the settlement-info editor with isEdit true, while this screen stays on the back
        // stack.
        edit_enterprise_info.setOnClickListener {
            startActivity(
                Intent(
                    this@EnterPriseRealFaceAct,
                    EnterPriseSettleInfoAct::class.java
                ).putExtra("isEdit", true)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateFaceTypeView() {
        // Each round starts from the default image with faceVerified cleared, so a new liveness
        // check is needed.
        inHand.setImageResource(R.drawable.bac84e0566b85898026347e9baa2e5d)
        faceVerified = false
        // Values other than "0", "1" and "2" leave the title and texts as they were.
        when (faceType) {
            "0" -> {
                top_view.setTitleText("被授权人人脸认证")
                shenfenzhengxinxi.text = "人脸识别(${this.donorName})"
                tvInhand.text = "申请账户与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
                edit_enterprise_info.text = "修改结算信息"

            }
            "1" -> {
                top_view.setTitleText("法人人脸认证")
                shenfenzhengxinxi.text = "人脸识别(${this.realName})"
                tvInhand.text =
                    "对私账户“${this.donorName}”与法人姓名不一致，为了您的财产安全请法人本人进行人脸认证完成授权。"
                edit_enterprise_info.text = "修改结算信息"
            }
            "2" -> {
                top_view.setTitleText("法人人脸认证")
                shenfenzhengxinxi.text = "人脸识别(${this.realName})"
                tvInhand.text = "为了您的财产安全请法人本人进行人脸识别"
                edit_enterprise_info.text = "修改结算信息"
            }
        }
    }

    // Handles the upload response with showDialog true and this activity as context.
    inner class FaceAuthObserver(showDialog: Boolean, context: Context) :
        CommDataObserver<CommonData>(showDialog, context) {

        /**
         * A legal-person round ends the flow in EnterPriseOpenAccAct. A "0" round switches to "1"
         * and redraws, so the legal person must verify next.
         */
        override fun onSuccess(data: CommonData?) {
            if ("1" == faceType || "2" == faceType) {
                startActivity(Intent(this@EnterPriseRealFaceAct, EnterPriseOpenAccAct::class.java))
                finish()
            } else {
                this@EnterPriseRealFaceAct.faceType = "1"
                updateFaceTypeView()
            }
        }

        /**
         * onContinue restarts liveness directly, without the permission chain, and onPerson does
         * nothing.
         */
        inner class FaceDialogCallback : OnFaceMultiClickListener {
            override fun onContinue() {
                startLiveness()
            }

            override fun onPerson() {

            }
        }

        /**
         * Shows the server's message in a FaceDialog whose continue action reruns the liveness
         * check.
         */
        override fun onErrorOprate(data: CommonData?) {
            data?.code
            FaceDialog.newInstance(data!!.message, true, FaceDialogCallback())
                .show(supportFragmentManager, "")
        }
    }

}
