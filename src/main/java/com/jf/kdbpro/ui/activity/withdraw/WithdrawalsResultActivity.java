/*
 * Shows the withdrawal result; when the starting intent carries a true "timeout" extra, the tishi
 * text is replaced with a submitted-to-bank message, otherwise the layout's own text stays.
 */
package com.jf.kdbpro.ui.activity.withdraw;

import android.os.Bundle;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.BaseActivity;

public class WithdrawalsResultActivity extends BaseActivity {

    private void initView() {
        if (getIntent().getBooleanExtra("timeout",false)){
            TextView title = (TextView) findViewById(R.id.tishi);
            title.setText("提交银行处理");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_result);
        initView();

    }
}
