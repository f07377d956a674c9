/*
 * Part of the backend replacement (see BackendServer): individual merchant authentication and the
 * reference lists it picks from.
 * - OCR is not rebuilt. A real OCR service reads a card's printed fields from its photo; this one
 *   reads them from a QR code (ZXing) drawn into the photo by whoever made the picture (the tests):
 *   its text is JSON {"card": "idFront" | "idBack" | "bank", and the fields OCR returns: name, idNo,
 *   address / validBegin, validEnd / cardNo, bankName}. A photo with no readable code, or of another
 *   card side than asked, is refused as unreadable. Every picture sent is kept on the account.
 * - Banks, branches, provinces/cities/counties, MCCs and professions come from reference.json.
 * - The review state lives in the merchant record (accessNode): 0 → identityAuth → 4 (face) →
 *   authentication → 5 (business info) → addBasicInfo → S (to sign) → contract signed on the H5 page
 *   → 3 (in review) → the operator's decision → 1 (approved) or 2 (rejected) → rejectEdit → 3.
 *   Signing on the H5 page and the operator's decision are made outside the app: BackendServer's
 *   signContract and decideReview.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;
import static com.jf.kdbpro.stub.backend.BackendServer.str;

class AuthEndpoints {

    /** Face checks an account may fail before authentication answers "41". */
    static final int FACE_ATTEMPTS = 5;

    static final JsonObject REFERENCE = JsonParser.parseReader(new InputStreamReader(
            AuthEndpoints.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private static final AtomicLong merchIds = new AtomicLong(100000000000001L);

    static void register(BackendServer s) {
        s.on("idCardOCR", AuthEndpoints::idCardOCR);
        s.on("bankCardOCR", AuthEndpoints::bankCardOCR);
        s.on("queryBankList", r -> {
            JsonObject list = new JsonObject();
            JsonArray banks = REFERENCE.getAsJsonArray("banks");
            list.add("bankList", page(banks, r));
            list.addProperty("pageCount", String.valueOf(banks.size()));
            return list;
        });
        s.on("querySubbranchList", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : REFERENCE.getAsJsonArray("branches")) {
                JsonObject b = e.getAsJsonObject();
                if (str(b, "typeCode").equals(r.get("typeCode")) && str(b, "bankName").contains(r.get("bankName"))
                        && (r.get("provinceCode").isEmpty() || str(b, "provinceCode").equals(r.get("provinceCode")))
                        && (r.get("cityCode").isEmpty() || str(b, "cityCode").equals(r.get("cityCode")))) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("bankCode", str(b, "bankCode"));
                    sub.addProperty("bankName", str(b, "bankName"));
                    found.add(sub);
                }
            }
            JsonObject list = new JsonObject();
            list.add("subBankList", page(found, r));
            list.addProperty("pageCount", String.valueOf(found.size()));
            return list;
        });
        s.on("queryProvinceList", r -> children("areas", "superCityCode", ""));
        s.on("queryCityList", r -> children("areas", "superCityCode", r.get("provinceCode")));
        s.on("commonMccs", r -> REFERENCE.getAsJsonArray("mccs"));
        s.on("professionInfoQuery", r -> children("professions", "parentCode", r.get("parentCode")));
        s.on("identityAuth", AuthEndpoints::identityAuth);
        s.on("imageUpload", r -> {
            String type = r.get("imageType");
            if (!type.equals("1") && !type.equals("2")) {
                throw new BackendServer.Refusal(CODE_FAIL, "图片类型错误");
            }
            session(r).pictures.put(type.equals("1") ? "face" : "handHeldId", image(r.get("imageData")));
            return null;
        });
        s.on("authentication", AuthEndpoints::authentication);
        s.on("addBasicInfo", AuthEndpoints::addBasicInfo);
        s.on("contractGene", r -> {
            BackendServer.Account a = session(r);
            if (!r.get("mobile").equals(a.mobile)) {
                throw new BackendServer.Refusal(CODE_FAIL, "手机号与登录账号不符");
            }
            JsonObject url = new JsonObject();
            url.addProperty("signH5", s.baseUrl() + "contract/sign?mobile=" + a.mobile);
            return url;
        });
        s.on("rejectEdit", AuthEndpoints::rejectEdit);
    }

    /** The person signs the e-contract on the H5 page: a merchant waiting to sign goes to review. */
    static void signContract(BackendServer.Account a) {
        a.merchant.addProperty("signStatus", "1");
        if (node(a).equals("S")) {
            a.merchant.addProperty("accessNode", "3");
        }
    }

    /** The operator's decision on a merchant in review. */
    static void decideReview(BackendServer.Account a, boolean approved, String remark) {
        if (!node(a).equals("3")) {
            throw new IllegalStateException("not in review: accessNode " + node(a));
        }
        a.merchant.addProperty("accessNode", approved ? "1" : "2");
        a.merchant.addProperty("checkRemark", approved ? "" : remark);
    }

    private static JsonElement idCardOCR(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        boolean front = r.get("cardType").equals("1");
        JsonObject fields = read(r.get("photo"), front ? "idFront" : "idBack", "身份证");
        a.pictures.put(front ? "idFront" : "idBack", image(r.get("photo")));
        fields.remove("card");
        return fields;
    }

    private static JsonElement bankCardOCR(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject fields = read(r.get("photo"), "bank", "银行卡");
        a.pictures.put("bankCard", image(r.get("photo")));
        fields.remove("card");
        return fields;
    }

    private static JsonElement identityAuth(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("0")) {
            throw new BackendServer.Refusal(CODE_FAIL, "实名信息已提交");
        }
        if (!a.pictures.containsKey("idFront") || !a.pictures.containsKey("idBack")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传身份证照片");
        }
        if (!a.pictures.containsKey("bankCard")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传银行卡照片");
        }
        if (!r.get("accountIdCard").matches("\\d{17}[\\dXx]")) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证号格式不正确");
        }
        String begin = r.get("accountIdcardStartTime"), end = r.get("accountIdcardEndTime");
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) <= 0) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证有效期不正确");
        }
        JsonObject branch = find("branches", "bankCode", r.get("bankCode"));
        if (branch == null || !str(branch, "typeCode").equals(r.get("typeCode"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择开户支行");
        }
        if (!r.get("accountCardNo").matches("\\d{12,19}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "银行卡号不正确");
        }
        for (String key : new String[]{"accountName", "accountIdCard", "address", "accountIdcardStartTime",
                "accountIdcardEndTime", "accountMobile", "accountCardNo", "bankCode", "bankName", "typeCode",
                "provinceCode", "cityCode"}) {
            a.merchant.addProperty(key, r.get(key));
        }
        a.merchant.addProperty("legalName", r.get("accountName"));
        a.merchant.addProperty("accountName", r.get("accountName"));
        a.merchant.addProperty("gradeMerchLevel", "3");
        a.merchant.addProperty("accessNode", "4");
        return null;
    }

    private static JsonElement authentication(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("4")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请先完成实名信息");
        }
        boolean face = r.get("isNeedCheck").equals("0");
        String picture = a.pictures.get(face ? "face" : "handHeldId");
        if (face) {
            int attempts = a.merchant.has("faceAttempts") ? a.merchant.get("faceAttempts").getAsInt() + 1 : 1;
            a.merchant.addProperty("faceAttempts", attempts);
            if (attempts > FACE_ATTEMPTS) {
                throw new BackendServer.Refusal("41", "活体检测次数超限");
            }
        }
        if (picture == null) {
            throw new BackendServer.Refusal(CODE_FAIL, face ? "请进行刷脸认证" : "请上传手持身份证照片");
        }
        a.merchant.addProperty("accessNode", "5");
        return null;
    }

    private static JsonElement addBasicInfo(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("5")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请先完成身份认证");
        }
        if (r.get("snNo").isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请输入机具SN号");
        }
        JsonObject mcc = find("mccs", "mcc", r.get("mcc"));
        if (mcc == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择经营类目");
        }
        JsonObject city = find("areas", "cityCode", r.get("cityCode"));
        if (city == null || !str(city, "superCityCode").equals(r.get("provinceCode"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择省市区");
        }
        if (find("professions", "code", r.get("profession")) == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "职业不正确");
        }
        for (String key : new String[]{"snNo", "licenseAddr", "countyCode", "profession", "workplace"}) {
            a.merchant.addProperty(key, r.get(key));
        }
        a.merchant.addProperty("mcc", str(mcc, "mcc"));
        a.merchant.addProperty("mccName", str(mcc, "mccName"));
        a.merchant.addProperty("merchName", r.get("workplace"));
        a.merchant.addProperty("merchAddr", r.get("licenseAddr"));
        if (!a.merchant.has("merchId")) {
            a.merchant.addProperty("merchId", String.valueOf(merchIds.getAndIncrement()));
        }
        a.merchant.addProperty("accessNode", "S");
        JsonObject opened = new JsonObject();
        opened.addProperty("merchId", str(a.merchant, "merchId"));
        return opened;
    }

    /**
     * Re-submission after a rejection: either the hand-held photo was taken again (no body), or the
     * ID card and hand-held photos come in imageList (types 1, 2, 3). Either way the merchant goes
     * back to review.
     */
    private static JsonElement rejectEdit(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        if (!node(a).equals("2")) {
            throw new BackendServer.Refusal(CODE_FAIL, "当前状态不可驳回编辑");
        }
        JsonElement list = r.data.get("imageList");
        if (list != null && list.isJsonArray()) {
            String[] names = {"idFront", "idBack", "handHeldId"};
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject img = e.getAsJsonObject();
                int type = Integer.parseInt(str(img, "imgType"));
                if (type < 1 || type > 3) {
                    throw new BackendServer.Refusal(CODE_FAIL, "图片类型错误");
                }
                a.pictures.put(names[type - 1], image(str(img, "img")));
            }
        } else if (!a.pictures.containsKey("handHeldId") && !a.pictures.containsKey("face")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传手持身份证照片");
        }
        a.merchant.addProperty("accessNode", "3");
        a.merchant.addProperty("checkRemark", "");
        return null;
    }

    /** The fields of the card in the photo, read from the QR code drawn into it. */
    static JsonObject read(String photo, String card, String what) throws BackendServer.Refusal {
        JsonObject fields;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image(photo))));
            int w = img.getWidth(), h = img.getHeight();
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
            fields = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new BackendServer.Refusal(CODE_FAIL, what + "识别失败，请重新拍摄");
        }
        if (!card.equals(str(fields, "card"))) {
            throw new BackendServer.Refusal(CODE_FAIL, what + "识别失败，请拍摄" + ("idBack".equals(card) ? "国徽面"
                    : "idFront".equals(card) ? "人像面" : "银行卡正面"));
        }
        return fields;
    }

    private static String image(String base64) throws BackendServer.Refusal {
        if (base64.isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传图片");
        }
        return base64;
    }

    private static String node(BackendServer.Account a) {
        return str(a.merchant, "accessNode");
    }

    private static JsonArray children(String table, String parentKey, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : REFERENCE.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), parentKey).equals(parent)) {
                out.add(e);
            }
        }
        return out;
    }

    static JsonObject find(String table, String key, String value) {
        for (JsonElement e : REFERENCE.getAsJsonArray(table)) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page pageNo (from 1) of pageSize rows. */
    private static JsonArray page(JsonArray rows, BackendServer.Request r) {
        int no = r.get("pageNo").isEmpty() ? 1 : Integer.parseInt(r.get("pageNo"));
        int size = r.get("pageSize").isEmpty() ? rows.size() : Integer.parseInt(r.get("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
