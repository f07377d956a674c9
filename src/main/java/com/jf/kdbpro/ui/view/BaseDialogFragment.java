/*
 * Replaces show so the dialog is added by a transaction committed with state loss allowed, after
 * two private flags are set through reflection.
 */
package com.jf.kdbpro.ui.view;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

/**
 * 重写show方法：通过反射设置DialogFragment的mDismissed和mShownByMe状态，
 * 并使用commitAllowingStateLoss提交，避免在onSaveInstanceState之后显示时抛出
 * IllegalStateException (Can not perform this action after onSaveInstanceState)。
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        // The fields are looked up on the direct superclass of the runtime class, so they must be
        // declared there.
        Class clazz= this.getClass().getSuperclass();
        try {
            Field mDismissedField= clazz.getDeclaredField("mDismissed");
            Field mShownByMeField= clazz.getDeclaredField("mShownByMe");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this,false);
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this,true);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is only logged; the transaction below still runs.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction =manager.beginTransaction();
        transaction.add(this,tag);
        transaction.commitAllowingStateLoss();
    }
}
