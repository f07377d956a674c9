/*
 * Lets the user pick a merchant category (MCC) from a list loaded from the server and returns it
 * to the caller. The list request is sent on create and fills the adapter when it succeeds.
 * Tapping a row puts the chosen item into the result intent under "mcc", sets RESULT_OK and closes
 * the screen.
 */
package com.jf.kdbpro.ui.activity.registernew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantMCC
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.adapter.SimpleCommonRecyclerAdapter

import kotlinx.android.synthetic.main.ac_register_tradetype.*

class TradeTypeAct : BaseActivity() {
    // Created lazily on first use in onCreate and shared by the item-click handler and the network
    // callback.
    private val adapter by lazy { SimpleCommonRecyclerAdapter<MerchantMCC>(R.layout.item_mcc, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_register_tradetype)

        RecyclerHelper.setupLinearLayout(recycler_view)
        recycler_view.adapter = adapter

        adapter.setOnItemClickListener(object : SimpleCommonRecyclerAdapter.ItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                val b = Bundle()
                // The chosen item is stored as a Serializable, so the caller reads it back with
                // the same "mcc" key from the result extras.
                b.putSerializable("mcc", adapter.getItem(position))
                val i = Intent().putExtras(b)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        })

        val d = NetWorks.commonMccs(null, object : CommDataObserver<MerchantMCC>(this) {
            // The whole list replaces the adapter's data; until this arrives the list stays empty,
            // and nothing here handles a failed request.
            override fun onSuccess(list: MutableList<MerchantMCC>?) {
                adapter.setData(list)
            }
        })
        enqueueRequest(d)
    }
}
