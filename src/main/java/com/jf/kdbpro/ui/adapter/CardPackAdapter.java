package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.UndersignCardPack;

import java.util.List;

/**
 * Bound bank cards: bank name, the number's last four digits, and a remove button that asks the
 * OnCardDeleteListener to remove the card at that position.
 */
public class CardPackAdapter extends BaseAdapter {

    public interface OnCardDeleteListener {
        void onCardDelete(int position);
    }

    private final Context context;
    private List<UndersignCardPack> cards;
    private OnCardDeleteListener listener;

    public CardPackAdapter(Context context, List<UndersignCardPack> cards) {
        this.context = context;
        this.cards = cards;
    }

    public void setData(List<UndersignCardPack> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCardDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_pack, parent, false);
        }
        UndersignCardPack card = cards.get(position);
        String number = card.getCardNo() == null ? "" : card.getCardNo();
        ((TextView) convertView.findViewById(R.id.card_bank_name)).setText(card.getBankName());
        ((TextView) convertView.findViewById(R.id.card_number)).setText(
                "**** **** **** " + number.substring(Math.max(0, number.length() - 4)));
        convertView.findViewById(R.id.card_delete).setOnClickListener(v -> {
            if (listener != null) listener.onCardDelete(position);
        });
        return convertView;
    }
}
