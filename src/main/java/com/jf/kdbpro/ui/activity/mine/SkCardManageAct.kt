/*
 * Shows the merchant's default POS settlement card and the review state of any pending settlement
 * change. Both are refetched on every resume through two independent requests that write to
 * different views. The change button opens one of two change screens, depending on the merchant's
 * grade level.
 */
package com.jf.kdbpro.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantBaseInfoStatus
import com.jf.kdbpro.common.bean.QueryBankCard
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.auth.enterprise.ChangeEnterPriseSettleAct
import com.jf.kdbpro.util.AmountFormatter
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.StringMasker

/**
 * 结算卡管理
 */
class SkCardManageAct : BaseActivity() {
    /**
     * Holds the last card in the response whose isDefaultPosSettle is 1. It stays null when no
     * card matches, and it is not cleared between resumes, so an earlier match survives a later
     * response that has none.
     */
    private var bankCard : QueryBankCard? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sk_card_manage)
        findViewById<Button>(R.id.change).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only a grade level of "3" goes to the debit-card change screen. Every other
                // value opens the enterprise settlement change screen.
                if (Config.merchantInformation.gradeMerchLevel.equals("3")){
                    startActivity(Intent(this@SkCardManageAct, ChangeDebitCardActivity::class.java))
                }else{
                    startActivity(Intent(this@SkCardManageAct,ChangeEnterPriseSettleAct::class.java))
                }

            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Fired before the card query on each resume. Neither response depends on the other, so
        // they may arrive in either order.
        loadAuditStatus()
        enqueueRequest(NetWorks.QueryBankCard(null, object : CommDataObserver<QueryBankCard>(this) {
            override fun onSuccess(data: List<QueryBankCard>?) {
                if (data != null && data.size > 0) {
                    for (card in data) {
                        // If several cards are flagged, later ones overwrite earlier ones, so the
                        // last flagged card in the list is shown.
                        if (card != null && card.isDefaultPosSettle == 1) {
                            bankCard = card
                        }
                    }

                    //银行图标
                    findViewById<ImageView>(R.id.iv_bank).setImageResource(AmountFormatter.bankIconResource(
                            bankCard?.bankName))

                    //银行名称
                    try {
                        // A missing number becomes "", and substring(length - 4) then throws. For
                        // example "12" gives substring(-2), which lands in the catch below. The
                        // views set before the throw keep their new values. A number like
                        // "6222021234" shows as "**** **** **** 1234".
                        val bankCardNo = bankCard?.bankAccountNo ?: ""
                        findViewById<TextView>(R.id.bank_name).text = bankCard?.bankName ?: ""
                        findViewById<ImageView>(R.id.bankType).setImageResource(
                                if (bankCard?.bankAccountType == 1)
                                    R.mipmap.ic_card_type_private
                                else
                                    R.mipmap.ic_card_type_other)
                        // Account type 1 shows the holder name unmasked. Any other type, including
                        // a null card, passes the name through StringMasker.maskName.
                        findViewById<TextView>(R.id.real_name).text = if (bankCard?.bankAccountType == 1)
                            bankCard?.bankAccountName
                        else
                            StringMasker.maskName(bankCard?.bankAccountName)
                        findViewById<TextView>(R.id.bank_card).text = "**** **** **** ${bankCardNo.substring(bankCardNo.length - 4)}"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }))
    }

    private fun loadAuditStatus() {
        enqueueRequest(NetWorks.AuditStatusAccountQuery(null, object :
                CommDataObserver<MerchantBaseInfoStatus>(this, false) {
            // "0" marks the change as under review and disables the button. "2" shows the
            // rejection reason but leaves the button enabled. Any other value, or a null response,
            // leaves the views as they are.
            override fun onSuccess(data: MerchantBaseInfoStatus?) {
                if (data != null){
                    when(data.auditOperation){
                        "0"->{

                            findViewById<Button>(R.id.change).text="审核中"
                            findViewById<TextView>(R.id.tv_status).text="结算信息变更审核中，预计1-5分钟完成审核"
                            findViewById<Button>(R.id.change).isEnabled = false

                        }
                          "2"->{
                              findViewById<Button>(R.id.change).text="审核未通过"
                              findViewById<TextView>(R.id.tv_status).text="结算卡变更失败，失败原因是："+data.auditOpinion
                          }
                    }
                }
            }
        }))
    }

}
