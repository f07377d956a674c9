/*
 * Shows each rule as two labelled lines, the same-day withdrawal limit and the debit card count
 * limit, with the values exactly as the bean returns them.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.LimitRulesBean;

import java.util.List;

/**
 * Withdrawal limit rules: the same-day withdrawal limit and the debit card count limit.
 */
public class LimitRulesAdapter extends BeanListAdapter<LimitRulesBean> {

    public LimitRulesAdapter(Context context, List<LimitRulesBean> rules) {
        super(context, rules, R.layout.item_limit_rule);
    }

    /**
     * Sets both lines on every bind, so a recycled row keeps none of the previous rule's text.
     */
    @Override
    protected void bind(View row, LimitRulesBean rule, int position) {
        ((TextView) row.findViewById(R.id.rule_withdraw)).setText("当日提现限制：" + rule.getD0Withdraw());
        ((TextView) row.findViewById(R.id.rule_card_count)).setText("借记卡数量限制：" + rule.getCardCount());
    }
}
