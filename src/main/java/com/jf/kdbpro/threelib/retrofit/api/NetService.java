/*
 * Declares the main backend's endpoints for Retrofit, which builds the implementation from these
 * annotations, one HTTP call per method. Every method but getGif POSTs a caller-built okhttp
 * RequestBody to the path in its @POST, and each such method's name equals that path without
 * ".do". Replies are decoded into CommonData, except for five methods with their own bean type,
 * while getGif returns the raw body. Each call comes back as an RxJava 2 Observable for the caller
 * to subscribe to.
 */
package com.jf.kdbpro.threelib.retrofit.api;

import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean;
import com.jf.kdbpro.common.bean.MerchantNewAddInfoBean;
import com.jf.kdbpro.common.bean.anxin.BxListBean;
import com.jf.kdbpro.common.bean.anxin.ChaBaoBean;
import com.jf.kdbpro.common.bean.anxin.UnderwritingBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 主后台接口。每个方法 POST 到自己的路径 (相对 RetrofitUtils 的基地址)，请求体为 NetWorks 组装的 JSON 报文。
 * 路径只在这里定义：后台替身 (stubs/.../BackendServer) 通过反射读取这些注解。
 */
public interface NetService {

    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's path: with a
     * base ending in api/, register.do becomes api/register.do. A leading slash would resolve from
     * the host root and drop the base path instead. Retrofit also requires the base URL to end in
     * a slash.
     */
    @POST("register.do")
    Observable<CommonData> register(@Body RequestBody body);

    /**
     * register.do, registerNew.do and, further down, registerApply.do are separate paths. The
     * server sees only the annotation string, so renaming a Java method changes nothing on the
     * wire, while editing the string changes which endpoint is called.
     */
    @POST("registerNew.do")
    Observable<CommonData> registerNew(@Body RequestBody body);

    /**
     * The RequestBody is sent as given: Retrofit applies no converter to an okhttp RequestBody,
     * and the Content-Type header comes from the body's own media type, so the caller decides the
     * encoding.
     */
    @POST("doLogin.do")
    Observable<CommonData> doLogin(@Body RequestBody body);

    /**
     * Calling a method only builds the Observable, and no request leaves until something
     * subscribes. Each further subscription sends the request again, so subscribing twice to one
     * Observable posts doD0Cash.do twice.
     */
    @POST("doD0Cash.do")
    Observable<CommonData> doD0Cash(@Body RequestBody body);

    /**
     * doBxlist, doChabao and doUnderwriting decode into their own beans instead of CommonData. The
     * declared type is what Retrofit's converter targets, so a change here must match the reply's
     * shape, or decoding fails and the Observable errors.
     */
    @POST("doBxlist.do")
    Observable<BxListBean> doBxlist(@Body RequestBody body);

    /**
     * For these body-typed Observables, Retrofit's RxJava adapter emits the decoded reply only for
     * 2xx status codes. Any other status arrives in onError as an HttpException, and network
     * failures arrive as an IOException.
     */
    @POST("doChabao.do")
    Observable<ChaBaoBean> doChabao(@Body RequestBody body);

    @POST("doUnderwriting.do")
    Observable<UnderwritingBean> doUnderwriting(@Body RequestBody body);

    /**
     * reUndersignSMS.do and reUnderSign.do differ in letter case (Undersign against UnderSign) as
     * well as in suffix. URL paths are case-sensitive, so each string must be kept exactly as
     * written.
     */
    @POST("reUndersignSMS.do")
    Observable<CommonData> reUndersignSMS(@Body RequestBody body);

    @POST("reUnderSign.do")
    Observable<CommonData> reUnderSign(@Body RequestBody body);

    @POST("queryBankCard.do")
    Observable<CommonData> queryBankCard(@Body RequestBody body);

    @POST("bankCodeSel.do")
    Observable<CommonData> bankCodeSel(@Body RequestBody body);

    /**
     * cityCodeSel.do, doGetCityLists.do, queryCityList.do and agentBusiCitys.do are four distinct
     * paths; similar names here never make two methods interchangeable.
     */
    @POST("cityCodeSel.do")
    Observable<CommonData> cityCodeSel(@Body RequestBody body);

    @POST("hqBankCodeSel.do")
    Observable<CommonData> hqBankCodeSel(@Body RequestBody body);

    @POST("getBankCardInf.do")
    Observable<CommonData> getBankCardInf(@Body RequestBody body);

    /**
     * authenticate.do, authentication.do, identityAuth.do and the several paths ending in Auth
     * below are all distinct endpoints, and near-identical names are not aliases of one another.
     */
    @POST("authenticate.do")
    Observable<CommonData> authenticate(@Body RequestBody body);

    @POST("undersign.do")
    Observable<CommonData> undersign(@Body RequestBody body);

    @POST("queryBankList.do")
    Observable<CommonData> queryBankList(@Body RequestBody body);

    /**
     * bankCardAuth.do, bankCardAuthCardPack.do and, further down, bankCardAuthSMS.do share a
     * prefix but are three separate endpoints.
     */
    @POST("bankCardAuth.do")
    Observable<CommonData> bankCardAuth(@Body RequestBody body);

    @POST("bankCardAuthCardPack.do")
    Observable<CommonData> bankCardAuthCardPack(@Body RequestBody body);

    @POST("smsSend.do")
    Observable<CommonData> smsSend(@Body RequestBody body);

    @POST("getVerifyCode.do")
    Observable<CommonData> getVerifyCode(@Body RequestBody body);

    /**
     * doUploadFile.do, fileUpload.do and imageUpload.do take the same RequestBody parameter. What
     * an upload carries depends on how the caller builds that body, and a MultipartBody can be
     * passed since it is a RequestBody.
     */
    @POST("doUploadFile.do")
    Observable<CommonData> doUploadFile(@Body RequestBody body);

    @POST("doGetCityLists.do")
    Observable<CommonData> doGetCityLists(@Body RequestBody body);

    @POST("doFindNewestVersion.do")
    Observable<CommonData> doFindNewestVersion(@Body RequestBody body);

    @POST("termBinding.do")
    Observable<CommonData> termBinding(@Body RequestBody body);

    @POST("doGenerateQRCode.do")
    Observable<CommonData> doGenerateQRCode(@Body RequestBody body);

    @POST("reset.do")
    Observable<CommonData> reset(@Body RequestBody body);

    @POST("doModifyPassword.do")
    Observable<CommonData> doModifyPassword(@Body RequestBody body);

    @POST("doTransactionQuery.do")
    Observable<CommonData> doTransactionQuery(@Body RequestBody body);

    @POST("switchlife.do")
    Observable<CommonData> switchlife(@Body RequestBody body);

    @POST("doCheckRightAndBindCard.do")
    Observable<CommonData> doCheckRightAndBindCard(@Body RequestBody body);

    @POST("doQueryCheckRightAndBindCardList.do")
    Observable<CommonData> doQueryCheckRightAndBindCardList(@Body RequestBody body);

    /**
     * auditquery.do, auditStatusaccquery.do, auditaccquery.do and auditStatusinfoquery.do end in
     * lower-case query, and the whole string is matched literally.
     */
    @POST("auditquery.do")
    Observable<CommonData> auditquery(@Body RequestBody body);

    @POST("getCustomerServiceGroupId.do")
    Observable<CommonData> getCustomerServiceGroupId(@Body RequestBody body);

    @POST("doPanicBuying.do")
    Observable<CommonData> doPanicBuying(@Body RequestBody body);

    @POST("doPanicBuyCancel.do")
    Observable<CommonData> doPanicBuyCancel(@Body RequestBody body);

    @POST("doLifeMerchConvQueryPage.do")
    Observable<CommonData> doLifeMerchConvQueryPage(@Body RequestBody body);

    @POST("doSaveFeedbackInformation.do")
    Observable<CommonData> doSaveFeedbackInformation(@Body RequestBody body);

    @POST("delUndersignCard.do")
    Observable<CommonData> delUndersignCard(@Body RequestBody body);

    @POST("queryProvinceList.do")
    Observable<CommonData> queryProvinceList(@Body RequestBody body);

    @POST("queryCityList.do")
    Observable<CommonData> queryCityList(@Body RequestBody body);

    @POST("agentBusiCitys.do")
    Observable<CommonData> agentBusiCitys(@Body RequestBody body);

    @POST("addMerchantsSettleCard.do")
    Observable<CommonData> addMerchantsSettleCard(@Body RequestBody body);

    @POST("editSettlementCard.do")
    Observable<CommonData> editSettlementCard(@Body RequestBody body);

    @POST("baseinfoquery.do")
    Observable<CommonData> baseinfoquery(@Body RequestBody body);

    @POST("availableQuery.do")
    Observable<CommonData> availableQuery(@Body RequestBody body);

    @POST("applyMerchants.do")
    Observable<CommonData> applyMerchants(@Body RequestBody body);

    @POST("auditStatusaccquery.do")
    Observable<CommonData> auditStatusaccquery(@Body RequestBody body);

    @POST("applycontractUrlQuery.do")
    Observable<CommonData> applycontractUrlQuery(@Body RequestBody body);

    /**
     * commita, commitb and commitc, and the accInfoupdate, acccommit, accessForType and update
     * trios below, are endpoints whose paths differ only in the last letter. Every method in a
     * trio takes and returns the same types, so calling the wrong one compiles and silently
     * reaches a different endpoint.
     */
    @POST("commita.do")
    Observable<CommonData> commita(@Body RequestBody body);

    @POST("commitb.do")
    Observable<CommonData> commitb(@Body RequestBody body);

    @POST("commitc.do")
    Observable<CommonData> commitc(@Body RequestBody body);

    @POST("accInfoquery.do")
    Observable<CommonData> accInfoquery(@Body RequestBody body);

    @POST("accInfoupdatea.do")
    Observable<CommonData> accInfoupdatea(@Body RequestBody body);

    @POST("accInfoupdateb.do")
    Observable<CommonData> accInfoupdateb(@Body RequestBody body);

    @POST("accInfoupdatec.do")
    Observable<CommonData> accInfoupdatec(@Body RequestBody body);

    @POST("auditStatusinfoquery.do")
    Observable<CommonData> auditStatusinfoquery(@Body RequestBody body);

    @POST("auditaccquery.do")
    Observable<CommonData> auditaccquery(@Body RequestBody body);

    @POST("acccommita.do")
    Observable<CommonData> acccommita(@Body RequestBody body);

    @POST("acccommitb.do")
    Observable<CommonData> acccommitb(@Body RequestBody body);

    @POST("acccommitc.do")
    Observable<CommonData> acccommitc(@Body RequestBody body);

    @POST("doSingleTransactionInfo.do")
    Observable<CommonData> doSingleTransactionInfo(@Body RequestBody body);

    /**
     * The path starts with a capital D, and the method name copies it because names and paths are
     * kept identical throughout this interface.
     */
    @POST("D0QuotaRules.do")
    Observable<CommonData> D0QuotaRules(@Body RequestBody body);

    @POST("information.do")
    Observable<CommonData> information(@Body RequestBody body);

    /**
     * gesture_change.do is the only path here with an underscore, and the method name keeps it
     * too.
     */
    @POST("gesture_change.do")
    Observable<CommonData> gesture_change(@Body RequestBody body);

    @POST("doAuthorityInfo.do")
    Observable<CommonData> doAuthorityInfo(@Body RequestBody body);

    /**
     * doQueryTransList.do, transactionList.do, doTransactionQuery.do and transQuery.do are
     * distinct endpoints despite overlapping names.
     */
    @POST("doQueryTransList.do")
    Observable<CommonData> doQueryTransList(@Body RequestBody body);

    @POST("doQueryTransState.do")
    Observable<CommonData> doQueryTransState(@Body RequestBody body);

    @POST("doMagneticCardAuthorityControllerAuthorityConfirm.do")
    Observable<CommonData> doMagneticCardAuthorityControllerAuthorityConfirm(@Body RequestBody body);

    @POST("doMagneticCardAuthorityController.do")
    Observable<CommonData> doMagneticCardAuthorityController(@Body RequestBody body);

    @POST("accessForTypeA.do")
    Observable<CommonData> accessForTypeA(@Body RequestBody body);

    @POST("accessForTypeB.do")
    Observable<CommonData> accessForTypeB(@Body RequestBody body);

    @POST("accessForTypeC.do")
    Observable<CommonData> accessForTypeC(@Body RequestBody body);

    @POST("completeImageInfoQuery.do")
    Observable<CommonData> completeImageInfoQuery(@Body RequestBody body);

    @POST("completeImageInfo.do")
    Observable<CommonData> completeImageInfo(@Body RequestBody body);

    @POST("authentication.do")
    Observable<CommonData> authentication(@Body RequestBody body);

    @POST("merchantsDetailQuery.do")
    Observable<CommonData> merchantsDetailQuery(@Body RequestBody body);

    @POST("addBasicInfo.do")
    Observable<CommonData> addBasicInfo(@Body RequestBody body);

    @POST("merchantLocation.do")
    Observable<CommonData> merchantLocation(@Body RequestBody body);

    @POST("merOpenAccount.do")
    Observable<CommonData> merOpenAccount(@Body RequestBody body);

    @POST("recommit.do")
    Observable<CommonData> recommit(@Body RequestBody body);

    @POST("updatea.do")
    Observable<CommonData> updatea(@Body RequestBody body);

    @POST("updateb.do")
    Observable<CommonData> updateb(@Body RequestBody body);

    @POST("updatec.do")
    Observable<CommonData> updatec(@Body RequestBody body);

    @POST("merchInfo.do")
    Observable<CommonData> merchInfo(@Body RequestBody body);

    @POST("payQuery.do")
    Observable<CommonData> payQuery(@Body RequestBody body);

    @POST("merchantsTerminalQuery.do")
    Observable<CommonData> merchantsTerminalQuery(@Body RequestBody body);

    @POST("qrCodeQuery.do")
    Observable<CommonData> qrCodeQuery(@Body RequestBody body);

    @POST("feeQrCodMainScan.do")
    Observable<CommonData> feeQrCodMainScan(@Body RequestBody body);

    @POST("doTransactionUpdateT0.do")
    Observable<CommonData> doTransactionUpdateT0(@Body RequestBody body);

    @POST("doCustTransactionCode.do")
    Observable<CommonData> doCustTransactionCode(@Body RequestBody body);

    @POST("userInformation.do")
    Observable<CommonData> userInformation(@Body RequestBody body);

    @POST("doCustTransactionPos.do")
    Observable<CommonData> doCustTransactionPos(@Body RequestBody body);

    @POST("mccSel.do")
    Observable<CommonData> mccSel(@Body RequestBody body);

    @POST("salePageSel.do")
    Observable<CommonData> salePageSel(@Body RequestBody body);

    /**
     * qrCodMainScan.do and feeQrCodMainScan.do write QrCod, while qrCodeQuery.do and the consume
     * paths write QrCode. Paths are matched literally, so each string must be copied with its
     * exact letters.
     */
    @POST("qrCodMainScan.do")
    Observable<CommonData> qrCodMainScan(@Body RequestBody body);

    @POST("consumeNotice.do")
    Observable<CommonData> consumeNotice(@Body RequestBody body);

    @POST("riskTrans.do")
    Observable<CommonData> riskTrans(@Body RequestBody body);

    @POST("acctStatus.do")
    Observable<CommonData> acctStatus(@Body RequestBody body);

    @POST("swept.do")
    Observable<CommonData> swept(@Body RequestBody body);

    @POST("sweptQrCodeConsume.do")
    Observable<CommonData> sweptQrCodeConsume(@Body RequestBody body);

    @POST("openAppUnionScanPay.do")
    Observable<CommonData> openAppUnionScanPay(@Body RequestBody body);

    @POST("queryAppUnionScanPay.do")
    Observable<CommonData> queryAppUnionScanPay(@Body RequestBody body);

    @POST("mainQrCodeConsume.do")
    Observable<CommonData> mainQrCodeConsume(@Body RequestBody body);

    @POST("verifyCodeSend.do")
    Observable<CommonData> verifyCodeSend(@Body RequestBody body);

    @POST("withdrawDeposit.do")
    Observable<CommonData> withdrawDeposit(@Body RequestBody body);

    @POST("queryWithdrawDepositLimit.do")
    Observable<CommonData> queryWithdrawDepositLimit(@Body RequestBody body);

    @POST("queryWalletFlow.do")
    Observable<CommonData> queryWalletFlow(@Body RequestBody body);

    /**
     * withdrawDeposit.do and withdrawDepositNew.do are separate endpoints; adding or dropping the
     * New suffix calls the other one.
     */
    @POST("withdrawDepositNew.do")
    Observable<CommonData> withdrawDepositNew(@Body RequestBody body);

    @POST("signIn.do")
    Observable<CommonData> signIn(@Body RequestBody body);

    @POST("signDelivery.do")
    Observable<CommonData> signDelivery(@Body RequestBody body);

    @POST("queryAccountWallet.do")
    Observable<CommonData> queryAccountWallet(@Body RequestBody body);

    @POST("queryRemitFlow.do")
    Observable<CommonData> queryRemitFlow(@Body RequestBody body);

    @POST("getToken.do")
    Observable<CommonData> getToken(@Body RequestBody body);

    @POST("queryExpenseDetails.do")
    Observable<CommonData> queryExpenseDetails(@Body RequestBody body);

    @POST("queryIsArriveTwoFeeTime.do")
    Observable<CommonData> queryIsArriveTwoFeeTime(@Body RequestBody body);

    @POST("isAllowComparation.do")
    Observable<CommonData> isAllowComparation(@Body RequestBody body);

    @POST("withdrawalList.do")
    Observable<CommonData> withdrawalList(@Body RequestBody body);

    @POST("transQuery.do")
    Observable<CommonData> transQuery(@Body RequestBody body);

    @POST("transResultQuery.do")
    Observable<CommonData> transResultQuery(@Body RequestBody body);

    @POST("transactionList.do")
    Observable<CommonData> transactionList(@Body RequestBody body);

    @POST("transactionTotal.do")
    Observable<CommonData> transactionTotal(@Body RequestBody body);

    @POST("erWeiwithdrawalList.do")
    Observable<CommonData> erWeiwithdrawalList(@Body RequestBody body);

    @POST("xiaoFeiwithdrawalList.do")
    Observable<CommonData> xiaoFeiwithdrawalList(@Body RequestBody body);

    @POST("lifeCircleStatus.do")
    Observable<CommonData> lifeCircleStatus(@Body RequestBody body);

    @POST("withdrawalFeeCalculation.do")
    Observable<CommonData> withdrawalFeeCalculation(@Body RequestBody body);

    @POST("merchantExpired.do")
    Observable<CommonData> merchantExpired(@Body RequestBody body);

    /**
     * kdbCompanyReject.do, rejectEdit.do and rejectedInformation.do are separate paths, and only
     * rejectedInformation decodes into its own bean.
     */
    @POST("kdbCompanyReject.do")
    Observable<CommonData> kdbCompanyReject(@Body RequestBody body);

    @POST("editRegisterApply.do")
    Observable<CommonData> editRegisterApply(@Body RequestBody body);

    @POST("professionInfoQuery.do")
    Observable<CommonData> professionInfoQuery(@Body RequestBody body);

    @POST("registerApply.do")
    Observable<CommonData> registerApply(@Body RequestBody body);

    @POST("bindingBankCard.do")
    Observable<CommonData> bindingBankCard(@Body RequestBody body);

    @POST("merchLimitAndTransSum.do")
    Observable<CommonData> merchLimitAndTransSum(@Body RequestBody body);

    @POST("merchSelectContract.do")
    Observable<CommonData> merchSelectContract(@Body RequestBody body);

    @POST("rejectEdit.do")
    Observable<CommonData> rejectEdit(@Body RequestBody body);

    @POST("upgradeApply.do")
    Observable<CommonData> upgradeApply(@Body RequestBody body);

    @POST("updateMerchantCerts.do")
    Observable<CommonData> updateMerchantCerts(@Body RequestBody body);

    @POST("removeBind.do")
    Observable<CommonData> removeBind(@Body RequestBody body);

    @POST("qryEnterpriseInfo.do")
    Observable<CommonData> qryEnterpriseInfo(@Body RequestBody body);

    @POST("faceRecognToken.do")
    Observable<CommonData> faceRecognToken(@Body RequestBody body);

    @POST("getMerchAudInfo.do")
    Observable<CommonData> getMerchAudInfo(@Body RequestBody body);

    @POST("settlementInfoAuth.do")
    Observable<CommonData> settlementInfoAuth(@Body RequestBody body);

    @POST("portraitLegal.do")
    Observable<CommonData> portraitLegal(@Body RequestBody body);

    @POST("enterpriseMerchantAuth.do")
    Observable<CommonData> enterpriseMerchantAuth(@Body RequestBody body);

    @POST("selfEmployedMerchantAuth.do")
    Observable<CommonData> selfEmployedMerchantAuth(@Body RequestBody body);

    @POST("portraitAuthentication.do")
    Observable<CommonData> portraitAuthentication(@Body RequestBody body);

    @POST("ocrIdCardUpload.do")
    Observable<CommonData> ocrIdCardUpload(@Body RequestBody body);

    /**
     * ocrIdCardUpload.do, idCardOCR.do and discernIdCard.do are three distinct paths, and the same
     * holds for the license and bank card groups.
     */
    @POST("ocrLicenseUpload.do")
    Observable<CommonData> ocrLicenseUpload(@Body RequestBody body);

    @POST("ocrBankCardUpload.do")
    Observable<CommonData> ocrBankCardUpload(@Body RequestBody body);

    @POST("ocrBankCardUploadexpiredDate.do")
    Observable<CommonData> ocrBankCardUploadexpiredDate(@Body RequestBody body);

    @POST("fileUpload.do")
    Observable<CommonData> fileUpload(@Body RequestBody body);

    @POST("getMerchantStatus.do")
    Observable<CommonData> getMerchantStatus(@Body RequestBody body);

    @POST("idCardOCR.do")
    Observable<CommonData> idCardOCR(@Body RequestBody body);

    @POST("bankCardOCR.do")
    Observable<CommonData> bankCardOCR(@Body RequestBody body);

    @POST("licenseOCR.do")
    Observable<CommonData> licenseOCR(@Body RequestBody body);

    @POST("merchatReport.do")
    Observable<CommonData> merchatReport(@Body RequestBody body);

    @POST("loginBindingCheck.do")
    Observable<CommonData> loginBindingCheck(@Body RequestBody body);

    @POST("loginBinding.do")
    Observable<CommonData> loginBinding(@Body RequestBody body);

    @POST("identityAuth.do")
    Observable<CommonData> identityAuth(@Body RequestBody body);

    /**
     * getClientPrivateKey.do decodes into GetClientPrivateKeyBean rather than CommonData. As with
     * the other typed replies, a body that cannot be parsed into that type makes the Observable
     * emit an error instead of a value.
     */
    @POST("getClientPrivateKey.do")
    Observable<GetClientPrivateKeyBean> getClientPrivateKey(@Body RequestBody body);

    @POST("signContract.do")
    Observable<CommonData> signContract(@Body RequestBody body);

    @POST("installMachine.do")
    Observable<CommonData> installMachine(@Body RequestBody body);

    @POST("integralTransFee.do")
    Observable<CommonData> integralTransFee(@Body RequestBody body);

    @POST("consume.do")
    Observable<CommonData> consume(@Body RequestBody body);

    /**
     * undersign.do, undersignSMS.do and reUndersignSMS.do differ by prefix, suffix and letter
     * case, and each is its own endpoint.
     */
    @POST("undersignSMS.do")
    Observable<CommonData> undersignSMS(@Body RequestBody body);

    @POST("realAuthenticationList.do")
    Observable<CommonData> realAuthenticationList(@Body RequestBody body);

    @POST("getAccountInfo.do")
    Observable<CommonData> getAccountInfo(@Body RequestBody body);

    @POST("editCompanySettlementCard.do")
    Observable<CommonData> editCompanySettlementCard(@Body RequestBody body);

    /**
     * The path string is sent exactly as written, so changing any letter in it calls a different
     * path.
     */
    @POST("downloadNonContactPamramter.do")
    Observable<CommonData> downloadNonContactPamramter(@Body RequestBody body);

    @POST("downLoadFinish.do")
    Observable<CommonData> downLoadFinish(@Body RequestBody body);

    @POST("appEnvironmentalDetection.do")
    Observable<CommonData> appEnvironmentalDetection(@Body RequestBody body);

    @POST("appTestLicense.do")
    Observable<CommonData> appTestLicense(@Body RequestBody body);

    @GET
    Observable<ResponseBody> getGif(@Url String url);

    @POST("bankCardAuthSMS.do")
    Observable<CommonData> bankCardAuthSMS(@Body RequestBody body);

    @POST("change.do")
    Observable<CommonData> change(@Body RequestBody body);

    @POST("editMerchantsInfo.do")
    Observable<CommonData> editMerchantsInfo(@Body RequestBody body);

    @POST("faceAuth.do")
    Observable<CommonData> faceAuth(@Body RequestBody body);

    @POST("findQktAnnounce.do")
    Observable<CommonData> findQktAnnounce(@Body RequestBody body);

    @POST("fourElementsAuth.do")
    Observable<CommonData> fourElementsAuth(@Body RequestBody body);

    @POST("merchAgentCompanyInfo.do")
    Observable<CommonData> merchAgentCompanyInfo(@Body RequestBody body);

    @POST("protocolPay.do")
    Observable<CommonData> protocolPay(@Body RequestBody body);

    @POST("doQuerySellerDetialInfo.do")
    Observable<CommonData> doQuerySellerDetialInfo(@Body RequestBody body);

    @POST("querySubbranchList.do")
    Observable<CommonData> querySubbranchList(@Body RequestBody body);

    /**
     * rejectedInformation.do decodes into MerchantNewAddInfoBean, a type no other method here
     * uses.
     */
    @POST("rejectedInformation.do")
    Observable<MerchantNewAddInfoBean> rejectedInformation(@Body RequestBody body);

    /**
     * From here to the end, every method again takes a RequestBody and returns
     * Observable<CommonData>, like most of the interface.
     */
    @POST("accfee.do")
    Observable<CommonData> accfee(@Body RequestBody body);

    @POST("certReplace.do")
    Observable<CommonData> certReplace(@Body RequestBody body);

    @POST("certification.do")
    Observable<CommonData> certification(@Body RequestBody body);

    @POST("commonMccs.do")
    Observable<CommonData> commonMccs(@Body RequestBody body);

    @POST("contractGene.do")
    Observable<CommonData> contractGene(@Body RequestBody body);

    @POST("dataSupply.do")
    Observable<CommonData> dataSupply(@Body RequestBody body);

    @POST("discernBankCard.do")
    Observable<CommonData> discernBankCard(@Body RequestBody body);

    @POST("discernIdCard.do")
    Observable<CommonData> discernIdCard(@Body RequestBody body);

    @POST("firstMccQuery.do")
    Observable<CommonData> firstMccQuery(@Body RequestBody body);

    @POST("getAppStaticFileList.do")
    Observable<CommonData> getAppStaticFileList(@Body RequestBody body);

    @POST("getMerchantBaseParams.do")
    Observable<CommonData> getMerchantBaseParams(@Body RequestBody body);

    @POST("getServiceOrderDetail.do")
    Observable<CommonData> getServiceOrderDetail(@Body RequestBody body);

    @POST("getServiceOrderList.do")
    Observable<CommonData> getServiceOrderList(@Body RequestBody body);

    @POST("getWithdrawSwitchParams.do")
    Observable<CommonData> getWithdrawSwitchParams(@Body RequestBody body);

    @POST("imageUpload.do")
    Observable<CommonData> imageUpload(@Body RequestBody body);

    /**
     * paramterUpdate.do, like downloadNonContactPamramter.do above, is matched letter for letter,
     * so its spelling in the string must stay as the server expects.
     */
    @POST("paramterUpdate.do")
    Observable<CommonData> paramterUpdate(@Body RequestBody body);

    /**
     * reUnderSignInto.do is a different endpoint from reUnderSign.do above, and the Into suffix is
     * part of the path.
     */
    @POST("reUnderSignInto.do")
    Observable<CommonData> reUnderSignInto(@Body RequestBody body);

    /**
     * firstMccQuery.do, secondMccQuery.do, mccSel.do and commonMccs.do are four separate endpoints
     * that share the same signature.
     */
    @POST("secondMccQuery.do")
    Observable<CommonData> secondMccQuery(@Body RequestBody body);

    @POST("updateAuthInfo.do")
    Observable<CommonData> updateAuthInfo(@Body RequestBody body);
}
