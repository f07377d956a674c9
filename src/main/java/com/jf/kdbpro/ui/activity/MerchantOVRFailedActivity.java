/*
 * Shows the result of a merchant review and sends the user to the screen that fixes the problem.
 * initView reads the "flag" int extra (default 1) into status and puts the "msg" extra into the
 * reason line. The same status later chooses the text and icon shown and what the done button
 * does. Statuses 1 to 3, and any value not listed, open an edit screen and then close this one.
 * Statuses 4, 5 and 6 only close it.
 */
package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.ui.activity.mine.ModifyMerchantInfoActivity;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.TopView;

/**
 * @describe 商户信息审核
 */
public class MerchantOVRFailedActivity extends BaseActivity {
    /**
     * One debounced listener serves both the top bar back button and the done button. It reads
     * status, so it relies on initView having set that field in onCreate.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.done:
                    // Example: with flag 2, ModifyMerchantInfoActivity opens with args "2" and
                    // this screen then finishes. With flag 7, the default branch runs and behaves
                    // exactly like flag 1.
                    switch (status) {
                        case 1:
                            startActivity(new Intent(MerchantOVRFailedActivity.this, MerchantOVRResetActivity.class));
                            onBackPressed();
                            break;
                        case 2:
                            startActivity(new Intent(MerchantOVRFailedActivity.this, ModifyMerchantInfoActivity.class).putExtra("args", "2"));
                            onBackPressed();
                            break;
                        case 3:
                            startActivity(new Intent(MerchantOVRFailedActivity.this, AccountInfoActivity.class).putExtra("args", "2"));
                            onBackPressed();
                            break;
                        case 4: // 资料信息审核中
                            onBackPressed();
                            break;
                        case 5:
                            onBackPressed();
                            break;
                        case 6:
                            onBackPressed();
                            break;
                        default:
                            startActivity(new Intent(MerchantOVRFailedActivity.this, MerchantOVRResetActivity.class));
                            onBackPressed();
                            break;
                    }
                    break;
            }
        }
    };
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mer_ovr_failed);
        initView();
    }

    // 初始化
    private void initView() {
        final String msg = getIntent().getStringExtra("msg");
        // When the "flag" extra is missing, the value is 1, so the photo-reset path is chosen.
        status = getIntent().getIntExtra("flag", 1);
        TopView topView = findViewById(R.id.top_view);
        topView.setOnBackClickListener(clickListener);
        TextView reason = findViewById(R.id.reason);
        View btn_done = findViewById(R.id.done);
        btn_done.setOnClickListener(clickListener);
        reason.setText("未通过原因：" + msg);
        ImageView statusView = findViewById(R.id.status);
        TextView infoView = findViewById(R.id.info);
        TextView btnView = findViewById(R.id.done);
        // Any status above 3 hides the reason line. Status 6, for example, shows no reason and
        // keeps the layout's own icon and text.
        if (status > 3) {
            reason.setVisibility(View.GONE);
        }
        // Only statuses 4 and 5 change the icon, info text and button label. All other values keep
        // the layout defaults.
        switch (status) {
            case 5:
                infoView.setText("恭喜您，您的审核已通过");
                statusView.setImageResource(R.mipmap.icon_ovring);
                btnView.setText("确定");
                break;
            case 4: // 待审核
                infoView.setText("您的审核信息已提交，请耐心等待审核！");
                statusView.setImageResource(R.mipmap.icon_status);
                btnView.setText("确定");
                break;
        }

    }

    /**
     * Closing goes through AppManager instead of the default back handling. Every done branch also
     * calls this method to close after it starts the next screen.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
    }
}
