/*
 * Part of the backend replacement (see BackendServer): enterprise / sole-trader authentication.
 * - Tokens: WalletEndpoints' getToken hands out one-use tokens of a type (59 info, 61 settlement,
 *   64/65/66 OCR, 67 store pictures, 68 file upload, 69/70 legal / authorised person's face, 76 reject
 *   resubmit); the endpoint that takes one checks its type and spends it (useToken).
 * - OCR is AuthEndpoints' (a QR code drawn into the photo holds the card's fields); a licence's code
 *   says {"card": "license", registerNum, businessName, corporation, businesstermStartDate, ...}.
 *   Every picture sent is kept under a file id; submissions name their pictures by file id.
 * - The enterprise record (what getMerchAudInfo gives back) and its review state (accessNode in the
 *   merchant record): 0 → enterpriseMerchantAuth → 7 → settlementInfoAuth (faces now due) → the
 *   faces (portraitAuthentication for an authorised person, then portraitLegal) → 8 → store
 *   pictures (completeImageInfo) → 3 (in review) → the operator's decision (BackendServer.decideReview)
 *   → 1 or 2 (rejected) → kdbCompanyReject → S (its e-contract to sign; signing puts it back in review, 3).
 *   An agent may enter the application on the PC portal instead (agentEntersApplication): → 3.
 * - Upgrade: an approved individual merchant (level 3) applies with its licence (upgradeApply, token 71);
 *   qryEnterpriseInfo looks a licence number up in the business register (reference.json "companies").
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;
import static com.jf.kdbpro.stub.backend.BackendServer.str;

class EnterpriseEndpoints {

    /** The fields of the information step, of the settlement step, and the picture types of each. */
    static final String[] INFO_KEYS = {"merchName", "licenseNo", "licenseStartTime", "licenseEndTime", "licenseAddr",
            "legalName", "legalCertNo", "legalCertnoStartTime", "legalCertnoEndTime", "legalMobile", "legalAddr",
            "registDate", "busiScope", "registerCapital", "mcc", "mccName", "provinceCode", "provinceName",
            "cityCode", "cityName", "countyCode", "countyName"};
    static final String[] SETTLE_KEYS = {"accountType", "legalSettlement", "accountName", "accountId",
            "bankMobilePhone", "bankCode", "bankName", "typeCode", "typeName", "bankProvince", "bankProvinceName",
            "bankCity", "bankCityName", "bankCounty", "bankCountyName", "authorizerIdCard",
            "authorizerIdCardStartTime", "authorizerIdCardEndTime", "authorizerMobile", "authorizerAddr"};
    static final String[] INFO_PICTURES = {"7", "20", "21"};
    static final String[] SETTLE_PICTURES = {"4", "23", "24"};
    static final String[] STORE_PICTURES = {"101", "26", "27", "28"};

    private static final AtomicLong ids = new AtomicLong(1);
    private static final AtomicLong merchIds = new AtomicLong(200000000000001L);

    /** Per account: the enterprise record and the pictures sent, by file id. */
    private static final Map<String, JsonObject> records = new ConcurrentHashMap<>();
    private static final Map<String, String> files = new ConcurrentHashMap<>();

    static void register(BackendServer s) {
        EnterpriseEndpoints e = new EnterpriseEndpoints();
        s.on("ocrLicenseUpload", r -> e.ocr(r, "66", "license", "营业执照"));
        s.on("ocrIdCardUpload", r -> e.ocr(r, "64", "1".equals(r.get("cardType")) ? "idFront" : "idBack", "身份证"));
        s.on("ocrBankCardUpload", r -> e.ocr(r, "65", "bank", "银行卡"));
        s.on("fileUpload", r -> {
            useToken(r, "68");
            JsonObject id = new JsonObject();
            id.addProperty("id", e.keep(session(r), r.get("fileData")));
            return id;
        });
        s.on("enterpriseMerchantAuth", e::enterpriseMerchantAuth);
        s.on("getMerchAudInfo", e::getMerchAudInfo);
        s.on("settlementInfoAuth", e::settlementInfoAuth);
        s.on("portraitAuthentication", r -> e.face(r, "70", "authorizerFace"));
        s.on("portraitLegal", r -> e.face(r, "69", "legalFace"));
        s.on("ocrBankCardUploadexpiredDate", r -> {
            JsonObject date = new JsonObject();
            date.addProperty("imgExpiredDate", str(e.record(session(r)), "imgExpiredDate"));
            return date;
        });
        s.on("completeImageInfoQuery", r -> {
            JsonObject rec = e.record(session(r));
            JsonObject out = new JsonObject();
            out.addProperty("authMessage", str(rec, "storeRemark"));
            out.add("imageList", e.pictures(rec, STORE_PICTURES));
            return out;
        });
        s.on("completeImageInfo", e::completeImageInfo);
        s.on("kdbCompanyReject", e::kdbCompanyReject);
        s.on("qryEnterpriseInfo", r -> {
            session(r);
            JsonObject company = AuthEndpoints.find("companies", "regNumber", r.get("licenseNo"));
            JsonObject out = new JsonObject();
            for (String key : new String[]{"regStatus", "regCapital", "regNumber", "name", "regLocation", "businessScope",
                    "fromTime", "toTime", "legalPersonName"}) {
                out.addProperty(key, company == null ? "" : str(company, key));
            }
            return out;
        });
        s.on("upgradeApply", e::upgradeApply);
    }

    /** An agent enters the merchant's enterprise application (record fields) on the PC portal: it goes to review. */
    static void agentEntersApplication(BackendServer.Account a, JsonObject application) {
        JsonObject rec = records.computeIfAbsent(a.mobile, m -> new JsonObject());
        rec.addProperty("merchMobile", a.mobile);
        copy(application, rec, INFO_KEYS);
        copy(application, rec, SETTLE_KEYS);
        for (String key : new String[]{"merchName", "legalName", "licenseNo", "mcc", "mccName", "accountName", "legalSettlement"}) {
            a.merchant.add(key, rec.get(key));
        }
        a.merchant.addProperty("gradeMerchLevel", "1");
        if (!a.merchant.has("merchId")) {
            a.merchant.addProperty("merchId", String.valueOf(merchIds.getAndIncrement()));
        }
        a.merchant.addProperty("accessNode", "3");
    }

    /** Spends the request's token: it must be one this account was given, of one of these types, not used before. */
    static void useToken(BackendServer.Request r, String... types) throws BackendServer.Refusal {
        String type = WalletEndpoints.wallet(session(r)).tokens.remove(r.token);
        if (type == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "token无效或已使用，请重新提交");
        }
        if (!Arrays.asList(types).contains(type)) {
            throw new BackendServer.Refusal(CODE_FAIL, "token类型错误");
        }
    }

    private JsonElement ocr(BackendServer.Request r, String tokenType, String card, String what) throws BackendServer.Refusal {
        useToken(r, tokenType);
        JsonObject fields = AuthEndpoints.read(r.get("photo"), card, what);
        fields.remove("card");
        fields.addProperty("fileId", keep(session(r), r.get("photo")));
        return fields;
    }

    private JsonElement enterpriseMerchantAuth(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        String node = node(a);
        if (!node.equals("0") && !node.equals("7")) {
            throw new BackendServer.Refusal(CODE_FAIL, "企业信息已提交，不可修改");
        }
        useToken(r, "59");
        // a first submission brings all its pictures; an edit keeps those it does not replace
        JsonObject mcc = information(a, r, node.equals("0"));
        a.merchant.addProperty("merchName", r.get("merchName"));
        a.merchant.addProperty("legalName", r.get("legalName"));
        a.merchant.addProperty("licenseNo", r.get("licenseNo"));
        a.merchant.addProperty("mcc", str(mcc, "mcc"));
        a.merchant.addProperty("mccName", str(mcc, "mccName"));
        a.merchant.addProperty("merchAddr", r.get("licenseAddr"));
        a.merchant.addProperty("gradeMerchLevel", "1");
        if (!a.merchant.has("merchId")) {
            a.merchant.addProperty("merchId", String.valueOf(merchIds.getAndIncrement()));
        }
        a.merchant.addProperty("accessNode", "7");
        return null;
    }

    /**
     * Checks the enterprise information of the request and keeps it in the record with its pictures
     * (all of them when first), returning the chosen MCC.
     */
    private JsonObject information(BackendServer.Account a, BackendServer.Request r, boolean first) throws BackendServer.Refusal {
        required(r, "licenseNo", "营业执照编号", "legalName", "法人姓名", "legalMobile", "法人手机号");
        if (!r.get("legalCertNo").matches("\\d{17}[\\dXx]")) {
            throw new BackendServer.Refusal(CODE_FAIL, "法人身份证号格式不正确");
        }
        period(r.get("licenseStartTime"), r.get("licenseEndTime"), "营业执照有效期不正确");
        period(r.get("legalCertnoStartTime"), r.get("legalCertnoEndTime"), "法人身份证有效期不正确");
        JsonObject mcc = AuthEndpoints.find("mccs", "mcc", r.get("mcc"));
        if (mcc == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择MCC");
        }
        JsonObject city = AuthEndpoints.find("areas", "cityCode", r.get("cityCode"));
        if (city == null || !str(city, "superCityCode").equals(r.get("provinceCode"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择省市区");
        }
        JsonObject rec = record(a);
        takePictures(a, r, rec, first ? INFO_PICTURES : new String[0]);
        copy(r, rec, INFO_KEYS);
        rec.addProperty("mccName", str(mcc, "mccName"));
        return mcc;
    }

    /**
     * An approved individual merchant applies to become an enterprise merchant, settling still to its own card.
     * Is the merchant the legal person (legalSettlement 1), the application goes to review; is it not (0), the
     * legal person's face check authorising that is due first and the merchant stays as it is.
     */
    private JsonElement upgradeApply(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject rec = record(a);
        boolean first = !rec.has("upgrade");
        if (!node(a).equals("1") || !str(a.merchant, "gradeMerchLevel").equals("3")) {
            throw new BackendServer.Refusal(CODE_FAIL, "当前状态不可升级");
        }
        useToken(r, "71");
        String self = str(a.merchant, "legalName");
        boolean legal = r.get("legalSettlement").equals("1");
        if (legal && !r.get("legalName").equals(self)) {
            throw new BackendServer.Refusal(CODE_FAIL, "法人姓名与您的姓名不一致");
        }
        information(a, r, first);
        rec.addProperty("upgrade", true);
        rec.addProperty("accountType", "S");
        rec.addProperty("legalSettlement", legal ? "1" : "0");
        rec.addProperty("accountName", self);
        rec.addProperty("accountId", str(a.merchant, "bankAccountNo"));
        rec.addProperty("legalFace", legal);
        if (legal) {
            a.merchant.addProperty("merchName", r.get("merchName"));
            a.merchant.addProperty("licenseNo", r.get("licenseNo"));
            a.merchant.addProperty("gradeMerchLevel", "1");
            a.merchant.addProperty("accessNode", "3");
        }
        return null;
    }

    /** merchAudSearchType 1: the information step, 2: the settlement step, 0: the whole record. */
    private JsonElement getMerchAudInfo(BackendServer.Request r) throws BackendServer.Refusal {
        JsonObject rec = record(session(r));
        String type = r.get("merchAudSearchType");
        JsonObject out = new JsonObject();
        if (!type.equals("2")) {
            copy(rec, out, INFO_KEYS);
        }
        if (!type.equals("1")) {
            copy(rec, out, SETTLE_KEYS);
        }
        out.add("imageList", pictures(rec, type.equals("1") ? INFO_PICTURES : type.equals("2") ? SETTLE_PICTURES
                : new String[]{"7", "20", "21", "4", "23", "24"}));
        return out;
    }

    private JsonElement settlementInfoAuth(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("7")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请先完成企业信息");
        }
        useToken(r, "61");
        JsonObject rec = record(a);
        String type = r.get("accountType");
        boolean first = !rec.has("accountType");
        if (!type.equals("G") && !type.equals("S")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择结算账户类型");
        }
        if (!r.get("accountId").matches("\\d{8,30}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "结算账号不正确");
        }
        JsonObject branch = AuthEndpoints.find("branches", "bankCode", r.get("bankCode"));
        if (branch == null || !str(branch, "typeCode").equals(r.get("typeCode"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择开户行支行");
        }
        String[] pictures = new String[0];
        if (type.equals("G")) {
            if (!r.get("accountName").equals(str(rec, "merchName"))) {
                throw new BackendServer.Refusal(CODE_FAIL, "对公账户名须与营业执照名称一致");
            }
        } else {
            if (!r.get("bankMobilePhone").matches("1\\d{10}")) {
                throw new BackendServer.Refusal(CODE_FAIL, "银行预留手机号不正确");
            }
            if (r.get("legalSettlement").equals("1")) {
                if (!r.get("accountName").equals(str(rec, "legalName"))) {
                    throw new BackendServer.Refusal(CODE_FAIL, "账户名须与法人姓名一致");
                }
                pictures = first ? new String[]{"4"} : pictures;
            } else if (r.get("legalSettlement").equals("0")) {
                required(r, "accountName", "账户名", "authorizerAddr", "被授权人地址");
                if (!r.get("authorizerIdCard").matches("\\d{17}[\\dXx]")) {
                    throw new BackendServer.Refusal(CODE_FAIL, "被授权人身份证号格式不正确");
                }
                period(r.get("authorizerIdCardStartTime"), r.get("authorizerIdCardEndTime"), "被授权人身份证有效期不正确");
                pictures = first ? new String[]{"23", "24"} : pictures;
            } else {
                throw new BackendServer.Refusal(CODE_FAIL, "请选择结算人");
            }
        }
        takePictures(a, r, rec, pictures);
        for (String key : SETTLE_KEYS) {
            rec.remove(key);
        }
        copy(r, rec, SETTLE_KEYS);
        a.merchant.addProperty("accountName", r.get("accountName"));
        a.merchant.addProperty("legalSettlement", r.get("legalSettlement"));
        // the faces this settlement asks for: the legal person's always, the authorised person's too
        rec.addProperty("legalFace", false);
        rec.addProperty("authorizerFace", !"0".equals(r.get("legalSettlement")));
        return null;
    }

    /** A face check the app made with the liveness SDK: its token, the SDK's faceToken and the face photo. */
    private JsonElement face(BackendServer.Request r, String tokenType, String whose) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject rec = record(a);
        if (!node(a).equals("7") || !rec.has(whose)) {
            throw new BackendServer.Refusal(CODE_FAIL, "请先完成结算信息");
        }
        useToken(r, tokenType);
        if (r.get("faceToken").isEmpty() || r.get("photo").isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "人脸识别未通过，请重新识别");
        }
        if (whose.equals("legalFace") && !rec.get("authorizerFace").getAsBoolean()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请先完成被授权人人脸认证");
        }
        keep(a, r.get("photo"));
        rec.addProperty(whose, true);
        if (rec.get("legalFace").getAsBoolean()) {
            Calendar deadline = Calendar.getInstance();
            deadline.add(Calendar.DAY_OF_MONTH, 30);
            rec.addProperty("imgExpiredDate", new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()));
            a.merchant.addProperty("accessNode", "8");
        }
        return null;
    }

    private JsonElement completeImageInfo(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject rec = record(a);
        boolean storeRejected = rec.has("storeRemark");
        if (!node(a).equals("8") && !node(a).equals("L") && !storeRejected) {
            throw new BackendServer.Refusal(CODE_FAIL, "当前状态不可上传门店照片");
        }
        useToken(r, "67");
        if (!r.get("merchId").equals(str(a.merchant, "merchId"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "商户号不正确");
        }
        for (String type : STORE_PICTURES) {
            rec.remove("img" + type);
        }
        takePictures(a, r, rec, "101", "26", "27");
        rec.remove("storeRemark");
        a.merchant.addProperty("accessNode", "3");
        return null;
    }

    /** The rejected merchant's corrected application: back to review. */
    private JsonElement kdbCompanyReject(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("2")) {
            throw new BackendServer.Refusal(CODE_FAIL, "当前状态不可重新提交");
        }
        useToken(r, "76");
        required(r, "licenseNo", "营业执照编号", "legalName", "法人姓名", "accountId", "结算账号");
        period(r.get("licenseStartTime"), r.get("licenseEndTime"), "营业执照有效期不正确");
        period(r.get("legalCertnoStartTime"), r.get("legalCertnoEndTime"), "法人身份证有效期不正确");
        JsonObject rec = record(a);
        takePictures(a, r, rec);
        copy(r, rec, INFO_KEYS);
        copy(r, rec, SETTLE_KEYS);
        a.merchant.addProperty("merchName", r.get("merchName"));
        a.merchant.addProperty("legalName", r.get("legalName"));
        a.merchant.addProperty("merchAddr", r.get("licenseAddr"));
        a.merchant.addProperty("checkRemark", "");
        // the corrected application's e-contract is signed next (signing puts it in review)
        a.merchant.addProperty("accessNode", "S");
        return null;
    }

    /** Keeps the pictures the request's imageList names (by file id this account sent), requiring these types. */
    private void takePictures(BackendServer.Account a, BackendServer.Request r, JsonObject rec, String... required)
            throws BackendServer.Refusal {
        JsonElement list = r.data.get("imageList");
        JsonObject found = new JsonObject();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                String fileId = str(img, "fileId");
                if (!files.containsKey(a.mobile + "/" + fileId)) {
                    throw new BackendServer.Refusal(CODE_FAIL, "图片不存在，请重新上传");
                }
                found.addProperty(str(img, "imgType"), fileId);
            }
        }
        for (String type : required) {
            if (!found.has(type)) {
                throw new BackendServer.Refusal(CODE_FAIL, "请上传" + ("7".equals(type) ? "营业执照" : "4".equals(type)
                        ? "银行卡" : Integer.parseInt(type) > 24 ? "门店" : "身份证") + "照片");
            }
        }
        for (Map.Entry<String, JsonElement> e : found.entrySet()) {
            rec.add("img" + e.getKey(), e.getValue());
        }
    }

    private static JsonArray pictures(JsonObject rec, String... types) {
        JsonArray out = new JsonArray();
        for (String type : types) {
            if (rec.has("img" + type)) {
                JsonObject img = new JsonObject();
                img.addProperty("imgType", type);
                img.addProperty("fileId", str(rec, "img" + type));
                img.addProperty("img", files.get(str(rec, "merchMobile") + "/" + str(rec, "img" + type)));
                out.add(img);
            }
        }
        return out;
    }

    private String keep(BackendServer.Account a, String base64) throws BackendServer.Refusal {
        if (base64.isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传图片");
        }
        String id = "F" + ids.getAndIncrement();
        files.put(a.mobile + "/" + id, base64);
        return id;
    }

    static JsonObject record(BackendServer.Account a) {
        return records.computeIfAbsent(a.mobile, m -> {
            JsonObject rec = new JsonObject();
            rec.addProperty("merchMobile", m);
            return rec;
        });
    }

    private static void period(String begin, String end, String message) throws BackendServer.Refusal {
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) <= 0) {
            throw new BackendServer.Refusal(CODE_FAIL, message);
        }
    }

    private static void required(BackendServer.Request r, String... keysAndNames) throws BackendServer.Refusal {
        for (int i = 0; i < keysAndNames.length; i += 2) {
            if (r.get(keysAndNames[i]).trim().isEmpty()) {
                throw new BackendServer.Refusal(CODE_FAIL, "请填写" + keysAndNames[i + 1]);
            }
        }
    }

    private static void copy(BackendServer.Request r, JsonObject to, String[] keys) {
        copy(r.data, to, keys);
    }

    private static void copy(JsonObject from, JsonObject to, String[] keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }

    private static String node(BackendServer.Account a) {
        return str(a.merchant, "accessNode");
    }
}
