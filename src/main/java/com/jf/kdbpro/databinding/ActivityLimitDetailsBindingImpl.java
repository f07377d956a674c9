/*
 * Shows one MerchantLimitBean as 29 limit texts on a limit-details screen. The constructor maps 32
 * view slots into fields, clears their tags and calls invalidateAll, which sets bit 0x4;
 * setMerchantLimit stores the bean and sets bit 0x1. When either bit is set, executeBindings reads
 * every getter, passes each value through AmountFormatter.formatAmount and writes it to its view.
 * The four views held by the base type get a limit_day or limit_month label in front of the
 * amount, while the other 25 show the formatted amount alone.
 */
package com.jf.kdbpro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.AmountFormatter;
import com.jf.kdbpro.common.bean.MerchantLimitBean;
import com.jf.kdbpro.ui.view.TopView;

public class ActivityLimitDetailsBindingImpl extends ActivityLimitDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the TopView (slot 30) and the TableRow (slot 31) are found by id. Slot 0 is the
        // root, and slots 1 to 29 are the bound TextViews, found through their binding tags.
        sViewsWithIds.put(R.id.content_id, 30);
        sViewsWithIds.put(R.id.limit_rl, 31);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These 25 TextViews are private to this class; callers holding the base type reach only its
     * four public views.
     */
    @NonNull
    private final android.widget.TextView ddLimitView;
    @NonNull
    private final android.widget.TextView dmLimitView;
    @NonNull
    private final android.widget.TextView cpLimitView;
    @NonNull
    private final android.widget.TextView mobilePayLimitView;
    @NonNull
    private final android.widget.TextView dMobilePayLimitView;
    @NonNull
    private final android.widget.TextView mMobilePayLimitView;
    @NonNull
    private final android.widget.TextView mobilePayLimitPView;
    @NonNull
    private final android.widget.TextView dMobilePayLimitPView;
    @NonNull
    private final android.widget.TextView mMobilePayLimitPView;
    @NonNull
    private final android.widget.TextView ycLimitView;
    @NonNull
    private final android.widget.TextView dYcLimitView;
    @NonNull
    private final android.widget.TextView mYcLimitView;
    @NonNull
    private final android.widget.TextView bbLimitView;
    @NonNull
    private final android.widget.TextView dBbLimitView;
    @NonNull
    private final android.widget.TextView mBbLimitView;
    @NonNull
    private final android.widget.TextView wxLimitView;
    @NonNull
    private final android.widget.TextView dWxLimitView;
    @NonNull
    private final android.widget.TextView mWxLimitView;
    @NonNull
    private final android.widget.TextView dpLimitMView;
    @NonNull
    private final android.widget.TextView ddLimitMView;
    @NonNull
    private final android.widget.TextView dmLimitMView;
    @NonNull
    private final android.widget.TextView cpLimitMView;
    @NonNull
    private final android.widget.TextView cdLimitMView;
    @NonNull
    private final android.widget.TextView cmLimitMView;
    @NonNull
    private final android.widget.TextView dpLimitView;

    public ActivityLimitDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 slots: one more than 31, the highest slot in the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityLimitDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base parameters are filled in this order: TableRow from slot 31, TopView from 30,
        // dQrcodeLimitView from 19, dPosLimitView from 1, mQrcodeLimitView from 20 and
        // mPosLimitView from 2. Slots do not follow field order, so moving a view in the layout
        // means changing the index here.
        super(bindingComponent, root, 0
            , (android.widget.TableRow) bindings[31]
            , (TopView) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots 3 to 9, 10 to 18 and 21 to 29 fill the private views. Each cast must match the
        // view type the layout puts at that slot, or a ClassCastException is thrown while the
        // binding is built.
        this.ddLimitView = (android.widget.TextView) bindings[10];
        this.ddLimitView.setTag(null);
        this.dmLimitView = (android.widget.TextView) bindings[11];
        this.dmLimitView.setTag(null);
        this.cpLimitView = (android.widget.TextView) bindings[12];
        this.cpLimitView.setTag(null);
        this.mobilePayLimitView = (android.widget.TextView) bindings[13];
        this.mobilePayLimitView.setTag(null);
        this.dMobilePayLimitView = (android.widget.TextView) bindings[14];
        this.dMobilePayLimitView.setTag(null);
        this.mMobilePayLimitView = (android.widget.TextView) bindings[15];
        this.mMobilePayLimitView.setTag(null);
        this.mobilePayLimitPView = (android.widget.TextView) bindings[16];
        this.mobilePayLimitPView.setTag(null);
        this.dMobilePayLimitPView = (android.widget.TextView) bindings[17];
        this.dMobilePayLimitPView.setTag(null);
        this.mMobilePayLimitPView = (android.widget.TextView) bindings[18];
        this.mMobilePayLimitPView.setTag(null);
        this.ycLimitView = (android.widget.TextView) bindings[21];
        this.ycLimitView.setTag(null);
        this.dYcLimitView = (android.widget.TextView) bindings[22];
        this.dYcLimitView.setTag(null);
        this.mYcLimitView = (android.widget.TextView) bindings[23];
        this.mYcLimitView.setTag(null);
        this.bbLimitView = (android.widget.TextView) bindings[24];
        this.bbLimitView.setTag(null);
        this.dBbLimitView = (android.widget.TextView) bindings[25];
        this.dBbLimitView.setTag(null);
        this.mBbLimitView = (android.widget.TextView) bindings[26];
        this.mBbLimitView.setTag(null);
        this.wxLimitView = (android.widget.TextView) bindings[27];
        this.wxLimitView.setTag(null);
        this.dWxLimitView = (android.widget.TextView) bindings[28];
        this.dWxLimitView.setTag(null);
        this.mWxLimitView = (android.widget.TextView) bindings[29];
        this.mWxLimitView.setTag(null);
        this.dpLimitMView = (android.widget.TextView) bindings[3];
        this.dpLimitMView.setTag(null);
        this.ddLimitMView = (android.widget.TextView) bindings[4];
        this.ddLimitMView.setTag(null);
        this.dmLimitMView = (android.widget.TextView) bindings[5];
        this.dmLimitMView.setTag(null);
        this.cpLimitMView = (android.widget.TextView) bindings[6];
        this.cpLimitMView.setTag(null);
        this.cdLimitMView = (android.widget.TextView) bindings[7];
        this.cdLimitMView.setTag(null);
        this.cmLimitMView = (android.widget.TextView) bindings[8];
        this.cmLimitMView.setTag(null);
        this.dpLimitView = (android.widget.TextView) bindings[9];
        this.dpLimitView.setTag(null);
        // The four public views were assigned by the base constructor and are untagged here with
        // the rest.
        this.dQrcodeLimitView.setTag(null);
        this.dPosLimitView.setTag(null);
        this.mQrcodeLimitView.setTag(null);
        this.mPosLimitView.setTag(null);
        setRootTag(root);
        // Schedules the first bind with bit 0x4, so every view is filled once even before a bean
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 discards a pending 0x1, but executeBindings tests both bits with
                // mask 0x5 and redraws everything either way.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a pass is still queued.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 returns true although setMerchantInformation keeps nothing and requests no rebind.
        // Id 1 goes to setMerchantLimit, and any other id returns false. An object of the wrong
        // class throws ClassCastException at the cast.
        if (2 == variableId) {
            setMerchantInformation((com.jf.kdbpro.common.bean.MerchantInformation) variable);
        }
        else if (1 == variableId) {
            setMerchantLimit((MerchantLimitBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // the layout does not bind this variable
    public void setMerchantInformation(@Nullable com.jf.kdbpro.common.bean.MerchantInformation MerchantInformation) {
    }
    @Override
    public void setMerchantLimit(@Nullable MerchantLimitBean MerchantLimit) {
        // The bean is stored before its bit is set; executeBindings reads mMerchantLimit only
        // after taking and clearing the flags.
        this.mMerchantLimit = MerchantLimit;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that variable 1 changed; the views themselves update
        // through requestRebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered: editing a bean that is already
        // set shows nothing new until setMerchantLimit is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that runs during this pass
            // leaves a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so all 29 values in a pass come from the same bean even if
        // setMerchantLimit runs meanwhile.
        com.jf.kdbpro.common.bean.MerchantLimitBean merchantLimit = mMerchantLimit;
        java.lang.String merchantLimitMWxLimit = null;
        java.lang.String merchantLimitDPLimitM = null;
        java.lang.String merchantLimitDWxLimit = null;
        java.lang.String merchantLimitMMobilePayLimit = null;
        java.lang.String merchantLimitCMLimitM = null;
        java.lang.String merchantLimitDMLimit = null;
        java.lang.String merchantLimitDMobilePayLimit = null;
        java.lang.String merchantLimitCPLimit = null;
        java.lang.String merchantLimitMQrcodeLimit = null;
        java.lang.String merchantLimitCPLimitM = null;
        java.lang.String merchantLimitDPosLimit = null;
        java.lang.String merchantLimitDMLimitM = null;
        java.lang.String merchantLimitMobilePayLimit = null;
        java.lang.String merchantLimitMBbLimit = null;
        java.lang.String merchantLimitMYcLimit = null;
        java.lang.String merchantLimitDMobilePayLimitP = null;
        java.lang.String merchantLimitWxLimit = null;
        java.lang.String merchantLimitMMobilePayLimitP = null;
        java.lang.String merchantLimitMobilePayLimitP = null;
        java.lang.String merchantLimitMPosLimit = null;
        java.lang.String merchantLimitDQrcodeLimit = null;
        java.lang.String merchantLimitDDLimitM = null;
        java.lang.String merchantLimitDBbLimit = null;
        java.lang.String merchantLimitDYcLimit = null;
        java.lang.String merchantLimitCDLimitM = null;
        java.lang.String merchantLimitDPLimit = null;
        java.lang.String merchantLimitDDLimit = null;
        java.lang.String merchantLimitYcLimit = null;
        java.lang.String merchantLimitBbLimit = null;
        java.lang.String dQrcodeLimitText = null;
        java.lang.String dPosLimitText = null;
        java.lang.String mQrcodeLimitText = null;
        java.lang.String mPosLimitText = null;

        // Mask 0x5 joins bit 0x1 from setMerchantLimit and bit 0x4 from invalidateAll. Right after
        // construction the flags are 0x4, and 0x4 & 0x5 is 4, so the block runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null bean the getters are skipped and every raw value stays null.
                // formatAmount is still called on each, so its result for null is what the views
                // show.
                if (merchantLimit != null) {
                    merchantLimitMWxLimit = merchantLimit.getMWxLimit();
                    merchantLimitDPLimitM = merchantLimit.getDPLimitM();
                    merchantLimitDWxLimit = merchantLimit.getDWxLimit();
                    merchantLimitMMobilePayLimit = merchantLimit.getMMobilePayLimit();
                    merchantLimitCMLimitM = merchantLimit.getCMLimitM();
                    merchantLimitDMLimit = merchantLimit.getDMLimit();
                    merchantLimitDMobilePayLimit = merchantLimit.getDMobilePayLimit();
                    merchantLimitCPLimit = merchantLimit.getCPLimit();
                    merchantLimitMQrcodeLimit = merchantLimit.getMQrcodeLimit();
                    merchantLimitCPLimitM = merchantLimit.getCPLimitM();
                    merchantLimitDPosLimit = merchantLimit.getDPosLimit();
                    merchantLimitDMLimitM = merchantLimit.getDMLimitM();
                    merchantLimitMobilePayLimit = merchantLimit.getMobilePayLimit();
                    merchantLimitMBbLimit = merchantLimit.getMBbLimit();
                    merchantLimitMYcLimit = merchantLimit.getMYcLimit();
                    merchantLimitDMobilePayLimitP = merchantLimit.getDMobilePayLimitP();
                    merchantLimitWxLimit = merchantLimit.getWxLimit();
                    merchantLimitMMobilePayLimitP = merchantLimit.getMMobilePayLimitP();
                    merchantLimitMobilePayLimitP = merchantLimit.getMobilePayLimitP();
                    merchantLimitMPosLimit = merchantLimit.getMPosLimit();
                    merchantLimitDQrcodeLimit = merchantLimit.getDQrcodeLimit();
                    merchantLimitDDLimitM = merchantLimit.getDDLimitM();
                    merchantLimitDBbLimit = merchantLimit.getDBbLimit();
                    merchantLimitDYcLimit = merchantLimit.getDYcLimit();
                    merchantLimitCDLimitM = merchantLimit.getCDLimitM();
                    merchantLimitDPLimit = merchantLimit.getDPLimit();
                    merchantLimitDDLimit = merchantLimit.getDDLimit();
                    merchantLimitYcLimit = merchantLimit.getYcLimit();
                    merchantLimitBbLimit = merchantLimit.getBbLimit();
                }


                // each raw limit is replaced by its formatted text
                merchantLimitMWxLimit = AmountFormatter.formatAmount(merchantLimitMWxLimit);
                merchantLimitDPLimitM = AmountFormatter.formatAmount(merchantLimitDPLimitM);
                merchantLimitDWxLimit = AmountFormatter.formatAmount(merchantLimitDWxLimit);
                merchantLimitMMobilePayLimit = AmountFormatter.formatAmount(merchantLimitMMobilePayLimit);
                merchantLimitCMLimitM = AmountFormatter.formatAmount(merchantLimitCMLimitM);
                merchantLimitDMLimit = AmountFormatter.formatAmount(merchantLimitDMLimit);
                merchantLimitDMobilePayLimit = AmountFormatter.formatAmount(merchantLimitDMobilePayLimit);
                merchantLimitCPLimit = AmountFormatter.formatAmount(merchantLimitCPLimit);
                merchantLimitMQrcodeLimit = AmountFormatter.formatAmount(merchantLimitMQrcodeLimit);
                merchantLimitCPLimitM = AmountFormatter.formatAmount(merchantLimitCPLimitM);
                merchantLimitDPosLimit = AmountFormatter.formatAmount(merchantLimitDPosLimit);
                merchantLimitDMLimitM = AmountFormatter.formatAmount(merchantLimitDMLimitM);
                merchantLimitMobilePayLimit = AmountFormatter.formatAmount(merchantLimitMobilePayLimit);
                merchantLimitMBbLimit = AmountFormatter.formatAmount(merchantLimitMBbLimit);
                merchantLimitMYcLimit = AmountFormatter.formatAmount(merchantLimitMYcLimit);
                merchantLimitDMobilePayLimitP = AmountFormatter.formatAmount(merchantLimitDMobilePayLimitP);
                merchantLimitWxLimit = AmountFormatter.formatAmount(merchantLimitWxLimit);
                merchantLimitMMobilePayLimitP = AmountFormatter.formatAmount(merchantLimitMMobilePayLimitP);
                merchantLimitMobilePayLimitP = AmountFormatter.formatAmount(merchantLimitMobilePayLimitP);
                merchantLimitMPosLimit = AmountFormatter.formatAmount(merchantLimitMPosLimit);
                merchantLimitDQrcodeLimit = AmountFormatter.formatAmount(merchantLimitDQrcodeLimit);
                merchantLimitDDLimitM = AmountFormatter.formatAmount(merchantLimitDDLimitM);
                merchantLimitDBbLimit = AmountFormatter.formatAmount(merchantLimitDBbLimit);
                merchantLimitDYcLimit = AmountFormatter.formatAmount(merchantLimitDYcLimit);
                merchantLimitCDLimitM = AmountFormatter.formatAmount(merchantLimitCDLimitM);
                merchantLimitDPLimit = AmountFormatter.formatAmount(merchantLimitDPLimit);
                merchantLimitDDLimit = AmountFormatter.formatAmount(merchantLimitDDLimit);
                merchantLimitYcLimit = AmountFormatter.formatAmount(merchantLimitYcLimit);
                merchantLimitBbLimit = AmountFormatter.formatAmount(merchantLimitBbLimit);
                // Only these four texts carry a label, and it is added after formatting, so the
                // label never passes through formatAmount. mQrcode and mPos take limit_month,
                // while dQrcode and dPos take limit_day. A label L and a formatted amount F give
                // LF.
                mQrcodeLimitText = mQrcodeLimitView.getResources().getString(R.string.limit_month) + merchantLimitMQrcodeLimit;
                dPosLimitText = dPosLimitView.getResources().getString(R.string.limit_day) + merchantLimitDPosLimit;
                mPosLimitText = mPosLimitView.getResources().getString(R.string.limit_month) + merchantLimitMPosLimit;
                dQrcodeLimitText = dQrcodeLimitView.getResources().getString(R.string.limit_day) + merchantLimitDQrcodeLimit;
        }
        // Same mask as the build step, so views are written only in a pass that rebuilt their
        // text; otherwise the null locals would blank all 29.
        if ((dirtyFlags & 0x5L) != 0) {

            // Each of slots 1 to 29 gets exactly one setText call; setText leaves a view untouched
            // when the new text equals what it already shows.
            TextViewBindingAdapter.setText(this.ddLimitView, merchantLimitDDLimit);
            TextViewBindingAdapter.setText(this.dmLimitView, merchantLimitDMLimit);
            TextViewBindingAdapter.setText(this.cpLimitView, merchantLimitCPLimit);
            TextViewBindingAdapter.setText(this.mobilePayLimitView, merchantLimitMobilePayLimit);
            TextViewBindingAdapter.setText(this.dMobilePayLimitView, merchantLimitDMobilePayLimit);
            TextViewBindingAdapter.setText(this.mMobilePayLimitView, merchantLimitMMobilePayLimit);
            TextViewBindingAdapter.setText(this.mobilePayLimitPView, merchantLimitMobilePayLimitP);
            TextViewBindingAdapter.setText(this.dMobilePayLimitPView, merchantLimitDMobilePayLimitP);
            TextViewBindingAdapter.setText(this.mMobilePayLimitPView, merchantLimitMMobilePayLimitP);
            TextViewBindingAdapter.setText(this.ycLimitView, merchantLimitYcLimit);
            TextViewBindingAdapter.setText(this.dYcLimitView, merchantLimitDYcLimit);
            TextViewBindingAdapter.setText(this.mYcLimitView, merchantLimitMYcLimit);
            TextViewBindingAdapter.setText(this.bbLimitView, merchantLimitBbLimit);
            TextViewBindingAdapter.setText(this.dBbLimitView, merchantLimitDBbLimit);
            TextViewBindingAdapter.setText(this.mBbLimitView, merchantLimitMBbLimit);
            TextViewBindingAdapter.setText(this.wxLimitView, merchantLimitWxLimit);
            TextViewBindingAdapter.setText(this.dWxLimitView, merchantLimitDWxLimit);
            TextViewBindingAdapter.setText(this.mWxLimitView, merchantLimitMWxLimit);
            // Each view takes the value of the getter with the matching name: dpLimitMView gets
            // getDPLimitM and dpLimitView gets getDPLimit. The pairs differ only by the M suffix,
            // so keep them aligned when editing.
            TextViewBindingAdapter.setText(this.dpLimitMView, merchantLimitDPLimitM);
            TextViewBindingAdapter.setText(this.ddLimitMView, merchantLimitDDLimitM);
            TextViewBindingAdapter.setText(this.dmLimitMView, merchantLimitDMLimitM);
            TextViewBindingAdapter.setText(this.cpLimitMView, merchantLimitCPLimitM);
            TextViewBindingAdapter.setText(this.cdLimitMView, merchantLimitCDLimitM);
            TextViewBindingAdapter.setText(this.cmLimitMView, merchantLimitCMLimitM);
            TextViewBindingAdapter.setText(this.dpLimitView, merchantLimitDPLimit);
            // These four take the labelled texts built above rather than a bare formatted value.
            TextViewBindingAdapter.setText(this.dQrcodeLimitView, dQrcodeLimitText);
            TextViewBindingAdapter.setText(this.dPosLimitView, dPosLimitText);
            TextViewBindingAdapter.setText(this.mQrcodeLimitView, mQrcodeLimitText);
            TextViewBindingAdapter.setText(this.mPosLimitView, mPosLimitText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): merchantLimit
        flag 2 (0x4L): null
    flag mapping end*/
}
