/*
 * Binds a MerchantMCC bean to a list item row and shows its mccName in tvMccName. Setting the bean
 * stores it, sets bit 0x1 of dirtyFlags and asks for a rebind. executeBindings then copies the
 * name into the text view. dirtyFlags is shared state guarded by synchronized(this): writers set
 * bits, and executeBindings snapshots the flags and clears them before reading the bean. The
 * constructor calls invalidateAll, which sets bit 0x2 so the first pass runs even when no bean has
 * been set.
 */
package com.jf.kdbpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jf.kdbpro.R;

public class ItemMccBindingImpl extends ItemMccBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // mapBindings fills a three-slot array. Slot 0 is the root RelativeLayout, slot 1 is the
        // text view passed to the superclass, and slot 2 is the view_line view that is registered
        // here by its id.
        sViewsWithIds.put(R.id.view_line, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemMccBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemMccBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMccName.setTag(null);
        setRootTag(root);
        // Forces an initial bind, so tvMccName is written once even if setMerchantMCC is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits instead of OR-ing into them. 0x2 alone still
                // passes the 0x3 mask in executeBindings.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted. Any other id returns false, so the caller knows
        // the variable was not applied.
        if (1 == variableId) {
            setMerchantMCC((com.jf.kdbpro.common.bean.MerchantMCC) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMerchantMCC(@Nullable com.jf.kdbpro.common.bean.MerchantMCC MerchantMCC) {
        this.mMerchantMCC = MerchantMCC;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String mccName = null;
        com.jf.kdbpro.common.bean.MerchantMCC merchantMCC = this.mMerchantMCC;

        // For example, after setMerchantMCC the flags are 0x1, 0x1 & 0x3 is non-zero, and the name
        // is read. If the bean is null, mccName stays null and the text is set to null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (merchantMCC != null) {
                    // read MerchantMCC.mccName
                    mccName = merchantMCC.getMccName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMccName, mccName);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): merchantMCC
        flag 1 (0x2L): null
    flag mapping end*/
}
