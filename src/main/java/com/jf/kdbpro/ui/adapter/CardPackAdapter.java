/*
 * Binds each card to a row that shows the bank name and a masked number. Taps on remove are
 * reported by position to a listener set after construction; the adapter itself never changes the
 * list.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.UndersignCardPack;

import java.util.List;

/**
 * Bound bank cards: bank name, the number's last four digits, and a remove button that asks the
 * OnCardDeleteListener to remove the card at that position.
 */
public class CardPackAdapter extends BeanListAdapter<UndersignCardPack> {

    public interface OnCardDeleteListener {
        void onCardDelete(int position);
    }

    private OnCardDeleteListener listener;

    public CardPackAdapter(Context context, List<UndersignCardPack> cards) {
        super(context, cards, R.layout.item_card_pack);
    }

    public void setOnItemClickListener(OnCardDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(View row, UndersignCardPack card, int position) {
        // A null number becomes empty so the substring below cannot fail. A number shorter than
        // four digits is shown whole, so "123" shows as "**** **** **** 123".
        String number = card.getCardNo() == null ? "" : card.getCardNo();
        ((TextView) row.findViewById(R.id.card_bank_name)).setText(card.getBankName());
        ((TextView) row.findViewById(R.id.card_number)).setText(
                "**** **** **** " + number.substring(Math.max(0, number.length() - 4)));
        // The position is fixed when the row is bound. The listener field is read at tap time, so
        // a listener set after binding still receives taps.
        row.findViewById(R.id.card_delete).setOnClickListener(v -> {
            if (listener != null) listener.onCardDelete(position);
        });
    }
}
