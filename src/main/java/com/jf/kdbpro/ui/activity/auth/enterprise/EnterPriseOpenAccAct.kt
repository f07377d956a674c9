/*
 * Shows one prompt and a next button whose target depends only on whether the intent carries
 * faceType. With faceType, the next screen is the face check, and every extra this screen received
 * is forwarded to it. Without faceType, the next screen is the store pictures. Either way this
 * screen finishes, so back from the next screen skips it.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.ui.view.TopView

/**
 * 企业开户 (accessNode "8"/"L"): the step after the settlement account. Opened by the settlement
 * screen with realname, donorName and faceType, it leads to the face check, which opens it again
 * without them once the legal person has passed; it then leads to the store pictures.
 */
class EnterPriseOpenAccAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_enterprise_open_acc)
        val faceType = intent.getStringExtra("faceType")
        findViewById<TopView>(R.id.top_view).setTitleText("企业开户")
        findViewById<TopView>(R.id.top_view).setOnBackClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvStep).text = if (faceType == null) "请上传门店照片" else "请完成人脸认证"
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (faceType == null) {
                startActivity(Intent(this, EnterPriseUploadPicAct::class.java))
            } else {
                // The face screen reads realname, donorName and faceType as this screen got them.
                startActivity(Intent(this, EnterPriseRealFaceAct::class.java).putExtras(intent))
            }
            // Finishing after either start means the face check's reopening of this screen leaves
            // one copy of it on the stack, not two.
            finish()
        }
    }
}
