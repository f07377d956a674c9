/*
 * Shows a list of strings as a full-width sheet at the bottom of the screen and hands the tapped
 * item to a callback. newInstance packs the list and two visibility flags into the fragment
 * arguments, and onCreate reads them back. onCreateView inflates the layout and applies the flags,
 * and onStart sizes the window and builds the adapter. Tapping an item passes it to the callback
 * and then closes the sheet, while the cancel view only closes it.
 */
package com.jf.kdbpro.ui.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.ui.activity.register.BaseRecyclerViewAdapter;
import com.jf.kdbpro.ui.activity.register.RecyclerHelper;
import com.jf.kdbpro.ui.view.BaseDialogFragment;
import com.jf.kdbpro.ui.view.callback.Callback2;

import java.util.ArrayList;
import java.util.List;

public class BottomRecyclerDialog extends BaseDialogFragment {

    private List<String> items;
    private boolean thirdFlag;
    private boolean secondFlag;
    private RecyclerView recyclerView;
    private TextView cancelView;
    private Callback2<? super String> itemListener;
    private BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder> adapter;

    /**
     * The list travels in the arguments as a Serializable, so it survives fragment re-creation.
     * With these defaults the cancel view is shown and the blank view is hidden.
     */
    public static BottomRecyclerDialog newInstance(ArrayList<String> items) {
        BottomRecyclerDialog fragment = new BottomRecyclerDialog();
        Bundle args = new Bundle();
        args.putSerializable("args", items);
        args.putSerializable("second_args", true);
        args.putBoolean("third_args", false);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, items stays null and both flags stay false, which hides both the
        // cancel view and the blank view.
        if (getArguments() != null) {
            items = (List<String>) getArguments().getSerializable("args");
            thirdFlag = getArguments().getBoolean("third_args");
            secondFlag = getArguments().getBoolean("second_args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 去掉Dialog的默认标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置透明背景
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        View view = inflater.inflate(R.layout.dialog_bottom_recycler, container, true);
        recyclerView = view.findViewById(R.id.recycler);
        cancelView = view.findViewById(R.id.cancelButton);
        // The flags were read in onCreate, which runs before this method, so they hold their final
        // values here.
        setThirdVisibility(view.findViewById(R.id.blank));
        setSecondVisibility(cancelView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at every start. The window is stretched to the display width, keeps its current
        // height and is pinned to the bottom edge.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(windowParams);

        RecyclerHelper.setupLinearLayout(recyclerView);
        // The adapter is rebuilt and refilled from items on each start. Each row binds its string
        // into the text view of the item layout.
        adapter = new BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder>(recyclerView.getContext()) {
            @Override
            protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, String item, int position) {
                TextView textView = holder.rootView.findViewById(R.id.text);
                textView.setText(item);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_bottom_recycler;
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.replaceItems(items);
        // The item is fetched by its position at tap time and passed to the callback before the
        // sheet is dismissed; with no callback the tap only closes the sheet.
        adapter.setOnItemClickListener((view, pos) -> {
            if (itemListener != null) {
                itemListener.accept(adapter.getItem(pos));
            }
            dismiss();
        });
        cancelView.setOnClickListener(v -> dismiss());
    }

    /**
     * Read only when an item is tapped, so it may be set before or after the sheet is shown.
     */
    public void setCallback(Callback2<? super String> l) {
        this.itemListener = l;
    }

    private void setSecondVisibility(TextView textView) {
        textView.setVisibility(secondFlag ? View.VISIBLE : View.GONE);
    }

    private void setThirdVisibility(View view) {
        view.setVisibility(thirdFlag ? View.VISIBLE : View.GONE);
    }
}
