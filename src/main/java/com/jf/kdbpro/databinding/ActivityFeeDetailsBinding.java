/*
 * Base class for the fee details screen's binding. AppDataBinderMapper returns an
 * ActivityFeeDetailsBindingImpl for activity_fee_details. A subclass hands the layout's views to
 * the protected constructor and must implement setMerchantFee. The views kept as public final
 * fields can be read directly by the screen, and mMerchantFee is protected so that subclass can
 * hold the bound bean.
 */
package com.jf.kdbpro.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for the fee details layout. Only the seven views the implementation writes are
 * kept in fields; the other views are received in the implementation's order and not kept.
 */
public abstract class ActivityFeeDetailsBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.TextView android_singleFeeRate;
    @NonNull public final android.widget.TextView android_totalRate;
    @NonNull public final android.widget.TextView t0Location;
    @NonNull public final android.widget.TextView t0LocationFree;
    @NonNull public final android.widget.TextView t1;
    @NonNull public final android.widget.TextView t1Location;
    @NonNull public final android.widget.TextView tlSingleFeeValue;
    // variables
    @Bindable protected com.jf.kdbpro.common.bean.MerchantFeeBean mMerchantFee;

    /**
     * Views arrive by position, so a caller must pass them in exactly this order. Most of them are
     * TextViews, so swapping two of them still compiles but binds the wrong view. _localFieldCount
     * goes to ViewDataBinding as the number of observed local fields the subclass tracks.
     */
    protected ActivityFeeDetailsBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView android_singleFeeRate
        , android.widget.TextView topLine
        , android.widget.TextView tlSingleFeeRate
        , android.widget.TextView ttSingleRateDesc
        , android.widget.LinearLayout ttSingleRateFee
        , android.widget.TextView android_totalRate
        , android.widget.TextView t0Location
        , android.widget.TextView t0LocationFree
        , android.widget.TextView t1
        , android.widget.TextView t1Location
        , android.widget.TextView tcSingleCashDesc
        , android.widget.TextView tcSingleCashDrawal
        , android.widget.TextView tlSingleFeeValue
        , com.jf.kdbpro.ui.view.TopView contentId
        , android.widget.TextView t0MainLl
        , android.widget.TextView t1MainLl
        , android.widget.TextView tcMainLl
        , android.widget.TextView t0SubLl
        , android.view.View t1SubLl
        , android.view.View tlSingleFeeDesc
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.android_singleFeeRate = android_singleFeeRate;
        this.android_totalRate = android_totalRate;
        this.t0Location = t0Location;
        this.t0LocationFree = t0LocationFree;
        this.t1 = t1;
        this.t1Location = t1Location;
        this.tlSingleFeeValue = tlSingleFeeValue;
    }

    /**
     * The annotation allows a null bean, so an implementation has to handle null as well as a
     * filled MerchantFeeBean.
     */
    public abstract void setMerchantFee(@Nullable com.jf.kdbpro.common.bean.MerchantFeeBean merchantFee);
}
