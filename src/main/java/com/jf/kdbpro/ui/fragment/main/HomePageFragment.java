/*
 * Drives a merchant home screen: it shows this month's limit usage for four payment channels, a
 * looping advert banner and shortcut tiles, and it runs the flow that signs in a Bluetooth card
 * terminal. When the view is built, adverts and merchant details load once. The merchant details
 * can open a password change, or lead through a grade check to a bank-card-pack prompt and an ID
 * expiry reminder. Limits reload on every resume and on pull-to-refresh. Terminal sign-in runs as
 * a chain: a Bluetooth search result, then a bound-terminal check, a parameter update that fills
 * termId and merchId, a sign-in request, and finally key loading into the reader, which always
 * ends by disconnecting it.
 */
package com.jf.kdbpro.ui.fragment.main;

import app.codec.HexCodec;
import app.pos.controller.KeyIndex;
import app.pos.controller.KeyType;
import app.pos.controller.KeyUsage;
import app.pos.controller.PosController;
import app.pos.controller.WorkKeyType;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jf.kdbpro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jf.kdbpro.util.AmountFormatter;
import com.jf.kdbpro.util.ByteUtil;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DateUtils;
import com.jf.kdbpro.util.DialogUtils;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.TripleDesUtils;
import com.jf.kdbpro.common.base.BaseFragment;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.Advert;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.ExpirseInfo;
import com.jf.kdbpro.common.bean.MPosSignInBean;
import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.common.bean.MerchantLimitBean;
import com.jf.kdbpro.common.bean.MerchantsTerminalQuery;
import com.jf.kdbpro.common.bean.ParamsUpdateBean;
import com.jf.kdbpro.common.bean.PayStatusBean;
import com.jf.kdbpro.common.bean.UndersignCardPack;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.UpdateExpirseInfoAct;
import com.jf.kdbpro.ui.activity.WithdrawRecordActivity;
import com.jf.kdbpro.ui.activity.bleawake.BleAwakeService;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;
import com.jf.kdbpro.ui.activity.homepage.AddUndersignCardLimitActivity;
import com.jf.kdbpro.ui.activity.mine.LimitDetailsAct;
import com.jf.kdbpro.ui.activity.mine.ModifyPasswordActivity;
import com.jf.kdbpro.ui.activity.mpos.bluetooth.SearchBluetoothActivity;
import com.jf.kdbpro.ui.activity.order.TransRecordActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesInputMoneyActivity;
import com.jf.kdbpro.ui.activity.receivablespay.ReceivablesPayActivity;
import com.jf.kdbpro.ui.view.DebouncedClickListener;
import com.jf.kdbpro.ui.view.mzbanner.MZBannerView;
import com.jf.kdbpro.ui.view.mzbanner.holder.BannerHolder;
import com.jf.kdbpro.ui.view.mzbanner.holder.HolderCreator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Its onRefresh is registered with the pull-to-refresh layout in initViews and reloads only the
 * limit figures.
 */
public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private int bannerShowCount = 0;

    /**
     * Supplies a banner holder for each index the banner asks for and caches holders so that equal
     * keys share one AdvertHolder instance.
     */
    public static class AdvertHolderCreator implements HolderCreator{
        private final SparseArray<BannerHolder> holders = new SparseArray<>();

        /**
         * Number of adverts in the list the creator was built for, used as the step when folding
         * indices.
         */
        private final int pageCount;

        /**
         * showBanner builds a new creator for each advert list, so the holder cache starts empty
         * every time the pages are replaced.
         */
        public AdvertHolderCreator(int listCount) {
                this.pageCount = listCount;
        }

        /**
         * To build the cache key, indices above 500 are reduced by pageCount until they are at
         * most 500, and a value left below 500 is raised by one pageCount. With pageCount 4, index
         * 507 goes 503 then 499, then back up to 503; index 2 becomes 6; index 500 stays 500.
         */
        @Override
        public BannerHolder createViewHolder(int index) {
            while (index > 500)
                index = index-pageCount;
            if(index < 500)
                index = index+pageCount;
            // SparseArray lookup returns null for an unseen key, so the first request for a key
            // creates and stores its holder.
            BannerHolder bannerHolder = holders.get(index);
            if (bannerHolder == null){
                bannerHolder = new AdvertHolder();
                holders.put(index,bannerHolder);
            }
            return bannerHolder;
        }
    }

    /**
     * Holds the single ImageView of one banner page; createView must run before onBind, because
     * onBind writes into that view.
     */
    public static class AdvertHolder implements BannerHolder<Advert>{

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflated with a null parent, so the banner view that receives it supplies the layout
            // parameters.
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
            imageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Advert data) {
            // Only paths ending in ".png" (loaded as a bitmap) or ".gif" (loaded as an animated
            // drawable) are loaded through Glide; any other ending or an empty path leaves the
            // image untouched.
            if (!StringUtils.isEmpty(data.getFilePath())) {
                    if (data.getFilePath().endsWith(".png")) {
                        RequestBuilder<Bitmap> glide = Glide.with(context).asBitmap();
                        glide.load(data.getFilePath());
                        glide.into(imageView);
                    } else if (data.getFilePath().endsWith(".gif")) {
                        RequestBuilder<GifDrawable> glide = Glide.with(context).asGif();
                        glide.load(data.getFilePath());
                        glide.into(imageView);
                    }
            }

            // A click handler is attached only when isJumpSupport() returns 1; it opens the
            // advert's jump path in HtmlViewActivity with an empty title.
            if (data.isJumpSupport()==1){
                imageView.setOnClickListener(view -> {
                    context.startActivity(new Intent(context, HtmlViewActivity.class).putExtra("title", "").putExtra("url",data.getJumpPath()));
                });
            }

        }
    }

    /**
     * View fields are bound in initViews. The mPos* fields hold the tv_POS_* / progressbar_POS
     * views and the pos* fields hold the tv_mPOS_* / progressbar_mPOS views.
     */
    TextView limitTitle;
    TextView mPosAmount;
    TextView mPosLimit;
    ProgressBar mPosProgress;
    TextView  posAmount;
    TextView  posLimit;
    ProgressBar posProgress;
    TextView mQrcodeAmount;
    TextView mQrcodeLimit;
    ProgressBar mQrcodeProgress;
    TextView qrcodeAmount;
    TextView qrcodeLimit;
    ProgressBar qrcodeProgress;

    MZBannerView banner;

    SwipeRefreshLayout refreshLayout;



    /**
     * Filled by updateParams from a successful parameter update and read by signIn, so signIn
     * depends on updateParams having run first.
     */
    String termId;
    String merchId;

    /**
     * Routes taps on the six shortcut tiles by view id; ids without a case are ignored.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {

            switch (v.getId()){
                case R.id.ll_account:{
                    navigateTo(LimitDetailsAct.class);
                    break;
                }case R.id.ll_repayment:
                {
                    openTransRecord("全部交易查询");
                    break;
                }case R.id.ll_initiative_return:{
                    // Sets the awake flag on a new BleAwakeService, then starts the Bluetooth
                    // search with request code 101 and isGetKsn set. The scanned serial comes back
                    // through onActivityResult.
                    new BleAwakeService().setAwake(true);
                    startActivityForResult(new Intent(getActivity(),SearchBluetoothActivity.class).putExtra("isGetKsn",true), 101);

                    break;
                }
                case R.id.ll_withdraw_record:{
                    navigateTo(WithdrawRecordActivity.class);
                    break;
                }
                case R.id.ll_escrow_repayment:{
                    queryUnionScanPay();
                    break;
                }
                case R.id.ll_card_supplement:{
                    navigateTo(ReceivablesPayActivity.class);
                    break;
                }
            }


        }

    };

    /**
     * Second step of terminal sign-in, reached only from checkTerminal once the serial is found in
     * the bound list. It sends a new trace number, the fixed factory code "47" and the serial.
     */
    private void updateParams(String sn){
        HashMap<String, Object> params = new HashMap<>();
        params.put("traceNo", StringUtils.generateTraceNo());
        params.put("termFactory", "47");
        params.put("termSn", sn);
        enqueueRequest(NetWorks.paramterUpdate(params, new CommDataObserver<ParamsUpdateBean>(true,getActivity()) {
            @Override
            public void onSuccess(ParamsUpdateBean data) {
                    // Response code "00" stores the terminal and merchant ids and moves on to
                    // signIn. Any other code, or a transport error, shows a message and
                    // disconnects the reader.
                    if (data.getRespCode().equals("00")) {
                        termId = data.getTermId();
                        merchId = data.getMerchId();
                        signIn();
                    }else {
                        HomePageFragment.this.showMessageAndDisconnect("参数更新失败，请重试...");
                    }
            }

            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                HomePageFragment.this.showMessageAndDisconnect(data.getMessage());
            }
        }));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }


    private void openTransRecord(String title) {
        Intent intent = new Intent(getActivity(),
                TransRecordActivity.class);
        intent.putExtra("orderType",title);
        startActivity(intent);
    }

    /**
     * Fetches the static file list, drops entries with file type 2, orders the rest by their file
     * number in a comparator and hands them to the banner.
     */
    private void loadAdverts() {
        enqueueRequest(NetWorks.getAppStaticFileList(null, new CommDataObserver<Advert>(getActivity(), false) {

            @Override
            public void onSuccess(List<Advert> data) {
                removeVideoAdverts(data);
                Collections.sort(data,(advert, t1) -> advert.getFileNum() < t1.getFileNum() ? -1 : 0);
                showBanner(data);
            }
        }));
    }

    /**
     * Requests card pack type "0". The reminder that follows runs at most once per 12-hour window
     * for each stored user name.
     */
    private void checkBankCardPack(){
        Map<String,String> par = new HashMap<>();
        par.put("cardPackType","0");
        enqueueRequest(NetWorks.BankCardAuthCardPack(par,new CommDataObserver<UndersignCardPack>(getActivity()) {
            @Override
            public void onSuccess(List<UndersignCardPack> data) {

                // The stored user name is decrypted with the default key and used as a prefix, so
                // every user keeps a separate "actbank_time" timestamp.
                String key = TripleDesUtils.decryptWithDefaultKey(NorroVanApplication.dataStore.getString("user_names", ""));
                long lastTime = NorroVanApplication.dataStore.getLong(key + "actbank_time");
                // A missing timestamp reads as 0, so the first check always passes. The new time
                // is saved before any dialog is shown, so dismissing the dialog still starts the
                // next 12-hour wait.
                if (lastTime == 0 || DateUtils.isGapOverHours(System.currentTimeMillis(),lastTime,12)) {
                    NorroVanApplication.dataStore.put(key + "actbank_time",System.currentTimeMillis());

                    // A null or empty card list brings up the prompt whose action opens
                    // AddUndersignCardLimitActivity.
                    if (data ==null || data.size()==0){
                        DialogUtils.showPromptDialog(getActivity(), () -> {
                            navigateTo(AddUndersignCardLimitActivity.class);
                        });
                    }

                    // The ID expiry check is called only from here, so it runs within the same
                    // 12-hour throttle whether or not any cards came back.
                    checkCertExpiry();
                }
            }
        }));
    }

    /**
     * Loads the amount used and the limit for all four channels and fills each row's amount text,
     * limit text and progress bar.
     */
    private void loadMerchantLimit(){

        Map<String,Object> params = new HashMap<>();
        params.put("queryType","all");

        enqueueRequest(NetWorks.merchLimitAndTransSum(params, new CommDataObserver<MerchantLimitBean>(getActivity(),false) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(MerchantLimitBean limit) {

                mPosAmount.setText("￥" + AmountFormatter.formatAmount(limit.getMPosAmount()));
                mPosLimit.setText(AmountFormatter.formatAmount(limit.getMPosLimit()));
                // Percent is amount / limit * 100, truncated to int. For example, "2500" over
                // "10000" gives 25. A limit of "0" with a positive amount divides to Infinity, and
                // the cast turns that into Integer.MAX_VALUE. A non-numeric string makes
                // parseFloat throw.
                int mposPercent = (int) ((Float.parseFloat(limit.getMPosAmount()) / Float.parseFloat(limit.getMPosLimit()) * 100));
                mPosProgress.setProgress(mposPercent);

                posAmount.setText("￥" + AmountFormatter.formatAmount(limit.getPosAmount()));
                posLimit.setText(AmountFormatter.formatAmount(limit.getDPosLimit()));
                int posPercent = (int) ((Float.parseFloat(limit.getPosAmount()) / Float.parseFloat(limit.getDPosLimit()) * 100));
                posProgress.setProgress(posPercent);

                mQrcodeAmount.setText("￥" + AmountFormatter.formatAmount(limit.getMCodeAmount()));
                mQrcodeLimit.setText(AmountFormatter.formatAmount(limit.getMQrcodeLimit()));
                int mQrcodePercent = (int) ((Float.parseFloat(limit.getMCodeAmount()) / Float.parseFloat(limit.getMQrcodeLimit()) * 100));
                mQrcodeProgress.setProgress(mQrcodePercent);

                qrcodeAmount.setText("￥" + AmountFormatter.formatAmount(limit.getCodeAmount()));
                qrcodeLimit.setText(AmountFormatter.formatAmount(limit.getDQrcodeLimit()));
                int qrcodePercent = (int) ((Float.parseFloat(limit.getCodeAmount()) / Float.parseFloat(limit.getDQrcodeLimit()) * 100));
                qrcodeProgress.setProgress(qrcodePercent);
            }

            // The spinner is stopped both on completion and on error, so a pull-to-refresh never
            // stays spinning after the request ends.
            @Override
            public void onComplete() {
                super.onComplete();
                setRefreshing(false);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                setRefreshing(false);
            }
        }));

    }

    /**
     * Third step of the sign-in chain; it sends the ids stored by updateParams together with a new
     * trace number.
     */
    private void signIn() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("traceNo", StringUtils.generateTraceNo());
        params.put("termId", termId);
        params.put("merchId", merchId);

        enqueueRequest(NetWorks.signIn(params, new CommDataObserver<MPosSignInBean>(true,getActivity()) {
            @Override
            public void onSuccess(MPosSignInBean data) {
                if (data.getRespCode().equals("00")) {
                    // When tmkFlag is "1" the master key is written first and writeMasterKey then
                    // writes the work keys itself; any other flag value writes the work keys
                    // directly.
                    if (data.getTmkFlag().equals("1")) {
                        writeMasterKey(data.getTermKeyInfo());
                    } else {
                        writeWorkKey(data.getTermKeyInfo());
                    }

                }else {
                    HomePageFragment.this.showMessageAndDisconnect("设备签到失败，请重试...");
                }
            }

            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                HomePageFragment.this.showMessageAndDisconnect(data.getMessage());
            }

        }));
    }

    /**
     * Runs once from initViews and saves the result in Config.merchantInformation, which
     * checkMerchantGrade reads afterwards.
     */
    private void loadMerchantInfo(){
        enqueueRequest(NetWorks.Information(null, new CommDataObserver<MerchantInformation>(getActivity(),false) {
            @Override
            public void onSuccess(MerchantInformation data) {
                Config.merchantInformation = data;
                // Only a registered user with an initial password is sent to
                // ModifyPasswordActivity, and in that case the grade check is skipped. A null
                // result or any other case goes to checkMerchantGrade.
                if (data !=null && data.getIsRegisteredUser().equals("1")){
                    if (data.getIsInitialPwd().equals("1")) {
                        startActivity(new Intent(getActivity(), ModifyPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isInitialPwd",true));

                    }else{
                        checkMerchantGrade();
                    }
                }else{
                    checkMerchantGrade();
                }
            }
        }));
    }

    /**
     * Opens the union scan-pay service, and after a successful response opens the amount entry
     * screen.
     */
    private void openUnionScanPay(){
        enqueueRequest(NetWorks.OpenAppUnionScanPay(null, new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onSuccess(CommonData data) {
                startActivity(new Intent(getActivity(), ReceivablesInputMoneyActivity.class));
            }
        }));
    }

    /**
     * The only data reloaded on resume and on pull-to-refresh; adverts and merchant details load
     * only in initViews.
     */
    private void refreshData (){
        loadMerchantLimit();
    }

    /**
     * Continues to the bank-card-pack check only when the saved merchant's grade level is exactly
     * "3"; a missing merchant or an empty level stops here.
     */
    private void checkMerchantGrade(){
        if (Config.merchantInformation!=null && !StringUtils.isEmpty(Config.merchantInformation.getGradeMerchLevel()) && Config.merchantInformation.getGradeMerchLevel().equals("3")){
            checkBankCardPack();
        }
    }

    /**
     * Binds views, configures the refresh layout and tiles, and starts the one-time advert and
     * merchant-detail requests.
     */
    @Override
    protected void initViews() {
        limitTitle = getRootView().findViewById(R.id.tv_title);
        mPosAmount = getRootView().findViewById(R.id.tv_POS_amount);
        mPosLimit = getRootView().findViewById(R.id.tv_POS_limit);
        mPosProgress = getRootView().findViewById(R.id.progressbar_POS);
        posAmount =  getRootView().findViewById(R.id.tv_mPOS_amount);
        posLimit =  getRootView().findViewById(R.id.tv_mPOS_limit);
        posProgress =  getRootView().findViewById(R.id.progressbar_mPOS);
        mQrcodeAmount = getRootView().findViewById(R.id.tv_WechatAlipay_amount);
        mQrcodeLimit = getRootView().findViewById(R.id.tv_WechatAlipay_limit);
        mQrcodeProgress = getRootView().findViewById(R.id.progressbar_WechatAlipay);
        qrcodeAmount = getRootView().findViewById(R.id.tv_QrCode_amount);
        qrcodeLimit = getRootView().findViewById(R.id.tv_QrCode_limit);
        qrcodeProgress = getRootView().findViewById(R.id.progressbar);
        banner = getRootView().findViewById(R.id.banner);
        refreshLayout = getRootView().findViewById(R.id.refreshLayout);

        // The title is built from the current date in "yyyy年MM月" form, so it reflects the month at
        // the time the view was built.
        limitTitle.setText(DateUtils.formatNow("yyyy年MM月") + "额度用况");

        refreshLayout.setColorSchemeColors(Color.RED, Color.RED);
        refreshLayout.setOnRefreshListener(this);
        // 调整下拉位置;
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 200);

        loadAdverts();
        loadMerchantInfo();


        getRootView().findViewById(R.id.ll_account).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.ll_repayment).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.ll_initiative_return).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.ll_withdraw_record).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.ll_escrow_repayment).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.ll_card_supplement).setOnClickListener(clickListener);

    }

    /**
     * Looks only at the first record returned. An audit operation of "0" or "2" suppresses the
     * reminder, and an empty or null list shows nothing.
     */
    void checkCertExpiry() {
        enqueueRequest(NetWorks.merchantExpired(new HashMap<>(), new CommDataObserver<ExpirseInfo>(getActivity(), false) {
            @Override
            public void onSuccess(List<ExpirseInfo> data) {
                super.onSuccess(data);
                if (data!=null && data.size()>0) {
                    if (data.get(0).getAuditOperation() != null && (data.get(0).getAuditOperation().equals("0") || data.get(0).getAuditOperation().equals("2"))) {
                        return;
                    }
                    String msg;
                    // Remaining days above 0 produce the countdown text, for example "15天后过期" for
                    // 15. Zero or a negative value produces the already-expired text.
                    if(new Integer(data.get(0).getRemainingDays())>0){
                        msg = "尊敬的客户，您留存在我司的身份证件将于"+data.get(0).getRemainingDays()+"天后过期，请尽快办理证件及信息更新。按" +
                                "照有关法规要求，如证件过期未及时更新，您的交易将受到影响，感谢配合！";
                    }else{
                        msg = "尊敬的客户，您留存在我司的身份证件已过期，请尽快办理证件及信息更新。按照有关法规要求，" +
                                "如证件过期未及时更新，您的交易将受到影响，感谢配合！";
                    }
                    // The right-hand button opens UpdateExpirseInfoAct; the left-hand button has
                    // no action supplied.
                    DialogUtils.showDialogWithRightClick(getActivity(), "温馨提示", msg, "取消", "立即更新", () -> {
                            navigateTo(UpdateExpirseInfoAct.class);
                    });
                }
            }
        }));
    }

    /**
     * Status "1" opens amount entry directly. Any other status shows a confirm dialog whose
     * confirmation runs openUnionScanPay first.
     */
    public void queryUnionScanPay(){
        enqueueRequest(NetWorks.QueryAppUnionScanPay(null, new CommDataObserver<PayStatusBean>(getActivity()) {
            @Override
            public void onSuccess(PayStatusBean data) {
                if (data.getUnionPayStatus().equals("1")){
                    startActivity(new Intent(getActivity(), ReceivablesInputMoneyActivity.class));
                }else {
                    DialogUtils.showImageConfirmDialog(getActivity(), () -> {
                        openUnionScanPay();
                    });
                }
            }
        }));
    }



    /**
     * Only a successful result for request code 101, the Bluetooth search, is handled; other codes
     * and cancelled results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                if (data != null) {
                    String barCode = data.getExtras().getString("barCode");
                    // A code longer than 9 characters that starts with "000031" loses its first 8
                    // characters. For example, "000031AB12345678" becomes "12345678". Other codes
                    // are passed on unchanged.
                    if (barCode.length() > 9 && barCode.startsWith("000031")) {
                        barCode = barCode.substring(8);
                    }
                    checkTerminal(barCode);
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Reloads limits each time the fragment resumes, for example after returning from a
     * transaction screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Every end of the sign-in chain, including success, comes through here, so the reader is
     * disconnected whether the sign-in worked or not.
     */
    void showMessageAndDisconnect(String message) {
        showToast(message);
        PosController.disconnectPos();

    }

    /**
     * Does nothing if the banner view was never bound. Otherwise it replaces the pages, sets a
     * 5000 ms page delay, turns on looping and starts the auto-scroll.
     */
    private void showBanner(List<Advert> data) {
        if (banner != null) {
            banner.setBannerPageClickListener((view, position) -> {
            });
            bannerShowCount++;
            banner.setPages(data, new AdvertHolderCreator(data.size()));
            banner.setDelayedTime(5000);
            banner.setCanLoop(true);
            banner.start();
        }
    }

    /**
     * Iterator.remove is used so that entries can be dropped while iterating without a
     * ConcurrentModificationException; the list passed in is changed in place.
     */
    private void removeVideoAdverts(List<Advert> fileBeanList){
        Iterator<Advert> iterator = fileBeanList.iterator();
        while (iterator.hasNext()){
            if (iterator.next().getFileType()==2)
                iterator.remove();
        }
    }

    /**
     * Fetches the merchant's bound terminals and continues to updateParams only for an exact
     * serial match. Otherwise a dialog tells the user the device is not bound, and the chain
     * stops.
     */
    void checkTerminal(String sn) {
        enqueueRequest(NetWorks.MerchantsTerminalQuery(null, new CommDataObserver<MerchantsTerminalQuery>(getActivity()) {
            @Override
            public void onSuccess(List<MerchantsTerminalQuery> data) {
                super.onSuccess(data);

                for (MerchantsTerminalQuery item: data){
                    if(item.getSn().equals(sn)){
                        updateParams(sn);
                        return;
                    }
                }

                DialogUtils.showFullDialog(getActivity(), "提示", "所选蓝牙设备不在绑定列表内,请重新选择",  "确定", ContextCompat.getColor(getActivity(),R.color.text_main), null, () -> {
                });

            }
        }));
    }


    /**
     * Final step: validates three 32-hex-character keys and their check values, then loads them
     * into the reader as one block at key index 0.
     */
    private void writeWorkKey(MPosSignInBean.MPosSignInKeyBean signInKeyBean) {
        String tpkKey = signInKeyBean.getTpkKey();
        String takKey = signInKeyBean.getTakKey();
        String tdkKey = signInKeyBean.getTdkKey();
        // Only the first 8 hex characters of each check value are used.
        String tpkChkValue = signInKeyBean.getTpkChkValue().substring(0, 8);
        String takChkValue = signInKeyBean.getTakChkValue().substring(0, 8);
        String tdkChkValue = signInKeyBean.getTdkChkValue().substring(0, 8);
        // Any key or check value of the wrong length makes the method return without a message or
        // a disconnect, leaving the reader connected.
        if (tpkKey == null || tpkKey.length() != 32) {
            return;
        }
        if (takKey == null || takKey.length() != 32) {
            return;

        }
        if (tdkKey == null || tdkKey.length() != 32) {
            return;

        }
        if (tpkChkValue == null || tpkChkValue.length() != 8) {
            return;
        }
        if (takChkValue == null || takChkValue.length() != 8) {
            return;

        }
        if (tdkChkValue == null || tdkChkValue.length() != 8) {
            return;

        }
        // The hex string is packed as key followed by check value, three times: 3 × (32 + 8) = 120
        // hex characters, which gives a 60-byte buffer.
        byte[] keyData = HexCodec.hexToBytes(tpkKey + tpkChkValue + takKey + takChkValue + tdkKey + tdkChkValue);
        if (PosController.loadWorkKey(KeyUsage.INDEX0, WorkKeyType.DOUBLEMAG, keyData, keyData.length).success) {
            showMessageAndDisconnect("签到成功");
        } else {
            showMessageAndDisconnect("工作秘钥下载失败，请重试...");
        }
    }
    /**
     * Loads the master key as two 8-byte halves with a 4-byte check value, then writes the work
     * keys from the same sign-in response.
     */
    private void writeMasterKey(MPosSignInBean.MPosSignInKeyBean signInKeyBean) {
        String tmkKey = signInKeyBean.getTmkKey();
        String TmkChkValue = signInKeyBean.getTmkChkValue().substring(0, 8);
        if (tmkKey == null || tmkKey.length() != 32) {
            return;
        }
        if (TmkChkValue == null || TmkChkValue.length() != 8) {
            return;
        }
        // The 32 hex characters become 16 bytes: bytes 0–7 form the left half and bytes 8–15 the
        // right half. The first 8 check-value characters become 4 bytes.
        byte[] key = ByteUtil.hexToBytes(tmkKey);
        byte[] keyLeft = ByteUtil.subBytes(key, 0, 8);
        byte[] keyRight = ByteUtil.subBytes(key, 8, 8);
        byte[] tmkChkValue = ByteUtil.hexToBytes(TmkChkValue);
        if (PosController.loadMainKey(KeyType.KEK_DXY_PRODUCE, KeyUsage.INDEX0, KeyIndex.DOUBLE, keyLeft, keyRight, tmkChkValue).success) {
            writeWorkKey(signInKeyBean);
        } else {
            showMessageAndDisconnect("主秘钥下载失败，请重试...");
        }
    }


    /**
     * Called from request callbacks, so it checks that the refresh layout has been bound before
     * changing the spinner.
     */
    public void setRefreshing(boolean refreshing){
        if (refreshLayout!=null){
            refreshLayout.setRefreshing(refreshing);
        }
    }
}
