/*
 * Shows a withdrawal fee summary in a full-width PopupWindow: the requested amount, the fee and
 * the amount received, all taken from a WithdrawalFeeCalculation. Taps on the root view or on
 * cancel close the popup, while the continue button is wired to the caller's listener.
 */
package com.jf.kdbpro.ui.view.withdrawal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.WithdrawalFeeCalculation;

import java.math.BigDecimal;

public class WithdrawalFeePopup extends PopupWindow implements View.OnClickListener {

    public WithdrawalFeePopup(Context context, View.OnClickListener listener, WithdrawalFeeCalculation fee) {
        super(context);

        //设置弹出窗体的宽
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        //设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimation);
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_withdrawal_fee, null);
        mMenuView.findViewById(R.id.root_view).setOnClickListener(this);
        mMenuView.findViewById(R.id.cancel).setOnClickListener(this);
        // Even a null listener makes s_view clickable, so its taps are consumed rather than passed
        // on to a parent view.
        mMenuView.findViewById(R.id.s_view).setOnClickListener(null);

        TextView tvAmount = mMenuView.findViewById(R.id.wallet_tv);
        TextView tvFee = mMenuView.findViewById(R.id.shouxufei);
        TextView tvReceiveAmount = mMenuView.findViewById(R.id.daozhangjine);

        try {
            String amount = fee.getAmount();
            tvAmount.setText(amount);
            String feeValue = fee.getFeeAmount();
            tvFee.setText(feeValue);
            // The received amount is the amount minus the fee, cut down to two decimals: 100 −
            // 0.50 gives 99.50, and 10 − 0.333 = 9.667 gives 9.66. Text that BigDecimal cannot
            // parse throws, the exception is caught below, and the received amount is left
            // unfilled.
            tvReceiveAmount.setText(new BigDecimal(amount).subtract(new BigDecimal(feeValue))
                    .setScale(2, BigDecimal.ROUND_DOWN).toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The continue button reports only to the caller's listener and does not dismiss the popup
        // itself.
        mMenuView.findViewById(R.id.jixu_withdrawals).setOnClickListener(listener);


        //设置弹出窗体的View
        setContentView(mMenuView);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
