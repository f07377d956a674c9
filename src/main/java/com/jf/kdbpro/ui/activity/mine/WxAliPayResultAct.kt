/*
 * Shows whether the merchant's Alipay and WeChat Pay channels have been opened. Each time the
 * screen resumes, loadChannelStatus queues a merchant-information request. Its success callback
 * stores the result in Config.merchantInformation and rewrites the two header TextViews according
 * to each channel's status code. Both ways out, the hardware back key and the top bar's back
 * button, go through onBackPressed, which returns RESULT_OK to the caller before finishing.
 */
package com.jf.kdbpro.ui.activity.mine

import android.annotation.TargetApi
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.SpanUtils
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.view.TopView

class WxAliPayResultAct : BaseActivity() {

    /**
     * Consumes both the down and the up event of the back key, so the default back handling never
     * runs. onBackPressed fires only on the up event, which gives one call per press. All other
     * keys go to the superclass.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Fetches merchant information and maps each channel's status string to header text and color:
     * "0" is pending in gray, "1" is opened in orange, and "2" is failed in orange with the remark
     * appended. A null status or any other code leaves that header as the layout or an earlier
     * load left it.
     */
    fun loadChannelStatus() {
        enqueueRequest(NetWorks.Information(null,
            object : CommDataObserver<MerchantInformation>(this) {
                @TargetApi(23)
                override fun onSuccess(information: MerchantInformation?) {
                    // The fetched information replaces the shared merchant information held in
                    // Config, so any later reader of Config sees this copy.
                    Config.merchantInformation = information!!
                    if (information.getAlipayStatus() != null) {
                        when (information.getAlipayStatus()) {
                            "0" -> {
                                findViewById<TextView>(R.id.tv_header_tishiali).text = "开通申请已提交，请耐心等待~"
                                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.text_gray
                                    )
                                )
                            }
                            "1" -> {
                                findViewById<TextView>(R.id.tv_header_tishiali).text = "开通成功"
                                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.highlight_orange
                                    )
                                )
                            }
                            "2" -> {
                                // The failure text appends the Alipay remark; the WeChat branch
                                // below uses getWxRemark instead.
                                findViewById<TextView>(R.id.tv_header_tishiali).text = "开通失败\n原因：" + information.getAlipayRemark()
                                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.highlight_orange
                                    )
                                )
                            }
                        }
                    }
                    if (information.getWechatPayStatus() != null) {
                        when (information.getWechatPayStatus()) {
                            "0" -> {
                                findViewById<TextView>(R.id.tv_header_tishiwx).text = "开通申请已提交，请耐心等待~"
                                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.text_gray
                                    )
                                )
                            }
                            "1" -> {
                                findViewById<TextView>(R.id.tv_header_tishiwx).text = "开通成功"
                                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.highlight_orange
                                    )
                                )
                                 // Only the WeChat success case also fills tv_smalltextwx with the
                                 // real-name authentication notice, highlighted in orange; the
                                 // Alipay success branch sets no such text.
                                 SpanUtils.setRealNameAgreementText(findViewById<TextView>(R.id.tv_smalltextwx),
                                     "使用前需要完成实名认证，\n请查看", "", R.color.highlight_orange)
                            }
                            "2" -> {
                                findViewById<TextView>(R.id.tv_header_tishiwx).text = "开通失败\n原因：" + information.getWxRemark()
                                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(
                                    ContextCompat.getColor(
                                        this@WxAliPayResultAct,
                                        R.color.highlight_orange
                                    )
                                )
                            }
                        }

                    }

                }
            })
        )
    }

    /**
     * Always reports RESULT_OK, so the caller gets the same result whichever way the user left.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_ali_pay_result)
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only at creation, so status changes made while the user was
        // on another screen show up when they return.
        loadChannelStatus()
    }

}
