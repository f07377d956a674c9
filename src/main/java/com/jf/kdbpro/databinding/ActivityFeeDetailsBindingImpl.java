/*
 * Shows one MerchantFeeBean as seven fee texts on a fee-details screen. The constructor maps the
 * view tree into fields and calls invalidateAll, which sets bit 0x2 and schedules a rebind.
 * setMerchantFee stores a bean, sets bit 0x1 and schedules another. executeBindings takes and
 * clears those bits under the instance lock. When either bit is set, it builds each text from a
 * string resource, a bean value and the symbol resource, then writes all seven. Changes made
 * inside a bean after it is set are not observed.
 */
package com.jf.kdbpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.MerchantFeeBean;
import com.jf.kdbpro.ui.view.TopView;

public class ActivityFeeDetailsBindingImpl extends ActivityFeeDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by resource id rather than by binding tag, each mapped to its slot in the
        // bindings array. Slots 8 to 20 come from here, while slot 0 is the root and slots 1 to 7
        // are the seven views whose text is bound.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_id, 8);
        sViewsWithIds.put(R.id.t0_main_ll, 9);
        sViewsWithIds.put(R.id.t0_sub_ll, 10);
        sViewsWithIds.put(R.id.t1_main_ll, 11);
        sViewsWithIds.put(R.id.t1_sub_ll, 12);
        sViewsWithIds.put(R.id.tc_main_ll, 13);
        sViewsWithIds.put(R.id.tc_single_cash_desc, 14);
        sViewsWithIds.put(R.id.tc_single_cash_drawal, 15);
        sViewsWithIds.put(R.id.top_line, 16);
        sViewsWithIds.put(R.id.tl_single_fee_desc, 17);
        sViewsWithIds.put(R.id.tl_single_fee_rate, 18);
        sViewsWithIds.put(R.id.tt_single_rate_desc, 19);
        sViewsWithIds.put(R.id.tt_single_rate_fee, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityFeeDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityFeeDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable bean fields are tracked. Each slot is cast
        // to the type the base constructor expects in its parameter order, so moving a view to
        // another slot in the layout must be matched here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (TopView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[17]
            );
        // Clears the tags mapBindings used to find the bound views, leaving each view's tag free
        // after setup.
        this.android_singleFeeRate.setTag(null);
        this.android_totalRate.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.t0Location.setTag(null);
        this.t0LocationFree.setTag(null);
        this.t1.setTag(null);
        this.t1Location.setTag(null);
        this.tlSingleFeeValue.setTag(null);
        setRootTag(root);
        // Schedules the first bind; until here mDirtyFlags still holds its all-ones start value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops a pending 0x1 bit, yet executeBindings still redraws
                // everything because it tests 0x1 and 0x2 together.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now; calls made before it runs share one
        // pass.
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
        // Only id 1 is accepted. The cast throws ClassCastException for an object that is not a
        // MerchantFeeBean, and any other id returns false without touching the flags.
        if (1 == variableId) {
            setMerchantFee((MerchantFeeBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMerchantFee(@Nullable MerchantFeeBean MerchantFee) {
        // The bean is stored before its bit is set; executeBindings reads mMerchantFee only after
        // taking and clearing the flags.
        this.mMerchantFee = MerchantFee;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered: editing a bean that is already
        // set changes nothing on screen until setMerchantFee is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that runs during this pass
            // sets a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String merchantFeeCFeeRate = null;
        java.lang.String singleFeeRateText = null;
        java.lang.String t0LocationFreeText = null;
        java.lang.String merchantFeeYcFreeFeeRate = null;
        com.jf.kdbpro.common.bean.MerchantFeeBean merchantFee = mMerchantFee;
        java.lang.Integer merchantFeeDFeeMax = null;
        java.lang.String merchantFeeD0SingleCashDrawal = null;
        java.lang.String merchantFeeYdFreeFeeRate = null;
        java.lang.String t0LocationText = null;
        java.lang.String merchantFeeD0FeeRate = null;
        java.lang.String totalRateText = null;
        java.lang.String t1Text = null;
        java.lang.String merchantFeeDFeeRate = null;
        java.lang.String t1LocationText = null;
        java.lang.String tlSingleFeeValueText = null;

        // Mask 0x3 covers bit 0x1 from setMerchantFee and bit 0x2 from invalidateAll, and either
        // one rebuilds all seven texts. Right after construction the flags are 0x2, and 0x2 & 0x3
        // is 2, so the views are filled before any bean is set.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean the getters are skipped and every value stays null, so each
                // plain concatenation below puts the four letters null after its label.
                if (merchantFee != null) {
                    // read merchantFee.cFeeRate
                    merchantFeeCFeeRate = merchantFee.getCFeeRate();
                    // read merchantFee.ydFreeFeeRate
                    merchantFeeYdFreeFeeRate = merchantFee.getYdFreeFeeRate();
                    // read merchantFee.dFeeRate
                    merchantFeeDFeeRate = merchantFee.getDFeeRate();
                    // read merchantFee.ycFreeFeeRate
                    merchantFeeYcFreeFeeRate = merchantFee.getYcFreeFeeRate();
                    // read merchantFee.dFeeMax
                    merchantFeeDFeeMax = merchantFee.getDFeeMax();
                    // read merchantFee.d0SingleCashDrawal
                    merchantFeeD0SingleCashDrawal = merchantFee.getD0SingleCashDrawal();
                    // read merchantFee.d0FeeRate
                    merchantFeeD0FeeRate = merchantFee.getD0FeeRate();
                }


                // label text followed by the rate
                totalRateText = android_totalRate.getResources().getString(R.string.credircard) + merchantFeeCFeeRate;
                // t0Location and t1 get the same text, debitcard plus ydFreeFeeRate, just as
                // t0LocationFree and t1Location share credircard plus ycFreeFeeRate.
                t0LocationText = t0Location.getResources().getString(R.string.debitcard) + merchantFeeYdFreeFeeRate;
                t1Text = t1.getResources().getString(R.string.debitcard) + merchantFeeYdFreeFeeRate;
                // cardtrans_fee, cardtrans_fee2, settlefee and settlefee2 are used as format
                // strings with a bean value as argument, not as labels to prepend; dFeeMax goes in
                // as an Integer.
                java.lang.String singleFeeRateFormatted = android_singleFeeRate.getResources().getString(R.string.cardtrans_fee, merchantFeeDFeeRate);
                t0LocationFreeText = t0LocationFree.getResources().getString(R.string.credircard) + merchantFeeYcFreeFeeRate;
                t1LocationText = t1Location.getResources().getString(R.string.credircard) + merchantFeeYcFreeFeeRate;
                java.lang.String singleFeeMaxFormatted = android_singleFeeRate.getResources().getString(R.string.cardtrans_fee2, merchantFeeDFeeMax);
                java.lang.String cashDrawalFormatted = tlSingleFeeValue.getResources().getString(R.string.settlefee2, merchantFeeD0SingleCashDrawal);
                java.lang.String d0FeeRateFormatted = tlSingleFeeValue.getResources().getString(R.string.settlefee, merchantFeeD0FeeRate);
                // append the suffix string to each rate
                totalRateText = totalRateText + android_totalRate.getResources().getString(R.string.symbol);
                t0LocationText = t0LocationText + t0Location.getResources().getString(R.string.symbol);
                t1Text = t1Text + t1.getResources().getString(R.string.symbol);
                singleFeeRateText = singleFeeRateFormatted + android_singleFeeRate.getResources().getString(R.string.symbol);
                t0LocationFreeText = t0LocationFreeText + t0LocationFree.getResources().getString(R.string.symbol);
                t1LocationText = t1LocationText + t1Location.getResources().getString(R.string.symbol);
                tlSingleFeeValueText = d0FeeRateFormatted + tlSingleFeeValue.getResources().getString(R.string.symbol);
                // Final order is rate part, symbol, then max part: formatted pieces A and B with
                // symbol S give ASB. tlSingleFeeValue follows the same pattern with the settlefee
                // and settlefee2 parts.
                singleFeeRateText = singleFeeRateText + singleFeeMaxFormatted;
                tlSingleFeeValueText = tlSingleFeeValueText + cashDrawalFormatted;
        }
        // Same mask as the build step, so views are written only in a pass that rebuilt their
        // text; otherwise the null locals would blank them.
        if ((dirtyFlags & 0x3L) != 0) {

            // setText leaves a view untouched when the new text equals what it already shows.
            TextViewBindingAdapter.setText(this.android_singleFeeRate, singleFeeRateText);
            TextViewBindingAdapter.setText(this.android_totalRate, totalRateText);
            TextViewBindingAdapter.setText(this.t0Location, t0LocationText);
            TextViewBindingAdapter.setText(this.t0LocationFree, t0LocationFreeText);
            TextViewBindingAdapter.setText(this.t1, t1Text);
            TextViewBindingAdapter.setText(this.t1Location, t1LocationText);
            TextViewBindingAdapter.setText(this.tlSingleFeeValue, tlSingleFeeValueText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): merchantFee
        flag 1 (0x2L): null
    flag mapping end*/
}
