/*
 * Lets the merchant choose between personal and individual-business or enterprise onboarding, then
 * opens the matching verification screen. The `personal` flag is the only state. The two option
 * cards set it and call updateTypeSelection to restyle both cards, and the next button reads it to
 * pick the route. Both routes pass the mobile number and a comparison flag from
 * Config.merchantInformation, and the enterprise route first shows a confirmation dialog.
 */
package com.jf.kdbpro.ui.activity.auth

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthIdentityAct
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseInfoAuthAct
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import kotlinx.android.synthetic.main.act_select_mer_type.*

/*
* 选择商户类型
* */
class SelectMerTypeAct : BaseActivity() {

    // true: 个人, false: 个体或企业
    var personal = true
    // Restyles both cards from `personal` so that exactly one has the highlighted background and a
    // visible check icon. It is called only from the card clicks, so the first state on screen
    // comes from the layout.
    fun updateTypeSelection() {
        clC1.setBackgroundResource(
            if (personal) R.drawable.shape10_f9e7e9
            else R.drawable.shape10_1_f0f0f0_white
        )
        ivc1.visibility = if (personal) View.VISIBLE else View.GONE
        clC2.setBackgroundResource(
            if (personal) R.drawable.shape10_1_f0f0f0_white
            else R.drawable.shape10_f9e7e9
        )
        ivc2.visibility = if (personal) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_select_mer_type)
        clC1.onThrottledClick {
            personal = true
            updateTypeSelection()
        }
        clC2.onThrottledClick {
            personal = false
            updateTypeSelection()
        }
        next.onThrottledClick {
            // On both routes isAllowComparison is sent as a Boolean that is true only when the
            // stored string equals "1". Any other value, including null, gives false.
            if (personal) {
                startActivity(
                    Intent(
                        this,
                        C1AuthIdentityAct::class.java
                    ).putExtra("mobile", Config.merchantInformation.mobile)
                        .putExtra("isAllowComparison", Config.merchantInformation.isAllowComparison == "1")
                )
            } else {
                // The enterprise screen opens only from the dialog's confirm action. Cancelling
                // leaves the user here with the selection unchanged.
                DialogUtils.showDialogWithRightClick(this, "温馨提示",
                    "个体或企业商户入网，需提前准备营业执照原件、开户许可证、经营者身份证原件（若非经营者本人申请，还需准备被授权人身份证原件）", "取消", "确定", object :ActionDialog.ActionClickListener{
                        override fun onClick() {
                            startActivity(
                                Intent(
                                    this@SelectMerTypeAct,
                                    EnterPriseInfoAuthAct::class.java
                                ).putExtra("mobile", Config.merchantInformation.mobile)
                                    .putExtra("isAllowComparison", Config.merchantInformation.isAllowComparison == "1")
                            )
                        }
                    }
                )

            }
        }
    }
}
