/*
 * Shows a searchable list of banks fetched from the server and returns the one tapped to the
 * calling activity. loadBankList runs when the screen opens and again on each search action from
 * the keyboard. It always asks for page 1 and filters by the search box text. An item tap puts the
 * chosen BankType in the result and finishes.
 */
package com.jf.kdbpro.ui.activity.registernew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.BankTypeList
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.adapter.SimpleCommonRecyclerAdapter

class ChooseBankAct : BaseActivity() {
    private val adapter by lazy { SimpleCommonRecyclerAdapter<BankType>(R.layout.item_bank, 1) }
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.choose_bank_act)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        RecyclerHelper.setupLinearLayout(recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener({ _, adapterPosition ->
            val resultBundle = Bundle()
            // The chosen BankType is sent back under "bank".
            resultBundle.putSerializable("bank", adapter.getItem(adapterPosition))
            setResult(Activity.RESULT_OK, Intent().putExtras(resultBundle))
            finish()
        })
        loadBankList()
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the reload.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadBankList()
            }
            return@setOnEditorActionListener false
        }
    }

    private fun loadBankList() {
        val map = HashMap<String, String>()
        map["pageNo"] = "1"
        // A page size this large with page 1 is meant to fetch the whole matching list in one
        // request, since nothing requests later pages.
        map["pageSize"] = "10000"
        val etSearch = findViewById<EditText>(R.id.et_search)
        // Sends the search text as the filter; before anything is typed it is an empty string.
        map["typeName"] = etSearch.text.toString()

        enqueueRequest(NetWorks.QueryBankList(map, object : CommDataObserver<BankTypeList>(this) {
            override fun onSuccess(typeList: BankTypeList?) {
                // A null response passes null to setData, which clears the list.
                adapter.setData(typeList?.bankList)
            }
        }))
    }
}
