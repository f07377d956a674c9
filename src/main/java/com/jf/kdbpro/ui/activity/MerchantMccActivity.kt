/*
 * Fills a list from the commonMccs request and returns the tapped entry to the caller. The adapter
 * is made lazily on its first use in onCreate, from the list as it is then, which is empty. The
 * success callback then replaces mccList and hands it to the adapter, so the click handler indexes
 * the same list the rows show.
 */
package com.jf.kdbpro.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.MccAdapter
import com.jf.kdbpro.ui.view.TopView

/**
 * 经营类目选择: lists the MCCs commonMccs gives; a tap returns the entry under "merchantMCC"
 * with "type" "3" (RESULT_OK; a caller sharing one request code with the area picker tells them apart by it). Back returns no result.
 */
class MerchantMccActivity : BaseActivity() {
    private var mccList: List<MerchantMCC> = ArrayList()
    /**
     * A selection of -1 marks no row as chosen at first.
     */
    private val adapter by lazy { MccAdapter(this, mccList, -1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_mcc)
        findViewById<TopView>(R.id.top_view).setTitleText("经营类目")
        findViewById<TopView>(R.id.top_view).setOnBackClickListener { onBackPressed() }
        val listView = findViewById<ListView>(R.id.mcc_list)
        listView.adapter = adapter
        // The position indexes mccList, which holds whatever the last successful load returned.
        // Before any load, mccList is the initial empty list.
        listView.setOnItemClickListener { _, _, position, _ ->
            adapter.setSelectedPosition(position)
            setResult(Activity.RESULT_OK, Intent().putExtra("merchantMCC", mccList[position]).putExtra("type", "3"))
            finish()
        }
        enqueueRequest(NetWorks.commonMccs(null, object : CommDataObserver<MerchantMCC>(this) {
            override fun onSuccess(list: MutableList<MerchantMCC>?) {
                // If the server returns a null list, it becomes an empty one, so the screen shows
                // nothing to pick instead of failing.
                mccList = list ?: ArrayList()
                adapter.setDataAndSelection(mccList, -1)
            }
        }))
    }
}
