/*
 * Lists the limit rules and has a throttled button that opens the add-limit screen. The rules are
 * fetched again on every onResume, so coming back from that screen shows a fresh list. The old
 * list is cleared first and then replaced by the reply.
 */
package com.jf.kdbpro.ui.activity.mine

import android.os.Bundle

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.LimitRulesBean
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.LimitRulesAdapter

import kotlinx.android.synthetic.main.activity_limit_rules.*

class LimitRulesAct : BaseActivity(){
    private var rules : MutableList<LimitRulesBean> = arrayListOf()
    private var adapter: LimitRulesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_rules)
        initView()
        // The next button uses an 800 ms window, so quick repeat taps open the screen only once.
        next.setOnClickListener(LimitRulesClickListener(next,800,this@LimitRulesAct))
    }

    private fun initView(){
        adapter = LimitRulesAdapter(this, rules)
        lv_listview.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        reloadRules()
    }

    private fun reloadRules(){
        // Clearing changes the list the adapter holds, so it is notified at once; the rows are
        // filled again after the reply.
        rules.clear()
        adapter?.notifyDataSetChanged()
        loadRules()
    }

    private fun loadRules(){
        enqueueRequest(
            NetWorks.D0QuotaRules(null,object : CommDataObserver<LimitRulesBean>(this@LimitRulesAct){
                override fun onSuccess(cardPackList: MutableList<LimitRulesBean>) {
                    // The field now points to the reply list, and setData gives that same list to
                    // the adapter, so the next clear in reloadRules empties the list the adapter
                    // shows.
                    rules = cardPackList
                    adapter?.setData(rules)
                    adapter?.notifyDataSetChanged()
                }
            })
        )
    }
}
