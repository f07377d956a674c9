/*
 * Shows the installed app version and lets the user check for a newer build or open the user
 * service agreement. A tap on the check button sends the current version to the server. The
 * reply's needUpgrade code decides the outcome: 0 only shows a toast, while 1 and 2 fill the
 * shared upgrader field and open the upgrade dialog. The dialog reads that field, so it must be
 * assigned before showUpgradeDialog runs.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.bean.FindNewestVersion;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.lib.download.core.UpgradeInfo;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until a reply asks for an upgrade, and is replaced on each such reply;
     * showUpgradeDialog passes it to the dialog.
     */
    private UpgradeInfo upgrader;

    /**
     * The request carries the running version plus two fixed type values; the reply is handled
     * asynchronously in onSuccess.
     */
    private void checkNewestVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("version", SystemToolUtils.getAppVersion(getApplicationContext()));
        map.put("fileType", "10");
        map.put("fileVersionType", "1");
        enqueueRequest(NetWorks.FindNewestVersion(map, new CommDataObserver<FindNewestVersion>(this) {
            @Override
            public void onSuccess(FindNewestVersion data) {

                // Codes other than 0, 1 and 2 fall through both branches, so nothing is shown.
                if (data.getNeedUpgrade() == 0) {
                    showToast("当前是最新版本");
                } else if (data.getNeedUpgrade() == 1 || data.getNeedUpgrade() == 2) {
                    upgrader = new UpgradeInfo(data.getFilePath());
                    // The APK path is APK_DIR plus the server file name plus ".apk", so a file
                    // name "app" is saved as APK_DIR + "app.apk".
                    upgrader.setSavePath(AppConstants.APK_DIR + data.getFileName() + ".apk");
                    upgrader.setDescription(data.getUpgradeDescription());
                    upgrader.setVersion(data.getFileVersion());
                    // Code 1 opens the dialog with isForced false and code 2 with isForced true.
                    if (data.getNeedUpgrade() == 1) {
                        showUpgradeDialog(false);
                    } else if (data.getNeedUpgrade() == 2) {
                        showUpgradeDialog(true);
                    }
                }

            }
        }));
    }

    private void initView() {
        TopView topBar = (TopView) findViewById(R.id.top_bar);
        topBar.setOnBackClickListener(this);
        TextView versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText("版本号：" + SystemToolUtils.getAppVersion(this));


        findViewById(R.id.check_upgrade_button).setOnClickListener(this);
        findViewById(R.id.user_protocal_button).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through AppManager instead of the default finish.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back_button is the TopView's back control, which reports to this listener through
            // setOnBackClickListener in initView.
            case R.id.back_button:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.check_upgrade_button:
                checkNewestVersion();
                break;
            case R.id.user_protocal_button:
                // The agreement page is a server page under BASE_URL, shown in HtmlViewActivity
                // with a title and a url extra.
                startActivity(new Intent(this, HtmlViewActivity.class).putExtra("title", "用户服务协议")
                        .putExtra("url", RetrofitUtils.BASE_URL + "merchantServerAgreement.do"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app);

        initView();
    }

    private void showUpgradeDialog(boolean isForced) {
        // The last flag is true off Wi-Fi, so the dialog warns that the download uses mobile data.
        DialogUtils.showAlertDialog(this, upgrader, isForced, !SystemToolUtils.isWifiConnected(this));
    }
}
