/*
 * Builds the merchant's personal page, turning each row into a throttled shortcut to another
 * screen and filling its labels from server data. Each time the fragment resumes, it requests the
 * merchant record, the review progress and, for individual businesses, the expiry-update status,
 * then stores the results in Config or in a field. Several tap handlers read that stored state
 * later, so what a tap does depends on the last successful response. Customer-service calls go
 * through a permission check first, and the dial is retried from the permission and
 * activity-result callbacks.
 */
package com.jf.kdbpro.ui.fragment.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseFragment
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.ExpirseInfo
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.common.bean.ProgressInformation
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.StringMasker
import com.jf.kdbpro.util.TripleDesUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.util.setThrottledClickListener
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.MerchantInfoActivity
import com.jf.kdbpro.ui.activity.MerchantOVRFailedActivity
import com.jf.kdbpro.ui.activity.SettingActivity
import com.jf.kdbpro.ui.activity.UpdateExpirseInfoAct
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct
import com.jf.kdbpro.ui.activity.auth.enterprise.UpgradeEnterPriseinfoAct
import com.jf.kdbpro.ui.activity.financial_street.HtmlSignViewActivity
import com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity
import com.jf.kdbpro.ui.activity.mine.AboutAppActivity
import com.jf.kdbpro.ui.activity.mine.BankCardMangerActivity
import com.jf.kdbpro.ui.activity.mine.ExpenseDetailsActivity
import com.jf.kdbpro.ui.activity.mine.SkCardManageAct
import com.jf.kdbpro.ui.activity.mine.TerminalDetailListActivity
import com.jf.kdbpro.ui.activity.mine.WxAliPayResultAct
import com.jf.kdbpro.ui.view.DebouncedClickListener
import com.jf.kdbpro.ui.view.dialog.ActionDialog

/**
 * 我的
 */
class MineFragment : BaseFragment() {
    /**
     * Holds the review progress from the dataSupply request in onResume. It stays null until that
     * request first succeeds, so before then the ovr_info_ tap matches no branch and does nothing.
     */
    private var progressInformation: ProgressInformation? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initViews() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onActivityCreated(view: Bundle?) {
        super.onActivityCreated(view)
        requireView().findViewById<TextView>(R.id.tv_location).onThrottledClick(800) {
        }

        requireView().findViewById<ImageView>(R.id.iv_minehead).onThrottledClick(800) {
            openActivityClass(MerchantInfoActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.ovr_info_).onThrottledClick(800) {
            // "1" and "3" only show a toast, and "2" opens the failure screen with the audit
            // opinion and flag 1. Any other value, or a null progress, leaves the tap without
            // effect.
            when (progressInformation?.auditOperation) {
                //待审核
                "1" -> showToast("信息待审核！")
                //审核通过
                "3" -> showToast("信息审核通过！")
                //审核失败
                "2" -> startActivity(
                        Intent(activity, MerchantOVRFailedActivity::class.java).putExtra(
                                "msg", progressInformation!!.auditOpinion
                        ).putExtra(
                            "flag", 1
                        )
                )
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.mine_loca).onThrottledClick(800) {
            openActivityClass(BankCardMangerActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rlCardIdentify).onThrottledClick(800) {
            openActivityClass(ServiceFeeActivity::class.java)
        }
        // 服务费扣费明细
        requireView().findViewById<RelativeLayout>(R.id.rlServiceFee).onThrottledClick(800) {
            openActivityClass(ExpenseDetailsActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_merchant_info).onThrottledClick(800) {
            openActivityClass(SkCardManageAct::class.java)
        }

        // an individual merchant upgrades to an enterprise merchant
        requireView().findViewById<RelativeLayout>(R.id.rl_enterprise).onThrottledClick(800) {
            // legalName comes from Config.merchantInformation, which loadMerchantInfo replaces on
            // each successful merchant request.
            startActivity(Intent(activity, UpgradeEnterPriseinfoAct::class.java).putExtra("realname", Config.merchantInformation.legalName))
        }
        //终端进件查询
        requireView().findViewById<RelativeLayout>(R.id.rlTerminalBind).onThrottledClick(800) {
            openActivityClass(TerminalDetailListActivity::class.java)
        }
        //微信支付宝进件查询
        requireView().findViewById<RelativeLayout>(R.id.rlWxAli).onThrottledClick(800) {
            openActivityClass(WxAliPayResultAct::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlSetting)
                .onThrottledClick(800) { startActivity(Intent(context, SettingActivity::class.java)) }

        requireView().findViewById<RelativeLayout>(R.id.rlAbout)
                .onThrottledClick(800) { openActivityClass(AboutAppActivity::class.java) }

        requireView().findViewById<RelativeLayout>(R.id.rlConnectProxy).onThrottledClick(800) {
            // The customer_service string is both the dialog message and the number that the
            // right-hand button dials.
            DialogUtils.showDialogWithRightClick(activity, "", getString(R.string.customer_service), getString(R.string.cancel), getString(R.string.call), object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    this@MineFragment.dialPhone(getString(R.string.customer_service))
                }
            })
        }

        //设置银行卡签约
        requireView().findViewById<RelativeLayout>(R.id.rl_merchant_contract).onThrottledClick(800) {
            // The branch compares the label text that loadMerchantInfo writes from signStatus.
            // Until that request succeeds, the comparison sees whatever text the layout starts
            // with.
            if (requireView().findViewById<TextView>(R.id.contract_status).text == "未签约") {
                //跳转原先签约
                startActivity(
                        Intent(activity, C1AuthAgreeAct::class.java).putExtra("level", "101").putExtra(
                                "mobile", Config.merchantInformation.mobile
                        )
                )
            } else {
                //跳转签约协议
                startActivity(
                        Intent(
                                activity, HtmlSignViewActivity::class.java
                        ).putExtra("isread", true)
                )
            }
        }

    }

    /**
     * Created on first use with the current activity. dialPhone and onRequestPermissionsResult
     * share it, so the permission list requested and the result handling come from the same
     * object.
     */
    private val checker by lazy { PermissionsChecker(activity) }
    private fun dialPhone(phone: String) {
        // Without CALL_PHONE, the method only requests checker.permissions under code 120 and does
        // not dial. The call then happens from onRequestPermissionsResult once the checker reports
        // state 2.
        if (ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(checker.permissions, 120)
        } else {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any activity result with request code 121 makes another attempt to dial the
        // customer-service number, which again passes through the permission check.
        if (requestCode == 121) {
            dialPhone(getString(R.string.customer_service))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

        // The checker receives the raw request code and result arrays. Only its return value is
        // branched on here: 1 asks for the permissions again, 2 dials, and every other value does
        // nothing.
        val state = checker.handleRequestResult(activity, requestCode, permissions, grantResults)
        when (state) {
            1 -> {
                requestPermissions(checker.permissions, 120)
            }

            2 -> {
                dialPhone(getString(R.string.customer_service))
            }


        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //刷新页面数据
    @SuppressLint("CheckResult")
    override fun onResume() {
        // Runs on every resume, so coming back from any screen opened here reloads the merchant
        // record, the review progress and the location label.
        super.onResume()
        loadMerchantInfo()
        // The information review progress the ovr_info_ tap reads
        enqueueRequest(NetWorks.dataSupply(HashMap(), object : CommDataObserver<ProgressInformation>(activity, false) {
            override fun onSuccess(progress: ProgressInformation) {
                progressInformation = progress
            }
        }))
        try {
            // The key is built by decrypting the stored "user_names" value and appending "city".
            // For example, a decrypted value of "abc" reads the key "abccity".
            val city = NorroVanApplication.dataStore.getString(
                    TripleDesUtils.decryptWithDefaultKey(
                            NorroVanApplication.dataStore.getString("user_names", "")
                    ) + "city", ""
            )
            requireView().findViewById<TextView>(R.id.tv_location).text = city
        } catch (e: Exception) {
            // A failure while decrypting or reading the key is printed, and the location label
            // keeps its previous text.
            e.printStackTrace()
        }

    }

    //加载商户数据
    private fun loadMerchantInfo() {
        // On success the record becomes the shared Config.merchantInformation, which the
        // enterprise and contract taps read later. merchId is copied into Config.merchId, or
        // replaced with "" when StringUtils.isEmpty reports it empty.
        enqueueRequest(NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(activity, false) {
            override fun onSuccess(information: MerchantInformation) {
                Config.merchantInformation = information
                Config.merchId = when {
                    StringUtils.isEmpty(Config.merchantInformation.merchId) -> ""
                    else -> Config.merchantInformation.merchId
                }

                // gradeMerchLevel "3" is shown as an individual business (个体户): the rlWxAli row is
                // hidden, the update and enterprise rows are shown, and the expiry status is
                // fetched. Every other value is shown as an enterprise with those visibilities
                // reversed.
                when (information.gradeMerchLevel) {
                    "3" -> {

                        //个人入开通微信支付隐藏
                        requireView().findViewById<RelativeLayout>(R.id.rlWxAli).visibility = View.GONE
                        //更新状态
                        refreshUpdateStatus()
                        requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.rl_enterprise).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_user_type).text = "  |  个体户"
                        var str = information.merchName
                        // Names longer than three characters have their first three replaced by
                        // "个体户", and the rest is masked. A seven-character name becomes "个体户" plus
                        // maskName of its last four characters. Names of three characters or fewer
                        // are shown unchanged.
                        if (str.length > 3) str = "个体户" + StringMasker.maskName(str.substring(3))
                        requireView().findViewById<TextView>(R.id.work_name).text = str

                    }
                    else -> {
                        requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_enterprise).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_user_type).text = "  |  企业"
                        requireView().findViewById<TextView>(R.id.work_name).text = information.merchName
                        requireView().findViewById<RelativeLayout>(R.id.rlWxAli).visibility = View.VISIBLE
                    }
                }
                // "0", "1" and "2" map to in review, opened and rejected. Any other value, null
                // included, shows 待开通.
                when (information.channelRegStatus) {
                    "0" -> {
                        requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "审核中"
                    }
                    "1" -> {
                        requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "开通完成"
                    }
                    "2" -> {
                        requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "审核未通过"
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "待开通"
                    }
                }

                //处理签约
                requireView().findViewById<TextView>(R.id.contract_status).apply {
                    // Only "1" shows 已签约. Every other value shows 未签约, and that text makes the
                    // contract row open C1AuthAgreeAct instead of the signed agreement.
                    when (information.signStatus) {
                        "1" -> {
                            text = "已签约"
                        }
                        else -> {
                            text = "未签约"
                        }
                    }
                }


            }
        }))
    }

    /**
     * Called only from the individual-business branch of loadMerchantInfo. Each response replaces
     * the click handler of rlUpdateInfo, so what that row does follows the latest status. Only the
     * first entry of the returned list is examined.
     */
    fun refreshUpdateStatus() {
        enqueueRequest(NetWorks.merchantExpired(HashMap(), object : CommDataObserver<ExpirseInfo>(activity, false) {
            override fun onSuccess(expirseInfo: MutableList<ExpirseInfo>?) {
                super.onSuccess(expirseInfo)
                expirseInfo.let { infos ->
                    if (infos == null || infos.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.updatepriseStatus).text = ""
                        requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo)
                            .setThrottledClickListener(object : DebouncedClickListener() {
                                override fun onViewClick(v: View) {
                                    openActivityClass(UpdateExpirseInfoAct::class.java)
                                }
                            })
                    } else {
                        if (infos[0].auditOperation != null && infos[0].auditOperation == "0")//审核中
                        {
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "审核中"
                            // While the update is in review, the handler is replaced with an empty
                            // one, so tapping the row has no effect.
                            requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo).onThrottledClick(800) {
                            }
                        } else if (infos[0].auditOperation != null && infos[0].auditOperation == "2")//审核不通过
                        {
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "审核不通过"
                            requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo)
                                .setThrottledClickListener(object : DebouncedClickListener() {
                                    override fun onViewClick(v: View) {
                                        // The rejection dialog shows the first entry's audit
                                        // opinion, and its 重新上传 button opens the update screen
                                        // again.
                                        DialogUtils.showDialogWithRightClick(
                                                activity, "温馨提示", infos[0].auditOpinion, "取消", "重新上传",
                                                object : ActionDialog.ActionClickListener {
                                                    override fun onClick() {
                                                        openActivityClass(UpdateExpirseInfoAct::class.java)
                                                    }
                                                })
                                    }
                                })
                        } else {
                            // Any other audit value, null included, is treated as needing an
                            // update and opens the update screen on tap.
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "待更新"
                            requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo)
                                .setThrottledClickListener(object : DebouncedClickListener() {
                                    override fun onViewClick(v: View) {
                                        openActivityClass(UpdateExpirseInfoAct::class.java)
                                    }
                                })
                        }
                    }

                }

            }

        }))
    }

    /**
     * Starts the given activity with no extras. Rows that need extras build their Intent
     * themselves.
     */
    private fun openActivityClass(clazz: Class<*>) {
        startActivity(Intent(activity, clazz))
    }
}
