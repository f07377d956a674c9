/*
 * Tells the data binding library which binding class to build for each of the app's four bound
 * layouts. getLayoutId turns a root view's layout tag into a layout id, and getDataBinder turns
 * that id into a new binding wrapped around the view. Layouts it does not know give null or 0, so
 * other mappers can answer, and collectDependencies adds the base adapters mapper to that list.
 */
package com.jf.kdbpro.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jf.kdbpro.R;

import java.util.Collections;
import java.util.List;

/** Hand-written in place of the generated mapper: the app's four bound layouts and their bindings. */
public class AppDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_fee_details) {
            return new ActivityFeeDetailsBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_limit_details) {
            return new ActivityLimitDetailsBindingImpl(component, view);
        } else if (layoutId == R.layout.item_bank) {
            return new ItemBankBindingImpl(component, view);
        } else if (layoutId == R.layout.item_mcc) {
            return new ItemMccBindingImpl(component, view);
        }
        // Null means this mapper has no binding for the id, and the library falls back to the
        // other mappers, including those from collectDependencies.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of the four layouts is built from several root views, so the array form has nothing
        // to return.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag becomes an empty string because switching on a null String throws
        // NullPointerException. It then reaches default like any unknown tag and yields 0.
        switch (tag == null ? "" : tag) {
            case "layout/activity_fee_details_0":
                return R.layout.activity_fee_details;
            case "layout/activity_limit_details_0":
                return R.layout.activity_limit_details;
            case "layout/item_bank_0":
                return R.layout.item_bank;
            case "layout/item_mcc_0":
                return R.layout.item_mcc;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.<DataBinderMapper>singletonList(
                new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
