/*
 * Shows the review status of a merchant's base info and of their account, and decides what tapping
 * each row does. Each onResume clears the cached "MerchantInfoABC" entry and starts two
 * independent queries. In each reply, auditOperation "0" to "3" sets the label text and the row's
 * click action: a toast, the rejection screen (flag 2 or 3), or an edit or detail screen. For base
 * info in states "1", "2" and "3", message 1 is posted to the handler, which calls
 * routeBaseInfoQuery with the stored baseInfoStatus. That query picks an endpoint by status, and
 * createAbcObserver parses the reply on a worker thread and caches it under "MerchantInfoABC".
 */
package com.jf.kdbpro.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.base.NorroVanApplication
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.MerchantBaseInfoStatus
import com.jf.kdbpro.common.bean.MerchantInfoABC
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil
import com.jf.kdbpro.ui.activity.mine.ModifyMerchantInfoActivity
import com.jf.kdbpro.ui.view.SafeHandler
import com.jf.kdbpro.ui.view.TopView

/**
 * 进件活动主界面
 * */
class MerchantInfoActivity : BaseActivity() {
    /**
     * Shared between the base-info callback and the handler. It is assigned before message 1 is
     * sent, so routeBaseInfoQuery reads the current reply.
     */
    private var baseInfoStatus:MerchantBaseInfoStatus? = null
    /**
     * Only what == 1 is acted on. Returning false marks the message as not fully handled under the
     * Handler.Callback contract.
     */
    val handler = SafeHandler(Handler.Callback {
        when (it.what) {
            1 -> routeBaseInfoQuery(baseInfoStatus)
        }
        false
    })

    /**
     * 创建ABC信息查询观察者
     */
    fun createAbcObserver(): CommDataObserver<CommonData> {
        return object :CommDataObserver<CommonData>(this,false){
            override fun onSuccess(obj: CommonData) {
                // There are three outcomes for the cache key: a parsed object after the worker
                // thread finishes, an explicit null for a non-success code, or no entry after an
                // error.
                if (Config.successCode == obj.code) {
                    Thread(AbcParseTask(obj)).start()
                } else {
                    NorroVanApplication.dataStore.put("MerchantInfoABC", null)
                }
            }
            override fun onError(e: Throwable) {
                NorroVanApplication.dataStore.remove("MerchantInfoABC")
            }
        }
    }


    /**
     * Runs off the main thread and touches no views. It only converts the reply with GsonUtil and
     * stores the result.
     */
    class AbcParseTask(private val data:CommonData): Runnable {
        override fun run() {
            val rsp = GsonUtil.gsonToObject(data, MerchantInfoABC::class.java) as MerchantInfoABC
            NorroVanApplication.dataStore.put("MerchantInfoABC", rsp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()

        // Drops the entry from an earlier visit before new queries start, so a reader can tell
        // when no fresh data has arrived yet.
        NorroVanApplication.dataStore.remove("MerchantInfoABC")
        //点击返回成，返回上一层
        findViewById<TopView>(R.id.status_bar).setOnBackClickListener(View.OnClickListener {
            finish()
        })

        //先查询基本信息审核状态
        enqueueRequest(NetWorks.AuditStatusInfoQuery(null, object : CommDataObserver<MerchantBaseInfoStatus>(this){

            override fun onSuccess(obj: MerchantBaseInfoStatus?) {
                baseInfoStatus = obj
                // A null reply or an unlisted value matches no branch, so the label and row keep
                // their previous state.
                when (baseInfoStatus?.auditOperation) {
                    //待审核
                    "0" -> {
                        findViewById<TextView>(R.id.verifyStatus).text = "待审核"
                        findViewById<RelativeLayout>(R.id.rl_base_info)
                                .setOnClickListener(View.OnClickListener {
                                    ToastUtils.show(this@MerchantInfoActivity,getString(R.string.data_in_verify_please_be_patient))
                                })
                    }
                    //审核通过
                    "1" -> {
                        findViewById<TextView>(R.id.verifyStatus).text = "审核通过"
                        // For "1" and "3", bindStatusClickListeners takes its verifyStatus branch,
                        // which also posts message 1.
                        bindStatusClickListeners(findViewById<TextView>(R.id.verifyStatus),baseInfoStatus!!)
                    }
                    //已驳回
                    "2" -> {
                        findViewById<TextView>(R.id.verifyStatus).text = "已驳回"
                        //通过handler触发基本信息查询
                        handler.sendEmpty(1)
                        findViewById<RelativeLayout>(R.id.rl_base_info)
                                .setOnClickListener(View.OnClickListener {
                                    startActivity(
                                            Intent(this@MerchantInfoActivity, MerchantOVRFailedActivity::class.java)
                                                    .putExtra("msg", baseInfoStatus?.auditOpinion)
                                                    .putExtra("flag", 2)
                                    )
                                })
                    }
                    //暂无审核记录
                    "3" -> {
                        findViewById<TextView>(R.id.verifyStatus).text = "暂无审核记录"
                        bindStatusClickListeners(findViewById<TextView>(R.id.verifyStatus),baseInfoStatus!!)
                    }
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.show(this@MerchantInfoActivity,e?.message)
            }
        }))
        //查询账户状态
        val accountStatusView = findViewById<TextView>(R.id.accountStatus)
        // Runs in parallel with the base-info query and does not depend on baseInfoStatus.
        enqueueRequest(NetWorks.AuditStatusAccountQuery(null,createAccountStatusObserver((accountStatusView))))
    }

    private fun createAccountStatusObserver(accountStatus:TextView):CommDataObserver<MerchantBaseInfoStatus>{
        return object : CommDataObserver<MerchantBaseInfoStatus>(this) {
            override fun onSuccess(obj: MerchantBaseInfoStatus?) {
                // Uses the same "0" to "3" mapping as base info but never triggers the ABC query.
                // A null reply leaves the label unchanged.
                when(obj?.auditOperation) {
                    //待审核
                    "0" -> {
                        findViewById<TextView>(R.id.accountStatus).text = "待审核"
                        findViewById<RelativeLayout>(R.id.rl_account_info)
                                .setOnClickListener(View.OnClickListener {
                                    ToastUtils.show(this@MerchantInfoActivity,getString(R.string.data_in_verify_please_be_patient))
                                })
                    }
                    //通过
                    "1" -> {
                        findViewById<TextView>(R.id.accountStatus).text = "审核通过"
                        bindStatusClickListeners(findViewById<TextView>(R.id.accountStatus),obj!!)
                    }
                    //驳回
                    "2" -> {
                        findViewById<TextView>(R.id.accountStatus).text = "已驳回"
                        findViewById<RelativeLayout>(R.id.rl_account_info)
                                .setOnClickListener(View.OnClickListener {
                                    startActivity(
                                            Intent(this@MerchantInfoActivity,MerchantOVRFailedActivity::class.java)
                                                    .putExtra("msg",obj?.auditOpinion)
                                                    .putExtra("flag",3)
                                    )
                                })
                    }
                    //无记录
                    "3" -> {
                        findViewById<TextView>(R.id.accountStatus).text = "暂无审核记录"
                        bindStatusClickListeners(findViewById<TextView>(R.id.accountStatus),obj!!)
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the view id. Only accountStatus and verifyStatus are handled, and any other
     * view does nothing.
     */
    private fun bindStatusClickListeners(clickableItem:TextView,obj: MerchantBaseInfoStatus){
        when(clickableItem.id){
            R.id.accountStatus->{
                findViewById<RelativeLayout>(R.id.rl_account_info).setOnClickListener(View.OnClickListener {
                    startActivity(
                            Intent(this@MerchantInfoActivity,AccountInfoActivity::class.java)
                                    .putExtra("args",obj.auditOperation))
                })
            }
            R.id.verifyStatus->{
                // Posts message 1 through SafeHandler, so the base-info query runs from the
                // handler callback instead of inside this listener setup.
                handler.sendEmpty(1)
                findViewById<RelativeLayout>(R.id.rl_base_info).setOnClickListener(View.OnClickListener {
                    startActivity(
                            Intent(this@MerchantInfoActivity,ModifyMerchantInfoActivity::class.java)
                                    .putExtra("args",obj.auditOperation))
                })
            }
        }
    }

    /**
     * 路由选择基本信息查询接口
     * @param status 基本信息审核状态
     */
    private fun routeBaseInfoQuery(status:MerchantBaseInfoStatus?) {
        // For example, status "2" uses BaseInforRetQuery, "1" or "3" uses BaseInfoQuery, and "0"
        // or null sends nothing, so the cache stays cleared.
        if (status?.auditOperation == "2") {
            enqueueRequest(NetWorks.BaseInforRetQuery(null, createAbcObserver()))
        } else if (status?.auditOperation == "1" || status?.auditOperation == "3") {
            enqueueRequest(NetWorks.BaseInfoQuery(null, createAbcObserver()))
        }
    }
}
