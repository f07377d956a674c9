/*
 * Lists the user's bound bank cards with pull-to-refresh, and lets the user add a card or unbind
 * one after a confirm dialog. refreshCards empties the list, shows the spinner and calls
 * loadCards. It runs on every resume, on each pull, and after a successful delete. The cards field
 * is shared by the adapter and the delete callback, which looks up the card id by the position the
 * adapter reports.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.UndersignCardPack;
import com.jf.kdbpro.util.ClickUtils;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardActivity;
import com.jf.kdbpro.ui.adapter.CardPackAdapter;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.RefreshLayout;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡管理
 */
public class BankCardMangerActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, CardPackAdapter.OnCardDeleteListener {
    TopView topView;

    RefreshLayout refreshLayout;
    ListView cardListView;
    View emptyView;
    Button addCardButton;

    private CardPackAdapter adapter;
    /**
     * Replaced by the server's list on each successful load, so it can point to a different object
     * than the one it started with.
     */
    private List<UndersignCardPack> cards = new ArrayList<>();
    /**
     * Holds the row chosen for deletion until the confirm dialog's callback reads it; -1 means no
     * row has been chosen yet.
     */
    private int selectedIndex = -1;

    private void refreshCards() {

        //更新界面
        cards.clear();
        // Clearing first means the old cards vanish while the reload runs, and an empty reply
        // leaves the list blank.
        adapter.setData(cards);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(true);
        loadCards();
    }

    private void loadCards() {
        Map<String, String> map = new HashMap<>();
        // The card pack type is fixed, so this screen always asks for the same kind of card list.
        map.put("cardPackType", "0");
        enqueueRequest(NetWorks.BankCardAuthCardPack(map, new CommDataObserver<UndersignCardPack>(this) {

            @Override
            public void onComplete() {
                super.onComplete();
                // The spinner is stopped on both completion and error so a failed load does not
                // leave it running.
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<UndersignCardPack> data) {
                cards = data;
                // On an empty reply the adapter is left untouched, because refreshCards already
                // emptied it; only the empty view is shown.
                if (cards.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter.setData(cards);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                }
            }
        }));

    }

    private void initView() {
        topView = (TopView) findViewById(R.id.top_bar);
        refreshLayout = (RefreshLayout) findViewById(R.id.bank_card_refresh_view);
        cardListView = (ListView) findViewById(R.id.bank_card_list);
        emptyView = findViewById(R.id.empty_view);
        addCardButton = (Button) findViewById(R.id.add_bank_card);

        topView.setOnBackClickListener(this);
        // The top bar's submit button opens LimitRulesAct; DebouncedClickListener guards it
        // against repeated taps.
        topView.setOkSubmitOnclick(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                navigateTo(LimitRulesAct.class);
            }
        });
        addCardButton.setOnClickListener(this);

        //设置刷新
        refreshLayout.setColorSchemeResources(R.color.red_default);
        refreshLayout.setOnRefreshListener(this);

        //设置列表
        adapter = new CardPackAdapter(this, cards);
        // The adapter's item listener is this activity as OnCardDeleteListener, so delete taps
        // arrive in onCardDelete.
        adapter.setOnItemClickListener(this);
        cardListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on the same view id are dropped.
        if(ClickUtils.isFastClick(v.getId())) {return;}
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.add_bank_card:
                navigateTo(AddUndersignCardActivity.class);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_manage);

        initView();
    }

    @Override
    public void onRefresh() {

        refreshCards();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloading in onResume also covers the first start after onCreate and picks up a card
        // added in AddUndersignCardActivity on return.
        refreshCards();
    }

    private void deleteCard(String cardId) {
        Map<String, String> map = new HashMap<>();
        map.put("trxTyp", "0301");
        map.put("cardId", cardId);
        // On success the list is reloaded, so the unbound card drops out.
        enqueueRequest(NetWorks.DelUndersignCard(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                JPushHelper.logTagged("appDeletecardPay", data.getMessage());
                refreshCards();
                refreshLayout.setRefreshing(true);
                showToast("成功解绑银行卡！");
            }
        }));
    }

    @Override
    public void onCardDelete(int position) {
        // The position is kept in a field because the dialog callback runs later and reads it from
        // there.
        selectedIndex = position;
        DialogUtils.showDialogWithRightClick(this, "", "确定要移除银行卡？", "取消", "确定", new ActionDialog.ActionClickListener() {
            @Override
            public void onClick() {
                // The card id is read from the current cards list when the user confirms.
                deleteCard(cards.get(selectedIndex).getCardId());
            }
        });

    }
}
