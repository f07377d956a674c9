/*
 * Robolectric tests for two enterprise paths: resubmitting a rejected application, and an approved
 * individual merchant's upgrade. Each test seeds the backend stub, either through
 * agentEntersApplication and decideReview or through account fields. It then logs in, drives the
 * screens with the photograph, pick and tapAgain helpers and card data shared from
 * EnterpriseAuthTest, and checks the screens and the stub's merchant record. setUp reuses that
 * class's phone setup, so both classes run on the same ABI, storage and permissions.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise;

import static com.jf.kdbpro.AppDriver.tap;
import static com.jf.kdbpro.AppDriver.waitUntil;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.ID_BACK;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.ID_FRONT;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.LICENSE;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.photograph;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.pick;
import static com.jf.kdbpro.ui.activity.auth.enterprise.EnterpriseAuthTest.tapAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jf.kdbpro.AppDriver;
import com.jf.kdbpro.R;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.ui.activity.auth.c1.C1AuthAgreeAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A rejected enterprise application re-edited and resubmitted (EnterPriseResultAct "2" →
 * EnterPriseRejectAct), and an approved individual merchant's upgrade to an enterprise merchant
 * (Mine → UpgradeEnterPriseinfoAct ↔ EnterPriseRealFaceActPc, where the liveness SDK refuses its licence).
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseRejectUpgradeTest {
    /** What an agent entered for the merchant on the PC portal. */
    private static final String APPLICATION = "{merchName:'好运商贸有限公司',licenseNo:'91440300MA5F000001',licenseStartTime:'20180301',"
            + "licenseEndTime:'20380228',licenseAddr:'北京市朝阳区一路1号',legalName:'张三',legalCertNo:'110105198001010011',"
            + "legalCertnoStartTime:'20150101',legalCertnoEndTime:'20350101',legalMobile:'13900000000',legalAddr:'北京市朝阳区二路2号',"
            + "mcc:'5411',mccName:'超市',provinceCode:'110000',provinceName:'北京市',cityCode:'110100',cityName:'北京市',"
            + "countyCode:'110105',countyName:'朝阳区',accountType:'S',legalSettlement:'1',accountName:'张三',"
            + "accountId:'6222020200001234567',bankMobilePhone:'13900000000',bankCode:'102100000030',bankName:'中国工商银行北京朝阳支行',"
            + "typeCode:'102',typeName:'中国工商银行',bankProvince:'110000',bankProvinceName:'北京市',bankCity:'110100',"
            + "bankCityName:'北京市',bankCounty:'110105',bankCountyName:'朝阳区'}";

    /**
     * Set by each test, either directly or through upgrade(); node() reads its merchant record.
     */
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        new EnterpriseAuthTest().setUp(); // the same phone: ARM, camera and storage granted, photos where the app keeps them
        AppDriver.cameraReady();
    }

    /**
     * The operator rejects the application for its licence photo; the merchant logs in, re-submits from the
     * result screen, photographs the licence again and corrects the address. A licence whose legal person is not
     * the ID card's is caught by the screen itself before anything is sent.
     */
    @Test
    public void rejectedApplicationIsReEditedAndGoesToSigning() throws Exception {
        // Starts plain; the agent's application and the operator's rejection are then placed in
        // the stub before login.
        account = AppDriver.newAccount();
        AppDriver.backend().agentEntersApplication(account.mobile, JsonParser.parseString(APPLICATION).getAsJsonObject());
        AppDriver.backend().decideReview(account.mobile, false, "营业执照照片不清晰");
        // With a rejected application on record, login opens the result screen.
        Activity result = AppDriver.logIn(account);
        assertEquals(EnterPriseResultAct.class, result.getClass());
        // The button's label loads asynchronously and must read as resubmit before it is tapped.
        assertTrue(waitUntil(() -> text(result, R.id.btn_top).equals("重新提交")));
        tap(result.findViewById(R.id.btn_top));
        Activity reject = AppDriver.awaitNext(result);
        View info = reject.findViewById(R.id.blockInfo);
        // The reject screen prefills its blocks from the agent's application; the wait covers the
        // loading.
        assertTrue(waitUntil(() -> "91440300MA5F000001".equals(text(info, R.id.enterprise_license_code))));
        assertEquals("超市", text(info, R.id.enterprise_license_businessScope));
        assertEquals("6222020200001234567", text(reject.findViewById(R.id.blockSettle), R.id.jiesuanka));

        // The new licence names a different legal person than the ID card already on record; the
        // wait is for the recognition success toast.
        photograph(reject, info.findViewById(R.id.businessLicense), LICENSE.replace("张三", "李四"),
                () -> "识别成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taps the qualification tab before next; later the info tab is tapped to edit the licence
        // again.
        tap(reject.findViewById(R.id.tvQualification));
        tap(reject.findViewById(R.id.btn_next));
        // The screen compares the licence's legal person with the ID card's before anything is
        // sent, so nothing starts and the node stays "2".
        assertEquals("营业执照法人姓名与身份证法人姓名不符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reject).getNextStartedActivity());
        assertEquals("2", node());

        tap(reject.findViewById(R.id.tvInfo));
        // Clearing toasts keeps the recognition wait below from being met by the earlier success
        // toast.
        ShadowToast.reset();
        Thread.sleep(900); // the licence slot's repeat-tap guard reads the wall clock
        photograph(reject, info.findViewById(R.id.businessLicense), LICENSE.replace("一路1号", "三路3号"),
                () -> "识别成功".equals(ShadowToast.getTextOfLatestToast()));
        // The corrected licence's address replaces the business address field.
        assertEquals("北京市朝阳区三路3号", text(info, R.id.enterprise_license_merchantBusinessAddress));
        tapAgain(reject.findViewById(R.id.tvQualification));
        // Both taps repeat earlier taps on the same buttons, so each waits out the repeat-tap
        // guard.
        tapAgain(reject.findViewById(R.id.btn_next));
        Activity sign = AppDriver.awaitNext(reject);
        assertEquals(C1AuthAgreeAct.class, sign.getClass());
        // Resubmission moves the record to node "S", clears the operator's remark and stores the
        // corrected address.
        assertEquals("S", node());
        assertEquals("", account.merchant.get("checkRemark").getAsString());
        assertEquals("北京市朝阳区三路3号", account.merchant.get("merchAddr").getAsString());
    }

    /** An individual merchant who is the company's legal person upgrades from Mine; the application goes to review. */
    @Test
    public void individualMerchantUpgradesAsTheLegalPerson() throws Exception {
        // The merchant's name equals the licence's legal person.
        Activity upgrade = upgrade("张三");
        tap(upgrade.findViewById(R.id.btn_next));
        // Without the agreement box checked, next is refused with a toast.
        assertEquals("请勾选支付服务协议和开户意愿函", ShadowToast.getTextOfLatestToast());
        tap(upgrade.findViewById(R.id.check_xuan));
        // Choosing cbCountType02 with a matching name lets the application go straight to review.
        tap(upgrade.findViewById(R.id.cbCountType02));
        tapAgain(upgrade.findViewById(R.id.btn_next));
        // The result screen is found by class among started activities and then built.
        Activity result = AppDriver.build(AppDriver.awaitStarted(upgrade, EnterPriseResultAct.class));
        assertTrue(waitUntil(() -> text(result, R.id.tv_header_tishi).equals("已提交，审核中")));
        assertEquals("3", node());
        // The upgrade moves the record to review, grade level "1", and the licence's business
        // name.
        assertEquals("1", account.merchant.get("gradeMerchLevel").getAsString());
        assertEquals("好运商贸有限公司", account.merchant.get("merchName").getAsString());
    }

    /**
     * A merchant who is not the legal person upgrades: the legal person's face check is due, where the liveness
     * SDK refuses its licence; the application stays editable from there and the merchant stays as it was.
     */
    @Test
    public void upgradeByAnotherPersonEndsAtTheRefusedFaceCheck() throws Exception {
        // This name differs from the licence's legal person.
        Activity upgrade = upgrade("王五");
        tap(upgrade.findViewById(R.id.check_xuan));
        tap(upgrade.findViewById(R.id.cbCountType02));
        tapAgain(upgrade.findViewById(R.id.btn_next));
        // With cbCountType02 chosen, the name mismatch is reported in a dialog instead of
        // submitting.
        assertTrue(AppDriver.awaitDialog("法人姓名与您的姓名不一致"));
        // Switching to cbCountType01 leads to the legal person's face check instead.
        tap(upgrade.findViewById(R.id.cbCountType01));
        tapAgain(upgrade.findViewById(R.id.btn_next));
        Activity face = AppDriver.build(AppDriver.awaitStarted(upgrade, EnterPriseRealFaceActPc.class));
        // The message names both the private account's holder and the licence's legal person.
        assertEquals("对私账户名“王五”与法人姓名不一致，为了您的财产安全请法人本人“张三”进行人脸认证完成授权。", text(face, R.id.tvInhand));
        tap(face.findViewById(R.id.inHand));
        assertEquals("活体检测授权失败", ShadowToast.getTextOfLatestToast());
        // The refused face check changes nothing: node stays "1" and grade level stays "3".
        assertEquals("1", node());
        assertEquals("3", account.merchant.get("gradeMerchLevel").getAsString());

        // The face screen's edit link reopens the application with the licence data and the
        // cbCountType01 choice kept.
        tap(face.findViewById(R.id.edit_info));
        Activity edit = AppDriver.awaitNext(face);
        assertTrue(waitUntil(() -> "好运商贸有限公司".equals(text(edit.findViewById(R.id.blockLicense), R.id.businessName))));
        assertTrue(((RadioButton) edit.findViewById(R.id.cbCountType01)).isChecked());
    }

    /** An approved individual merchant of this name logs in, opens Mine → 升级为企业商户 and fills the licence, ID and pickers. */
    private Activity upgrade(String name) throws Exception {
        // An approved individual merchant: node "1", registered, with a terminal, grade level "3",
        // and legal and account names both set to the given name.
        account = AppDriver.newAccount("accessNode", "1", "isTerminal", "1", "isRegistered", "1", "gradeMerchLevel", "3",
                "merchName", "个体户" + name, "legalName", name, "accountName", name, "merchId", "100000000012345");
        // logInToMain lands on the main tabs rather than an authentication step.
        Activity main = AppDriver.logInToMain(account);
        tap(main.findViewById(R.id.tab_mine));
        View row = main.findViewById(R.id.rl_enterprise);
        // The upgrade row becomes visible only after Mine has loaded, so the test waits before
        // tapping it.
        assertTrue(waitUntil(() -> row.getVisibility() == View.VISIBLE));
        tap(row);
        Activity upgrade = AppDriver.build(AppDriver.awaitStarted(main, UpgradeEnterPriseinfoAct.class));
        // The question quotes the merchant's own name.
        assertEquals("您(" + name + ")是公司法人吗", text(upgrade, R.id.tvCountTypeName));
        View license = upgrade.findViewById(R.id.blockLicense);
        photograph(upgrade, upgrade.findViewById(R.id.businessLicense), LICENSE, () -> !text(license, R.id.businessName).isEmpty());
        // The licence photo also fills the business address.
        assertEquals("北京市朝阳区一路1号", text(license, R.id.merchantBusinessAddress));
        View id = upgrade.findViewById(R.id.blockId);
        photograph(upgrade, upgrade.findViewById(R.id.legalZ), ID_FRONT, () -> !text(id, R.id.enterprise_idcard_account).isEmpty());
        photograph(upgrade, upgrade.findViewById(R.id.legalF), ID_BACK, () -> !text(id, R.id.enterprise_idcard_endTime).isEmpty());
        ((EditText) id.findViewById(R.id.enterprise_idcard_mobile)).setText(account.mobile);
        tap(license.findViewById(R.id.businessScope));
        // Row 0 is picked in both the business scope and area pickers.
        pick(upgrade, R.id.mcc_list, 0);
        tap(license.findViewById(R.id.businessarea));
        pick(upgrade, R.id.third_list, 0);
        return upgrade;
    }

    /**
     * Accepts an Activity or a View because several fields sit inside included blocks searched
     * from their block view.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * The stub's accessNode for the current account, read as a string.
     */
    private String node() {
        return account.merchant.get("accessNode").getAsString();
    }
}
