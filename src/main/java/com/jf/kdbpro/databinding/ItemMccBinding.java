package com.jf.kdbpro.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for an MCC list item. The divider is not kept, and only tvMccName is exposed.
 */
public abstract class ItemMccBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.TextView tvMccName;
    // variables
    @Bindable protected com.jf.kdbpro.common.bean.MerchantMCC mMerchantMCC;

    /**
     * divider is received for parameter order only and is not stored in a field.
     */
    protected ItemMccBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.view.View divider
        , android.widget.TextView tvMccName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMccName = tvMccName;
    }
}
