/*
 * Runs the screen for withdrawing from a wallet to the default settlement card. Each time the
 * screen resumes, it loads the account wallet, shows the POS withdrawable balance and puts the
 * intent's amount into the input. It then loads the withdrawal limits for the current wallet type.
 * Submitting checks the amount and requests a type "14" token, which leads to a fee popup. A click
 * on the jixu_withdrawals view requests a type "12" token, which submits the withdrawal and opens
 * the result screen. The token request and its completion handler communicate through the shared
 * token field.
 */
package com.jf.kdbpro.ui.activity.withdraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.kdbpro.R;

import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.QueryAccountWallet;
import com.jf.kdbpro.common.bean.QueryBankCard;
import com.jf.kdbpro.common.bean.QueryWithdrawDepositLimit;
import com.jf.kdbpro.common.bean.Token;
import com.jf.kdbpro.common.bean.WithdrawalFeeCalculation;
import com.jf.kdbpro.util.AmountFormatter;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardLimitActivity;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.withdrawal.WithdrawalFeePopup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WalletWithdrawalsDoingActivity extends BaseActivity implements View.OnClickListener {

    TextView  quotaView,limitTipView,balanceView,amountInput;
    Button submitButton;
    ImageView bankIconView;
    TextView  bankNameView;

    private QueryAccountWallet accountWallet;
    private QueryBankCard selectedBankCard;
    private QueryWithdrawDepositLimit withdrawLimit;
    private WithdrawalFeePopup feePopup;
    private Token token;
    /**
     * walletType stays "100" in this class; it chooses the balance that checkInput compares
     * against and is sent with the limit, fee and submit requests. amount and rrn come from intent
     * extras.
     */
    private String walletType = "100",amount,rrn;

    /**
     * Checks run in this order: not empty, parses as a double, limits loaded, not above the wallet
     * balance, not above the available quota, not above the maximum, not below the minimum. The
     * first failure shows a toast and returns false.
     */
    private boolean checkInput(){
        if(StringUtils.isEmpty(amountInput.getText().toString())){
            showToast("提现金额有误,重新操作");
            return false;
        }
        double amount;
        try{
            amount = Double.parseDouble(amountInput.getText().toString());
        }catch (NumberFormatException e){
            showToast("提现金额有误,重新操作");
            return false;
        }
        // withdrawLimit is only set asynchronously by loadWithdrawLimit, after a successful wallet
        // query, so submitting is refused until that reply arrives.
        if(withdrawLimit==null){
            showToast("查询提现限额有误，请重新操作");
            return false;
        }
        // Maps the wallet type code to its balance getter. A code outside 100/200/300/900 leaves
        // balanceS null, which the comparison below treats as 0.0.
        String balanceS = null;
        if("100".equals(walletType)){
            if(accountWallet!=null){
                balanceS = accountWallet.getPosWalletWithdrawBalance();
            }
        }else if("200".equals(walletType)){
            balanceS = accountWallet.getQrCodeWalletWithdrawBalance();
        }else if("300".equals(walletType)){
            balanceS = accountWallet.getWalletWithdrawBalance();
        }else if("900".equals(walletType)){
            balanceS = accountWallet.getUnionWalletWithdrawBalance();
        }
        String availableAmount = withdrawLimit.getAvailableAmount();
        String max = withdrawLimit.getMaxWithdrawDepositAmount() ;
        String min = withdrawLimit.getMinWithdrawDepositAmount() ;
        // Example: amount 500 with balance "300" fails here, before the quota and max checks run.
        // A null limit string becomes 0.0, so a null max rejects any positive amount.
        if(amount>(balanceS == null?0.0:Double.parseDouble(balanceS))){
            showToast("提现金额大于可提现金额");
            return false;
        }
        if(amount>(availableAmount == null?0.0:Double.parseDouble(availableAmount))){
            showToast("提现金额大于可用额度");
            return false;
        }
        if(amount>(max == null?0.0:Double.parseDouble(max))){
            showToast("提现金额大于最大提现额");
            return false;
        }
        // A null min becomes 0.0, so this check only rejects negative amounts.
        if(amount<(min == null?0.0:Double.parseDouble(min))){
            showToast("提现金额小于最小提现额");
            return false;
        }
        return true;
    }

    /**
     * Runs on every onResume. On success it stores the wallet and always shows the POS balance,
     * whatever walletType is. It then rewrites the input with the intent amount, replacing
     * anything the user typed. Limits are only refreshed after this chain succeeds.
     */
    private void loadAccountWallet() {
        enqueueRequest(NetWorks.QueryAccountWallet(null,new CommDataObserver<QueryAccountWallet>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(QueryAccountWallet queryAccountWallet) {
                accountWallet = queryAccountWallet;
                balanceView.setText("可结总余额：￥"+accountWallet.getPosWalletWithdrawBalance());
                amountInput.setText(String.valueOf(amount));
                loadWithdrawLimit();
            }
        }));
    }

    /**
     * Called once from onCreate. It binds the views, registers click handling for back, submit and
     * ti_sheng, and then starts the bank card query.
     */
    private void initView() {
        TextView bankLabelView = (TextView) findViewById(R.id.cardTail);
        balanceView = (TextView)findViewById(R.id.qianbaoyue);
        TextView outCardTipView = (TextView) findViewById(R.id.tvWith);
        amountInput = (TextView)findViewById(R.id.manoy);
        LinearLayout bankCardLayout = (LinearLayout)findViewById(R.id.ll);
        View line1 = findViewById(R.id.line1);
        quotaView = (TextView) findViewById(R.id.xian_tv);
        submitButton = (Button) findViewById(R.id.ok_tixian);
        limitTipView = (TextView) findViewById(R.id.tv_xian_limit);
        ((TopView) findViewById(R.id.top_view)).setOnBackClickListener(this);
        amountInput = (TextView) findViewById(R.id.manoy);
        submitButton.setOnClickListener(this);
        findViewById(R.id.ti_sheng).setOnClickListener(this);
        bankIconView = (ImageView) findViewById(R.id.card_image);
        bankNameView = (TextView)findViewById(R.id.card_name);
        loadBankCard();
    }

    /**
     * Takes the first card whose isDefaultPosSettle equals 1. If no card matches, selectedBankCard
     * and the card views keep their previous state.
     */
    private void loadBankCard() {
        enqueueRequest(NetWorks.QueryBankCard(null,new CommDataObserver<QueryBankCard>(this) {
            @Override
            public void onSuccess(List<QueryBankCard> queryBankCards) {
                if(queryBankCards.size()>0){
                    Iterator iterator = queryBankCards.iterator() ;
                    QueryBankCard queryBankCard = null;
                    while(iterator.hasNext()){
                        QueryBankCard next = (QueryBankCard)iterator.next();
                        if(next.getIsDefaultPosSettle() ==1){
                            queryBankCard= next;
                            break;
                        }
                    }
                    // 没有默认结算卡时保持原状
                    if(queryBankCard==null){
                        return;
                    }
                    selectedBankCard = queryBankCard;
                    try{
                        String bankNo = selectedBankCard.getBankAccountNo();
                        // Example: account "6222000012345678" is shown as "<bank>-尾号5678". An
                        // account shorter than four digits throws here, and the catch below
                        // swallows it.
                        bankNameView.setText(selectedBankCard.getBankName()+"-尾号"+bankNo.substring(bankNo.length()-4));
                        // The name is already set before this icon lookup, so a failure here
                        // leaves the name shown without its icon.
                        bankIconView.setImageResource(AmountFormatter.bankIconResource(selectedBankCard.getBankName()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    /**
     * Sends walletType so the limits match the balance that checkInput uses. Each tip view is
     * null-checked before its text is set.
     */
    private void loadWithdrawLimit() {
        Map<String,String> parms = new HashMap<String,String>();
        parms.put("walletType",walletType);
        enqueueRequest(NetWorks.QueryWithdrawDepositLimit(parms,new CommDataObserver<QueryWithdrawDepositLimit>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(QueryWithdrawDepositLimit queryWithdrawDepositLimit) {
                withdrawLimit = queryWithdrawDepositLimit;
                if(limitTipView!=null){
                    limitTipView.setText("本次提现不得少于"+withdrawLimit.getMinWithdrawDepositAmount()+"元，最多可提现"+withdrawLimit.getMaxWithdrawDepositAmount()+"元");
                }
                if(quotaView!=null){
                    quotaView.setText("●提现额度"+withdrawLimit.getTotalAmount()+"元，可用额度"+withdrawLimit.getAvailableAmount()+"元");
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ok_tixian:
                // Submit never withdraws directly; a valid amount only fetches a type "14" token,
                // which leads to the fee popup.
                if(checkInput()){
                    requestToken("14");
                }
                break;
            case R.id.ti_sheng:
                // Opens the card-limit screen with request code 102.
                startActivityForResult(new Intent(this, AddUndersignCardLimitActivity.class),102);
                break;
            case R.id.jixu_withdrawals:
                requestToken("12");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdrawals_doing);
        // The extras are read before initView, and onResume runs after onCreate, so amount is set
        // before loadAccountWallet writes it into the input.
        amount = getIntent().getStringExtra("amount");
        rrn = getIntent().getStringExtra("rrn");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAccountWallet();
    }

    /**
     * No result handling happens here; the onResume that follows the return reloads the wallet and
     * limits instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 获取令牌，成功后提交提现（12）或计算手续费（14）
     */
    private void requestToken(final String tokenType){
        Map<String,String> params = new HashMap<String,String>();
        params.put("tokenType",tokenType);
        // The follow-up request is made in onComplete rather than onSuccess, and it reads the
        // token field that onSuccess sets.
        enqueueRequest(NetWorks.GetToken(params,new CommDataObserver<Token>(true,this) {
            @Override
            public void onSuccess(Token queryToken) {
                token = queryToken;
            }

            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                // Clearing the token on error keeps a token from an earlier request from being
                // reused by onComplete.
                token = null;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if(token!=null){
                    // tokenType is captured from the enclosing call, so each token response is
                    // routed by the type it was requested with.
                    if (tokenType.equals("12")) {
                        submitWithdrawal(token.getToken());
                    }else if (tokenType.equals("14")) {
                        loadFeeCalculation(token.getToken());
                    }
                }
            }
        }));
    }

    /**
     * Sends the current input text, the wallet type and the intent's rrn. On success it closes the
     * fee popup if it is open, opens the result screen with timeout false, and finishes this
     * screen.
     */
    private void submitWithdrawal(String token) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("token",token);
        params.put("amount",amountInput.getText().toString());
        params.put("walletType",walletType);
        params.put("rrn",rrn);
        enqueueRequest(NetWorks.withdrawDepositNew(params,new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if(feePopup!=null&& feePopup.isShowing()){
                    feePopup.dismiss();
                }
                startActivity(new Intent(WalletWithdrawalsDoingActivity.this,
                        WithdrawalsResultActivity.class).putExtra("timeout",false));
                finish();
            }
        }));
    }


    /**
     * Each successful response builds a new popup, passing the activity twice and the fee result,
     * and shows it at the bottom of the submit button's window.
     */
    private void loadFeeCalculation(String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("amount", amountInput.getText().toString());
        params.put("walletType",walletType);
        enqueueRequest(NetWorks.WithdrawalFeeCalculation(params, new CommDataObserver<WithdrawalFeeCalculation>(this) {
            @Override
            public void onSuccess(WithdrawalFeeCalculation withdrawalFeeCalculation) {
                feePopup = new WithdrawalFeePopup(WalletWithdrawalsDoingActivity.this,
                        WalletWithdrawalsDoingActivity.this, withdrawalFeeCalculation);
                feePopup.showAtLocation(submitButton, Gravity.BOTTOM, 0, 0);
            }
        }));
    }
}
