/*
 * Declares the bank-item binding type, exposing the bankIcon ImageView and holding a BankType in a
 * @Bindable field. It declares no setter, so through this type the bean can only be set with
 * setVariable.
 */
package com.jf.kdbpro.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBankBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.ImageView bankIcon;
    // variables
    @Bindable protected com.jf.kdbpro.common.bean.BankType mBankType;

    protected ItemBankBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount, android.widget.ImageView bankIcon
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bankIcon = bankIcon;
    }
}
