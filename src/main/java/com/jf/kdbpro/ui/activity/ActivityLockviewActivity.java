/*
 * Runs the gesture-lock screen in one of three modes chosen by the "actionType" extra: draw and
 * confirm a new pattern (1), log in with a stored pattern (2), or redraw a pattern after a
 * forgotten one (3). initView reads the mode once and installs either SetPatternCallback or
 * LoginPatternCallback on the nine-dot view, and each finished gesture becomes a digit string.
 * Setting mode collects the pattern twice and sends it through changeGesture. Login mode sends it
 * as the password, counts failures per user under "lock_count"+userName, and on success loads
 * merchant info to route to the home screen or an onboarding step. In login mode onResume also
 * clears the login flags and checks for a newer version, which goToMain later forwards.
 */
package com.jf.kdbpro.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jf.kdbpro.R;
import com.jf.kdbpro.core.callback.ResultCallback;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.MerchantManager;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.StringMasker;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.lib.download.core.UpgradeInfo;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.FindNewestVersion;
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean;
import com.jf.kdbpro.common.bean.UserBaseInfo;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthIdentityAct;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthOpenMerAct;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthRealFaceAct;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthResultAct;
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseOpenAccAct;
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseResultAct;
import com.jf.kdbpro.ui.activity.auth.enterprise.EnterPriseSettleInfoAct;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.Lock9View;
import com.jf.kdbpro.ui.view.TopView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码界面
 *在此类中  actionType =1  为设置手势密码 2.使用手势密码登陆界面 3.忘记手势密码 ,更换登陆账号
 */
public class ActivityLockviewActivity extends BaseActivity {
    private Lock9View patternView;
    /**
     * A draw touching fewer dots than this is rejected in both stages of setting a pattern.
     */
    private int minPatternLength = 4;// 最少设置手势密码长度
    private TextView promptView, statusView, errorView, forgetTextView;// 提示语、状态、错误提示,忘记手势密码
    private TopView topBar;
    /**
     * An empty firstPattern means SetPatternCallback is waiting for the first draw; a non-empty
     * one means the next draw is the confirmation.
     */
    private String firstPattern = "", currentPattern = "";
    private int actionType = 0;//手势界面种类  1.设置手势 2.显示手势登陆界面 3.忘记手势,更换其他账户
    private Button resetButton;
    /**
     * Starts at 1, not 0, and is combined with the stored count on each wrong pattern, so the
     * first failure records 2.
     */
    private int failCount = 1;//密码错误次数
    private String userName;//用户名
    private RelativeLayout bottomLayout;
    /**
     * hasUpdate and upgradeInfo are set together in checkNewestVersion's onSuccess, so upgradeInfo
     * is non-null whenever hasUpdate is true; goToMain relies on that.
     */
    private boolean hasUpdate = false;
    private UpgradeInfo upgradeInfo;
    /**
     * 相应操作 界面跳转等
     */

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            // Serves three views: the top bar's back arrow, the forgotten-pattern link and the
            // reset button.
            switch (v.getId()) {
                case R.id.back://显示手势界面，返回键回到登陆界面
                    ActivityLockviewActivity.this.onBackPressed();

                    break;
                case R.id.tv_forgetPass://忘记密码
                    // Forwards jgActionType so the notification target survives the switch to
                    // account login, and finishes so this screen is not left underneath.
                    startActivity(new Intent(ActivityLockviewActivity.this,
                            LoginActivity.class).putExtra("JGactionType", jgActionType));
                    finish();
                    break;
                case R.id.btn_reset:// 重设
                    resetLockView();

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Read in onCreate and refreshed in onNewIntent; it is forwarded to LoginActivity and
     * MainActivity.
     */
    String jgActionType;//点击通知具体跳转到哪个页面

    /**
     * 初始化页面UI控件，设置页面显示状态，添加点击事件等
     */

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // A missing extra defaults to mode 1 (setting a pattern).
        actionType = getIntent().getIntExtra("actionType", 1);
        userName = getIntent().getStringExtra("name");
        // With no name passed in, the stored "user_names" value is decrypted and used instead;
        // this name keys the "lock_status" and "lock_count" entries and is sent as the loginCode.
        if (StringUtils.isEmpty(userName)) {
            userName = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));
        }
        topBar = (TopView) (findViewById(R.id.ll_titlea));
        topBar.setOnBackClickListener(clickListener);
        promptView = (TextView) findViewById(R.id.tv_prompt); // 提示语
        statusView = (TextView) findViewById(R.id.tv_status); // 状态
        errorView = (TextView) findViewById(R.id.tv_error); // 错误提示
        patternView = (Lock9View) findViewById(R.id.lockPatternView); // 九宫格
        resetButton = (Button) findViewById(R.id.btn_reset);//重新设置
        bottomLayout = findViewById(R.id.bottom_pattern);
        forgetTextView = (TextView) findViewById(R.id.tv_forgetPass);
        forgetTextView.setOnClickListener(clickListener);

        resetButton.setOnClickListener(clickListener);
        // Modes 1 and 3 share the setting callback, and mode 2 installs the login callback in its
        // case below; any other value installs none.
        if (actionType == 1 || actionType == 3) {
            patternView.setGestureCallback(new SetPatternCallback());
        }
        switch (actionType) {
            case 1:
                topBar.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                promptView.setVisibility(View.GONE);
                errorView.setVisibility(View.INVISIBLE);
                promptView.setText(R.string.lock_prompt_portrait);
                topBar.setTitleText(getString(R.string.lock_title_set));

                break;
            case 2://手势登陆
                topBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.GONE);

                // The hint shows the user name after StringMasker.maskMiddleOrEmpty rather than
                // the raw name.
                String hint = String.format(getResources().getString(R.string.lock_hint), StringMasker.maskMiddleOrEmpty(userName, 3, 4));
                promptView.setText(hint);
                promptView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                statusView.setText(getString(R.string.lock_prompt_gone));
                topBar.setTitleText(getString(R.string.lock_title_reset));
                // Login mode hides the back arrow; the hardware back key still goes through
                // onBackPressed, which opens LoginActivity.
                topBar.setBack_isvisble(false);
                patternView.setGestureCallback(new LoginPatternCallback());
                break;
            case 3: // 忘记密码
                topBar.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                promptView.setVisibility(View.GONE);
                errorView.setVisibility(View.INVISIBLE);
                statusView.setText(getString(R.string.lock_prompt_portrait));
                promptView.setText(R.string.lock_prompt_reset);
                topBar.setTitleText(getString(R.string.lock_title_reset));
                break;

            default:
                break;
        }


    }

    /**
     * 修改手势密码
     */
    private void changeGesture() {
        // Only currentPattern is sent; SetPatternCallback calls this only after the second draw
        // matched firstPattern, so both hold the same string.
        Map<String, String> map = new HashMap<>();
        map.put("newPassword", currentPattern);
        enqueueRequest(NetWorks.Gesture_change(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                JPushHelper.logTagged("appLockPwd", data.getMessage());
                showToast("设置" + data.getMessage());
                // Marks the pattern lock as enabled for this user and resets the failure counter,
                // so a fresh pattern starts with full attempts.
                NorroVanApplication.dataStore.put("lock_status" + userName, true);
                NorroVanApplication.dataStore.put("lock_count" + userName, 0);
                // Mode 3 continues to the home screen, carrying any pending update info; mode 1
                // just closes and returns to whatever started it.
                if (actionType == 3) {
                    goToMain();
                } else
                    finish();

            }
        }));
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        // super runs first, and the mode then decides what follows: mode 2 opens account login,
        // mode 3 goes to the home screen, and the others finish.
        super.onBackPressed();
        if (actionType == 2) {
            startActivity(new Intent(ActivityLockviewActivity.this, LoginActivity.class).putExtra("JGactionType", jgActionType));
            finish();
        } else if (actionType == 3) {
            goToMain();
        } else {
            finish();
        }
    }

    /**
     * onCreate方法
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        // Runs before super.onCreate and reads the launch intent; on an advert click it also opens
        // the web page, and this screen still goes on to be created underneath.
        handleAdvertClick();
        super.onCreate(paramBundle);
        jgActionType = getIntent().getStringExtra("JGactionType");
        // FLAG_SECURE blocks screenshots and screen recording of the window and blanks it in the
        // recent-apps preview, so the drawn pattern is not captured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Registered with AppManager, which other screens use to find and close activities.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.layout_lock_view);

        initView();


    }

    /**
     * 再次进入手势页面时更新Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, but initView is not
        // re-run, so the mode stays the one read at creation.
        setIntent(intent);
        jgActionType = intent.getStringExtra("JGactionType");
        getIntent().putExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the login screen is shown, the user is marked logged out both in memory and in
        // storage until a gesture login succeeds.
        if (actionType == 2) {
            Config.isLogin = false;
            NorroVanApplication.dataStore.put("is_login", false);
            checkNewestVersion();
        }

    }

    /**
     * 手势界面与最新版本的检查，如果有硬更，进行硬更提示
     */
    private void checkNewestVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("version", SystemToolUtils.getAppVersion(this));
        map.put("fileType", "10");
        map.put("fileVersionType", "1");
        enqueueRequest(NetWorks.FindNewestVersion(map, new CommDataObserver<FindNewestVersion>(this, false) {
            @Override
            public void onSuccess(FindNewestVersion data) {
                upgradeInfo = new UpgradeInfo(data.getFilePath());
                upgradeInfo.setSavePath(AppConstants.APK_DIR + data.getFileName() + ".apk");
                upgradeInfo.setDescription(data.getUpgradeDescription());
                upgradeInfo.setVersion(data.getFileVersion());
                // A needUpgrade of 1 only records the update, which is passed on at goToMain; 2
                // shows the upgrade dialog at once; any other value does nothing.
                if (data.getNeedUpgrade() == 1) {
                    hasUpdate = true;
                } else {
                    if (data.getNeedUpgrade() == 2) {

                        // The response can arrive after the screen started closing, and showing a
                        // dialog on a finishing activity can throw. The last argument is true when
                        // the device is not on Wi-Fi.
                        if (!isFinishing()) {
                            DialogUtils.showAlertDialog(ActivityLockviewActivity.this, upgradeInfo, true, !SystemToolUtils.isWifiConnected(ActivityLockviewActivity.this));
                        }
                    }
                }
            }
        }));
    }

    /**
     * 跳转到首页
     */
    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(ActivityLockviewActivity.this, MainActivity.class);
        intent.putExtra("JGactionType", jgActionType);
        // Passes the version description, number, download URL and name so MainActivity can offer
        // the update, and sets an explicit false otherwise.
        if (hasUpdate) {
            intent.putExtra("isServiceUpdate", true);
            intent.putExtra("version_desc", upgradeInfo.getDescription());
            intent.putExtra("version_no", upgradeInfo.getVersion());
            intent.putExtra("download_url", upgradeInfo.getDownloadUrl());
            intent.putExtra("name", upgradeInfo.getName());
        } else {
            intent.putExtra("isServiceUpdate", false);
        }
        startActivity(intent);
        finish();
    }

    private void handleAdvertClick() {
        //广告点击进入时转到网页界面
        boolean isAdvert = getIntent().getBooleanExtra("clickAdvert", false);
        if (isAdvert) {
            getIntent().setClass(ActivityLockviewActivity.this, HtmlViewActivity.class);
            startActivity(getIntent());
        }
    }

    /**
     * 账户状态，跳到相应页面
     */
    private void checkAccountStatus() {


        // onSuccess ignores its response argument and reads Config.merchantInformation instead.
        MerchantManager.getInstance().loadMerchantInfo(this, new ResultCallback() {
            @Override
            public void onFailure(boolean success, String msg) {

                // On failure only the loading indicator is hidden; the user stays on the lock
                // screen with no navigation.
                hideLoading();
            }

            @Override
            public void onSuccess(Object response) {


                hideLoading();


                // When both flags are "1", the user goes straight to the home screen; otherwise
                // the access node decides the next screen.
                if ("1".equals(Config.merchantInformation.getIsTerminal()) && "1".equals(Config.merchantInformation.getIsRegistered())) {
                    goToMain();
                } else {

                    // A null node becomes "", because a switch on a null String throws
                    // NullPointerException; "" then falls to default and the user stays here.
                    String accessNodes = StringUtils.isEmpty(Config.merchantInformation.getAccessNode()) ? "" : Config.merchantInformation.getAccessNode();


                    switch (accessNodes) {
                        case "0":
                            startActivity(new Intent(ActivityLockviewActivity.this, C1AuthIdentityAct.class)
                                    .putExtra("mobile", Config.merchantInformation.getMobile())
                                    .putExtra("isAllowComparison", Config.merchantInformation.getIsAllowComparison().equals("1")));
                            break;
                        case "1":
                            if ("1".equals(Config.merchantInformation.getIsTerminal())) {
                                goToMain();
                            } else {
                                navigateTo(C1AuthResultAct.class);
                            }
                            break;
                        case "2":
                        case "3":
                        case "6":
                            // For these nodes, grade level "3" goes to the C1 result screen and
                            // any other level goes to the enterprise result screen.
                            if (Config.merchantInformation.getGradeMerchLevel().equals("3"))
                                navigateTo(C1AuthResultAct.class);
                            else
                                navigateTo(EnterPriseResultAct.class);
                            break;
                        case "4":
                            startActivity(new Intent(ActivityLockviewActivity.this, C1AuthRealFaceAct.class)
                                    .putExtra("isAllowComparison", Config.merchantInformation.getIsAllowComparison().equals("1"))
                                    .putExtra("eName", Config.merchantInformation.getLegalName()));
                            break;
                        case "S":
                        case "a":
                        case "b":
                            // Grade level "3" opens the C1 agreement screen with the level and
                            // mobile; other levels go to the enterprise result screen.
                            if (Config.merchantInformation.getGradeMerchLevel().equals("3"))
                                startActivity(new Intent(ActivityLockviewActivity.this, C1AuthAgreeAct.class).putExtra("level", Config.merchantInformation.getGradeMerchLevel()).putExtra("mobile", Config.merchantInformation.getMobile()));

                            else
                                navigateTo(EnterPriseResultAct.class);
                            break;
                        case "5":
                            navigateTo(C1AuthOpenMerAct.class);
                            break;
                        case "7":
                            navigateTo(EnterPriseSettleInfoAct.class);
                            break;
                        case "8":
                        case "L":
                            navigateTo(EnterPriseOpenAccAct.class);
                            break;
                        default:
                            break;
                    }


                }
            }

        });


    }


    /**
     * 设置手势密码
     */

    class SetPatternCallback implements Lock9View.GestureCallback {
        @Override
        public boolean onGestureFinished(@NonNull int[] pattern) {

            // Joins the dot indices with no separator, e.g. {0,1,2,5} gives "0125"; the string is
            // rebuilt for each draw.
            StringBuilder sb = new StringBuilder();
            for (int i : pattern)
                sb.append(i);
            currentPattern = sb.toString();

            if (StringUtils.isEmpty(firstPattern)) {
                // 最小手势密码为4位
                if (pattern.length < minPatternLength) {
                    showErrorResId(R.string.app_lock_error_short);
                    return true;
                }
                // The reset button is enabled only once a valid first pattern exists.
                resetButton.setEnabled(true);//设置手势密码才可以重设
                showErrorResId(R.string.lock_prompt_confirm);
                // Example: a first draw of "0125" is stored here; a second "0125" calls
                // changeGesture, while "0126" clears firstPattern and the user starts over.
                firstPattern = sb.toString();
            } else {
                // A short confirmation draw also discards the first pattern, not only a mismatched
                // one.
                if (pattern.length < minPatternLength) {
                    firstPattern = "";
                    showErrorResId(R.string.app_lock_error_short);
                    return true;
                }
                if (!currentPattern.equals(firstPattern)) {
                    firstPattern = "";
                    showErrorResId(R.string.lock_reset_error);
                    return true;
                }
                changeGesture();
            }
            return false;
        }

        @Override
        public void onGestureChanged(@NonNull int[] pattern) {

        }


    }

    /**
     * 手势登录
     */
    class LoginPatternCallback implements Lock9View.GestureCallback {
        @Override
        public boolean onGestureFinished(@NonNull int[] pattern) {
            // Once more than 5 failures are stored (6 or more), no request is sent and the user is
            // told to use account and password login.
            if (NorroVanApplication.dataStore.getInt("lock_count" + userName) > 5) {
                showToast("请切换为账号密码登录");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i : pattern)
                    sb.append(i);
                loginWithPassword(sb.toString());
            }

            // Returns false whether or not a login request was sent.
            return false;
        }

        @Override
        public void onGestureChanged(@NonNull int[] pattern) {

        }


    }

    /**
     * 重设手势
     */

    private void resetLockView() {
        // Clearing both strings makes the next draw a first draw; the prompt differs between mode
        // 3 and the other modes.
        firstPattern = "";
        currentPattern = "";
        if (actionType == 3) {
            statusView.setText(R.string.lock_prompt_reset);

        } else {
            statusView.setText(R.string.lock_prompt_portrait);
        }

        patternView.clearGesture();

    }

    private void loginWithPassword(String password) {
        try {
            // Without a device number, no request is sent and only a toast is shown.
            if (StringUtils.isEmpty(SystemToolUtils.getDeviceNo(this))) {
                Toast.makeText(NorroVanApplication.getInstance(), "获取设备号失败，请退出重试...", Toast.LENGTH_SHORT).show();

                return;
            } else {
                // Cleared before the request, so a failed or abandoned attempt leaves the user
                // logged out.
                NorroVanApplication.dataStore.put("is_login", false);

                showLoadingWithMessage("正在登录...");

                Map<String, String> map = new HashMap<>();
                map.put("loginCode", userName);
                // The digit string of the pattern is sent as the password, with userName as the
                // loginCode.
                map.put("password", password);
                map.put("loginType", "3");

                enqueueRequest(NetWorks.LoginPost(map, new io.reactivex.observers.DisposableObserver<CommonData>() {
                    @Override
                    public void onComplete() {
                        // The loading indicator is hidden on both completion and error; a
                        // transport error shows no message and is not counted as a failure.
                        hideLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();

                    }

                    @Override
                    public void onNext(CommonData data) {
                        // On success the response is parsed into UserBaseInfo, both login flags
                        // are set, the failure counter is reset, the session object is stored, and
                        // checkAccountStatus then chooses the next screen.
                        if (Config.successCode.equals(data.getCode())) {
                            Config.userBaseInfo = GsonUtil.gsonToObject(data, UserBaseInfo.class);

                            Config.isLogin = true;

                            NorroVanApplication.dataStore.put("is_login", true);
                            NorroVanApplication.dataStore.put("lock_count" + userName, 0);

                            NorroVanApplication.dataStore.put("sessionid", Config.userBaseInfo);
                            checkAccountStatus();

                        } else if ("05010262".equals(data.getCode()) || "-100000".equals(data.getCode())) {

                            showToast(data.getMessage());

                            // Takes the larger of the in-memory and stored counts, so counting
                            // survives restarts and never goes down. Example: stored 2 and
                            // failCount 1 give 3, so the message reads 3 tries left; at 6 it reads
                            // 0, and the stored 6 then blocks gesture login.
                            failCount = Math.max(failCount, NorroVanApplication.dataStore.getInt("lock_count" + userName)) + 1;

                            showError("密码错误，还可以输入" + (6 - failCount > 0 ? (6 - failCount) : 0) + "次");
                            NorroVanApplication.dataStore.put("lock_count" + userName, failCount);
                        } else if (data.getCode().equals("03000350") || data.getCode().equals("03000001") || data.getCode().equals("03000002")) {
                            //清空本地密钥并重新获取
                            NorroVanApplication.dataStore.put("client_value", "");
                            fetchClientPrivateKey(true);
                            showToast("请重试...");
                        } else if (data.getCode().equals("03000077")) {
                            // A session code only resets the login flag; it is not counted as a
                            // failure either.
                            showToast("登录接口:会话为空或已失效，请重试...");
                            NorroVanApplication.dataStore.put("is_login", false);
                        } else {
                            showToast(data.getMessage());
                        }
                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    private void showErrorResId(int msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(getString(msg));
    }

    private void fetchClientPrivateKey(boolean retryOnError) {
        Map<String, String> param = new HashMap<>();
        // The request carries the device number, the SM4 key encrypted with SM2 as masterKey, and
        // the device number encrypted with SM4 as sign.
        String deviceNo = SystemToolUtils.getDeviceNo(this);
        param.put("deviceNo", deviceNo);
        try {
            param.put("masterKey", SMEncrypt.SM2Enc(Config.getSm4Key()));
            param.put("applicationType", "1");
            param.put("osType", "1");
            param.put("appVersion", SystemToolUtils.getAppVersion(this));
            param.put("sign", SMEncrypt.SM4Enc(deviceNo, Config.getSm4Key()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueueRequest(NetWorks.GetClientPrivateKey(param, new io.reactivex.observers.DisposableObserver<GetClientPrivateKeyBean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed fetch retries once when retryOnError is set. The retry itself does not
                // retry again.
                if (retryOnError) {
                    fetchClientPrivateKey(false);
                }
            }

            @Override
            public void onNext(GetClientPrivateKeyBean data) {
                try {
                    // The returned key is decrypted with the same SM4 key and cached in memory and
                    // in the data store with a millisecond timestamp; if decryption throws,
                    // nothing is stored and "client_value" stays as it was.
                    Config.clientPrivateKey = SMEncrypt.SM4Dec(data.getData().getKey(), Config.getSm4Key());

                    NorroVanApplication.dataStore.put("client_value", Config.clientPrivateKey);
                    NorroVanApplication.dataStore.put("client_time", System.currentTimeMillis());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

    }
}
