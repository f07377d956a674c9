/*
 * Shows a paged list of enterprise cashier withdrawal records, lets the user tick records, and
 * opens the withdrawal screen for the ticked ones. Pull-to-refresh goes back to page one and
 * clears the selection, while load-more increases the page number and stops once it passes the
 * page count from the server. Each request's observer either replaces or appends rows and stops
 * both refresh animations on completion or error. Row checkboxes report through
 * onItemCheckedChanged, which keeps selectList and totalAmount in step, and the header checkbox
 * ticks or clears all loaded rows and then recalculates through updateSelection.
 */
package com.jf.kdbpro.ui.activity

import android.content.Intent
import android.os.Bundle

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.ErWeiList
import com.jf.kdbpro.common.bean.ListGroup
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.util.AmountCalculator
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.activity.withdraw.WalletWithdrawalsDoingActivity
import com.jf.kdbpro.ui.adapter.ItemCheckListener
import com.jf.kdbpro.ui.adapter.WithListAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.company_withdraw_list.*

/**
 * 提现记录列表
 */

public class WithdrawListEnterpriseAct : BaseActivity(), OnRefreshLoadMoreListener, ItemCheckListener {
    private val adapter by lazy {
        WithListAdapter(this, false, this)
    }
    // Keeps insertion order and ignores duplicates, so the results of add and remove show whether
    // the total must change, and the order sets the order of the ids sent on.
    private val selectList by lazy {
        linkedSetOf<ErWeiList>()
    }

    //请求参数
    private var pageNumber = 1
    // Stays 0 until the first response arrives, so a load-more before that ends at once, because
    // page 2 is greater than 0.
    private var totalPages = 0
    // Holds 0.0 whenever nothing is counted, and the next button refuses to go on in that case.
    private var totalAmount = 0.0
    // Clears the rows and the no-more-data flag before requesting, then empties the selection and
    // resets the shown total and count to zero.
    private fun reloadFirstPage() {
        pageNumber = 1
        adapter.clearItems()
        refresh.setNoMoreData(false)
        requestWithdrawList()
        selectList.clear()
        select_current.isChecked = false
        updateSelection(false)
    }


    private fun createListObserver(): CommDataObserver<ListGroup> {
        return object : CommDataObserver<ListGroup>(this) {
            override fun onSuccess(t: ListGroup?) {
                t?.apply {
                    totalPages = t.pages
                    // Reads pageNumber when the response arrives: page 1 replaces the rows, and
                    // any later page appends to them.
                    if (pageNumber > 1) {
                        adapter.addItems(t.list)
                    } else {
                        adapter.replaceItems(t.list)
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                finishRefreshAndLoad()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                finishRefreshAndLoad()
            }
        }
    }

    /**
     *提现记录
     */
    private fun requestWithdrawList() {
        val body = hashMapOf<String, Any>(
            "transDate" to DateUtils.formatNow("yyyyMMdd"),
            "pageNumber" to pageNumber.toString(),
            "pageSize" to "20",
            "settleFlag" to "M"
        )
        enqueueRequest(NetWorks.withdrawalList(body, createListObserver()))
    }

    // Runs on both completion and error so whichever animation is running stops; the false
    // argument reports the refresh or load as unsuccessful.
    private fun finishRefreshAndLoad() {
        refresh.finishRefresh(false);
        refresh.finishLoadMore(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.company_withdraw_list)
        RecyclerHelper.setupLinearLayout(recycler_view)
        RecyclerHelper.setupRefreshHeader(refresh)
        refresh.setOnRefreshLoadMoreListener(this)
        recycler_view.adapter = adapter
        tv_transtype.text = "企业收银";
        // Sets isChecked on the rows directly, which skips onItemCheckedChanged, so
        // updateSelection recalculates the total and count afterwards.
        select_current.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                for (i in 0 until adapter.items.size) {
                    if (!adapter.items[i].isChecked) {
                        adapter.items[i].isChecked = true
                        selectList.add(adapter.items[i])
                    }
                }
                updateSelection(true)
                adapter.notifyDataSetChanged()
            } else {
                adapter.items.forEach {
                    it.isChecked = false
                    selectList.remove(it)
                }
                updateSelection(false)
                adapter.notifyDataSetChanged()
            }
        }

        next.setOnClickListener {
            if (totalAmount == 0.0) {
                showToast("请勾选需要提现的记录")
                return@setOnClickListener
            }
            // Joins the ids with commas and drops the trailing comma, so ids A and B give "A,B".
            val data = StringBuilder()
            selectList.forEach {
                data.append(it.channelTransId).append(",")
            }
            data.deleteCharAt(data.length - 1)
            // substring(1) removes the ￥ prefix, so "￥12.5" is sent as "12.5".
            startActivity(
                Intent(this, WalletWithdrawalsDoingActivity::class.java)
                    .putExtra("amount", formatAmount(totalAmount).substring(1))
                    .putExtra("rrn", data.toString())
                    .putExtra("type", 9)
            )
        }
    }


    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh, so each return to this screen reloads page one and drops
        // the current selection.
        refresh.autoRefresh()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {//加载更多
        // Increments before checking: with totalPages 3, page 3 becomes 4, which is more than 3,
        // so no request is sent and no-more-data is set.
        pageNumber++
        if (totalPages < pageNumber) {//加载完了
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(true)
            return
        }
        requestWithdrawList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {//刷新
        reloadFirstPage()
    }


    // Changes the total only when the set really changed, so a repeated callback for the same row
    // is not counted twice; it always returns false.
    override fun onItemCheckedChanged(item: ErWeiList, isChecked: Boolean): Boolean {
        if (isChecked) {
            if (selectList.add(item)) {
                totalAmount = AmountCalculator.add(totalAmount, item.settleAmount)
                next.text = "提现(${selectList.size})"
                total.text = formatAmount(totalAmount)
            }
        } else {
            if (selectList.remove(item)) {
                totalAmount = AmountCalculator.subtract(totalAmount, item.settleAmount)
                next.text = "提现(${selectList.size})"
                total.text = formatAmount(totalAmount)
            }
        }
        return false
    }

    // true sums every selected amount again; false sets the total to zero but still shows the
    // current selectList size in the button.
    private fun updateSelection(isHead: Boolean) {
        var temp = 0.0
        if (isHead) {
            selectList.forEach {
                temp = AmountCalculator.add(temp, it.settleAmount)
            }
            next.text = "提现(${selectList.size})"
            total.text = formatAmount(temp)
            totalAmount = temp
        } else {
            totalAmount = 0.0
            next.text = "提现(${selectList.size})"
            total.text = formatAmount(0.0)
        }
    }

    // Uses Double's plain string form, so 12.5 becomes "￥12.5".
    private fun formatAmount(d: Double): String {
        return "￥" + d
    }
}
