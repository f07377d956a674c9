/*
 * Runs the login screen: it takes an account and a password typed on a custom in-app keyboard, or
 * a WeChat authorisation, and logs the user in. On every resume it checks for a newer app version.
 * A successful login loads the merchant record and routes to the main screen, the gesture-lock
 * screen or an onboarding step, depending on that record. Three response codes from the version
 * and login calls make it fetch a new client key, store it, and repeat the call that failed. The
 * shared `Config` object and `NorroVanApplication.dataStore` carry login state, the key and the
 * saved account between these steps.
 */
package com.jf.kdbpro.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.ActionMode
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.core.util.EncryptUtil
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.util.StatusBarUtil
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.TripleDesUtils
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.lib.download.core.UpgradeInfo
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.FindNewestVersion
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean
import com.jf.kdbpro.common.bean.UserBaseInfo
import com.jf.kdbpro.common.bean.WxloginStatus
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt
import com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthOpenMerAct
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthRealFaceAct
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthResultAct
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseResultAct
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseSettleInfoAct
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity
import com.jf.kdbpro.ui.view.DebouncedClickListener
import com.jf.kdbpro.ui.view.DefineKeyboard.KeyboardPopup
import com.jf.kdbpro.ui.view.dialog.ActionDialog

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    // Decor view of the window, set in onCreate and handed to every KeyboardPopup created for the
    // password field.
    private var rootView: View? = null
    // Created on the first tap of the password field, then reused; null until then, so every use
    // checks for null first.
    private var keyboard: KeyboardPopup? = null
    // Built in checkNewestVersion's success callback before isServiceUpdate can become true, so it
    // is non-null whenever isServiceUpdate is true.
    private var upgradeInfo: UpgradeInfo? = null
    // Read from the "JGactionType" extra in onCreate and onNewIntent, and forwarded to the lock
    // screen and the main screen.
    private var jgActionType: String? = null
    // Holds the decrypted account restored at start; it stays empty if decryption throws before
    // the assignment.
    private var savedAccount = ""
    // True only when the version check reports needUpgrade 1; navigateToNextScreen then passes the
    // upgrade details on to MainActivity.
    private var isServiceUpdate = false
    // Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
    // the toast.
    private var lastBackPressTime = 0L
    // Kept up to date by the text watchers; the login button is enabled only while both flags are
    // true.
    var accountFilled = false
    var passwordFilled = false

    /**
     * 初始化控件及监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Every routed view shares the debounced clickListener. That property is set at
        // construction, so it is already non-null when onCreate calls this method.
        userAccount.setOnClickListener(clickListener)
        userPwd.setOnClickListener(clickListener)
        clearAccount.setOnClickListener(clickListener)
        btnLogin.setOnClickListener(clickListener)
        lock_tologin.setOnClickListener(clickListener)
        smscode_tologin.setOnClickListener(clickListener)
        loginLoss.setOnClickListener(clickListener)
        registe.setOnClickListener(clickListener)
        val wechat_tologin = findViewById<View>(R.id.wechat_tologin)
        wechat_tologin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bTime = System.currentTimeMillis()
                // The tap is accepted if more than 800 ms have passed since the last accepted tap,
                // or if the view is Checkable. Example: a tap at 1500 ms after one at 1000 ms is
                // only 500 ms later, so it is ignored.
                if (bTime - ViewClickThrottle.getLastClickTime(wechat_tologin) > 800 || wechat_tologin is Checkable) {
                    ViewClickThrottle.setLastClickTime(wechat_tologin, bTime)
                    val appId = "YOUR_WECHAT_APP_ID"
                    val api = WXAPIFactory.createWXAPI(this@LoginActivity, appId)
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    // Starts WeChat authorisation. The resulting unionid reaches this activity
                    // through onNewIntent, and there it drives checkWechatBinding.
                    api.sendReq(req)
                }
            }
        })
        // The watchers are added before restoreSavedAccount runs, so a prefilled account already
        // sets accountFilled to true.
        userAccount.addTextChangedListener(createTextWatcher(userAccount))
        userPwd.addTextChangedListener(createTextWatcher(userPwd))

        // The agreement checkbox starts with the last stored "check_xuan" value. A successful
        // login stores true.
        val checkXuan = NorroVanApplication.dataStore.getBoolean("check_xuan", false)
        val checkXuanBox = findViewById<CheckBox>(R.id.checkXuan)
        checkXuanBox.isChecked = checkXuan
        SpanUtils.setPrivacyText(findViewById<TextView>(R.id.tvYinsi),
            "我已阅读并同意", R.color.C5)
        restoreSavedAccount()
        // Returns true for every event, so the field's default touch handling (cursor placement,
        // selection, the system keyboard) never runs. On release it hides the system IME, takes
        // focus and shows the custom keyboard.
        userPwd.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_UP -> {
                        closeInput(userPwd)
                        userPwd.isFocusable = true
                        userPwd.isFocusableInTouchMode = true
                        userPwd.requestFocus()

                        if (null == keyboard) {
                            keyboard = KeyboardPopup(this@LoginActivity, rootView, userPwd)
                        }
                        if (!keyboard!!.isShowing()) {
                            keyboard!!.show()
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                    }
                }
                return true
            }
        })
        // When focus is lost, the custom keyboard is dismissed and the field stops being
        // focusable. That is why both tap paths set focusable again before they request focus.
        userPwd.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (v == userPwd) {
                    if (!hasFocus) {
                        dismissKeyboard()
                        userPwd.isFocusable = false
                    } else {
                        closeInput(userPwd)
                        userPwd.isFocusable = true
                    }
                }
            }
        }
        // onCreateActionMode returns false, so no copy/paste toolbar is ever created. Together
        // with the two lines below, this keeps the password from being selected or copied.
        userPwd.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                return false
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {

            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                return false
            }
        }
        userPwd.setTextIsSelectable(false)
        userPwd.isLongClickable = false
    }

    // A single watcher type serves both fields. It tells them apart by reference identity with the
    // views captured at creation and ignores any other view.
    private fun createTextWatcher(watchedView: View): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // 判断是哪个 View 发生了变化
                if (watchedView === userAccount) {
                    // The flag follows only emptiness. A single space counts as filled here, while
                    // the login button handler still checks with StringUtils.isEmpty.
                    accountFilled = !s.isEmpty()
                } else {
                    if (watchedView === userPwd) {
                        passwordFilled = !s.isEmpty()
                    }
                }

                // 更新登录按钮状态
                btnLogin.isEnabled = accountFilled && passwordFilled
            }
        }
    }

    /**
     * 检查新版本
     */
    private fun checkNewestVersion() {
        // The request sends the installed version together with fixed fileType and fileVersionType
        // values.
        val findParam = HashMap<String, String>()
        val versionNo = SystemToolUtils.getAppVersion(applicationContext)
        findParam["version"] = versionNo
        findParam["fileType"] = "10"
        findParam["fileVersionType"] = "1"
        enqueueRequest(NetWorks.FindNewestVersion(findParam,
            object : CommDataObserver<FindNewestVersion>(this@LoginActivity, false, true) {
                override fun onSuccess(res: FindNewestVersion) {
                    upgradeInfo = UpgradeInfo(res.filePath)
                    upgradeInfo!!.setSavePath("${AppConstants.APK_DIR}${res.fileName}.apk")
                    upgradeInfo!!.setDescription(res.upgradeDescription)
                    upgradeInfo!!.setVersion(res.fileVersion)
                    // needUpgrade 1 only sets a flag for after login; 2 shows the upgrade dialog
                    // at once unless the activity is finishing. Any other value leaves just the
                    // upgradeInfo object built.
                    if (res.needUpgrade == 1) {
                        isServiceUpdate = true
                    } else if (res.needUpgrade == 2 && !this@LoginActivity.isFinishing) {
                        // The value is true when Wi-Fi is not connected, and it is passed to the
                        // dialog as its last argument.
                        val isWifi = !SystemToolUtils.isWifiConnected(this@LoginActivity)
                        DialogUtils.showAlertDialog(this@LoginActivity, upgradeInfo, true, isWifi)
                    }
                }

                override fun onErrorOprate(res: CommonData) {
                    super.onErrorOprate(res)
                    // These three codes clear the stored client key and fetch a new one with
                    // checkVersionOnly true, so the version check runs again once the key arrives.
                    if (res.code == "03000350" || res.code == "03000001" || res.code == "03000002") {
                        this@LoginActivity.hideLoading()
                        NorroVanApplication.dataStore.put("client_value", "")
                        this@LoginActivity.fetchClientPrivateKey(true)
                    }
                }
            }))
    }

    /**
     * 登录处理逻辑
     */
    private fun login(username: String, loginType: String) {
        // The logged-out state is set before any checks, so a login that is rejected or fails
        // always leaves is_login false.
        Config.isLogin = false
        NorroVanApplication.dataStore.put("is_login", false)
        val checkXuanBox = findViewById<CheckBox>(R.id.checkXuan)
        if (!checkXuanBox.isChecked) {
            showToast("请阅读协议并勾选")
            return
        }
        // A blank device number stops the login here, before any request is sent.
        if (StringUtils.isEmpty(SystemToolUtils.getDeviceNo(this))) {
            showToast("获取设备号失败，请退出重试...")
            return
        }
        showLoadingWithMessage("正在登录...")
        val params = HashMap<String, String>()
        params["loginCode"] = username
        // The password is sent from the field's passes property, not from its visible text. The
        // clear button and onResume reset both.
        params["password"] = userPwd.passes
        params["loginType"] = loginType

        enqueueRequest(NetWorks.LoginPost(params,
            object : io.reactivex.observers.DisposableObserver<CommonData>() {
                override fun onNext(res: CommonData) {
                    if (Config.successCode == res.code) {
                        // On success the user info is parsed from the response, kept in Config and
                        // stored under "sessionid". The loading indicator stays up until
                        // fetchMerchantAndRoute's callback hides it.
                        Config.userBaseInfo = GsonUtil.gsonToObject(res, UserBaseInfo::class.java) as UserBaseInfo
                        NorroVanApplication.dataStore.put("sessionid", Config.userBaseInfo)
                        Config.isLogin = true
                        NorroVanApplication.dataStore.put("is_login", true)
                        NorroVanApplication.dataStore.put("check_xuan", true)
                        fetchMerchantAndRoute()
                    } else if (res.code == "03000350" || res.code == "03000001" || res.code == "03000002") {
                        this@LoginActivity.hideLoading()
                        NorroVanApplication.dataStore.put("client_value", "")
                        this@LoginActivity.fetchClientPrivateKey(false)
                    } else if (res.code == "03000077") {
                        this@LoginActivity.hideLoading()
                        this@LoginActivity.showToast("登录接口:会话为空或已失效，请重试...")
                        NorroVanApplication.dataStore.put("is_login", false)
                    } else {
                        this@LoginActivity.hideLoading()
                        // Any other code shows the server's message in a dialog whose button does
                        // nothing.
                        DialogUtils.showFullDialog(this@LoginActivity, "提示",
                            res.message, "确定",
                            ContextCompat.getColor(this@LoginActivity, R.color.C1),
                            null, object : ActionDialog.ActionClickListener {
                                override fun onClick() {
                                }
                            })
                    }
                }

                // Network failures show the exception message in the toast and hide the loading
                // indicator. Nothing is retried.
                override fun onError(e: Throwable) {
                    showToast("请求失败！请检查您的网络连接！${e.message}")
                    this@LoginActivity.hideLoading()
                }

                override fun onComplete() {}
            }))
    }

    /*显示软键盘*/
    fun openInput(v: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    /*关闭软键盘*/
    fun closeInput(v: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * 获取终端秘钥
     */
    private fun fetchClientPrivateKey(checkVersionOnly: Boolean) {
        // The request carries the device number, the SM4 key encrypted with SM2, fixed application
        // and OS types, the app version, and the device number encrypted with SM4 as the sign
        // field.
        val params = HashMap<String, String>()
        val deviceNo = SystemToolUtils.getDeviceNo(this)
        params["deviceNo"] = deviceNo
        // If encryption throws, the exception is only printed. The request still goes out with
        // whatever fields were added before the failure.
        try {
            val masterKey = SMEncrypt.SM2Enc(Config.getSm4Key())
            params["masterKey"] = masterKey
            params["applicationType"] = "1"
            params["osType"] = "1"
            val appVersion = SystemToolUtils.getAppVersion(this)
            params["appVersion"] = appVersion
            val sign = SMEncrypt.SM4Enc(deviceNo, Config.getSm4Key())
            params["sign"] = sign
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        enqueueRequest(NetWorks.GetClientPrivateKey(params,
            object : io.reactivex.observers.DisposableObserver<GetClientPrivateKeyBean>() {
                override fun onNext(res: GetClientPrivateKeyBean) {
                    try {
                        val base = res.data
                        // The returned key is decrypted with the same SM4 key and kept in memory.
                        // It is also stored with the time it was fetched.
                        Config.clientPrivateKey = SMEncrypt.SM4Dec(base.key, Config.getSm4Key())
                        NorroVanApplication.dataStore.put("client_value", Config.clientPrivateKey)
                        NorroVanApplication.dataStore.put("client_time", System.currentTimeMillis())
                        // false repeats the login and true repeats the version check. Each caller
                        // chooses based on the call that hit the key error.
                        if (!checkVersionOnly) {
                            this@LoginActivity.login(userAccount.text.toString(), "1")
                        } else {
                            this@LoginActivity.checkNewestVersion()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    this@LoginActivity.hideLoading()
                    this@LoginActivity.showToast("请求失败！请检查您的网络连接！${e.message}")
                }
            }))
    }

    /**
     * 点击事件
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onViewClick(v: View) {
            when (v.id) {
                // The account field uses the system keyboard, while the password field below uses
                // only the custom popup.
                R.id.userAccount -> {
                    userAccount.isFocusable = true
                    userAccount.isFocusableInTouchMode = true
                    userAccount.requestFocus()
                    openInput(userAccount)
                }
                R.id.userPwd -> {
                    closeInput(userPwd)
                    userPwd.isFocusable = true
                    userPwd.isFocusableInTouchMode = true
                    userPwd.requestFocus()
                    if (null == keyboard) {
                        keyboard = KeyboardPopup(this@LoginActivity, rootView, userPwd)
                    }
                    if (!keyboard!!.isShowing()) {
                        keyboard!!.show()
                    }
                }
                R.id.clearAccount -> {
                    userAccount.setText("")
                    userPwd.setText("")
                    // Clears the password's passes value along with its text, since login sends
                    // passes.
                    userPwd.clearPasses()
                }
                R.id.btnLogin -> {
                    // These checks apply to the visible text. Since the button is only enabled
                    // when both fields are non-empty, they mainly catch whitespace-only input.
                    if (StringUtils.isEmpty(userAccount.text.toString())) {
                        showToast("用户名为空")
                        return
                    }
                    if (StringUtils.isEmpty(userPwd.text.toString())) {
                        showToast("密码为空")
                        return
                    }
                    this@LoginActivity.login(userAccount.text.toString(), "1")
                }
                R.id.lock_tologin -> {
                    val name = userAccount.text.toString()
                    // Gesture-lock status is stored per account under "lock_status" followed by
                    // the account name, so it depends on what is currently typed.
                    val hasLock = NorroVanApplication.dataStore
                        .getBoolean("lock_status$name", false)
                    if (hasLock) {
                        val intent = Intent(this@LoginActivity, ActivityLockviewActivity::class.java)
                        intent.putExtra("actionType", 2)
                        intent.putExtra("JGactionType", jgActionType)
                        intent.putExtra("name", name)
                        startActivity(intent)
                    } else {
                        this@LoginActivity.showToast("未设置手势密码，请登录后设置！")
                    }
                }
                R.id.loginLoss -> {
                    this@LoginActivity.navigateTo(LossPassActivity::class.java)
                }
                R.id.registe -> {
                    this@LoginActivity.navigateTo(RegisteActivity::class.java)
                }
            }
        }
    }

    /**
     * 跳转主页面逻辑
     */
    private fun navigateToNextScreen() {
        val intent = Intent()
        intent.putExtra("JGactionType", jgActionType)
        // The stored account is decrypted and used to look up its lock status. Example: a saved
        // account "abc" is checked under "lock_status" + "abc".
        val saveName = TripleDesUtils.decryptWithDefaultKey(
            NorroVanApplication.dataStore.getString("user_names", ""))
        val hasLock = NorroVanApplication.dataStore
            .getBoolean("lock_status$saveName", false)
        // MainActivity is chosen when a lock is set or no account is saved. Otherwise the lock
        // screen opens with actionType 3, and this activity always finishes.
        if (hasLock || StringUtils.isEmpty(saveName)) {
            if (isServiceUpdate) {
                intent.putExtra("isServiceUpdate", true)
                // Safe to dereference here: isServiceUpdate becomes true only after upgradeInfo
                // has been assigned in the same callback.
                intent.putExtra("version_desc", upgradeInfo!!.getDescription())
                intent.putExtra("version_no", upgradeInfo!!.getVersion())
                intent.putExtra("download_url", upgradeInfo!!.getDownloadUrl())
                intent.putExtra("name", upgradeInfo!!.getName())
            } else {
                intent.putExtra("isServiceUpdate", false)
            }
            intent.setClass(this, MainActivity::class.java)
        } else {
            intent.setClass(this, ActivityLockviewActivity::class.java)
            intent.putExtra("actionType", 3)
            intent.putExtra("name", saveName)
        }
        startActivity(intent)
        finish()
    }

    /**
     * 跳转广告页面
     */
    private fun openAdvertIfClicked() {
        // Reuses this activity's own launching intent, retargeted to HtmlViewActivity, so all of
        // its extras are carried over. The login screen is still created underneath.
        val isAdvertClicked = intent
            .getBooleanExtra("clickAdvert", false)
        if (isAdvertClicked) {
            intent.setClass(this, HtmlViewActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * 回收键盘
     */
    private fun dismissKeyboard() {
        // Does nothing if the popup was never created or is already hidden.
        if (null != keyboard) {
            if (keyboard!!.isShowing()) {
                keyboard!!.dismiss()
            }
        }
    }

    /**
     * 读取保存的账号，如有则预填充到账号输入框中。
     */
    private fun restoreSavedAccount() {
        try {
            val accountKey = "user_names"
            // An exception from decryption is caught below, so a bad stored value only leaves the
            // account field empty.
            savedAccount = TripleDesUtils.decryptWithDefaultKey(
                NorroVanApplication.dataStore.getString(accountKey, ""))
            if (!StringUtils.isEmpty(savedAccount)) {
                userAccount.setText(savedAccount)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查微信绑定状态，决定是否跳转绑定界面还是直接登录
     */
    private fun checkWechatBinding(unionId: String) {
        val params : HashMap<String, Any> = HashMap()
        params["unionId"] = unionId
        enqueueRequest(NetWorks.loginBindingCheck(params,
            object : CommDataObserver<WxloginStatus>(this@LoginActivity) {
                override fun onSuccess(t: WxloginStatus) {
                    // Status "0" opens the binding screen for result 101, adding the mobile number
                    // only when bindOtherDeviceStatus is "1". Status "1" logs in directly with the
                    // unionId and login type "4". Any other combination does nothing.
                    if ("0" == t.wechatAuthStatus) {
                        if ("1" == t.bindOtherDeviceStatus) {
                            this@LoginActivity.startActivityForResult(Intent(
                                this@LoginActivity,
                                BindWXLoginAct::class.java).putExtra(
                                "mobile",
                                t.mobile
                            ).putExtra(
                                "unionid",
                                unionId
                            ), 101)
                        } else if ("0" == t.bindOtherDeviceStatus) {
                            this@LoginActivity.startActivityForResult(Intent(
                                this@LoginActivity,
                                BindWXLoginAct::class.java)
                                .putExtra("unionid", unionId), 101)
                        }
                    } else if ("1" == t.wechatAuthStatus) {
                        this@LoginActivity.login(unionId, "4")
                    }
                }
            }))
    }

    /**
     * 定位到资质审核页面
     */
    private fun fetchMerchantAndRoute() {
        // Called only after a successful login, and both callbacks hide the loading indicator.
        MerchantManager.getInstance().loadMerchantInfo(this, object : ResultCallback {
            override fun onFailure(result: Boolean, message: String) {
                this@LoginActivity.hideLoading()
            }

            override fun onSuccess(obj: Any) {
                this@LoginActivity.hideLoading()
                // The merchant's mobile number is stored encrypted as the account that
                // restoreSavedAccount and navigateToNextScreen read back.
                NorroVanApplication.dataStore.put("user_names", EncryptUtil.encrypt(Config.merchantInformation!!.mobile))
                // Only a merchant with both isTerminal and isRegistered equal to "1" skips the
                // accessNode routing below.
                if ("1" == Config.merchantInformation!!.isTerminal && "1" == Config.merchantInformation!!.isRegistered) {
                    this@LoginActivity.navigateToNextScreen()
                } else {
                    // A missing accessNode becomes "", which matches no branch, so the user stays
                    // on this screen.
                    val accessNode = if (StringUtils.isEmpty(Config.merchantInformation!!.accessNode)) "" else Config.merchantInformation!!.accessNode
                    when (accessNode) {
                        "L", "8" -> {
                            this@LoginActivity.navigateTo(EnterPriseOpenAccAct::class.java)
                        }

                        "S", "a", "b" -> {
                            // Example: accessNode "S" with gradeMerchLevel "3" opens
                            // C1AuthAgreeAct with the level and mobile. Any other level opens
                            // EnterPriseResultAct.
                            if ("3" == Config.merchantInformation!!.gradeMerchLevel) {
                                this@LoginActivity.startActivity(Intent(
                                    this@LoginActivity,
                                    C1AuthAgreeAct::class.java
                                ).putExtra(
                                    "level",
                                    Config.merchantInformation!!.gradeMerchLevel
                                ).putExtra(
                                    "mobile",
                                    Config.merchantInformation!!.mobile
                                ))
                            } else {
                                this@LoginActivity.navigateTo(EnterPriseResultAct::class.java)
                            }
                        }

                        "2", "3", "6" -> {
                            if ("3" == Config.merchantInformation!!.gradeMerchLevel) {
                                this@LoginActivity.navigateTo(C1AuthResultAct::class.java)
                            } else {
                                this@LoginActivity.navigateTo(EnterPriseResultAct::class.java)
                            }
                        }
                        "0" -> this@LoginActivity.navigateTo(SelectMerTypeAct::class.java)
                        "1" -> {
                            // Node "1" goes on to the main flow only for a terminal merchant;
                            // otherwise it shows the C1 result screen.
                            if ("1" == Config.merchantInformation!!.isTerminal) {
                                this@LoginActivity.navigateToNextScreen()
                            } else {
                                this@LoginActivity.navigateTo(C1AuthResultAct::class.java)
                            }
                        }

                        "4" -> this@LoginActivity.startActivity(Intent(
                            this@LoginActivity,
                            C1AuthRealFaceAct::class.java
                        ).putExtra(
                            "isAllowComparison",
                            "1" == Config.merchantInformation!!.isAllowComparison
                        ).putExtra(
                            "eName",
                            Config.merchantInformation!!.legalName
                        ))

                        "5" -> this@LoginActivity.navigateTo(C1AuthOpenMerAct::class.java)
                        "7" -> this@LoginActivity.navigateTo(EnterPriseSettleInfoAct::class.java)
                        else -> {}
                    }
                }

            }
        })
    }

    // Back is handled only on key release, and every back event is consumed. Example: a release at
    // 5000 ms after one at 3500 ms is within 2000 ms and finishes the activity; a release at 6000
    // ms would show the toast again.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            when (event.action) {
                KeyEvent.ACTION_UP -> {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        val toast = Toast.makeText(
                            this@LoginActivity,
                            "再按一次返回键,退出程序", Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                        lastBackPressTime = System.currentTimeMillis()
                    } else {
                        finish()
                    }
                }
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // Only result 101 from the binding screen with RESULT_OK logs in, using the returned
    // "bindunionid" extra as the login code with type "4".
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                login(data?.getStringExtra("bindunionid").toString(), "4")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the layout is set, so the advert page opens on top of the login screen as
        // soon as it is created.
        openAdvertIfClicked()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucent(this@LoginActivity, false)
        setContentView(R.layout.activity_login)
        FileUtils.getAppDir()
        // Must be set before any tap on the password field, because every KeyboardPopup is created
        // with it.
        rootView = window.getDecorView()
        jgActionType = intent.getStringExtra("JGactionType")
        initView()
    }

    // The new intent replaces the stored one, so later reads of JGactionType and the advert flag
    // see its extras.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        jgActionType = intent.getStringExtra("JGactionType")
        val unionId = intent.getStringExtra("unionid")
        Log.i("qwee", "有没有code==" + unionId)
        // Only a non-null, non-empty unionid starts the binding check.
        if (unionId != null && unionId.isNotEmpty()) {
            checkWechatBinding(unionId)
        }
        getIntent().putExtras(intent)
    }

    override fun onResume() {
        super.onResume()
        // Login state is reset each time the screen comes back, so returning here always counts as
        // logged out.
        Config.isLogin = false
        NorroVanApplication.dataStore.put("is_login", false)
        // An account left in Config.loginAccount is filled in once and then cleared. The password
        // text and passes are cleared with it.
        if (!StringUtils.isEmpty(Config.loginAccount)) {
            userAccount.setText(Config.loginAccount)
            Config.loginAccount = null
            userPwd.setText("")
            userPwd.clearPasses()
        }
        // The version check runs on every resume, including the first one after onCreate.
        checkNewestVersion()
    }
}
