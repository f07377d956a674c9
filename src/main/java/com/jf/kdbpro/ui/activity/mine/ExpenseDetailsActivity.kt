/*
 * Shows a paged list of expense records with pull-to-refresh and load-more. First display and each
 * pull go back to page 1 and clear the list. Each scroll to the end asks for the next page until
 * pageCount is passed. Every reply is appended to expenseDetails, the same list the adapter was
 * built with. onComplete then stops whichever spinner is running.
 */
package com.jf.kdbpro.ui.activity.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.ExpenseDetails
import com.jf.kdbpro.common.bean.ExpenseDetailsBean
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.ExpenseDetailsAdapter
import com.jf.kdbpro.ui.view.RefreshLayout

import kotlinx.android.synthetic.main.activity_expense_details.*

class ExpenseDetailsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    override fun onRefresh() {
        reloadFirstPage()
    }

    override fun onLoad() {
        // The page number moves forward before the check, so with pageCount 3 and pageNo 3 it
        // becomes 4, no request is made and only the footer loading state is cleared.
        pageNo++
        if (pageCount >= pageNo) {
            life_circle_list_refresh.setListViewFooterText("正在加载 ...")
            loadExpenseDetails()
        } else {
            life_circle_list_refresh.isLoading = false
        }
    }

    private var adapter: ExpenseDetailsAdapter?=null
    // Grows across pages and is emptied only by reloadFirstPage; the adapter receives this same
    // list on each update.
    private var expenseDetails: MutableList<ExpenseDetails> = arrayListOf()
    private var pageCount:Int=0
    private var pageNo = 1
    private fun reloadFirstPage() {
        // Setting the empty list on the adapter removes the old rows at once, before the first
        // page arrives; pageCount is kept and recomputed from the reply.
        pageNo=1
        expenseDetails.clear()
        adapter?.setData(expenseDetails)
        loadExpenseDetails()

    }


    private fun loadExpenseDetails() {
        life_circle_list_refresh.isRefreshing = true
        // The page size of 10 sent here is the divisor used for pageCount in onSuccess.
        enqueueRequest(NetWorks.queryExpenseDetails(mapOf("pageNo" to pageNo.toString(), "pageSize" to "10"), object :
                CommDataObserver<ExpenseDetailsBean>(this@ExpenseDetailsActivity) {
            override fun onSuccess(expenseBean: ExpenseDetailsBean) {
                // The empty-state view is decided only on the first page, so a later empty page
                // leaves it as it was.
                if(pageNo==1){
                    if(expenseBean.queryExpenseDetailsList.size==0){
                        no_data.visibility=View.VISIBLE
                    }else{
                        no_data.visibility=View.GONE

                    }
                }
                // Ten records per page
                pageCount=(expenseBean.pageSizeCount/10)+1

                expenseDetails.addAll(expenseBean.queryExpenseDetailsList)
                adapter?.setData(expenseDetails)
            }

            override fun onComplete() {
                super.onComplete()
                // Clears both the pull-to-refresh and the footer loading states, whichever one
                // started the request; the null check skips this when the synthetic lookup finds
                // no view.
                if (life_circle_list_refresh != null) {
                    if (life_circle_list_refresh.isRefreshing) {
                        life_circle_list_refresh.isRefreshing = false
                    }

                    if (life_circle_list_refresh.isLoading) {
                        life_circle_list_refresh.isLoading = false
                    }
                }
            }
        }))
    }
    private fun initView() {
        life_circle_list_refresh.setColorSchemeResources(R.color.major)
        life_circle_list_refresh.setOnRefreshListener(this)
        life_circle_list_refresh.setOnLoadListener(this)
        // Adding and removing a footer before the adapter is set allows footers to be shown later
        val inflate = LayoutInflater.from(this@ExpenseDetailsActivity).inflate(R.layout.footer, null, false)
        list.addFooterView(inflate)
        list.removeFooterView(inflate)
        adapter = ExpenseDetailsAdapter(this@ExpenseDetailsActivity, expenseDetails)
        list.adapter = adapter
        back.setOnClickListener(ExpenseDetailsClickListener(back,800,this@ExpenseDetailsActivity))
        // Runs after the adapter is set, so the cleared list and the first page reach it.
        reloadFirstPage()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_expense_details)
        initView()
    }
}
