/*
 * Gives the single-choice list each branch's bank name as its row text; the parent class handles
 * the selection marking.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;

import com.jf.kdbpro.common.bean.SubBank;

import java.util.List;

/**
 * Single-choice list of bank branches.
 */
public class SubBankAdapter extends ChoiceListAdapter<SubBank> {

    /**
     * A selection of -1 starts with no branch marked.
     */
    public SubBankAdapter(Context context, List<SubBank> subBanks) {
        this(context, subBanks, -1);
    }

    public SubBankAdapter(Context context, List<SubBank> subBanks, int selectedPosition) {
        super(context, subBanks, selectedPosition);
    }

    @Override
    protected String name(SubBank subBank) {
        return subBank.getBankName();
    }
}
