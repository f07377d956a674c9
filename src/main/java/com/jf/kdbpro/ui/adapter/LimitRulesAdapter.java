package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.LimitRulesBean;

import java.util.List;

/**
 * Withdrawal limit rules: the same-day withdrawal limit and the debit card count limit.
 */
public class LimitRulesAdapter extends BaseAdapter {
    private final Context context;
    private List<LimitRulesBean> rules;

    public LimitRulesAdapter(Context context, List<LimitRulesBean> rules) {
        this.context = context;
        this.rules = rules;
    }

    public void setData(List<LimitRulesBean> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules == null ? 0 : rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_limit_rule, parent, false);
        }
        LimitRulesBean rule = rules.get(position);
        ((TextView) convertView.findViewById(R.id.rule_withdraw)).setText("当日提现限制：" + rule.getD0Withdraw());
        ((TextView) convertView.findViewById(R.id.rule_card_count)).setText("借记卡数量限制：" + rule.getCardCount());
        return convertView;
    }
}
