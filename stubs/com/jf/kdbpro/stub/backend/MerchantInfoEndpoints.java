/*
 * Backend replacement: the merchant's ID document renewal, information supplement, base and
 * account information, each with its review.
 * - certReplace (token type 75) takes the new ID validity once both sides were photographed
 *   (idCardOCR) for the merchant's own ID number (accountIdCard); it waits for the operator
 *   (BackendServer.decideCertReplace), shown by merchantExpired as auditOperation "0" (in review)
 *   or "2" (refused, with the opinion). Approved, the new end date becomes the merchant's
 *   certEndDate and accountIdcardEndTime; while one is in review no other is taken.
 * - The authorisation information supplement: dataSupply tells its review state (auditOperation
 *   "1" in review, "2" refused with auditOpinion, "3" approved; merchant record supply_*);
 *   updateAuthInfo takes the retaken photos and the installation address and puts it in review;
 *   the operator decides (BackendServer.decideAuthInfo).
 * - The base information (baseinfoquery: the merchant record and its pictures by imgType) is modified
 *   by update{a,b,c}, or after a refusal resubmitted by commit{a,b,c} (auditquery gives the refused
 *   submission back); the letter is the merchant's level (a 1, b 2, c 3), which decides the pictures
 *   it needs (3: ID sides, bank card, hand-held ID; 1/2: ID sides, bank card, licence, door, scene).
 *   auditStatusinfoquery tells its review state ("3" no record, "0" in review, "1" approved, "2"
 *   refused); the operator decides (BackendServer.decideBaseInfo).
 * - The account information (accInfoquery) is modified by accInfoupdate{a,b,c}, or resubmitted after a
 *   refusal by acccommit{a,b,c} (auditaccquery). Its review is the settlement account's review that
 *   CardEndpoints keeps (auditStatusaccquery, "3" where that has no record); the
 *   operator decides (BackendServer.decideAccountInfo).
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;
import static com.jf.kdbpro.stub.backend.BackendServer.str;

class MerchantInfoEndpoints {

    /** One merchant's base information submission and its review, and its last account information submission. */
    static class Records {
        JsonObject base, account, accountChange;
        String baseOperation = "3", baseOpinion = "";
    }

    private static final Map<BackendServer.Account, Records> RECORDS = Collections.synchronizedMap(new WeakHashMap<>());
    /** The base information fields a modification sends (ModifyMerchantAddInfo) and the record keeps. */
    private static final String[] BASE_FIELDS = {"merchPname", "email", "licenseAddr", "busiScope", "contacts", "contactsCertNo",
            "legalName", "legalCertNo", "legalMobile", "addr", "merchAddr", "mobile", "licenseNo", "certStartDate", "certEndDate",
            "legalCertnoStartTime", "legalCertnoEndTime", "licenseStartTime", "licenseEndTime"};
    /** The base information's pictures: imgType, the picture's name in Account.pictures, what it shows. */
    private static final String[][] PICTURES = {{"2", "idFront", "身份证正面照片"}, {"3", "idBack", "身份证反面照片"},
            {"4", "bankCard", "银行卡照片"}, {"5", "handHeldId", "手持身份证照片"}, {"7", "license", "营业执照照片"},
            {"101", "door", "门头照片"}, {"102", "scene", "经营场所照片"}};

    static Records records(BackendServer.Account a) {
        return RECORDS.computeIfAbsent(a, k -> new Records());
    }

    static void register(BackendServer s) {
        s.on("auditStatusinfoquery", r -> status(records(session(r)).baseOperation, records(session(r)).baseOpinion));
        s.on("baseinfoquery", r -> baseInfo(session(r)));
        s.on("auditquery", r -> {
            Records rec = records(session(r));
            if (!"2".equals(rec.baseOperation)) {
                throw new BackendServer.Refusal(CODE_FAIL, "暂无驳回记录");
            }
            return rec.base;
        });
        s.on("accInfoquery", r -> accountInfo(session(r)));
        s.on("auditaccquery", r -> {
            BackendServer.Account a = session(r);
            CardEndpoints.Cards c = CardEndpoints.cards(a);
            if (!"2".equals(c.auditOperation)) {
                throw new BackendServer.Refusal(CODE_FAIL, "暂无驳回记录");
            }
            JsonObject o = records(a).account != null ? records(a).account.deepCopy() : accountInfo(a);
            o.addProperty("auditOpinion", c.auditOpinion);
            return o;
        });
        for (String level : new String[]{"a", "b", "c"}) {
            s.on("update" + level, r -> commitBase(r, level, false));
            s.on("commit" + level, r -> commitBase(r, level, true));
            s.on("accInfoupdate" + level, r -> commitAccount(r, level, false));
            s.on("acccommit" + level, r -> commitAccount(r, level, true));
        }
        s.on("certReplace", MerchantInfoEndpoints::certReplace);
        s.on("dataSupply", r -> {
            JsonObject m = session(r).merchant, o = new JsonObject();
            if (m.has("supply_auditOperation")) {
                o.addProperty("auditOperation", str(m, "supply_auditOperation"));
                o.addProperty("auditOpinion", str(m, "supply_auditOpinion"));
            }
            return o;
        });
        s.on("updateAuthInfo", MerchantInfoEndpoints::updateAuthInfo);
    }

    private static JsonObject certReplace(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject m = a.merchant;
        if ("0".equals(str(m, "cert_auditOperation"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "证件更新审核中，请勿重复提交");
        }
        if (r.token.isEmpty() || !"75".equals(WalletEndpoints.wallet(a).tokens.remove(r.token))) {
            throw new BackendServer.Refusal(CODE_FAIL, "令牌无效，请重新提交");
        }
        if (!a.pictures.containsKey("idFront") || !a.pictures.containsKey("idBack")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请上传身份证照片");
        }
        String idNo = r.get("accountIdCard");
        if (!idNo.equalsIgnoreCase(str(m, "accountIdCard"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证号与商户法人不一致");
        }
        String begin = r.get("idcardStartTime"), end = r.get("idcardEndTime");
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) <= 0) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证有效期不正确");
        }
        m.addProperty("cert_auditOperation", "0");
        m.addProperty("cert_auditOpinion", "");
        m.addProperty("cert_newStartDate", begin);
        m.addProperty("cert_newEndDate", end);
        return null;
    }

    private static JsonObject updateAuthInfo(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject m = a.merchant;
        if ("1".equals(str(m, "supply_auditOperation"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "信息审核中，请勿重复提交");
        }
        JsonArray images = r.data.has("imageList") && r.data.get("imageList").isJsonArray() ? r.data.getAsJsonArray("imageList") : new JsonArray();
        if (images.size() == 0) {
            throw new BackendServer.Refusal(CODE_FAIL, "请修改问题图片");
        }
        if (r.get("terminalAddr").isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请输入装机地址");
        }
        for (JsonElement e : images) {
            JsonObject img = e.getAsJsonObject();
            a.pictures.put("supply" + str(img, "imageType"), str(img, "imageData"));
        }
        m.addProperty("terminalAddr", r.get("terminalAddr"));
        m.addProperty("supply_auditOperation", "1");
        m.addProperty("supply_auditOpinion", "");
        return null;
    }

    private static JsonObject status(String operation, String opinion) {
        JsonObject o = new JsonObject();
        o.addProperty("auditOperation", operation);
        o.addProperty("auditOpinion", opinion);
        return o;
    }

    /** The merchant's base information as MerchantInfoABC reads it, with its pictures. */
    private static JsonObject baseInfo(BackendServer.Account a) {
        JsonObject m = a.merchant, o = new JsonObject();
        for (String k : BASE_FIELDS) {
            o.addProperty(k, str(m, k));
        }
        o.addProperty("merchPname", str(m, m.has("merchPname") ? "merchPname" : "merchName"));
        o.addProperty("mobile", str(m, m.has("contactsMobile") ? "contactsMobile" : "mobile"));
        for (String k : new String[]{"merchId", "merchName", "agentId", "mcc", "mccName", "gradeMerchLevel"}) {
            o.addProperty(k, str(m, k));
        }
        o.addProperty("contractStatus", str(m, "signStatus"));
        JsonArray images = new JsonArray();
        for (String[] p : PICTURES) {
            if (a.pictures.containsKey(p[1])) {
                images.add(image(p[0], a.pictures.get(p[1])));
            }
        }
        o.add("imageList", images);
        return o;
    }

    private static JsonObject image(String type, String data) {
        JsonObject img = new JsonObject();
        img.addProperty("imgType", type);
        img.addProperty("img", data);
        return img;
    }

    /** "a", "b", "c" → the merchant level "1", "2", "3" the app chose the endpoint by; another level is refused. */
    private static String level(BackendServer.Account a, String letter) throws BackendServer.Refusal {
        String level = String.valueOf(letter.charAt(0) - 'a' + 1);
        if (!level.equals(str(a.merchant, "gradeMerchLevel"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "商户等级不符");
        }
        return level;
    }

    /** A modification (or, retry, the resubmission after a refusal) of the base information: it waits for the operator. */
    private static JsonElement commitBase(BackendServer.Request r, String letter, boolean retry) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        Records rec = records(a);
        String level = level(a, letter);
        if ("0".equals(rec.baseOperation)) {
            throw new BackendServer.Refusal(CODE_FAIL, "基本信息审核中，请勿重复提交");
        }
        if (retry && !"2".equals(rec.baseOperation)) {
            throw new BackendServer.Refusal(CODE_FAIL, "暂无驳回记录");
        }
        JsonObject sub = baseInfo(a);
        for (String k : BASE_FIELDS) {
            if (r.data.has(k)) {
                sub.add(k, r.data.get(k));
            }
        }
        if (str(sub, "merchPname").isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "请输入商户名称");
        }
        for (String[] dates : new String[][]{{"certStartDate", "certEndDate"}, {"legalCertnoStartTime", "legalCertnoEndTime"},
                {"licenseStartTime", "licenseEndTime"}}) {
            String begin = r.get(dates[0]), end = r.get(dates[1]);
            if (!begin.isEmpty() && (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) <= 0)) {
                throw new BackendServer.Refusal(CODE_FAIL, "证件有效期不正确");
            }
        }
        List<String> needed = Arrays.asList(level.equals("3") ? new String[]{"2", "3", "4", "5"} : new String[]{"2", "3", "4", "7", "101", "102"});
        Map<String, String> sent = new HashMap<>();
        JsonElement list = r.data.get("imageList");
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            String type = str(e.getAsJsonObject(), "imgType"), data = str(e.getAsJsonObject(), "img");
            if (!needed.contains(type) || data.isEmpty()) {
                throw new BackendServer.Refusal(CODE_FAIL, "图片类型错误");
            }
            sent.put(type, data);
        }
        JsonArray images = new JsonArray();
        for (String[] p : PICTURES) {
            if (needed.contains(p[0]) && !sent.containsKey(p[0])) {
                throw new BackendServer.Refusal(CODE_FAIL, "请上传" + p[2]);
            }
            if (sent.containsKey(p[0])) {
                images.add(image(p[0], sent.get(p[0])));
            }
        }
        sub.add("imageList", images);
        rec.base = sub;
        rec.baseOperation = "0";
        rec.baseOpinion = "";
        return null;
    }

    /** The merchant's settlement account information as MerchantBaseInfo reads it. */
    private static JsonObject accountInfo(BackendServer.Account a) {
        JsonObject m = a.merchant, o = new JsonObject();
        o.addProperty("accountName", str(m, "accountName"));
        o.addProperty("accountIdCard", str(m, "accountIdCard"));
        o.addProperty("accountMobile", str(m, "accountMobile"));
        o.addProperty("accountCardNo", str(m, m.has("bankAccountNo") ? "bankAccountNo" : "accountCardNo"));
        o.addProperty("accountBankCode", str(m, "bankCode"));
        o.addProperty("accountBankName", str(m, "bankName"));
        o.addProperty("accountIdCardStartDate", str(m, "accountIdcardStartTime"));
        o.addProperty("accountIdCardEndDate", str(m, "accountIdcardEndTime"));
        o.addProperty("gradeMerchLevel", str(m, "gradeMerchLevel"));
        return o;
    }

    /** A modification (or, retry, the resubmission after a refusal) of the account information: it waits for the operator. */
    private static JsonElement commitAccount(BackendServer.Request r, String letter, boolean retry) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        CardEndpoints.Cards c = CardEndpoints.cards(a);
        level(a, letter);
        if ("0".equals(c.auditOperation)) {
            throw new BackendServer.Refusal(CODE_FAIL, "结算信息变更审核中，请勿重复提交");
        }
        if (retry && !"2".equals(c.auditOperation)) {
            throw new BackendServer.Refusal(CODE_FAIL, "暂无驳回记录");
        }
        if (!r.get("accountIdCard").matches("\\d{17}[\\dXx]")) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证号格式不正确");
        }
        if (!r.get("accountMobile").matches("1\\d{10}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "手机号格式不正确");
        }
        if (!r.get("accountCardNo").matches("\\d{12,19}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "银行卡号不正确");
        }
        String bankName = r.get("accountBankName");
        // the bank is sent by code once picked again; kept, only its name comes back
        String bankCode = r.get("accountBankCode").isEmpty() && bankName.equals(str(a.merchant, "bankName"))
                ? str(a.merchant, "bankCode") : r.get("accountBankCode");
        JsonObject branch = AuthEndpoints.find("branches", "bankCode", bankCode);
        if (branch == null || !str(branch, "bankName").equals(bankName)) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择开户银行");
        }
        String begin = r.get("accountIdCardStartDate"), end = r.get("accountIdCardEndDate");
        if (!begin.matches("\\d{8}") || !end.matches("\\d{8}") || end.compareTo(begin) <= 0) {
            throw new BackendServer.Refusal(CODE_FAIL, "身份证有效期不正确");
        }
        JsonObject sub = accountInfo(a);
        for (String k : new String[]{"accountIdCard", "accountMobile", "accountCardNo", "accountBankName", "accountIdCardStartDate",
                "accountIdCardEndDate"}) {
            sub.addProperty(k, r.get(k));
        }
        sub.addProperty("accountBankCode", bankCode);
        JsonObject change = new JsonObject();
        change.addProperty("bankAccountNo", r.get("accountCardNo"));
        change.addProperty("bankName", bankName);
        change.addProperty("bankCode", bankCode);
        change.addProperty("accountMobile", r.get("accountMobile"));
        Records rec = records(a);
        rec.account = sub;
        rec.accountChange = change;
        c.change = change;
        c.auditOperation = "0";
        c.auditOpinion = "";
        return null;
    }

    /** The operator's decision on the base information in review. */
    static void decideBaseInfo(BackendServer.Account a, boolean approved, String opinion) {
        Records rec = records(a);
        if (!"0".equals(rec.baseOperation)) {
            throw new IllegalStateException("no base information in review");
        }
        if (approved) {
            for (String k : BASE_FIELDS) {
                a.merchant.add(k.equals("mobile") ? "contactsMobile" : k, rec.base.get(k));
            }
            for (JsonElement e : rec.base.getAsJsonArray("imageList")) {
                for (String[] p : PICTURES) {
                    if (p[0].equals(str(e.getAsJsonObject(), "imgType"))) {
                        a.pictures.put(p[1], str(e.getAsJsonObject(), "img"));
                    }
                }
            }
        }
        rec.baseOperation = approved ? "1" : "2";
        rec.baseOpinion = approved ? "" : opinion;
    }

    /** The operator's decision on the account information in review: the settlement account's review, with the ID it names. */
    static void decideAccountInfo(BackendServer.Account a, boolean approved, String opinion) {
        Records rec = records(a);
        if (approved && rec.accountChange != null && rec.accountChange == CardEndpoints.cards(a).change) {
            a.merchant.addProperty("accountIdCard", str(rec.account, "accountIdCard"));
            a.merchant.addProperty("accountIdcardStartTime", str(rec.account, "accountIdCardStartDate"));
            a.merchant.addProperty("accountIdcardEndTime", str(rec.account, "accountIdCardEndDate"));
        }
        CardEndpoints.decideSettlementChange(a, approved, opinion);
    }

    /** The operator's decision on the authorisation information in review ("3" approved, "2" refused with the opinion). */
    static void decideAuthInfo(BackendServer.Account a, boolean approved, String opinion) {
        a.merchant.addProperty("supply_auditOperation", approved ? "3" : "2");
        a.merchant.addProperty("supply_auditOpinion", approved ? "" : opinion);
    }

    /** The operator's decision on the renewal in review. */
    static void decideCertReplace(BackendServer.Account a, boolean approved, String opinion) {
        JsonObject m = a.merchant;
        if (!"0".equals(str(m, "cert_auditOperation"))) {
            throw new IllegalStateException("no ID renewal in review");
        }
        if (approved) {
            m.add("accountIdcardStartTime", m.remove("cert_newStartDate"));
            m.add("accountIdcardEndTime", m.remove("cert_newEndDate"));
            m.add("certEndDate", m.get("accountIdcardEndTime"));
            m.remove("cert_auditOperation");
            m.remove("cert_auditOpinion");
        } else {
            m.addProperty("cert_auditOperation", "2");
            m.addProperty("cert_auditOpinion", opinion);
        }
    }
}
