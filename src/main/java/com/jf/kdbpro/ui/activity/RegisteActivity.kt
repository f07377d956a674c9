/*
 * Runs the registration screen: the user enters an 11-character phone number, requests an SMS
 * code, types a password twice through a custom keyboard popup, accepts the agreement and submits.
 * Four text watchers keep one flag per field and enable the register button only when all four
 * fields are non-empty, while the click handler repeats stricter checks before sending anything.
 * Every resume queries the newest app version, and three specific error codes from that query
 * clear the stored client key, fetch a new one and, once it is decrypted and stored, query the
 * version again. A successful registration passes the phone number to the login screen through
 * Config.loginAccount and finishes this screen.
 */
package com.jf.kdbpro.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.observers.DisposableObserver

import com.jf.kdbpro.R
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.util.StatusBarUtil
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.lib.download.core.UpgradeInfo
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.FindNewestVersion
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity
import com.jf.kdbpro.ui.view.DefineKeyboard.KeyboardPopup
import com.jf.kdbpro.ui.view.DefineKeyboard.SelfEditText
import com.jf.kdbpro.ui.view.DebouncedClickListener
import com.jf.kdbpro.ui.view.VerifyCodeTimer

class RegisteActivity : BaseActivity() {
    /**
     * Set to true only when the version check returns needUpgrade 1.
     */
    private var forceUpgrade = false
    /**
     * Bound to the SMS button in initView and unbound in onDestroy; it is restarted only after a
     * send request succeeds.
     */
    private var smsCountDown: VerifyCodeTimer? = null
    /**
     * Holds the most recent popup; each showPasswordKeyboard call replaces it with a new instance,
     * and dismissKeyboard acts only on this one.
     */
    private var keyboard: KeyboardPopup? = null
    private var upgradeInfo: UpgradeInfo? = null
    /**
     * These four flags mirror whether each input field is non-empty; the text watchers write them
     * and read all four together to enable btn_reg.
     */
    private var userNameFilled = false
    private var msgCodeFilled = false
    private var passwordFilled = false
    private var password2Filled = false

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        SpanUtils.setUserAgreementText(findViewById(R.id.tvYinsi), "我已阅读并同意", R.color.kechuangb)
        smsCountDown = VerifyCodeTimer(60, "%sS", "获取验证码")
        smsCountDown!!.bindButton(findViewById<Button>(R.id.btn_sms))
        findViewById<EditText>(R.id.user_name).setOnClickListener(clickListener)

        findViewById<ImageView>(R.id.clearAccount).setOnClickListener(clickListener)

        // The box starts checked only after a registration has succeeded before, because
        // registerAccount stores check_xuan as true on success.
        val agreementChecked = NorroVanApplication.dataStore.getBoolean("check_xuan", false)
        val checkBoxXy = findViewById<CheckBox>(R.id.check_xuan)
        checkBoxXy.isChecked = agreementChecked

        findViewById<Button>(R.id.btn_reg).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_sms).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.login_).setOnClickListener(clickListener)

        // Each field gets its own watcher bound to that view, so afterTextChanged knows which flag
        // to update.
        findViewById<EditText>(R.id.user_name).addTextChangedListener(createTextWatcher(findViewById(R.id.user_name)))
        findViewById<EditText>(R.id.user_msgcode).addTextChangedListener(createTextWatcher(findViewById(R.id.user_msgcode)))
        findViewById<SelfEditText>(R.id.user_password).addTextChangedListener(createTextWatcher(findViewById(R.id.user_password)))
        findViewById<SelfEditText>(R.id.user_password2).addTextChangedListener(createTextWatcher(findViewById(R.id.user_password2)))

        // Both password fields take input from the custom keyboard popup instead of the system
        // soft input.
        setupPasswordField(findViewById(R.id.user_password))
        setupPasswordField(findViewById(R.id.user_password2))
    }


    /**
     * One listener serves all clickable views and branches on the view id.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onViewClick(v: View) {
            when (v.id) {
                R.id.clearAccount -> {
                    findViewById<EditText>(R.id.user_name).setText("")
                    findViewById<SelfEditText>(R.id.user_password).setText("")
                    // Clearing the text alone is not enough for password fields; clearPasses is also
                    // called after each.
                    findViewById<SelfEditText>(R.id.user_password).clearPasses()
                    findViewById<SelfEditText>(R.id.user_password2).setText("")
                    findViewById<SelfEditText>(R.id.user_password2).clearPasses()
                }
                R.id.login_ -> finish()
                // A return inside run leaves onViewClick, so an invalid phone number stops here
                // before any request is sent.
                R.id.btn_sms -> run {
                    if (!isPhoneValid()) return
                    val userPhone = findViewById<EditText>(R.id.user_name).text.toString()
                    val mHashMap = HashMap<String, String>()
                    mHashMap["mobile"] = userPhone
                    enqueueRequest(NetWorks.verifyCodeSend(mHashMap, object : CommDataObserver<CommonData>(this@RegisteActivity) {
                        override fun onSuccess(commonData: CommonData?) {
                            // The countdown is restarted only in onSuccess, so a failed send
                            // leaves the button as it was.
                            smsCountDown!!.restart()
                            showToast("验证码已发送，请注意查收！")
                        }
                    }))
                }
                R.id.user_name -> {
                    findViewById<EditText>(R.id.user_name).isFocusable = true
                    findViewById<EditText>(R.id.user_name).isFocusableInTouchMode = true
                    findViewById<EditText>(R.id.user_name).requestFocus()
                    openInput(findViewById(R.id.user_name))
                }
                R.id.user_password -> showPasswordKeyboard(findViewById(R.id.user_password))
                R.id.user_password2 -> showPasswordKeyboard(findViewById(R.id.user_password2))
                // Checks run in order: phone, both passwords present, passwords equal, verify
                // code, agreement; the first failing check shows its toast and stops.
                R.id.btn_reg -> run {
                    if (!isPhoneValid()) return
                    val userPhone = findViewById<EditText>(R.id.user_name).text.toString()
                    //User Phone
                    if (StringUtils.isEmpty(userPhone)) {
                        showToast("请输入手机号")
                        return
                    }

                    //密码
                    if (StringUtils.isEmpty(findViewById<SelfEditText>(R.id.user_password).text.toString())) {
                        showToast("请输入密码")
                        return
                    }

                    if (StringUtils.isEmpty(findViewById<SelfEditText>(R.id.user_password2).text.toString())) {
                        showToast("请再次输入密码")
                        return
                    }

                    val password = findViewById<SelfEditText>(R.id.user_password).text.toString()
                    val password1 = findViewById<SelfEditText>(R.id.user_password2).text.toString()
                    // The displayed texts are compared here, while the value sent by
                    // registerAccount is the first field's passes property.
                    if (password != password1) {
                        showToast("输入的密码不一致，请重新输入")
                        return
                    }

                    val mscode = findViewById<EditText>(R.id.user_msgcode).text.toString()
                    // Proceeds only when the code is non-empty and exactly 6 characters; for
                    // example "12345" has length 5, so the code toast shows and the agreement box
                    // is never checked.
                    if (!(StringUtils.isEmpty(mscode) || mscode.length != 6)) {
                        val checkBoxXy = findViewById<CheckBox>(R.id.check_xuan).isChecked
                        if (!checkBoxXy) {
                            showToast("请阅读协议并勾选")
                            return
                        }
                        registerAccount()
                    } else showToast("请输入正确的验证码")
                }
            }
        }
    }


    /**
     * Sends the device number, the SM4 key from Config encrypted with SM2 as masterKey, and the
     * device number encrypted with SM4 as sign; the key in the response is decrypted with the same
     * SM4 key.
     */
    private fun requestClientKey() {
        val mHashMap = HashMap<String, String>()
        val deviceSsaid = SystemToolUtils.getDeviceNo(this@RegisteActivity)
        mHashMap["deviceNo"] = deviceSsaid
        // If an encryption step throws, the trace is printed and the request is still sent with
        // the entries put before the failure, for example only deviceNo.
        try {
            val masterKey = SMEncrypt.SM2Enc(Config.getSm4Key())
            mHashMap["masterKey"] = masterKey
            mHashMap["applicationType"] = "1"
            mHashMap["osType"] = "1"
            val appVersion = SystemToolUtils.getAppVersion(this@RegisteActivity)
            mHashMap["appVersion"] = appVersion
            val sm4 = SMEncrypt.SM4Enc(deviceSsaid, Config.getSm4Key())
            mHashMap["sign"] = sm4
        } catch (e: Exception) {
            e.printStackTrace()
        }

        enqueueRequest(NetWorks.GetClientPrivateKey(mHashMap, object : DisposableObserver<GetClientPrivateKeyBean>() {
            // The decrypted key goes to Config and to dataStore with the current time, then
            // checkAppVersion runs again, closing the loop started by onErrorOprate.
            override fun onNext(getClientPrivateKeyBean: GetClientPrivateKeyBean) {
                try {
                    val data = getClientPrivateKeyBean.data
                    Config.clientPrivateKey = SMEncrypt.SM4Dec(data.key, Config.getSm4Key())
                    NorroVanApplication.dataStore.put("client_value", Config.clientPrivateKey)
                    NorroVanApplication.dataStore.put("client_time", System.currentTimeMillis())
                    checkAppVersion()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(e: Throwable) {
                // Transport or parsing errors only show the exception message; no retry is made.
                showToast(e.message)
            }

            override fun onComplete() {
            }
        }))
    }

    /**
     * 判断手机号码
     */
    private fun isPhoneValid(): Boolean {
        // Only the length is checked: any 11-character text passes, while 10 or 12 characters show
        // the toast.
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString()) || findViewById<EditText>(R.id.user_name).text.toString().length != 11) {
            showToast("请输入正确的手机号！")
            return false
        }
        return true
    }

    /**
     * Called from every onResume and again after a new client key has been stored.
     */
    private fun checkAppVersion() {
        val mHashMap = HashMap<String, String>()
        val version = SystemToolUtils.getAppVersion(applicationContext)
        mHashMap["version"] = version
        mHashMap["fileType"] = "10"
        mHashMap["fileVersionType"] = "1"
        enqueueRequest(NetWorks.FindNewestVersion(mHashMap, object : CommDataObserver<FindNewestVersion>(this@RegisteActivity, false, true) {
            override fun onSuccess(findNewestVersionData: FindNewestVersion) {
                // UpgradeInfo is built for every successful response before needUpgrade is
                // examined; its save path is APK_DIR plus fileName plus ".apk".
                upgradeInfo = UpgradeInfo(findNewestVersionData.filePath)
                upgradeInfo!!.setSavePath(AppConstants.APK_DIR + findNewestVersionData.fileName + ".apk")
                upgradeInfo!!.setDescription(findNewestVersionData.upgradeDescription)
                upgradeInfo!!.setVersion(findNewestVersionData.fileVersion)
                // 需要更新的版本
                if (findNewestVersionData.needUpgrade == 1) {
                    forceUpgrade = true
                } else if (findNewestVersionData.needUpgrade == 2 && !isFinishing) {
                    DialogUtils.showAlertDialog(
                        this@RegisteActivity,
                        upgradeInfo,
                        true,
                        !SystemToolUtils.isWifiConnected(this@RegisteActivity)
                    )
                }
            }

            override fun onErrorOprate(mErrorBean: CommonData) {
                super.onErrorOprate(mErrorBean)
                // Only these three codes empty the stored client key and request a new one; every
                // other error ends after the superclass handling.
                if ("03000350" == mErrorBean.code || "03000001" == mErrorBean.code || "03000002" == mErrorBean.code) {
                    //重新获取客户端密钥
                    hideLoading()
                    NorroVanApplication.dataStore.put("client_value", "")
                    requestClientKey()
                }
            }
        }))
    }

    /**
     * When launched with clickAdvert true, the same intent, extras included, is retargeted to
     * HtmlViewActivity and started, and this activity still goes on with its own creation.
     */
    private fun handleAdvertIntent() {
        val mClickAdvert = intent.getBooleanExtra("clickAdvert", false)
        if (mClickAdvert) {
            intent.setClass(
                this@RegisteActivity,
                HtmlViewActivity::class.java
            )
            startActivity(intent)
        }
    }

    private fun dismissKeyboard() {
        if (keyboard?.isShowing() == true) keyboard?.dismiss()
    }

    /**
     * 用户注册
     */
    private fun registerAccount() {
        // The verify code is trimmed but the mobile is not, and the password is taken from the
        // field's passes property rather than its text.
        val mParams = mapOf(
            "mobile" to findViewById<EditText>(R.id.user_name).text.toString(),
            "verifyCode" to findViewById<EditText>(R.id.user_msgcode).text.toString().trim(),
            "password" to findViewById<SelfEditText>(R.id.user_password).passes
        )

        enqueueRequest(NetWorks.registerNew(mParams, object : CommDataObserver<CommonData>(this@RegisteActivity) {
            override fun onSuccess(commonData: CommonData?) {
                showToast("注册成功")
                // Persisting check_xuan pre-checks the agreement box the next time initView runs.
                NorroVanApplication.dataStore.put("check_xuan", true)
                // Config.loginAccount carries the phone number onward; onResume of this screen
                // also reads it and resets it to null.
                Config.loginAccount = findViewById<EditText>(R.id.user_name).text.toString()
                this@RegisteActivity.startActivity(Intent(this@RegisteActivity, LoginActivity::class.java))
                finish()
            }
        }))
    }


    override fun onDestroy() {
        super.onDestroy()
        smsCountDown!!.unbindButton()
    }

    override fun onResume() {
        super.onResume()
        // Every resume marks the user as logged out, both in Config and in dataStore.
        Config.isLogin = false
        NorroVanApplication.dataStore.put("is_login", false)
        // A pending Config.loginAccount is consumed once: it fills the phone field, is reset to
        // null, and the password field is cleared along with its passes.
        if (!StringUtils.isEmpty(Config.loginAccount)) {
            findViewById<EditText>(R.id.user_name).setText(Config.loginAccount)
            Config.loginAccount = null
            findViewById<SelfEditText>(R.id.user_password).setText("")
            findViewById<SelfEditText>(R.id.user_password).clearPasses()
        }
        checkAppVersion()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the activity's intent makes later reads of intent see the one just delivered
        // instead of the launch intent.
        this@RegisteActivity.intent = intent
        this@RegisteActivity.intent.putExtras(intent)
    }

    fun openInput(v: View) {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeInput(v: View) {
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * The system soft input is hidden first so only the popup is visible; the popup is kept in
     * keyboard so a focus loss can dismiss it.
     */
    private fun showPasswordKeyboard(passwordField: SelfEditText) {
        closeInput(passwordField)
        passwordField.isFocusable = true
        passwordField.isFocusableInTouchMode = true
        passwordField.requestFocus()
        keyboard = KeyboardPopup(this, null, passwordField)
        keyboard?.show()
    }

    private fun createTextWatcher(view: View): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The watched view is compared with each field by equality, so exactly one branch
                // updates its flag.
                when (view) {
                    findViewById<EditText>(R.id.user_name) -> setUserNameFilled(s.isNotEmpty())
                    findViewById<EditText>(R.id.user_msgcode) -> setMsgCodeFilled(s.isNotEmpty())
                    findViewById<SelfEditText>(R.id.user_password) -> setPasswordFilled(s.isNotEmpty())
                    findViewById<SelfEditText>(R.id.user_password2) -> setPassword2Filled(s.isNotEmpty())
                }
                val registerButton = findViewById<Button>(R.id.btn_reg)
                // For example, phone, code and first password filled but the second password empty
                // gives false, so the button stays disabled.
                registerButton.isEnabled = isUserNameFilled() && isMsgCodeFilled() && isPasswordFilled() && isPassword2Filled()
            }
        }
    }

    fun setUserNameFilled(filled: Boolean) {
        userNameFilled = filled
    }

    fun setMsgCodeFilled(filled: Boolean) {
        msgCodeFilled = filled
    }

    fun setPasswordFilled(filled: Boolean) {
        passwordFilled = filled
    }

    fun setPassword2Filled(filled: Boolean) {
        password2Filled = filled
    }

    fun isUserNameFilled() = userNameFilled

    fun isMsgCodeFilled() = msgCodeFilled

    fun isPasswordFilled() = passwordFilled

    fun isPassword2Filled() = password2Filled

    private fun setupPasswordField(passwordField: SelfEditText) {
        // Turning off selection, long press and the selection action mode keeps text from being
        // selected or copied out of a password field.
        passwordField.setTextIsSelectable(false)
        passwordField.isLongClickable = false
        passwordField.customSelectionActionModeCallback = ActionModeCallback()
        // Returning true consumes every touch event, so the field's default touch handling never
        // runs; ACTION_DOWN is ignored and only ACTION_UP opens the custom keyboard.
        passwordField.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_UP -> showPasswordKeyboard(passwordField)
                }
                return true
            }
        })
        // Losing focus closes the popup and makes the field unfocusable until showPasswordKeyboard
        // sets it focusable again; gaining focus hides the system soft input.
        passwordField.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (v == passwordField) {
                    if (!hasFocus) {
                        dismissKeyboard()
                        passwordField.isFocusable = false
                    } else {
                        closeInput(passwordField)
                        passwordField.isFocusable = true
                    }
                }
            }
        }
    }

    /**
     * Returning false from onCreateActionMode keeps the selection action mode from starting, so no
     * copy or paste menu appears.
     */
    class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and setContentView and reads only the launch intent.
        handleAdvertIntent()
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucent(this@RegisteActivity, false)
        setContentView(R.layout.kchuang_register)
        FileUtils.getAppDir()
        // initView must follow setContentView, since every findViewById call in it needs the
        // inflated layout.
        initView()
    }

}
