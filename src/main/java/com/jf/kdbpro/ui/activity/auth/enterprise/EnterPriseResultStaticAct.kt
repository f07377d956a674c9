/*
 * Shows a result page after an enterprise submission and controls how the user leaves it. onResume
 * picks the texts and a throttled button listener from the submittype extra. The back key, the top
 * bar and that button all end in onBackPressed. onBackPressed either returns RESULT_OK to a caller
 * that came from login or asks whether to go to the login page.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.ui.activity.LoginActivity
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.ui.view.dialog.ActionDialog

/**
 * Enterprise Authentication Result Page (Static)
 */
class EnterPriseResultStaticAct : BaseActivity() {

    /**
     * Read from the extras on every onResume. Values 1 and 2 choose the message set; any other
     * value leaves the layout defaults and no button listener.
     */
    private var submitType: Int = 0
    private var fromLogin = false

    /**
     * The back key is consumed on both down and up, but onBackPressed runs only on ACTION_UP, so
     * one press takes one exit path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Handle hardware key events
        if (event.keyCode == KeyEvent.KEYCODE_BACK){
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Show a prompt dialog whose confirm button opens the login page
     */
    fun confirmExitToLogin() {
        // Attention Dialog
        DialogUtils.showDialogWithRightClick(this,
                "温馨提示", getString(R.string.enterprise_tologin),
                "取消",
                "确定", object : ActionDialog.ActionClickListener {
            override fun onClick() {
                navigateTo(LoginActivity::class.java)
            }
        })
    }

    /**
     * With isLogin, the page closes with RESULT_OK. Otherwise the dialog is shown, and confirming
     * it opens LoginActivity.
     */
    override fun onBackPressed() {
        if (fromLogin) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            confirmExitToLogin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_result)

        PermissionsChecker(this)

        findViewById<TopView>(R.id.top_view).setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        submitType = intent.getIntExtra("submittype", 0)
        fromLogin = intent.getBooleanExtra("isLogin", false)
        // Both cases set the same image and button text and differ only in the strings. The button
        // calls onBackPressed at most once per 800 ms.
        if (submitType == 1) {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_notice)
            findViewById<TextView>(R.id.tv_header_tishi).text = getString(R.string.enterprise_result_5)
            findViewById<TextView>(R.id.tv_smalltext).text = getString(R.string.enterprise_result_6)
            findViewById<Button>(R.id.btn_top).text = getString(R.string.enterprise_result_iknown)
            
            // Debounce logic implementation
            findViewById<Button>(R.id.btn_top).setOnClickListener(DebouncedBackClick(findViewById<Button>(R.id.btn_top), 800, this@EnterPriseResultStaticAct))
            
        } else if (submitType == 2) {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_result_notice)
            findViewById<TextView>(R.id.tv_header_tishi).text = getString(R.string.enterprise_result_normal1)
            findViewById<TextView>(R.id.tv_smalltext).text = getString(R.string.enterprise_result_normal2)
            findViewById<Button>(R.id.btn_top).text = getString(R.string.enterprise_result_iknown)
            findViewById<Button>(R.id.btn_top).setOnClickListener(DebouncedBackClickAlt(findViewById<Button>(R.id.btn_top), 800, this@EnterPriseResultStaticAct))

        }
    }
}
