package com.jf.kdbpro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.lib.download.core.UpgradeInfo;
import com.jf.kdbpro.ui.activity.homepage.ServiceFeeActivity;
import com.jf.kdbpro.ui.fragment.main.HomePageFragment;
import com.jf.kdbpro.ui.fragment.main.MineFragment;
import com.jf.kdbpro.ui.fragment.main.WalletFragment;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.SystemToolUtils;

/**
 * The main screen: the home, wallet and mine tabs. An optional upgrade reported at login is
 * offered ("isServiceUpdate" with version_desc, version_no, download_url, name), and a push type
 * that opened the app ("JGactionType": 20 withdrawals, 22 service fee) opens its screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final Fragment[] tabs = {new HomePageFragment(), new WalletFragment(), new MineFragment()};
    private final int[] tabIds = {R.id.tab_home, R.id.tab_wallet, R.id.tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(0);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isServiceUpdate", false)) {
            UpgradeInfo upgradeInfo = new UpgradeInfo(intent.getStringExtra("download_url"));
            upgradeInfo.setSavePath(AppConstants.APK_DIR + intent.getStringExtra("name"));
            upgradeInfo.setDescription(intent.getStringExtra("version_desc"));
            upgradeInfo.setVersion(intent.getStringExtra("version_no"));
            DialogUtils.showAlertDialog(this, upgradeInfo, false, !SystemToolUtils.isWifiConnected(this));
        }
        String jgActionType = intent.getStringExtra("JGactionType");
        if ("20".equals(jgActionType)) {
            navigateTo(WithdrawRecordActivity.class);
        } else if ("22".equals(jgActionType)) {
            navigateTo(ServiceFeeActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, tabs[index]).commit();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
    }
}
