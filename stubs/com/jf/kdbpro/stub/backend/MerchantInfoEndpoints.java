/*
 * Backend replacement, issue 14: the merchant's ID document renewal and its review.
 * - certReplace (token type 75) takes the new ID validity once both sides were photographed
 *   (idCardOCR) for the merchant's own ID number (accountIdCard); it waits for the operator
 *   (BackendServer.decideCertReplace), shown by merchantExpired as auditOperation "0" (in review)
 *   or "2" (refused, with the opinion). Approved, the new end date becomes the merchant's
 *   certEndDate and accountIdcardEndTime; while one is in review no other is taken.
 * - The authorisation information supplement: dataSupply tells its review state (auditOperation
 *   "1" in review, "2" refused with auditOpinion, "3" approved; merchant record supply_*);
 *   updateAuthInfo takes the retaken photos and the installation address and puts it in review;
 *   the operator decides (BackendServer.decideAuthInfo).
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;

class MerchantInfoEndpoints {

    static void register(BackendServer s) {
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

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
