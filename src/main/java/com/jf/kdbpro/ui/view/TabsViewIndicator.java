/*
 * A tab view made of an icon and a text hint inflated from tabs_indicator; callers fill both after
 * construction through setTabHint and setTabIcon.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.kdbpro.R;

public class TabsViewIndicator extends RelativeLayout {
	private ImageView icon;
	private TextView hint;

	public TabsViewIndicator(Context context) {
		this(context, null);
	}

	public TabsViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated views as children, so findViewById on
		// this view then finds icon and hint.
		inflate(context, R.layout.tabs_indicator, this);
		icon = (ImageView) findViewById(R.id.icon);
		hint = (TextView) findViewById(R.id.hint);
	}
	public void setTabHint(String txt){
		hint.setText(txt);
	}
	public void setTabIcon(int resId) {
		icon.setImageResource(resId);
	}
}
