/*
 * Shows one BankType as a bank list item: its typeName is written to a TextView and also turned
 * into an icon resource for the ImageView. setBankType stores the bean and sets bit 0x1,
 * invalidateAll sets bit 0x2, and executeBindings rebuilds both views when either bit is set. Code
 * holding only ItemBankBinding sets the bean through setVariable with id 1.
 */
package com.jf.kdbpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jf.kdbpro.util.AmountFormatter;
import com.jf.kdbpro.util.ImageBindingAdapter;
import com.jf.kdbpro.common.bean.BankType;

public class ItemBankBindingImpl extends ItemBankBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are found by id; all three slots come from binding tags: 0 is the root, 1 the
        // icon and 2 the name.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView bankNameView;

    public ItemBankBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.bankIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bankNameView = (android.widget.TextView) bindings[2];
        this.bankNameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1, but mask 0x3 in executeBindings redraws both
                // views either way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted; an object that is not a BankType throws ClassCastException, and
        // other ids return false.
        if (1 == variableId) {
            setBankType((BankType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBankType(@Nullable BankType BankType) {
        this.mBankType = BankType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so edits inside a BankType that is already set stay
        // off screen until setBankType runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bankIconResource = 0;
        com.jf.kdbpro.common.bean.BankType bankType = mBankType;
        java.lang.String bankTypeTypeName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean typeName stays null and bankIconResource is still called with
                // null, so its result for null decides the icon.
                if (bankType != null) {
                    // read bankType.typeName
                    bankTypeTypeName = bankType.getTypeName();
                }


                // read AmountFormatter.bankIconResource(bankType.typeName)
                bankIconResource = AmountFormatter.bankIconResource(bankTypeTypeName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The compute and write steps share mask 0x3, so the starting 0 in bankIconResource is
            // always replaced before it reaches ImageBindingAdapter.
            ImageBindingAdapter.setImageSrc(this.bankIcon, bankIconResource);
            TextViewBindingAdapter.setText(this.bankNameView, bankTypeTypeName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bankType
        flag 1 (0x2L): null
    flag mapping end*/
}
