/*
 * Lists the user's transactions and lets each one be authenticated or given a photo. On every
 * resume it fetches the first page (100 rows) and swaps the results into the list adapter, showing
 * an empty view when none come back. Tapping a row depends on its status: "1" is ignored, "2"
 * opens the photo upload directly, and any other status shows a dialog to choose between
 * authenticating and uploading. The chosen transaction travels to the next screen as the
 * "listObject" extra, and the list reloads when that screen returns.
 */
package com.jf.kdbpro.ui.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.TransactionQuery;
import com.jf.kdbpro.common.bean.TransactionQueryList;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.mine.MagneticStripeCardsActivity;
import com.jf.kdbpro.ui.adapter.TransactionQueryAdapter;
import com.jf.kdbpro.ui.view.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumerAuthenticationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The choose-action dialog; it is created anew on each tap, and openPage or the cancel button
     * closes it.
     */
    protected Dialog actionDialog = null;
    private List<TransactionQuery> transactions = new ArrayList<>();
    /**
     * Sent as the page number; none of the shown code moves it past 1.
     */
    private int pageNo = 1;
    /**
     * Row index waiting for openPage, or -1 when none. openPage resets it after starting a screen,
     * so the same row is never launched twice.
     */
    private int selectedIndex = -1;

    TopView topView;
    ListView listView;
    private TransactionQueryAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication_list);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps statuses current after authenticating or uploading
        // elsewhere.
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        pageNo = 1;
        transactions.clear();
        adapter.setData(transactions);
        loadTransactions();
    }

    private void initView() {
        topView = findViewById(R.id.top_view);
        listView = findViewById(R.id.list);

        topView.setOnBackClickListener(this);
        // The top bar's submit action opens the magnetic stripe card screen, unrelated to the
        // selected row.
        topView.setOkSubmitOnclick(v -> navigateTo(MagneticStripeCardsActivity.class));
        emptyView = findViewById(R.id.iv_con_empty);
        listView.setOnItemClickListener(this);

        adapter = new TransactionQueryAdapter(this, transactions);
        listView.setAdapter(adapter);
    }

    private void loadTransactions() {
        Map data = new HashMap();
        data.put("pageNo", pageNo + "");
        data.put("pageSize", "100");
        enqueueRequest(NetWorks.TransactionQuery(data, new CommDataObserver<TransactionQueryList>(this, false) {
            @Override
            public void onSuccess(TransactionQueryList model) {
                // A null response keeps the current list. Otherwise the server's list replaces the
                // field itself, so the adapter and onItemClick read the new list.
                if (model != null) {
                    transactions = model.getTransList();
                }
                adapter.setData(transactions);
                if (transactions.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returning screen, whatever its result code, so the list reflects the upload
        // or authentication just done.
        loadTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // These three ids belong to the action dialog's view, wired up in createActionView.
            case R.id.ll_authentication:
                openPage(ConsumerAuthenticationActivity.class);
                break;
            case R.id.upload:
                openPage(PhotoShopActivity.class);
                break;
            case R.id.tv_cancel:
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private View createActionView() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_authentication, null);
        popupView.findViewById(R.id.ll_authentication).setOnClickListener(this);
        popupView.findViewById(R.id.upload).setOnClickListener(this);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return popupView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Status "1" rows cannot be acted on. Status "2" rows skip the dialog and go straight to
        // photo upload.
        if (transactions.get(position).getStatus().equals("1")) {
            return;
        }
        if (transactions.get(position).getStatus().equals("2")) {
            selectedIndex = position;
            openPage(PhotoShopActivity.class);
            return;
        }
        // Bounds are checked before the dialog opens; openPage checks again.
        if (position < transactions.size()) {
            selectedIndex = position;
            actionDialog = new Dialog(this, R.style.CustomProgressDialog);
            actionDialog.setContentView(createActionView());
            actionDialog.show();
            actionDialog.setCanceledOnTouchOutside(true);
        }
    }

    private void openPage(Class activity) {
        // If no row is selected, nothing opens but the action dialog still closes. The transaction
        // is passed as a serializable extra with request code 102.
        if (selectedIndex >= 0 && selectedIndex < transactions.size()) {
            Intent intent = new Intent(this, activity);
            intent.putExtra("listObject", transactions.get(selectedIndex));
            startActivityForResult(intent, 102);

            selectedIndex = -1;
        }
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.cancel();
        }
    }
}
