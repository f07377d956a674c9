/*
 * Declares the limit-details binding type. Four TextViews are exposed as public final fields, and
 * a MerchantLimitBean is held in a @Bindable field that a subclass fills through setMerchantLimit.
 */
package com.jf.kdbpro.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityLimitDetailsBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.TextView dQrcodeLimitView;
    @NonNull public final android.widget.TextView dPosLimitView;
    @NonNull public final android.widget.TextView mQrcodeLimitView;
    @NonNull public final android.widget.TextView mPosLimitView;
    // variables
    @Bindable protected com.jf.kdbpro.common.bean.MerchantLimitBean mMerchantLimit;

    /**
     * limitRow and topView are accepted but stored in no field, so through this type callers reach
     * only the four TextViews, kept in the order they arrive.
     */
    protected ActivityLimitDetailsBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.TableRow limitRow
        , com.jf.kdbpro.ui.view.TopView topView
        , android.widget.TextView dQrcodeLimitView
        , android.widget.TextView dPosLimitView
        , android.widget.TextView mQrcodeLimitView
        , android.widget.TextView mPosLimitView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dQrcodeLimitView = dQrcodeLimitView;
        this.dPosLimitView = dPosLimitView;
        this.mQrcodeLimitView = mQrcodeLimitView;
        this.mPosLimitView = mPosLimitView;
    }
    public abstract void setMerchantLimit(@Nullable com.jf.kdbpro.common.bean.MerchantLimitBean merchantLimit);
}
