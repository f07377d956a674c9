/*
 * Part of the backend replacement (see BackendServer): the merchant's credit card pack, the
 * settlement card and its change review, the fee rates and the service-fee deductions.
 * - A card number is known by its bank type from the BIN table in reference.json (bankCardType
 *   "1" debit, "2" credit, "3" semi-credit); the pack takes credit cards only, after an SMS code
 *   sent to the card's reserved mobile (bankCardAuthSMS, then bankCardAuth).
 * - The card pack itself lives in WalletEndpoints' wallet (bankCardAuthCardPack answers from it).
 * - A settlement card change waits for the operator (BackendServer.decideSettlementChange); while
 *   one is in review (auditOperation "0") no other change is taken. Approved, it becomes the card
 *   queryBankCard shows (merchant record bankAccountNo / bankName); an enterprise's change also
 *   brings its account type, holder and settleType (which the change screen lays itself out by).
 * - Service fees (POS, SIM, VIP) are deducted by the operator (BackendServer.chargeServiceFee) and
 *   listed by queryExpenseDetails; the second fee set starts on the merchant record's twoFeeTime.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;
import static com.jf.kdbpro.stub.backend.BackendServer.str;

class CardEndpoints {

    /** One merchant's SMS codes (by mobile + card), settlement change under review and deductions. */
    static class Cards {
        final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        final List<JsonObject> expenses = new CopyOnWriteArrayList<>();
        JsonObject change;
        String auditOperation, auditOpinion = "";
    }

    private static final Map<BackendServer.Account, Cards> CARDS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom random = new SecureRandom();

    static Cards cards(BackendServer.Account a) {
        return CARDS.computeIfAbsent(a, k -> new Cards());
    }

    static void register(BackendServer s) {
        s.on("merchInfo", r -> {
            JsonObject m = session(r).merchant;
            JsonObject o = new JsonObject();
            o.addProperty("accountName", str(m, "accountName").isEmpty() ? str(m, "legalName") : str(m, "accountName"));
            return o;
        });
        s.on("getBankCardInf", r -> {
            session(r);
            JsonObject bin = bin(r.get("cardNo"));
            JsonObject o = new JsonObject();
            o.addProperty("bankCardType", str(bin, "bankCardType"));
            o.addProperty("bankName", str(bin, "bankName"));
            o.addProperty("bankTypeCode", str(bin, "bankTypeCode"));
            return o;
        });
        s.on("bankCardAuthSMS", r -> {
            Cards c = cards(session(r));
            creditCard(session(r), r.get("cardNo"), r.get("mobNo"));
            c.smsCodes.put(r.get("mobNo") + r.get("cardNo"), String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        s.on("bankCardAuth", CardEndpoints::bankCardAuth);
        s.on("delUndersignCard", r -> {
            if (!"0301".equals(r.get("trxTyp"))
                    || !WalletEndpoints.wallet(session(r)).cardPack.removeIf(c -> str(c, "cardId").equals(r.get("cardId")))) {
                throw new BackendServer.Refusal(CODE_FAIL, "银行卡不存在或已解绑");
            }
            return null;
        });
        s.on("D0QuotaRules", r -> {
            session(r);
            return AuthEndpoints.REFERENCE.getAsJsonArray("d0QuotaRules");
        });
        s.on("auditStatusaccquery", r -> {
            Cards c = cards(session(r));
            JsonObject o = new JsonObject();
            o.addProperty("auditOperation", c.auditOperation == null ? "3" : c.auditOperation); // "3": no record
            o.addProperty("auditOpinion", c.auditOperation == null ? "" : c.auditOpinion);
            return o;
        });
        s.on("editSettlementCard", CardEndpoints::editSettlementCard);
        s.on("editCompanySettlementCard", CardEndpoints::editCompanySettlementCard);
        s.on("accfee", r -> fees(session(r)));
        s.on("queryIsArriveTwoFeeTime", r -> {
            String from = str(session(r).merchant, "twoFeeTime");
            JsonObject o = new JsonObject();
            o.addProperty("isArriveTwoFeeTime", !from.isEmpty() && day(new Date()).compareTo(from) >= 0 ? 1 : 0);
            return o;
        });
        s.on("queryExpenseDetails", CardEndpoints::queryExpenseDetails);
    }

    /** The operator's decision on the settlement card change in review. */
    static void decideSettlementChange(BackendServer.Account a, boolean approved, String opinion) {
        Cards c = cards(a);
        if (!"0".equals(c.auditOperation)) {
            throw new IllegalStateException("no settlement card change in review");
        }
        if (approved) {
            for (String key : new String[]{"bankAccountNo", "bankName", "bankCode", "accountMobile", "accountType", "accountName",
                    "legalSettlement", "settleType"}) {
                if (c.change.has(key)) {
                    a.merchant.add(key, c.change.get(key));
                }
            }
        }
        c.auditOperation = approved ? "1" : "2";
        c.auditOpinion = approved ? "" : opinion;
        c.change = null;
    }

    /** The operator deducts service fees for a terminal; they are paid at once from the merchant's account. */
    static void chargeServiceFee(BackendServer.Account a, String sn, String posCharge, String simCharge, String vipCharge) {
        JsonObject e = new JsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        e.addProperty("merchId", str(a.merchant, "merchId"));
        e.addProperty("optNo", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        e.addProperty("optTime", now);
        e.addProperty("payTime", now);
        e.addProperty("payStatus", "1");
        e.addProperty("sn", sn);
        e.addProperty("posCharge", posCharge);
        e.addProperty("simCharge", simCharge);
        e.addProperty("vipCharge", vipCharge);
        e.addProperty("payAmount", new BigDecimal(posCharge).add(new BigDecimal(simCharge)).add(new BigDecimal(vipCharge))
                .setScale(2).toPlainString());
        cards(a).expenses.add(0, e);
    }

    private static JsonElement bankCardAuth(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        JsonObject bin = creditCard(a, r.get("cardNo"), r.get("mobNo"));
        String code = cards(a).smsCodes.get(r.get("mobNo") + r.get("cardNo"));
        if (!"0201".equals(r.get("trxTyp")) || code == null || !code.equals(r.get("authMsg"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "短信验证码错误");
        }
        cards(a).smsCodes.remove(r.get("mobNo") + r.get("cardNo"));
        JsonObject card = new JsonObject();
        card.addProperty("cardPackType", "0");
        card.addProperty("cardId", UUID.randomUUID().toString().replace("-", ""));
        card.addProperty("cardNo", r.get("cardNo"));
        card.addProperty("bankName", str(bin, "bankName"));
        card.addProperty("cardType", str(bin, "bankCardType"));
        card.addProperty("cardStatus", "1");
        card.addProperty("channel", "0");
        card.addProperty("mobile", r.get("mobNo"));
        WalletEndpoints.wallet(a).cardPack.add(card);
        return null;
    }

    /** The card's BIN row when it is a credit card not yet in the pack and the mobile is well formed. */
    private static JsonObject creditCard(BackendServer.Account a, String cardNo, String mobNo) throws BackendServer.Refusal {
        JsonObject bin = bin(cardNo);
        if (str(bin, "bankCardType").equals("1")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请使用信用卡认证");
        }
        if (!mobNo.matches("1\\d{10}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "手机号格式不正确");
        }
        for (JsonObject c : WalletEndpoints.wallet(a).cardPack) {
            if (str(c, "cardNo").equals(cardNo)) {
                throw new BackendServer.Refusal(CODE_FAIL, "该银行卡已绑定");
            }
        }
        return bin;
    }

    private static JsonElement editSettlementCard(BackendServer.Request r) throws BackendServer.Refusal {
        Cards c = inReviewCheck(r);
        if (!str(bin(r.get("accountCardNo")), "bankCardType").equals("1")) {
            throw new BackendServer.Refusal(CODE_FAIL, "结算卡须为借记卡");
        }
        JsonObject branch = null;
        for (JsonElement e : AuthEndpoints.REFERENCE.getAsJsonArray("branches")) {
            if (str(e.getAsJsonObject(), "bankCode").equals(r.get("bankCode"))) {
                branch = e.getAsJsonObject();
            }
        }
        if (!"0201".equals(r.get("trxTyp")) || branch == null || !str(branch, "bankName").equals(r.get("bankName"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "请选择开户支行");
        }
        if (!r.get("accountMobile").matches("1\\d{10}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "手机号格式不正确");
        }
        JsonObject change = new JsonObject();
        change.addProperty("bankAccountNo", r.get("accountCardNo"));
        change.addProperty("bankName", r.get("bankName"));
        change.addProperty("bankCode", r.get("bankCode"));
        change.addProperty("accountMobile", r.get("accountMobile"));
        review(c, change);
        return null;
    }

    /** The enterprise's settlement account: corporate ("G") or a person's ("S"), sent with a token of type 57. */
    private static JsonElement editCompanySettlementCard(BackendServer.Request r) throws BackendServer.Refusal {
        Cards c = inReviewCheck(r);
        if (r.token.isEmpty() || !"57".equals(WalletEndpoints.wallet(session(r)).tokens.remove(r.token))) {
            throw new BackendServer.Refusal(CODE_FAIL, "令牌无效，请重新提交");
        }
        String type = r.get("accountType");
        if (!type.equals("G") && !type.equals("S") || r.get("accountName").isEmpty()
                || !r.get("accountCardNo").matches("\\d{8,30}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "请填写正确的结算账户");
        }
        JsonObject change = new JsonObject();
        change.addProperty("bankAccountNo", r.get("accountCardNo"));
        change.addProperty("accountType", type);
        change.addProperty("bankName", r.get("bankName").isEmpty() ? str(bin(r.get("accountCardNo")), "bankName") : r.get("bankName"));
        change.addProperty("bankCode", r.get("bankCode"));
        change.addProperty("accountName", r.get("accountName"));
        // the change screen lays itself out by settleType: "2" corporate, "1" the legal person's, "0" an authorised person's
        change.addProperty("settleType", type.equals("G") ? "2" : "0".equals(r.get("legalSettlement")) ? "0" : "1");
        if (type.equals("S")) {
            change.addProperty("accountMobile", r.get("accountMobile"));
            change.addProperty("legalSettlement", r.get("legalSettlement"));
        }
        review(c, change);
        return null;
    }

    private static Cards inReviewCheck(BackendServer.Request r) throws BackendServer.Refusal {
        Cards c = cards(session(r));
        if ("0".equals(c.auditOperation)) {
            throw new BackendServer.Refusal(CODE_FAIL, "结算信息变更审核中，请勿重复提交");
        }
        return c;
    }

    private static void review(Cards c, JsonObject change) {
        c.change = change;
        c.auditOperation = "0";
        c.auditOpinion = "";
    }

    /** The merchant's rates (percent), the debit cap (yuan) and the D0 withdrawal fee; the operator may set any in the merchant record. */
    private static JsonObject fees(BackendServer.Account a) {
        JsonObject o = new JsonObject();
        String[][] defaults = {{"cFeeRate", "0.60"}, {"dFeeRate", "0.50"}, {"d0FeeRate", "0.05"}, {"d0SingleCashDrawal", "3"},
                {"ycFreeFeeRate", "0.38"}, {"ydFreeFeeRate", "0.38"}, {"wxFeeRate", "0.38"}, {"bbFeeRate", "0.38"}, {"dFeeMax", "20"}};
        for (String[] d : defaults) {
            o.addProperty(d[0], a.merchant.has(d[0]) ? str(a.merchant, d[0]) : d[1]);
        }
        o.addProperty("merchId", str(a.merchant, "merchId"));
        return o;
    }

    private static JsonElement queryExpenseDetails(BackendServer.Request r) throws BackendServer.Refusal {
        List<JsonObject> all = cards(session(r)).expenses;
        int no, size;
        try {
            no = Integer.parseInt(r.get("pageNo"));
            size = Integer.parseInt(r.get("pageSize"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refusal(CODE_FAIL, "分页参数错误");
        }
        JsonArray page = new JsonArray();
        all.stream().skip((long) Math.max(0, no - 1) * size).limit(size).forEach(page::add);
        JsonObject o = new JsonObject();
        o.addProperty("pageNo", no);
        o.addProperty("pageSize", size);
        o.addProperty("pageSizeCount", all.size());
        o.add("queryExpenseDetailsList", page);
        return o;
    }

    /** The BIN row whose prefix the card number starts with; an unknown or malformed number is refused. */
    private static JsonObject bin(String cardNo) throws BackendServer.Refusal {
        if (cardNo.matches("\\d{12,19}")) {
            for (JsonElement e : AuthEndpoints.REFERENCE.getAsJsonArray("cardBins")) {
                if (cardNo.startsWith(str(e.getAsJsonObject(), "bin"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new BackendServer.Refusal(CODE_FAIL, "暂不支持该银行卡，请更换");
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyyMMdd").format(d);
    }
}
