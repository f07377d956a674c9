/*
 * Lists the terminals bound to the current merchant and lets the user bind a new one or check a
 * Bluetooth-scanned device against the list. Resume and pull-to-refresh both go through
 * reloadTerminals, which empties the shared list and then requeries. A successful response
 * replaces the list and reveals the connect button. A scan returns through onActivityResult with
 * request code 101. The serial is trimmed, matched against the loaded terminals, and on a match
 * the connected POS is asked to read terminal info. The three click listeners share a per-view
 * throttle through ViewClickThrottle.
 */
package com.jf.kdbpro.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.pos.controller.PosController

import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.MerchantsTerminalQuery
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.mpos.bluetooth.SearchBluetoothActivity
import com.jf.kdbpro.ui.activity.register.TerminalBindAct
import com.jf.kdbpro.ui.adapter.MerchantsTerminalQueryAdapter
import com.jf.kdbpro.ui.view.RefreshLayout
import com.jf.kdbpro.ui.view.dialog.ActionDialog
import com.jf.kdbpro.util.ByteUtil
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.SystemToolUtils
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.util.ViewClickThrottle

/**
 * 设备绑定列表
 */

class TerminalDetailListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced wholesale by each successful response. It is emptied by reloadTerminals, and it is
     * the list that onActivityResult searches.
     */
    private var terminals: MutableList<MerchantsTerminalQuery> = mutableListOf()
    private lateinit var adapter: MerchantsTerminalQueryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_detail_list)
        initView()
    }

    override fun onResume() {
        super.onResume()
        reloadTerminals()
    }

    private fun loadTerminals() {
        enqueueRequest(NetWorks.MerchantsTerminalQuery(null, object :
                CommDataObserver<MerchantsTerminalQuery>(this) {
            // Stopping the spinner in both onComplete and onError ensures it stops whether the
            // request succeeds or fails.
            override fun onComplete() {
                super.onComplete()
                val refreshLayout = findViewById<RefreshLayout>(R.id.life_circle_list_refresh)
                if (refreshLayout?.isRefreshing == true) {
                    refreshLayout.isRefreshing = false
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val refreshLayout = findViewById<RefreshLayout>(R.id.life_circle_list_refresh)
                if (refreshLayout?.isRefreshing == true) {
                    refreshLayout.isRefreshing = false
                }
            }

            override fun onSuccess(data: MutableList<MerchantsTerminalQuery>) {
                terminals = data
                adapter.setData(terminals)
                // An empty result does not touch either button, so they keep whatever visibility
                // they already had.
                if (terminals.size > 0) {
                    findViewById<Button>(R.id.connect_term).visibility = View.VISIBLE
                    findViewById<Button>(R.id.bind_term).visibility = View.GONE
                }
            }
        }))
    }

    private fun reloadTerminals() {
        // The list shows as empty until the response arrives, and it stays empty if the request
        // fails.
        terminals.clear()
        adapter.setData(terminals)
        loadTerminals()
    }

    private fun initView() {
        findViewById<RefreshLayout>(R.id.life_circle_list_refresh).setColorSchemeResources(
                R.color.refresh_scheme)
        findViewById<RefreshLayout>(R.id.life_circle_list_refresh).setOnRefreshListener(this)
        this.adapter = MerchantsTerminalQueryAdapter(
                this, terminals)
        findViewById<ListView>(R.id.list).adapter = this.adapter
        // All three buttons use an 800 ms throttle window.
        findViewById<ImageButton>(R.id.back).setOnClickListener(BackClickListener(findViewById(R.id.back), 800, this))
        findViewById<Button>(R.id.bind_term).setOnClickListener(BindTerminalClickListener(findViewById(R.id.bind_term), 800, this))
        findViewById<Button>(R.id.connect_term).setOnClickListener(ScanBluetoothClickListener(findViewById(R.id.connect_term), 800, this))
    }

    class ScanBluetoothClickListener constructor(private val target: View, private val wait: Long, private val activity: TerminalDetailListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            // A click passes only if more than wait ms have elapsed since the last passing click
            // on this view, or if the view is Checkable. With a last click at 1000 and wait 800, a
            // click at 1700 is ignored (700 ms) and one at 1801 passes. Ignored clicks do not
            // update the timestamp.
            if (current - ViewClickThrottle.getLastClickTime(target) > wait || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, current)
                // Request code 101 is the branch handled in onActivityResult.
                activity.startActivityForResult(Intent(activity, SearchBluetoothActivity::class.java)
                        .putExtra("isGetKsn", true), 101)
            }
        }
    }

    /**
     * 返回按钮
     */
    class BackClickListener constructor(private val target: View, private val wait: Long, private val activity: TerminalDetailListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            if (current - ViewClickThrottle.getLastClickTime(target) > wait || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, current)
                activity.finish()
            }
        }
    }

    /**
     * 绑定按钮
     */
    class BindTerminalClickListener constructor(private val target: View, private val wait: Long, private val activity: TerminalDetailListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            val current = System.currentTimeMillis()
            if (current - ViewClickThrottle.getLastClickTime(target) > wait || target is Checkable) {
                ViewClickThrottle.setLastClickTime(target, current)
                // The bind screen receives isJustBind=true and the merchant id from Config.
                activity.startActivity(Intent(activity, TerminalBindAct::class.java)
                        .putExtra("isJustBind", true).putExtra("merchId", Config.merchId))
            }
        }
    }

    /**
     * 空的对话框点击回调
     */
    private object EmptyDialogClickListener : ActionDialog.ActionClickListener {
        /**
         * Passed as the dialog's action so that confirming it runs no extra code.
         */
        override fun onClick() {
            // empty
        }
    }

    /**
     * Reads terminal info from the connected POS, passing the hex-encoded device number. It
     * disconnects only on NOERROR, so after a failure the device stays connected. If no POS is
     * connected, it only shows a toast.
     */
    private fun bindConnectedPos() {
        if (PosController.isConnected()) {
            if (PosController.readTerminalInfo(ByteUtil.encodeHex(SystemToolUtils.getDeviceNo(this))).status == app.pos.controller.CommResult.NOERROR) {
                showToast("设备绑定成功")
                PosController.disconnectPos()
            } else {
                showToast("设备绑定失败")
            }
        } else {
            showToast("设备未连接")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results from any request code are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            101 -> {
                if (data != null) {
                    // The !! throws if the result has no extras or no "barCode" string.
                    var ksn = data.extras?.getString("barCode")!!
                    // A value longer than 9 characters that contains "000031" anywhere loses its
                    // first 8 characters. For example, a 16-character value keeps only its last 8.
                    if (ksn.length > 9 && ksn.contains("000031")) {
                        ksn = ksn.substring(8, ksn.length)
                    }

                    // Serials are compared with an exact, case-sensitive match against the sn of
                    // each loaded terminal.
                    var isContains = false
                    for (terminal in terminals) {
                        if (terminal.sn.equals(ksn)) {
                            isContains = true
                            break
                        }
                    }

                    // Android delivers onActivityResult before onResume, so this check runs
                    // against the list loaded before the scan, not the one reloadTerminals is
                    // about to clear.
                    if (isContains) {
                        // 包含
                        bindConnectedPos()
                    } else {
                        // 不存在
                        DialogUtils.showFullDialog(this, "提示", "所选蓝牙设备不在绑定列表内,请重新选择",
                                "确定", ContextCompat.getColor(this, R.color.text_medium), null, EmptyDialogClickListener)
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh takes the same clear-and-requery path as onResume.
     */
    override fun onRefresh() {
        reloadTerminals()
    }
}
