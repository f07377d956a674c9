package com.jf.kdbpro.threelib.retrofit;

import android.content.Context;

import b.a.a0.b_2;
import b.a.f;
import b.a.k0.a_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DebugLog;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean;
import com.jf.kdbpro.common.bean.MerchantAddInfo;
import com.jf.kdbpro.common.bean.MerchantNewAddInfo;
import com.jf.kdbpro.common.bean.MerchantNewAddInfoBean;
import com.jf.kdbpro.common.bean.ModifyMerchantAddInfo;
import com.jf.kdbpro.common.bean.UserBaseInfo;
import com.jf.kdbpro.common.bean.anxin.BxListBean;
import com.jf.kdbpro.common.bean.anxin.ChaBaoBean;
import com.jf.kdbpro.common.bean.anxin.UnderwritingBean;
import com.jf.kdbpro.threelib.retrofit.api.NetService;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;
import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NetWorks {

    /**
     * Created once when the class loads, so RetrofitUtils must already be able to build its
     * instance at first use of NetWorks.
     */
    protected static NetService service = RetrofitUtils.getInstance().getRetrofits().create(NetService.class);

    /**
     * Subscribes with no handle returned, so the caller keeps nothing to stop the request later.
     */
    public static <T> void setSubscribe(f<T> observable, a_2<T> subscriber) {
        observable.b(b.a.i0.b_2.b())//被订阅者工作人员
                .c(b.a.i0.b_2.b())//被订阅者工作人员
                .a(b.a.z.b.a_2.a())//订阅者工作人员
                .a(subscriber);
    }
    /**
     * Same scheduling as setSubscribe, but returns the subscriber so the caller can keep it as a
     * handle.
     */
    public static <T> b_2 setSubscribeDisposable(f<T> observable, a_2<T> subscriber) {
        observable.b(b.a.i0.b_2.b())//被订阅者工作人员
                .c(b.a.i0.b_2.b())//被订阅者工作人员
                .a(b.a.z.b.a_2.a())//订阅者工作人员
                .c(subscriber);
        // The subscriber itself is returned as the handle, so every subscriber passed here must
        // also be a b_2. Otherwise this cast throws ClassCastException after the request has
        // already been subscribed.
        return (b_2) subscriber;
    }

    //注册
    public static b_2 Register(Map<String, String> map, a_2<CommonData> subscriber) {
        // Map2ToJsonBody can return null, and the null body is handed to the service unchanged.
        f<CommonData> observable = service.register(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //注册
    public static b_2 registerNew(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.registerNew(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //登录接口
    public static b_2 LoginPost(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doLogin(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Cash(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doD0Cash(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Sent as a plain JSON map without the signed envelope.
     */
    public static b_2 Bxlist(Map<String, String> map, a_2<BxListBean> subscriber) {
        f<BxListBean> observable = service.doBxlist(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Chabao(Map<String, String> map, a_2<ChaBaoBean> subscriber) {
        f<ChaBaoBean> observable = service.doChabao(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Underwriting(Map<String, String> map, a_2<UnderwritingBean> subscriber) {
        f<UnderwritingBean> observable = service.doUnderwriting(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 ReUnderSignSMS(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.reUndersignSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 ReUnderSign(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.reUnderSign(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 QueryBankCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 BankCodeSel(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bankCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 CityCodeSel(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.cityCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 HqBankCodeSel(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.hqBankCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 GetBankCardInf(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getBankCardInf(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Authenticate(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.authenticate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Undersign(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.undersign(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 QueryBankList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryBankList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 BankCardAuth(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bankCardAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 BankCardAuthCardPack(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bankCardAuthCardPack(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 SmsSend(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.smsSend(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 GetVerifyCode(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getVerifyCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * 上传图片
     */
    public static b_2 UploadFile(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doUploadFile(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取城市列表
    public static b_2 GetCityLists(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doGetCityLists(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //发现新版本
    public static b_2 FindNewestVersion(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doFindNewestVersion(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 TermBinding(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.termBinding(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //生成二维码
    public static b_2 GenerateQRCode(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doGenerateQRCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //重置密码
    public static b_2 Reset(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.reset(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //修改密码
    public static b_2 ModifyPassword(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doModifyPassword(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //交易查询
    public static b_2 TransactionQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doTransactionQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //切换生活
    public static b_2 SwitchLife(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.switchlife(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //检查是否有权限绑卡
    public static b_2 CheckRightAndBindCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doCheckRightAndBindCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询秒刷信息
    public static b_2 QueryCheckRightAndBindCardList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doQueryCheckRightAndBindCardList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询商户信息
    public static b_2 BaseInforRetQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.auditquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取客服群组id
    public static b_2 GetCustomerServiceGroupId(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getCustomerServiceGroupId(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //活动申请
    public static b_2 PanicBuying(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doPanicBuying(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //抢购取消
    public static b_2 PanicBuyCancel(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doPanicBuyCancel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询生活圈
    public static b_2 LifeMerchConvQueryPage(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doLifeMerchConvQueryPage(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }


    //发送消息反馈
    public static b_2 SaveFeedbackInformation(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doSaveFeedbackInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //秒刷解绑
    public static b_2 DelUndersignCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.delUndersignCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取省列表
    public static b_2 QueryProvinceList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryProvinceList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取市列表
    public static b_2 QueryCityList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryCityList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //所属代理
    public static b_2 AgentBusiCitys(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.agentBusiCitys(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //增加结算卡
    public static b_2 AddMerchantsSettleCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.addMerchantsSettleCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //编辑结算卡
    public static b_2 EditSettlementCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.editSettlementCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询商户信息
    public static b_2 BaseInfoQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.baseinfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //可用余额查询
    public static b_2 AvailableQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.availableQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //商户申请
    public static b_2 ApplyMerchants(MerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        // Goes through ObjectToJsonBody, so a null body is passed on when the device number or
        // user info is missing.
        f<CommonData> observable = service.applyMerchants(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册状态查询
    public static b_2 AuditStatusAccountQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.auditStatusaccquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询协议地址
    public static b_2 ApplycontractUrlQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.applycontractUrlQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //提交申请
    public static b_2 CommitRetA(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.commita(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 CommitRetB(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.commitb(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 CommitRetC(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.commitc(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //账户信息查询
    public static b_2 AccInfoQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.accInfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Object-valued maps use the same envelope. Each value ends up inside the encrypted reqData.
     */
    public static b_2 AccInfoUpdateA(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.accInfoupdatea(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 AccInfoUpdateB(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.accInfoupdateb(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 AccInfoUpdateC(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.accInfoupdatec(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 AuditStatusInfoQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.auditStatusinfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册审核结果查询
    public static b_2 AuditAccountRetQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.auditaccquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册提交审核
    public static b_2 AuditAccountRetCommitA(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.acccommita(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 AuditAccountRetCommitB(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.acccommitb(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 AuditAccountRetCommitC(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.acccommitc(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //交易推送
    public static b_2 SingleTransactionInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doSingleTransactionInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //D0金额限制设置
    public static b_2 D0QuotaRules(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.D0QuotaRules(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //消息列表
    public static b_2 Information(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.information(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //手势改变
    public static b_2 Gesture_change(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.gesture_change(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //授权信息查询
    public static b_2 AuthorityInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doAuthorityInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询交易流水
    public static b_2 QueryTransList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doQueryTransList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询交易状态
    public static b_2 QueryTransState(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doQueryTransState(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //PC授权
    public static b_2 MagneticCardAuthorityControllerAuthorityConfirm(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doMagneticCardAuthorityControllerAuthorityConfirm(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 MagneticCardAuthorityController(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doMagneticCardAuthorityController(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 accessForTypeA(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.accessForTypeA(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 accessForTypeB(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.accessForTypeB(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 accessForTypeC(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.accessForTypeC(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 completeImageInfoQuery(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.completeImageInfoQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 completeImageInfo(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.completeImageInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 authentication(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.authentication(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 MerchantsDetailQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchantsDetailQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 addBasicInfo(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.addBasicInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 MerchantLocation(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchantLocation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //报件申请
    public static b_2 MerOpenAccount(MerchantNewAddInfo map, Context context, a_2<CommonData> subscriber) {
        // Encrypted envelope built from the object. It needs stored user info even if the login
        // flag is off.
        f<CommonData> observable = service.merOpenAccount(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //报件再次申请
    public static b_2 Recommit(MerchantNewAddInfo map, Context context, a_2<CommonData> subscriber) {
        // Uses the builder that leaves reqData unencrypted, unlike MerOpenAccount, which encrypts
        // the same type.
        f<CommonData> observable = service.recommit(MerchantNewAddToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //提交修改申请
    public static b_2 UpdateInfoA(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.updatea(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 UpdateInfoB(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.updateb(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 UpdateInfoC(ModifyMerchantAddInfo map, Context context, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.updatec(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //商户详情查询
    public static b_2 MerchInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //交易查询
    public static b_2 PayQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.payQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 MerchantsTerminalQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchantsTerminalQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 qrCodeQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.qrCodeQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //收款码支付
    public static b_2 feeQrCodMainScan(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.feeQrCodMainScan(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 TransactionUpdateT0(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doTransactionUpdateT0(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 CustTransactionCode(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doCustTransactionCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 UserInformation(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.userInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 CustTransactionPos(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doCustTransactionPos(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //mcc二级码表
    public static b_2 MccSel(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.mccSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 salePageSel(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.salePageSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //收款码支付
    public static b_2 qrCodMainScan(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.qrCodMainScan(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 consumeNotice(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.consumeNotice(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //风控上传
    public static b_2 RiskTrans(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.riskTrans(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 AcctStatus(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.acctStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //付款
    public static b_2 swept(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.swept(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //二维码消费请求
    public static b_2 sweptQrCodeConsume(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.sweptQrCodeConsume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //费控立减+主扫
    public static b_2 OpenAppUnionScanPay(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.openAppUnionScanPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //费控立减+查询
    public static b_2 QueryAppUnionScanPay(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryAppUnionScanPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //主扫下单
    public static b_2 mainQrCodeConsume(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.mainQrCodeConsume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //验证码接口
    public static b_2 verifyCodeSend(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.verifyCodeSend(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 WithdrawDeposit(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.withdrawDeposit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //限额查询
    public static b_2 QueryWithdrawDepositLimit(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryWithdrawDepositLimit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询钱包流水
    public static b_2 QueryWalletFlow(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryWalletFlow(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 withdrawDepositNew(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.withdrawDepositNew(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 signIn(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.signIn(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }


    //签收
    public static b_2 signDelivery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.signDelivery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询用户钱包余额
    public static b_2 QueryAccountWallet(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryAccountWallet(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 QueryRemitFlow(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.queryRemitFlow(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //获取三方key
    public static b_2 GetToken(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getToken(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //飞控查询
    public static b_2 queryExpenseDetails(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.queryExpenseDetails(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //是否到达二套
    public static b_2 queryIsArriveTwoFeeTime(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.queryIsArriveTwoFeeTime(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //是否允许对比分析
    public static b_2 isAllowComparation(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.isAllowComparation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 withdrawalList(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.withdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 transQuery(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.transQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询订单
    public static b_2 transResultQuery(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.transResultQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询流水
    public static b_2 transactionList(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.transactionList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询交易统计
    public static b_2 transactionTotal(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.transactionTotal(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 erWeiwithdrawalList(Map<String, String> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.erWeiwithdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 xiaoFeiwithdrawalList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.xiaoFeiwithdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 LifeCircleStatus(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.lifeCircleStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

  //提现手续费试算
    public static b_2 WithdrawalFeeCalculation(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.withdrawalFeeCalculation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 merchantExpired(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchantExpired(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //撤销
    public static b_2 kdbCompanyReject(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.kdbCompanyReject(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //编辑提审
    public static b_2 editRegisterApply(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.editRegisterApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 professionInfoQuery(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.professionInfoQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //新注册
    public static b_2 registerApply(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.registerApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //绑卡
    public static b_2 bindingBankCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bindingBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //商户折扣率和交易限额修改
    public static b_2 merchLimitAndTransSum(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchLimitAndTransSum(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询主合同编号接口
    public static b_2 merchSelectContract(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchSelectContract(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //撤销
    public static b_2 rejectEdit(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.rejectEdit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //升级申请修改
    public static b_2 upgradeApply(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.upgradeApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //资质上传
    public static b_2 updateMerchantCerts(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.updateMerchantCerts(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 removeBind(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.removeBind(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询企业信息接口
    public static b_2 qryEnterpriseInfo(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.qryEnterpriseInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 faceRecognToken(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.faceRecognToken(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //获取报件详细信息
    public static b_2 getMerchAudInfo(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getMerchAudInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 settlementInfoAuth(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.settlementInfoAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人认证
    public static b_2 portraitLegal(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.portraitLegal(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //对公法人认证
    public static b_2 enterpriseMerchantAuth(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.enterpriseMerchantAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人认证
    public static b_2 selfEmployedMerchantAuth(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.selfEmployedMerchantAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人认证
    public static b_2 portraitAuthentication(Map<String, Object> map, a_2<CommonData> subscriber) {

        f<CommonData> observable = service.portraitAuthentication(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人手机版接口ocr身份证识别
    public static b_2 ocrIdCardUpload(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.ocrIdCardUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR营业执照识别
    public static b_2 ocrLicenseUpload(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.ocrLicenseUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡识别
    public static b_2 ocrBankCardUpload(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.ocrBankCardUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡识别(有效期)
    public static b_2 ocrBankCardUploadexpiredDate(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.ocrBankCardUploadexpiredDate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人手机版接口文件上传
    public static b_2 fileUpload(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.fileUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口注册信息完整度查询
    public static b_2 getMerchantStatus(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getMerchantStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR身份证信息提交
    public static b_2 idCardOCR(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.idCardOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡信息提交
    public static b_2 bankCardOCR(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bankCardOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR营业执照信息提交
    public static b_2 licenseOCR(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.licenseOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //注册修改
    public static b_2 merchatReport(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchatReport(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 loginBindingCheck(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.loginBindingCheck(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static b_2 loginBinding(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.loginBinding(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 identityAuth(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.identityAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Goes through MapToJsonBody, so the key request carries no deviceNo, sessionId or sign.
     */
    public static b_2 GetClientPrivateKey(Map<String, String> map, a_2<GetClientPrivateKeyBean> subscriber) {
        f<GetClientPrivateKeyBean> observable = service.getClientPrivateKey(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 signContract(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.signContract(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //机具激活
    public static b_2 installMachine(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.installMachine(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //云闪付积分
    public static b_2 integralTransFee(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.integralTransFee(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //生活台码消费请求
    public static b_2 consume(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.consume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //首次秒刷转账协议签约推送短信
    public static b_2 UndersignSMS(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.undersignSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //我的--实名认证
    public static b_2 RealAuthenticationList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.realAuthenticationList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 GetAccountInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getAccountInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 EditCompanySettlementCard(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.editCompanySettlementCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

 /**
     * 获取终端非接下发的参数信息
     */
    public static b_2 downloadNonContactPamramter(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.downloadNonContactPamramter(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * 获取终端下发成功后的调用的接口
     */
    public static b_2 downLoadFinish(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.downLoadFinish(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 AppEnvironmentalDetection(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.appEnvironmentalDetection(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 AppTestLicense(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.appTestLicense(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * The URL is passed through untouched. No envelope, encryption or signature is applied.
     */
    public static b_2 getGif(String URL, a_2<ResponseBody> subscriber) {
        f<ResponseBody> observable = service.getGif(URL);
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 BankCardAuthSMS(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.bankCardAuthSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 Change(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.change(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 EditMerchantsInfo(MerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.editMerchantsInfo(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 FaceAuth(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.faceAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 FindQktAnnounce(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.findQktAnnounce(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 FourElementsAuth(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.fourElementsAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 MerchAgentCompanyInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.merchAgentCompanyInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 ProtocolPay(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.protocolPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 QuerySellerDetialInfo(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.doQuerySellerDetialInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 QuerySubbranchList(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.querySubbranchList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 RejectedInformation(Map<String, String> map, a_2<MerchantNewAddInfoBean> subscriber) {
        f<MerchantNewAddInfoBean> observable = service.rejectedInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 accfee(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.accfee(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 certReplace(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.certReplace(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 certification(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.certification(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 commonMccs(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.commonMccs(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 contractGene(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.contractGene(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 dataSupply(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.dataSupply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 discernBankCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.discernBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 discernIdCard(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.discernIdCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 firstMccQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.firstMccQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 getAppStaticFileList(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getAppStaticFileList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 getMerchantBaseParams(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getMerchantBaseParams(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 getServiceOrderDetail(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getServiceOrderDetail(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 getServiceOrderList(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getServiceOrderList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 getWithdrawSwitchParams(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.getWithdrawSwitchParams(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 imageUpload(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.imageUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 paramterUpdate(Map<String, Object> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.paramterUpdate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 reUnderSignInto(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.reUnderSignInto(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 secondMccQuery(Map<String, String> map, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.secondMccQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static b_2 updateAuthInfo(MerchantAddInfo map, Context context, a_2<CommonData> subscriber) {
        f<CommonData> observable = service.updateAuthInfo(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * 加密方法：使用入参组装加密请求参数
     */
    public static RequestBody Map2ToJsonBody(Map<String, ?
            extends Object> map) {
        printParams(map, "CommonParams");
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String deviceNo = SystemToolUtils.getDeviceNo(NorroVanApplication.getInstance());
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            hashMap.put("deviceNo", deviceNo);
            if (map != null) {
                if (!StringUtils.isEmpty(String.
                        valueOf(map.get("token")))) {
                    // The key check goes through String.valueOf, so it also passes when the value
                    // is not a String.
                    hashMap.put("token", String.
                            valueOf(map.get("token")));
                    // The token is taken out of the caller's own map, so the caller sees the map
                    // changed afterwards. It must be removed before SM2Enc runs so that it travels
                    // as a plain top-level field and not inside reqData. On a map that refuses
                    // removal this throws, and the catch below then sends a partial envelope.
                    map.remove("token");
                }
            }
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // The login flag is re-read from the data store on every call rather than trusted from
            // memory. This decides whether sessionId takes part in the envelope and the signature.
            Config.isLogin = NorroVanApplication.getDataStore().getBoolean("is_login", false);
            if (Config.isLogin) {
                if (Config.userBaseInfo == null) {
                    // Falls back to the stored user info when the in-memory copy is gone. Without
                    // it there is no session id, so the request is not built at all.
                    Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                    if (Config.userBaseInfo == null) {
                        return null;
                    }
                }
                hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
                if (map == null) {
                    // With no parameters, reqData is omitted and the signature covers only
                    // deviceNo + sessionId + appVersion + "1".
                    hashMap.put("sign", SMEncrypt.sign(deviceNo+ Config.userBaseInfo.getSessionId() +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                } else {
                    String s2smap=SMEncrypt.SM2Enc(map);
                    hashMap.put("reqData", s2smap);
                    // The signed string is deviceNo + sessionId + encrypted reqData + appVersion +
                    // "1", and the trailing "1" matches osType. This order and these pieces must
                    // stay the same as the fields put in the map. For example, device "D1",
                    // session "S1", data "X", version "2.0" sign "D1S1X2.01".
                    hashMap.put("sign", SMEncrypt.sign(deviceNo+ Config.userBaseInfo.getSessionId() + s2smap +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                }
            } else {
                if (map == null) {
                    hashMap.put("sign", SMEncrypt.sign(deviceNo +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                } else {
                    String s2smap=SMEncrypt.SM2Enc(map);
                    hashMap.put("reqData", s2smap);
                    // When logged out, sessionId is neither sent nor signed, so the signed string
                    // is deviceNo + reqData + appVersion + "1".
                    hashMap.put("sign", SMEncrypt.sign(deviceNo +
                            s2smap +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                }
            }
        } catch(Exception e){
            DebugLog.logError(e.getMessage());
            e.printStackTrace();
        }

        // Only this final step turns the envelope into JSON. Callers of MapToJsonBody directly get
        // no deviceNo, sign or encryption.
        return MapToJsonBody(hashMap);

    }
    /**
     * Serialises the map as-is to a UTF-8 JSON body. It adds no device, session or signature
     * fields. Bxlist, Chabao, Underwriting and GetClientPrivateKey send their parameters this way.
     */
    public static RequestBody MapToJsonBody(Map<String, String> map) {
        printParams(map, "CommonParams");
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
    }
    /**
     * Same envelope as ObjectToJsonBody, specialised to MerchantAddInfo. Returns null on an empty
     * device number or missing user info.
     */
    public static RequestBody MerchantAddInfoToJsonBody(MerchantAddInfo map, Context context) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            // Session info is required even when the login flag is off; without it the method
            // returns null.
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            // Encrypts the whole serialised object. The signature below is computed over this
            // encrypted text, not over the plain JSON.
            String s2smap=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", s2smap);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // Uses the same signed-string order as Map2ToJsonBody: deviceNo + sessionId + reqData
            // + appVersion + "1".
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() +  s2smap +
                    SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }

    /**
     * Same envelope as ObjectToJsonBody, specialised to MerchantNewAddInfo, with encrypted
     * reqData.
     */
    public static RequestBody MerchantNewAddInfoToJsonBody(MerchantNewAddInfo map, Context context) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            String s2smap=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", s2smap);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() +
                    s2smap + SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }
    /**
     * Builds the same envelope but leaves reqData unencrypted.
     */
    public static RequestBody MerchantNewAddToJsonBody(MerchantNewAddInfo map, Context context) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            // Unlike the other object builders, reqData here is the plain JSON, and the signature
            // is computed over that plain text. Recommit depends on this form.
            hashMap.put("reqData", strEntity);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() + strEntity +
                    SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }
    /**
     * 加密方法：使用入参组装加密请求参数
     */
    public static RequestBody ObjectToJsonBody(Object map, Context context) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            String s2smap=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", s2smap);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() + s2smap +
                    SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }


    /**
     * Takes a null map and logs a note instead of keys.
     */
    private static void printParams(Map map, String tag) {
        if (map == null) {
            DebugLog.logDebug(tag, "不传参");
        } else {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .create();
            // only the keys are logged, so session ids and plain request values stay out of the log
            String strEntity = gson.toJson(map.keySet());
            DebugLog.logDebug(tag, strEntity);
        }
    }
}
