package com.jf.kdbpro.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for an MCC list item. The divider is not kept, and only mccView is exposed.
 */
public abstract class ItemMccBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.TextView mccView;
    // variables
    @Bindable protected com.jf.kdbpro.common.bean.MerchantMCC mMerchantMcc;

    /**
     * divider is received for parameter order only and is not stored in a field.
     */
    protected ItemMccBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.view.View divider
        , android.widget.TextView mccView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mccView = mccView;
    }
}
