/*
 * Gives the single-choice list each area's city name as its row text; the parent class handles
 * marking the selected row.
 */
package com.jf.kdbpro.ui.adapter;

import android.content.Context;

import com.jf.kdbpro.common.bean.Area;

import java.util.List;

/**
 * Single-choice list of provinces, cities or counties.
 */
public class AreaAdapter extends ChoiceListAdapter<Area> {

    /**
     * A selection of -1 starts with no row marked.
     */
    public AreaAdapter(Context context, List<Area> areas) {
        this(context, areas, -1);
    }

    public AreaAdapter(Context context, List<Area> areas, int selectedPosition) {
        super(context, areas, selectedPosition);
    }

    @Override
    protected String name(Area area) {
        return area.getCityName();
    }
}
