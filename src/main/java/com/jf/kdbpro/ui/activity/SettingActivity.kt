/*
 * Builds the settings screen and wires each row to an action. The settings cover the Bluetooth
 * wake service switch, password, fingerprint, FAQ and mobile changes, WeChat unbinding and logout.
 * The user name is decrypted once in onCreate and serves two purposes: it prefixes the per-user
 * Bluetooth preference key, and it is handed to the logout listener. Every row uses a private
 * listener class with the same 800 ms click throttle, keyed by the clicked view through
 * ViewClickThrottle. WeChat unbinding goes through a confirmation dialog whose right button calls
 * back into unbindWechat on this activity.
 */
package com.jf.kdbpro.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.RelativeLayout
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.AppManager
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.TripleDesUtils
import com.jf.kdbpro.util.ViewClickThrottle
import com.jf.kdbpro.threelib.jpush.JPushHelper
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity
import com.jf.kdbpro.ui.activity.mine.ModifyMobileActivity
import com.jf.kdbpro.ui.activity.mine.ModifyPasswordActivity
import com.jf.kdbpro.ui.view.dialog.ActionDialog

class SettingActivity : BaseActivity() {

    // Unbinds the WeChat account and hides the unbind entry on success
    fun unbindWechat() {
        // The observer is bound to this activity. It only reacts on success, when it hides the
        // unbind row so it cannot be pressed again and shows a toast.
        val observer = object : CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData) {
                findViewById<RelativeLayout>(R.id.rlWxBind).visibility = View.GONE
                showToast("解除成功")
            }

        }
        // The request is sent with an empty parameter map, and the built call is handed to
        // enqueueRequest.
        NetWorks.removeBind(HashMap(), observer).let { enqueueRequest(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // The decrypted name prefixes the preference key, so each user keeps their own switch
        // state. For example, user "abc" reads and writes "abcble_status".
        val userName = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""))
        // The stored state, defaulting to on, is applied before the listener is attached, so
        // restoring it does not start or stop the service or write the preference again.
        findViewById<CheckBox>(R.id.cbBle).isChecked = NorroVanApplication.dataStore.getBoolean(userName+"ble_status", true)
        findViewById<CheckBox>(R.id.cbBle).setOnCheckedChangeListener { buttonView, isChecked ->
            Log.i("BleAwakeService", "蓝牙服务的状态-$isChecked")
            // Checking starts the Bluetooth wake service and unchecking stops it, always with the
            // same shared intent from the application.
            if (isChecked){
                //开启服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // API 26 and above start it as a foreground service; below that as a plain one.
                    this.startForegroundService(NorroVanApplication.bleAwakeIntent)
                } else {
                    this.startService(NorroVanApplication.bleAwakeIntent)
                }
            }else{
                //关闭服务
                this.stopService(NorroVanApplication.bleAwakeIntent)
            }
            // The new state is saved only after the service call, so the next onCreate restores
            // what the user last chose.
            NorroVanApplication.dataStore.put(userName+"ble_status", isChecked)
        }
        val merchant: MerchantInformation = Config.merchantInformation
        // The unbind row is shown only when wechatAuthStatus is exactly 1; any other value hides
        // it.
        if (merchant.wechatAuthStatus == 1){
            findViewById<RelativeLayout>(R.id.rlWxBind).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.rlWxBind).visibility = View.GONE
        }

        //修改登陆密码
        findViewById<RelativeLayout>(R.id.rlChangePassword).let { it.setOnClickListener(ModifyPasswordClickListener(it, 800, this)) }

        // Each row gets its own listener instance, but the throttle timestamp is stored per target
        // view, so rapid taps on one row do not block another.
        findViewById<RelativeLayout>(R.id.rlFinger).let { it.setOnClickListener(FingerprintClickListener(it, 800, this)) }

        //常见问题FAQ
        findViewById<RelativeLayout>(R.id.rlproblem).let { it.setOnClickListener(FaqClickListener(it, 800, this)) }

        findViewById<RelativeLayout>(R.id.rlChangeMobile).let { it.setOnClickListener(ModifyMobileClickListener(it, 800, this)) }

        findViewById<RelativeLayout>(R.id.rlWxBind).let { it.setOnClickListener(UnbindWechatClickListener(it, 800, this)) }

        //注销
        findViewById<Button>(R.id.logout).let { it.setOnClickListener(LogoutClickListener(it, 800, this, userName)) }
    }

    /**
     * Opens the password change screen. A click passes only if more than interval ms have passed
     * since the last accepted click on target, or if target is Checkable. For example, with the
     * last accepted click at 1000 ms and interval 800, a tap at 1500 gives 500 and is ignored,
     * while a tap at 1900 gives 900 and passes.
     */
    private class ModifyPasswordClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        constructor (target: View, interval: Long, activity: SettingActivity){
            this.target = target
            this.interval = interval
            this.activity = activity
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                // The time is recorded only for accepted clicks, so ignored taps do not push the
                // window further out.
                ViewClickThrottle.setLastClickTime(target, currentTime)
                val intent = Intent(activity, ModifyPasswordActivity::class.java)
                // Opens the screen with isInitialPwd set to false.
                intent.putExtra("isInitialPwd", false)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Uses the same throttle rule as the password listener, then opens ActivityLockviewActivity
     * with actionType 1.
     */
    private class FingerprintClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        constructor (target: View, interval: Long, activity: SettingActivity){
            this.target = target
            this.interval = interval
            this.activity = activity
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                ViewClickThrottle.setLastClickTime(target, currentTime)
                val intent = Intent(activity, ActivityLockviewActivity::class.java)
                intent.putExtra("actionType", 1)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Opens HtmlViewActivity with a fixed FAQ title and the help center URL from AppConstants.
     */
    private class FaqClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        constructor (target: View, interval: Long, activity: SettingActivity){
            this.target = target
            this.interval = interval
            this.activity = activity
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                ViewClickThrottle.setLastClickTime(target, currentTime)
                val intent = Intent(activity, HtmlViewActivity::class.java)
                    .putExtra("title", "商户常见问题FAQ")
                    .putExtra("url", AppConstants.HELP_CENTER_URL)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Uses the same throttle rule, then opens the mobile number change screen with no extras.
     */
    private class ModifyMobileClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        constructor (target: View, interval: Long, activity: SettingActivity){
            this.target = target
            this.interval = interval
            this.activity = activity
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                ViewClickThrottle.setLastClickTime(target, currentTime)
                val intent = Intent(activity, ModifyMobileActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Confirms before unbinding WeChat. The throttle gates only the dialog, and the network call
     * happens only if the user presses the right-hand confirm button.
     */
    private class UnbindWechatClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        constructor (target: View, interval: Long, activity: SettingActivity){
            this.target = target
            this.interval = interval
            this.activity = activity
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                ViewClickThrottle.setLastClickTime(target, currentTime)

                //取消 确认解绑
                DialogUtils.showDialogWithListener(activity, "温馨提示", "解除绑定后，您将无法使用微信账户登录，直到您再次绑定微信。", "取消", "确认解绑", object : ActionDialog.ActionListener{
                    override fun onRightAction() {
                        //解除绑定
                        activity.unbindWechat()
                    }

                    // Cancelling does nothing beyond what the dialog itself does.
                    override fun onLeftAction() {
                    }
                })
            }
        }
    }

    /**
     * Logs the user out. It holds the decrypted user name from onCreate so it can remove that
     * user's stored entry.
     */
    private class LogoutClickListener :
        View.OnClickListener {
        private val target: View
        private val interval: Long
        private val activity: SettingActivity
        private val userName:String
        constructor (target: View, interval: Long, activity: SettingActivity, userName:String){
            this.target = target
            this.interval = interval
            this.activity = activity
            this.userName = userName
        }

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if(currentTime - ViewClickThrottle.getLastClickTime(target) > interval || target is Checkable){
                ViewClickThrottle.setLastClickTime(target, currentTime)
                JPushHelper.logMessage("appExitApp")
                // This removes only the entry keyed by the bare user name. The "ble_status"
                // preference stored under the prefixed key stays in place.
                NorroVanApplication.dataStore.remove(userName)
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                // The login screen is started first, and then AppManager.exitApp is called with
                // this activity.
                AppManager.getInstance().exitApp(activity) }
        }
    }
}
