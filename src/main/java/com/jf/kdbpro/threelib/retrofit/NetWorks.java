/*
 * Wraps each backend endpoint of the shared Retrofit NetService in a static call that builds a
 * JSON request body, subscribes the resulting Observable on the IO scheduler with results
 * delivered on the Android main thread, and returns the caller's observer as a Disposable. Most
 * wrappers pass their parameters through Map2ToJsonBody. It adds device number, OS type and app
 * version, plus the session id when the stored login flag is set. It moves any token to the outer
 * envelope, hands the remaining parameters to SMEncrypt.SM2Enc as reqData, and signs the
 * concatenated fields with SMEncrypt.sign. Bean-based merchant calls get the same kind of envelope
 * through ObjectToJsonBody. Recommit sends its JSON through MerchantNewAddToJsonBody without
 * SMEncrypt.SM2Enc, and a few calls post their map as plain JSON through MapToJsonBody. The
 * builders share static state in Config: the login flag and a lazily loaded user info object whose
 * session id feeds both envelope and signature.
 */
package com.jf.kdbpro.threelib.retrofit;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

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

/**
 * Holds no per-instance state; every member is static, so callers use the class directly and all
 * requests share one NetService proxy and one set of builder helpers.
 */
public class NetWorks {

    /**
     * Created once, when the class is first loaded, from the singleton returned by
     * RetrofitUtils.getInstance(); every wrapper below calls through this proxy, so base URL,
     * converters and interceptors come from wherever that Retrofit object is configured.
     */
    protected static NetService service = RetrofitUtils.getInstance().getRetrofits().create(NetService.class);

    /**
     * Applies the same scheduler setup as setSubscribeDisposable but discards the result of
     * subscribe, so the caller can cancel only by keeping its own reference to the observer, which
     * is itself a Disposable.
     */
    public static <T> void setSubscribe(Observable<T> observable, DisposableObserver<T> subscriber) {
        // subscribeOn moves the subscription, and with it the upstream work, onto the RxJava IO
        // pool; observeOn then hands onNext, onError and onComplete to the Android main thread,
        // which lets observers update views directly.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())//被订阅者工作人员
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())//被订阅者工作人员
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//订阅者工作人员
                .subscribe(subscriber);
    }
    /**
     * Returns the very observer it was given once subscribeWith has attached it; disposing that
     * handle stops callbacks to the observer and disposes the upstream chain, with the upstream
     * disposal run on Schedulers.io() because of unsubscribeOn.
     */
    public static <T> Disposable setSubscribeDisposable(Observable<T> observable, DisposableObserver<T> subscriber) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())//被订阅者工作人员
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())//被订阅者工作人员
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//订阅者工作人员
                .subscribeWith(subscriber);
        // subscribeWith returns this same instance, so handing back the parameter gives the caller
        // exactly the observer it passed in, typed as a plain Disposable.
        return subscriber;
    }

    //注册
    public static Disposable Register(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // The request body is built here on the calling thread, before subscription, so device
        // lookup, encryption and signing in Map2ToJsonBody run on whatever thread calls Register;
        // only the subscribed service call is moved to the IO scheduler.
        Observable<CommonData> observable = service.register(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //注册
    public static Disposable registerNew(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // Same envelope as Register but a distinct NetService endpoint; when Map2ToJsonBody
        // returns null, because there is no device number or the login flag is set without stored
        // session data, that null goes straight into service.registerNew.
        Observable<CommonData> observable = service.registerNew(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //登录接口
    public static Disposable LoginPost(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // While the stored is_login flag is false, Map2ToJsonBody leaves sessionId out of the
        // envelope and signs deviceNo + reqData + appVersion + "1" only.
        Observable<CommonData> observable = service.doLogin(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * A "token" entry in the map is removed by Map2ToJsonBody and sent in the outer envelope
     * instead; the caller's map is changed in place, so reusing the same map for a second call
     * sends it without that key.
     */
    public static Disposable Cash(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doD0Cash(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Unlike most wrappers, this posts the map as plain JSON through MapToJsonBody: no deviceNo,
     * sessionId, reqData or sign fields are added, and the response is parsed as BxListBean rather
     * than CommonData.
     */
    public static Disposable Bxlist(Map<String, String> map, DisposableObserver<BxListBean> subscriber) {
        Observable<BxListBean> observable = service.doBxlist(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Also skips the envelope; the map's keys become the top-level fields of the JSON body, and
     * results arrive as ChaBaoBean.
     */
    public static Disposable Chabao(Map<String, String> map, DisposableObserver<ChaBaoBean> subscriber) {
        Observable<ChaBaoBean> observable = service.doChabao(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Plain JSON body like Bxlist and Chabao, answered with an UnderwritingBean; the key list is
     * still logged by printParams inside MapToJsonBody.
     */
    public static Disposable Underwriting(Map<String, String> map, DisposableObserver<UnderwritingBean> subscriber) {
        Observable<UnderwritingBean> observable = service.doUnderwriting(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable ReUnderSignSMS(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.reUndersignSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable ReUnderSign(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.reUnderSign(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Example for a logged-in call with map {"token":"t","cardNo":"c"}: the body holds deviceNo,
     * token, osType, appVersion, sessionId, reqData and sign, seven string fields, and only cardNo
     * is left for reqData.
     */
    public static Disposable QueryBankCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable BankCodeSel(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bankCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable CityCodeSel(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.cityCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable HqBankCodeSel(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.hqBankCodeSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable GetBankCardInf(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getBankCardInf(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable Authenticate(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.authenticate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable Undersign(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.undersign(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable QueryBankList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryBankList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable BankCardAuth(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bankCardAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable BankCardAuthCardPack(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bankCardAuthCardPack(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Each invocation builds a fresh envelope and signature and subscribes anew, so calling it
     * twice sends two independent requests; the earlier one keeps running unless its returned
     * Disposable is disposed.
     */
    public static Disposable SmsSend(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.smsSend(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable GetVerifyCode(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getVerifyCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * 上传图片
     */
    public static Disposable UploadFile(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // Whatever the map holds is encrypted into a single reqData string on the calling thread
        // before the request is issued, so the time spent here grows with the size of the values
        // the caller puts in the map.
        Observable<CommonData> observable = service.doUploadFile(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取城市列表
    public static Disposable GetCityLists(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doGetCityLists(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //发现新版本
    public static Disposable FindNewestVersion(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // The envelope's appVersion is read from the installed app on every call, so the version
        // reported here does not depend on anything the caller puts in the map.
        Observable<CommonData> observable = service.doFindNewestVersion(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable TermBinding(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.termBinding(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //生成二维码
    public static Disposable GenerateQRCode(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doGenerateQRCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //重置密码
    public static Disposable Reset(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // When logged out, the envelope for a non-null map has five fields (deviceNo, osType,
        // appVersion, reqData, sign), six if the map carried a non-empty token.
        Observable<CommonData> observable = service.reset(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //修改密码
    public static Disposable ModifyPassword(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doModifyPassword(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //交易查询
    public static Disposable TransactionQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doTransactionQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //切换生活
    public static Disposable SwitchLife(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.switchlife(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //检查是否有权限绑卡
    public static Disposable CheckRightAndBindCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doCheckRightAndBindCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询秒刷信息
    public static Disposable QueryCheckRightAndBindCardList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doQueryCheckRightAndBindCardList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询商户信息
    public static Disposable BaseInforRetQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // Shares its comment with BaseInfoQuery but calls NetService.auditquery; BaseInfoQuery
        // calls baseinfoquery, so the two are not interchangeable.
        Observable<CommonData> observable = service.auditquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取客服群组id
    public static Disposable GetCustomerServiceGroupId(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getCustomerServiceGroupId(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //活动申请
    public static Disposable PanicBuying(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doPanicBuying(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //抢购取消
    public static Disposable PanicBuyCancel(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doPanicBuyCancel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询生活圈
    public static Disposable LifeMerchConvQueryPage(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doLifeMerchConvQueryPage(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }


    //发送消息反馈
    public static Disposable SaveFeedbackInformation(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doSaveFeedbackInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //秒刷解绑
    public static Disposable DelUndersignCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.delUndersignCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取省列表
    public static Disposable QueryProvinceList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryProvinceList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //获取市列表
    public static Disposable QueryCityList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryCityList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //所属代理
    public static Disposable AgentBusiCitys(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.agentBusiCitys(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //增加结算卡
    public static Disposable AddMerchantsSettleCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.addMerchantsSettleCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //编辑结算卡
    public static Disposable EditSettlementCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.editSettlementCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询商户信息
    public static Disposable BaseInfoQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // Endpoint is baseinfoquery; the similarly described BaseInforRetQuery above targets
        // auditquery.
        Observable<CommonData> observable = service.baseinfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //可用余额查询
    public static Disposable AvailableQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.availableQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //商户申请
    public static Disposable ApplyMerchants(MerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // Bean-based: ObjectToJsonBody serialises the MerchantAddInfo with Gson and encrypts that
        // JSON string; it requires stored session data regardless of the login flag and returns
        // null when none is found.
        Observable<CommonData> observable = service.applyMerchants(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册状态查询
    public static Disposable AuditStatusAccountQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.auditStatusaccquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询协议地址
    public static Disposable ApplycontractUrlQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.applycontractUrlQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //提交申请
    public static Disposable CommitRetA(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // The ModifyMerchantAddInfo bean is serialised whole by Gson, whose default settings omit
        // null fields, so unset fields are absent from the JSON before it is encrypted.
        Observable<CommonData> observable = service.commita(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Identical body to CommitRetA; the A/B/C suffix only selects the endpoint, here commitb.
     */
    public static Disposable CommitRetB(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.commitb(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Same ObjectToJsonBody envelope, sent to commitc.
     */
    public static Disposable CommitRetC(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.commitc(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //账户信息查询
    public static Disposable AccInfoQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.accInfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Map<String, Object> is accepted because Map2ToJsonBody takes Map<String, ? extends Object>;
     * non-string values reach SMEncrypt.SM2Enc as they are, while a token value is turned into
     * text with String.valueOf before it goes into the envelope.
     */
    public static Disposable AccInfoUpdateA(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.accInfoupdatea(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * B and C differ from A only in the NetService method called; the body is built the same way.
     */
    public static Disposable AccInfoUpdateB(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.accInfoupdateb(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable AccInfoUpdateC(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.accInfoupdatec(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable AuditStatusInfoQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.auditStatusinfoquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册审核结果查询
    public static Disposable AuditAccountRetQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.auditaccquery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //账户注册提交审核
    public static Disposable AuditAccountRetCommitA(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // Takes Map<String, Object> like the AccInfoUpdate calls; the A, B and C commits below
        // share this body and differ only in endpoint.
        Observable<CommonData> observable = service.acccommita(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable AuditAccountRetCommitB(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.acccommitb(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable AuditAccountRetCommitC(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.acccommitc(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //交易推送
    public static Disposable SingleTransactionInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doSingleTransactionInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //D0金额限制设置
    public static Disposable D0QuotaRules(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.D0QuotaRules(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //消息列表
    public static Disposable Information(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.information(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //手势改变
    public static Disposable Gesture_change(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.gesture_change(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //授权信息查询
    public static Disposable AuthorityInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doAuthorityInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询交易流水
    public static Disposable QueryTransList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doQueryTransList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询交易状态
    public static Disposable QueryTransState(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doQueryTransState(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //PC授权
    public static Disposable MagneticCardAuthorityControllerAuthorityConfirm(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doMagneticCardAuthorityControllerAuthorityConfirm(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable MagneticCardAuthorityController(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doMagneticCardAuthorityController(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Takes Map<String, String> while accessForTypeB and accessForTypeC take Map<String, Object>;
     * all three are encoded by Map2ToJsonBody.
     */
    public static Disposable accessForTypeA(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.accessForTypeA(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable accessForTypeB(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.accessForTypeB(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable accessForTypeC(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.accessForTypeC(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable completeImageInfoQuery(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.completeImageInfoQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable completeImageInfo(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.completeImageInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable authentication(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.authentication(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable MerchantsDetailQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchantsDetailQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable addBasicInfo(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.addBasicInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable MerchantLocation(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchantLocation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //报件申请
    public static Disposable MerOpenAccount(MerchantNewAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // The first submission encrypts the MerchantNewAddInfo JSON through ObjectToJsonBody;
        // Recommit sends the same bean type but uses MerchantNewAddToJsonBody.
        Observable<CommonData> observable = service.merOpenAccount(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //报件再次申请
    public static Disposable Recommit(MerchantNewAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // MerchantNewAddToJsonBody puts the Gson JSON into reqData without passing it to
        // SMEncrypt.SM2Enc and signs that plain string, so MerOpenAccount and Recommit send
        // differently encoded reqData for the same bean.
        Observable<CommonData> observable = service.recommit(MerchantNewAddToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //提交修改申请
    public static Disposable UpdateInfoA(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // Update A/B/C all use ObjectToJsonBody with a ModifyMerchantAddInfo and differ only in
        // endpoint (updatea, updateb, updatec).
        Observable<CommonData> observable = service.updatea(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable UpdateInfoB(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.updateb(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable UpdateInfoC(ModifyMerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.updatec(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }
    //商户详情查询
    public static Disposable MerchInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //交易查询
    public static Disposable PayQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.payQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable MerchantsTerminalQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchantsTerminalQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable qrCodeQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.qrCodeQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //收款码支付
    public static Disposable feeQrCodMainScan(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        // Shares its comment with qrCodMainScan but calls feeQrCodMainScan; both take Map<String,
        // Object> and use the same envelope.
        Observable<CommonData> observable = service.feeQrCodMainScan(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable TransactionUpdateT0(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doTransactionUpdateT0(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable CustTransactionCode(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doCustTransactionCode(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable UserInformation(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.userInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable CustTransactionPos(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doCustTransactionPos(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //mcc二级码表
    public static Disposable MccSel(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.mccSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable salePageSel(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.salePageSel(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //收款码支付
    public static Disposable qrCodMainScan(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // Calls qrCodMainScan, the other endpoint described the same way as feeQrCodMainScan
        // above.
        Observable<CommonData> observable = service.qrCodMainScan(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable consumeNotice(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.consumeNotice(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //风控上传
    public static Disposable RiskTrans(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.riskTrans(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable AcctStatus(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.acctStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //付款
    public static Disposable swept(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.swept(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //二维码消费请求
    public static Disposable sweptQrCodeConsume(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.sweptQrCodeConsume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //费控立减+主扫
    public static Disposable OpenAppUnionScanPay(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.openAppUnionScanPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //费控立减+查询
    public static Disposable QueryAppUnionScanPay(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryAppUnionScanPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //主扫下单
    public static Disposable mainQrCodeConsume(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.mainQrCodeConsume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //验证码接口
    public static Disposable verifyCodeSend(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.verifyCodeSend(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable WithdrawDeposit(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // WithdrawDeposit and withdrawDepositNew call separate NetService methods with the same
        // envelope; which one a screen uses decides the endpoint hit.
        Observable<CommonData> observable = service.withdrawDeposit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //限额查询
    public static Disposable QueryWithdrawDepositLimit(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryWithdrawDepositLimit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询钱包流水
    public static Disposable QueryWalletFlow(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryWalletFlow(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable withdrawDepositNew(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.withdrawDepositNew(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable signIn(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.signIn(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }


    //签收
    public static Disposable signDelivery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.signDelivery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询用户钱包余额
    public static Disposable QueryAccountWallet(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryAccountWallet(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable QueryRemitFlow(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.queryRemitFlow(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //获取三方key
    public static Disposable GetToken(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        // Built through the normal envelope; a "token" key in the map is moved to the outer field
        // here just as for every other Map2ToJsonBody call.
        Observable<CommonData> observable = service.getToken(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //飞控查询
    public static Disposable queryExpenseDetails(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.queryExpenseDetails(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //是否到达二套
    public static Disposable queryIsArriveTwoFeeTime(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.queryIsArriveTwoFeeTime(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //是否允许对比分析
    public static Disposable isAllowComparation(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.isAllowComparation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable withdrawalList(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.withdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable transQuery(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.transQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询订单
    public static Disposable transResultQuery(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.transResultQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //查询流水
    public static Disposable transactionList(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.transactionList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询交易统计
    public static Disposable transactionTotal(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.transactionTotal(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable erWeiwithdrawalList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.erWeiwithdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable xiaoFeiwithdrawalList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.xiaoFeiwithdrawalList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable LifeCircleStatus(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.lifeCircleStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

  //提现手续费试算
    public static Disposable WithdrawalFeeCalculation(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.withdrawalFeeCalculation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable merchantExpired(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchantExpired(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //撤销
    public static Disposable kdbCompanyReject(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // Shares the comment with rejectEdit below but targets kdbCompanyReject; the two differ
        // only in endpoint.
        Observable<CommonData> observable = service.kdbCompanyReject(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //编辑提审
    public static Disposable editRegisterApply(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.editRegisterApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable professionInfoQuery(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.professionInfoQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //新注册
    public static Disposable registerApply(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.registerApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //绑卡
    public static Disposable bindingBankCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bindingBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //商户折扣率和交易限额修改
    public static Disposable merchLimitAndTransSum(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchLimitAndTransSum(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询主合同编号接口
    public static Disposable merchSelectContract(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchSelectContract(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //撤销
    public static Disposable rejectEdit(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // Calls rejectEdit, the second endpoint described the same way as kdbCompanyReject.
        Observable<CommonData> observable = service.rejectEdit(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //升级申请修改
    public static Disposable upgradeApply(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.upgradeApply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //资质上传
    public static Disposable updateMerchantCerts(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.updateMerchantCerts(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable removeBind(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.removeBind(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //查询企业信息接口
    public static Disposable qryEnterpriseInfo(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.qryEnterpriseInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable faceRecognToken(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.faceRecognToken(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //获取报件详细信息
    public static Disposable getMerchAudInfo(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getMerchAudInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable settlementInfoAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.settlementInfoAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人认证
    public static Disposable portraitLegal(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // This and the two calls described the same way below hit three different endpoints:
        // portraitLegal, selfEmployedMerchantAuth and portraitAuthentication.
        Observable<CommonData> observable = service.portraitLegal(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //对公法人认证
    public static Disposable enterpriseMerchantAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.enterpriseMerchantAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人认证
    public static Disposable selfEmployedMerchantAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.selfEmployedMerchantAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人认证
    public static Disposable portraitAuthentication(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {

        Observable<CommonData> observable = service.portraitAuthentication(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人手机版接口ocr身份证识别
    public static Disposable ocrIdCardUpload(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.ocrIdCardUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR营业执照识别
    public static Disposable ocrLicenseUpload(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.ocrLicenseUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡识别
    public static Disposable ocrBankCardUpload(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.ocrBankCardUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡识别(有效期)
    public static Disposable ocrBankCardUploadexpiredDate(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.ocrBankCardUploadexpiredDate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //法人手机版接口文件上传
    public static Disposable fileUpload(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.fileUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口注册信息完整度查询
    public static Disposable getMerchantStatus(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getMerchantStatus(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR身份证信息提交
    public static Disposable idCardOCR(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.idCardOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR银行卡信息提交
    public static Disposable bankCardOCR(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bankCardOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //法人手机版接口OCR营业执照信息提交
    public static Disposable licenseOCR(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.licenseOCR(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //注册修改
    public static Disposable merchatReport(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchatReport(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable loginBindingCheck(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.loginBindingCheck(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    public static Disposable loginBinding(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.loginBinding(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable identityAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.identityAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * Sent through MapToJsonBody with neither envelope nor signature, so the body carries only the
     * caller's map; the response is parsed as GetClientPrivateKeyBean.
     */
    public static Disposable GetClientPrivateKey(Map<String, String> map, DisposableObserver<GetClientPrivateKeyBean> subscriber) {
        Observable<GetClientPrivateKeyBean> observable = service.getClientPrivateKey(MapToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable signContract(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.signContract(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //机具激活
    public static Disposable installMachine(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.installMachine(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    //云闪付积分
    public static Disposable integralTransFee(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.integralTransFee(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //生活台码消费请求
    public static Disposable consume(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.consume(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //首次秒刷转账协议签约推送短信
    public static Disposable UndersignSMS(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.undersignSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    //我的--实名认证
    public static Disposable RealAuthenticationList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.realAuthenticationList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable GetAccountInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getAccountInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable EditCompanySettlementCard(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.editCompanySettlementCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

 /**
     * 获取终端非接下发的参数信息
     */
    public static Disposable downloadNonContactPamramter(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        // Ordering between this call and downLoadFinish is left to the caller; here they are two
        // independent subscriptions with no link between them.
        Observable<CommonData> observable = service.downloadNonContactPamramter(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }
    /**
     * 获取终端下发成功后的调用的接口
     */
    public static Disposable downLoadFinish(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.downLoadFinish(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable AppEnvironmentalDetection(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.appEnvironmentalDetection(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable AppTestLicense(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.appTestLicense(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Takes a URL string instead of parameters and returns the raw ResponseBody, so no envelope,
     * encryption or signing is applied; the observer receives the body on the main thread and has
     * to consume and close it.
     */
    public static Disposable getGif(String URL, DisposableObserver<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = service.getGif(URL);
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable BankCardAuthSMS(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.bankCardAuthSMS(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable Change(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.change(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable EditMerchantsInfo(MerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // Sends a MerchantAddInfo through ObjectToJsonBody, the same encoding ApplyMerchants uses,
        // to the editMerchantsInfo endpoint.
        Observable<CommonData> observable = service.editMerchantsInfo(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable FaceAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.faceAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable FindQktAnnounce(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.findQktAnnounce(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable FourElementsAuth(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.fourElementsAuth(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable MerchAgentCompanyInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.merchAgentCompanyInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable ProtocolPay(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.protocolPay(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable QuerySellerDetialInfo(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.doQuerySellerDetialInfo(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable QuerySubbranchList(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.querySubbranchList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * Uses the Map2ToJsonBody envelope but declares the response as MerchantNewAddInfoBean, the
     * bean type that MerOpenAccount and Recommit submit, instead of CommonData.
     */
    public static Disposable RejectedInformation(Map<String, String> map, DisposableObserver<MerchantNewAddInfoBean> subscriber) {
        Observable<MerchantNewAddInfoBean> observable = service.rejectedInformation(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable accfee(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.accfee(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable certReplace(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.certReplace(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable certification(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.certification(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable commonMccs(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.commonMccs(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable contractGene(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.contractGene(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable dataSupply(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.dataSupply(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable discernBankCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.discernBankCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable discernIdCard(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.discernIdCard(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable firstMccQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.firstMccQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable getAppStaticFileList(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getAppStaticFileList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable getMerchantBaseParams(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getMerchantBaseParams(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable getServiceOrderDetail(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getServiceOrderDetail(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable getServiceOrderList(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getServiceOrderList(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable getWithdrawSwitchParams(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.getWithdrawSwitchParams(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable imageUpload(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.imageUpload(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable paramterUpdate(Map<String, Object> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.paramterUpdate(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable reUnderSignInto(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.reUnderSignInto(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable secondMccQuery(Map<String, String> map, DisposableObserver<CommonData> subscriber) {
        Observable<CommonData> observable = service.secondMccQuery(Map2ToJsonBody(map));
        return setSubscribeDisposable(observable, subscriber);
    }

    public static Disposable updateAuthInfo(MerchantAddInfo map, Context context, DisposableObserver<CommonData> subscriber) {
        // Reuses the MerchantAddInfo bean and the ObjectToJsonBody envelope, as ApplyMerchants and
        // EditMerchantsInfo do, sending to updateAuthInfo.
        Observable<CommonData> observable = service.updateAuthInfo(ObjectToJsonBody(map, context));
        return setSubscribeDisposable(observable, subscriber);
    }

    /**
     * 加密方法：使用入参组装加密请求参数
     */
    public static RequestBody Map2ToJsonBody(Map<String, ?
            extends Object> map) {
        // The key list is logged before the token is removed below, so "token" still appears among
        // the logged keys.
        printParams(map, "CommonParams");
        // hashMap is the outer envelope and holds only String values; apart from the token, the
        // caller's parameters travel only inside reqData.
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            // The device number is looked up through the application instance, not a
            // caller-supplied Context, on every call.
            String deviceNo = SystemToolUtils.getDeviceNo(NorroVanApplication.getInstance());
            // Without a device number no body is built and null is returned; the wrapper still
            // passes that null to its service method and subscribes.
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            hashMap.put("deviceNo", deviceNo);
            // Worked example: map {"token":"t1","amount":"5"} puts "t1" in the envelope's token
            // field and leaves {"amount":"5"} to be encrypted as reqData.
            if (map != null) {
                if (!StringUtils.isEmpty(String.
                        valueOf(map.get("token")))) {
                    hashMap.put("token", String.
                            valueOf(map.get("token")));
                    // Removal has to happen before SMEncrypt.SM2Enc below so the token stays out
                    // of reqData; it also changes the caller's map, and if that map does not
                    // support removal the exception is caught below and a body holding only
                    // deviceNo is returned.
                    map.remove("token");
                }
            }
            // The sign strings below append the literal "1" separately instead of reading this
            // value, so osType and those literals have to be changed together.
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // The login flag is re-read from the data store on every request and written into the
            // shared Config.isLogin, so a flag change saved elsewhere takes effect on the next
            // call.
            Config.isLogin = NorroVanApplication.getDataStore().getBoolean("is_login", false);
            if (Config.isLogin) {
                // Session info is cached in Config.userBaseInfo after the first load from the data
                // store key "sessionid"; if the flag says logged in but nothing is stored, null is
                // returned and no envelope is built.
                if (Config.userBaseInfo == null) {
                    Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                    if (Config.userBaseInfo == null) {
                        return null;
                    }
                }
                hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
                // With no parameters there is no reqData field, and the signed string is deviceNo
                // + sessionId + appVersion + "1"; for deviceNo "D", session "S" and version "2.0"
                // it is "DS2.01".
                if (map == null) {
                    hashMap.put("sign", SMEncrypt.sign(deviceNo+ Config.userBaseInfo.getSessionId() +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                } else {
                    // The map itself, minus token, is handed to SMEncrypt.SM2Enc; the bean-based
                    // builders below pass a Gson JSON string instead, so the two paths rely on
                    // different SM2Enc overloads.
                    String encryptedReqData=SMEncrypt.SM2Enc(map);
                    hashMap.put("reqData", encryptedReqData);
                    // Concatenation order is deviceNo, sessionId, reqData, appVersion, then "1",
                    // with no separators; the same string placed in reqData is the one signed, so
                    // the two must stay identical.
                    hashMap.put("sign", SMEncrypt.sign(deviceNo+ Config.userBaseInfo.getSessionId() + encryptedReqData +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                }
            } else {
                // Logged-out requests leave sessionId out of both the envelope and the signature:
                // the signed string for a null map is deviceNo + appVersion + "1".
                if (map == null) {
                    hashMap.put("sign", SMEncrypt.sign(deviceNo +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                } else {
                    String encryptedReqData=SMEncrypt.SM2Enc(map);
                    hashMap.put("reqData", encryptedReqData);
                    // For deviceNo "D", reqData "E" and version "2.0" the signed string is
                    // "DE2.01".
                    hashMap.put("sign", SMEncrypt.sign(deviceNo +
                            encryptedReqData +
                            SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
                }
            }
        } catch(Exception e){
            // Failures in device lookup, token removal, encryption or signing are only logged;
            // execution falls through and whatever part of the envelope was already filled is
            // still sent, for example deviceNo without reqData or sign.
            DebugLog.logError(e.getMessage());
            e.printStackTrace();
        }

        // Every path that does not return null early ends here, converting the String-only
        // envelope to a JSON body.
        return MapToJsonBody(hashMap);

    }
    /**
     * Serialises a String map straight to a JSON request body; it is the final step of every
     * envelope builder and the whole body for the plain-JSON calls, and Gson writes a null map as
     * the text null.
     */
    public static RequestBody MapToJsonBody(Map<String, String> map) {
        printParams(map, "CommonParams");
        // enableComplexMapKeySerialization only changes output for non-primitive map keys; with
        // String keys the result is the usual object form, such as {"deviceNo":"D","osType":"1"}.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
    }
    /**
     * Builds an encrypted, session-bound envelope typed to MerchantAddInfo; Gson serialisation
     * runs before the try block, so an error there reaches the caller instead of being caught.
     */
    public static RequestBody MerchantAddInfoToJsonBody(MerchantAddInfo map, Context context) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            // The device number comes from the passed Context here, while appVersion below is
            // still read through the application instance.
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            // No login-flag check: session data is required unconditionally, and null is returned
            // when none is cached or stored.
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            // The whole bean's JSON string is encrypted as one value, so reqData carries the
            // encrypted form of every serialised field.
            String encryptedReqData=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", encryptedReqData);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // Same concatenation order as the logged-in map path: deviceNo, sessionId, reqData,
            // appVersion, "1".
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() +  encryptedReqData +
                    SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            // Exceptions are printed to the stack trace only, not sent to DebugLog, and the partly
            // filled envelope is still returned.
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }

    /**
     * Same steps as MerchantAddInfoToJsonBody, applied to a MerchantNewAddInfo bean; reqData is
     * encrypted and signed in the same field order.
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
            String encryptedReqData=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", encryptedReqData);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() +
                    encryptedReqData + SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(hashMap);
    }
    /**
     * Also takes a MerchantNewAddInfo, but places the Gson JSON in reqData without passing it to
     * SMEncrypt.SM2Enc; compared with MerchantNewAddInfoToJsonBody, only reqData and, through it,
     * sign differ.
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
            // reqData here is readable JSON, for example {"name":"x"}, rather than the output of
            // SMEncrypt.SM2Enc.
            hashMap.put("reqData", strEntity);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // The signature covers the plain JSON string, matching what was placed in reqData.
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
        // Encoder for the bean-based wrappers: any object is serialised by Gson, encrypted as one
        // string and wrapped with deviceNo, sessionId, osType, appVersion and sign; serialisation
        // happens before the try block, so Gson errors are not caught here.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        String strEntity = gson.toJson(map);
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            // As in the other bean builders, the device number comes from the caller's Context and
            // a blank result yields a null body.
            String deviceNo = SystemToolUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceNo)) {
                return null;
            }
            // Session data is loaded or reused regardless of Config.isLogin, so these calls return
            // null when nothing is stored under "sessionid".
            if (Config.userBaseInfo == null) {
                Config.userBaseInfo = (UserBaseInfo) NorroVanApplication.getDataStore().getObject("sessionid");
                if (Config.userBaseInfo == null) {
                    return null;
                }
            }
            hashMap.put("deviceNo", deviceNo);
            hashMap.put("sessionId", Config.userBaseInfo.getSessionId());
            String encryptedReqData=SMEncrypt.SM2Enc(strEntity);
            hashMap.put("reqData", encryptedReqData);
            hashMap.put("osType", "1");
            hashMap.put("appVersion", SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()));
            // Signed string is deviceNo + sessionId + encrypted reqData + appVersion + "1", the
            // same layout Map2ToJsonBody uses when logged in.
            hashMap.put("sign", SMEncrypt.sign(   deviceNo+ Config.userBaseInfo.getSessionId() + encryptedReqData +
                    SystemToolUtils.getAppVersion(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, in which case the body holds only the fields put
        // before the failure.
        return MapToJsonBody(hashMap);
    }


    /**
     * Debug trace of which parameters a request carries; it is called from Map2ToJsonBody and
     * MapToJsonBody, and a null map logs a fixed marker instead of a key list.
     */
    private static void printParams(Map map, String tag) {
        if (map == null) {
            DebugLog.logDebug(tag, "不传参");
        } else {
            // Gson turns map.keySet() into a JSON array such as ["amount","token"], ordered by the
            // map's own iteration order.
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .create();
            // only the keys are logged, so session ids and plain request values stay out of the log
            String strEntity = gson.toJson(map.keySet());
            DebugLog.logDebug(tag, strEntity);
        }
    }
}
