/*
 * Lists withdrawable records 20 at a time, lets the user pick up to 50 of them, and passes their
 * ids and summed amount to the withdrawal screen. A refresh runs on every resume and calls
 * reloadFirstPage, which resets paging, selection and total before it requests page 1. Load-more
 * raises pageNumber and asks for the next page while pageCount allows it. Each response goes to an
 * observer from createListObserver, which uses pageNumber to decide whether to replace or append
 * the adapter items. Selection changes come from the adapter through onItemCheckedChanged or from
 * the select-all box, and both keep selectList, totalAmount and the two labels in step.
 */
package com.jf.kdbpro.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.ErWeiList
import com.jf.kdbpro.common.bean.ListGroup
import com.jf.kdbpro.util.AmountCalculator
import com.jf.kdbpro.util.DateUtils
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.register.RecyclerHelper
import com.jf.kdbpro.ui.activity.withdraw.WalletWithdrawalsDoingActivity
import com.jf.kdbpro.ui.adapter.ItemCheckListener
import com.jf.kdbpro.ui.adapter.WithListAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_withdraw_list.*

class WithdrawListAct : BaseActivity(), OnRefreshLoadMoreListener, ItemCheckListener {
    // Total page count from the last successful response, which onLoadMore compares with the
    // already raised pageNumber.
    private var pageCount = 0

    // Picks the erWei list endpoint, the adapter's mode and the type extra passed on (2 instead of
    // 1). The lazy adapter reads it only once, on first access.
    private var erWeiMode = false

    /**
     * 用于标示当前总金额
     */
    private var totalAmount = 0.0

    //超过50条的提示
    private var limitTipDialog = false

    //当前页
    private var pageNumber = 1

    //adapter
    private val adapter by lazy { WithListAdapter(this, erWeiMode, this) }

    //数据
    private val selectList by lazy { LinkedHashSet<ErWeiList>() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_list)
        RecyclerHelper.setupLinearLayout(recycler_view)
        RecyclerHelper.setupRefreshHeader(refresh)
        refresh.setOnRefreshLoadMoreListener(this)
        recycler_view.adapter = adapter

        select_current.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                // Select-all only fills the room that is left. With 45 already selected, it checks
                // unchecked rows until the set reaches 50 and leaves the rest unchecked. With 50
                // or more selected it does nothing.
                if (50 - selectList.size > 0) {
                    for (i in 0 until adapter.items.size) {
                        if (selectList.size >= 50) break
                        if (!adapter.items[i].isChecked) {
                            adapter.items[i].isChecked = true
                            selectList.add(adapter.items[i])
                        }
                    }
                    // Recomputes the total from the whole set rather than adding row by row, so
                    // selected rows that are no longer shown stay counted.
                    updateSelection(true)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // Unchecking clears only the rows now in the adapter, and then
                // updateSelection(false) sets the total to zero.
                for (t in adapter.items) {
                    t.isChecked = false
                    selectList.remove(t)
                }
                updateSelection(false)
                adapter.notifyDataSetChanged()
            }
        }

        next.setOnClickListener {
            // A zero total is taken to mean nothing is selected.
            if (totalAmount == 0.0) {
                showToast("请勾选需要提现的记录")
                return@setOnClickListener
            }
            // More than 50 selected records show the limit dialog and block navigation
            // instead of proceeding.
            if (selectList.size > 50 && showSelectionLimitTip()) return@setOnClickListener
            // Joins channelTransId values in selection order. For example, A and B build "A,B,",
            // and deleteCharAt removes the trailing comma to give "A,B".
            val sb = StringBuilder()
            for (pay in selectList) {
                sb.append(pay.channelTransId).append(",")
            }
            sb.deleteCharAt(sb.length - 1)
            // The amount extra drops the leading yen sign: formatAmount(12.5) gives "￥12.5", and
            // substring(1) leaves "12.5".
            startActivity(
                Intent(this, WalletWithdrawalsDoingActivity::class.java)
                    .putExtra("amount", formatAmount(totalAmount).substring(1))
                    .putExtra("rrn", sb.toString())
                    .putExtra("type", if (erWeiMode) 2 else 1)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh triggers onRefresh, so coming back to this screen reloads page 1 and clears
        // any selection.
        refresh.autoRefresh()
    }

    // 加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNumber is raised before the check. With pageCount 3 and pageNumber 3 it becomes 4,
        // the test 3 >= 4 fails, and load-more ends with the no-more-data footer.
        pageNumber++
        if (pageCount >= pageNumber) {
            requestWithdrawalPage()
        } else {
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(true) // 已经没有更多数据
        }
    }

    // 下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadFirstPage()
    }

    // Returns true only when this check opened the limit dialog, and in that case nothing is
    // added; otherwise it returns false. Because selectList is a set, a repeated check or uncheck
    // does not change totalAmount twice.
    override fun onItemCheckedChanged(item: ErWeiList, isChecked: Boolean): Boolean {
        if (isChecked) {
            if (showSelectionLimitTip()) {
                return true
            }
            //点中条目
            if (selectList.add(item)) {
                totalAmount = AmountCalculator.add(totalAmount, item.settleAmount)
                next.text = "提现(${selectList.size})"
                total.text = formatAmount(totalAmount)
            }
        } else {
            //取消勾选
            if (selectList.remove(item)) {
                totalAmount = AmountCalculator.subtract(totalAmount, item.settleAmount)
                next.text = "提现(${selectList.size})"
                total.text = formatAmount(totalAmount)
            }
        }
        return false
    }

    private fun showSelectionLimitTip(): Boolean {
        // Returns false below 50 selections or while the dialog is already open, so only one
        // dialog is shown at a time. The dismiss callback clears the flag.
        if (selectList.size < 50 || limitTipDialog) return false
        limitTipDialog = true
        DialogUtils.showFullDialog(this@WithdrawListAct, "提示",
            "您当前勾选的交易笔数已达上限，最多50条",
            "确定",
            ContextCompat.getColor(this@WithdrawListAct, R.color.darkOrange),
            {
                // 监听消失事件
                limitTipDialog = false
            }
        ) { }
        return true
    }

    /**
     * 重新加载刷新
     */
    private fun reloadFirstPage() {
        // Resets paging and the no-more-data footer before the request. Selection, the select-all
        // box and the total are cleared right after the request is enqueued.
        pageNumber = 1
        adapter.clearItems()
        adapter.setSelectAll(erWeiMode)
        refresh.setNoMoreData(false)
        requestWithdrawalPage()
        selectList.clear()
        select_current.isChecked = false
        updateSelection(false)
    }

    /**
     * 数据回调
     */
    private fun createListObserver(): CommDataObserver<ListGroup?> {
        // Each request gets its own observer, which reads pageNumber when the response arrives to
        // choose between append and replace.
        return object : CommDataObserver<ListGroup?>(this) {
            override fun onSuccess(data: ListGroup?) {
                data?.let {
                    pageCount = data.pages
                    if (pageNumber > 1) { // 加载
                        adapter.addItems(data.list)
                    } else { // 刷新
                        // The empty or content state changes only on page 1; appended pages keep
                        // the current view.
                        if (data.list.isNotEmpty()) frame_layout.showContent() else frame_layout.showEmpty()
                        adapter.replaceItems(data.list)
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                stopRefreshing()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Steps pageNumber back after a failed load-more so the next try asks for the same
                // page. Page 1 stays at 1.
                if (pageNumber > 1) pageNumber--
                stopRefreshing()
                frame_layout.showError()
            }
        }
    }

    private fun requestWithdrawalPage() {
        // Both endpoints receive today's date as yyyyMMdd, the current page, a page size of 20 and
        // settleFlag; only the standard list also sends an empty walletType.
        if (erWeiMode) {
            enqueueRequest(
                NetWorks.erWeiwithdrawalList(
                    mapOf(
                        "transDate" to DateUtils.formatNow("yyyyMMdd"),
                        "pageNumber" to pageNumber.toString(),
                        "pageSize" to "20",
                        "settleFlag" to "M"
                    ),
                    createListObserver()
                )
            )
        } else {
            enqueueRequest(
                NetWorks.withdrawalList(
                    mapOf(
                        "walletType" to "",
                        "transDate" to DateUtils.formatNow("yyyyMMdd"),
                        "pageNumber" to pageNumber.toString(),
                        "pageSize" to "20",
                        "settleFlag" to "M"
                    ),
                    createListObserver()
                )
            )
        }
    }

    private fun stopRefreshing() {
        // Ends both the refresh and the load-more animation, whichever is running. It is called on
        // completion and on error.
        refresh.finishRefresh(false)
        refresh.finishLoadMore(false)
    }

    private fun updateSelection(flag: Boolean) {
        // With false, the total is reset to 0.0 without summing the set. With true, settleAmount
        // is summed over every selected record with AmountCalculator and the result is stored.
        if (!flag) {
            totalAmount = 0.0
            next.text = "提现(${selectList.size})"
            total.text = formatAmount(0.0)
        } else {
            var sum = 0.0
            for (pay in selectList) {
                sum = AmountCalculator.add(sum, pay.settleAmount)
            }
            next.text = "提现(${selectList.size})"
            total.text = formatAmount(sum)
            totalAmount = sum
        }
    }

    // Puts a full-width yen sign in front of the Double's default text, so 0.0 becomes "￥0.0".
    private fun formatAmount(amount: Double): String = "\uffe5$amount"

    companion object
}
