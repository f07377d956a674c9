/*
 * Part of the backend replacement (see BackendServer): consumer authentication of card payments. A card payment
 * risk control holds (BackendServer.holdForAuthentication: settleStatus "8" 待消费认证) is listed until its card
 * holder is authenticated; the list shows its authStatus ("0" 未处理, "1" 审核中, "2" 审核失败). The SMS code sent to
 * the holder's phone authenticates it at once (authStatus "3", settleStatus back to "3" 待提现), a photo of the holder
 * puts it in review (authStatus "1") until the operator decides (BackendServer.decideConsumerPhoto). Also the
 * magnetic stripe card authorization (an SMS code to the holder's phone). Codes: BackendServer's verify codes; tokens: WalletEndpoints' getToken.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;

final class ConsumerAuthEndpoints {
    private static final String HELD = "8";
    private static final AtomicLong FILES = new AtomicLong(1);
    /** Magnetic stripe cards each merchant's card holders authorized: card number, name, ID number, phone. */
    private static final Map<BackendServer.Account, List<JsonObject>> MAGNETIC_CARDS = new ConcurrentHashMap<>();

    private ConsumerAuthEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("doTransactionQuery", ConsumerAuthEndpoints::heldPayments);
        s.on("doAuthorityInfo", r -> {
            held(r);
            sendCode(s, r.get("phone"));
            return null;
        });
        s.on("doTransactionUpdateT0", r -> {
            JsonObject t = held(r);
            checkCode(s, r.get("phone"), r.get("message"));
            t.addProperty("authStatus", "3");
            t.addProperty("settleStatus", "3");
            return null;
        });
        s.on("doUploadFile", r -> {
            QrPayEndpoints.spendToken(r, "31");
            if (r.get("fileBase64").isEmpty()) {
                throw new BackendServer.Refusal(CODE_FAIL, "请上传图片");
            }
            String name = "CA" + FILES.getAndIncrement() + "." + r.get("fileType");
            session(r).pictures.put(name, r.get("fileBase64"));
            JsonObject file = new JsonObject();
            file.addProperty("fileNewName", name);
            file.addProperty("fileOldName", r.get("fileOrigName"));
            file.addProperty("fileType", r.get("fileType"));
            return file;
        });
        s.on("doD0Cash", r -> {
            JsonObject t = held(r);
            if (!session(r).pictures.containsKey(r.get("fileName"))) {
                throw new BackendServer.Refusal(CODE_FAIL, "请先上传照片");
            }
            if (!t.get("transAmount").getAsString().equals(r.get("amount"))) {
                throw new BackendServer.Refusal(CODE_FAIL, "金额与交易不符");
            }
            t.addProperty("authStatus", "1");
            t.addProperty("authPhoto", r.get("fileName"));
            return null;
        });
        s.on("doMagneticCardAuthorityController", r -> {
            session(r);
            sendCode(s, r.get("idTel"));
            return null;
        });
        s.on("doMagneticCardAuthorityControllerAuthorityConfirm", r -> {
            checkCode(s, r.get("idTel"), r.get("mobileMessage"));
            JsonObject card = new JsonObject();
            for (String key : new String[]{"bankCardNo", "bankCardName", "idNum", "idTel"}) {
                card.addProperty(key, r.get(key));
            }
            MAGNETIC_CARDS.computeIfAbsent(session(r), a -> new CopyOnWriteArrayList<>()).add(card);
            return null;
        });
    }

    /** Risk control holds the merchant's card payment of this rrn until its card holder is authenticated. */
    static void hold(BackendServer.Account account, String rrn) {
        account.transactions.stream().filter(t -> rrn.equals(t.get("rrn").getAsString())).findFirst()
                .orElseThrow(IllegalArgumentException::new).addProperty("settleStatus", HELD);
    }

    static void decidePhoto(BackendServer.Account account, String rrn, boolean approved, String reason) {
        JsonObject t = account.transactions.stream().filter(p -> rrn.equals(p.get("rrn").getAsString())
                && p.has("authStatus") && "1".equals(p.get("authStatus").getAsString())).findFirst().orElseThrow(IllegalStateException::new);
        t.addProperty("authStatus", approved ? "3" : "2");
        t.addProperty(approved ? "settleStatus" : "authRemark", approved ? "3" : reason);
    }

    /** The merchant's held card payments (first pageSize of page pageNo), with their authentication status. */
    private static JsonElement heldPayments(BackendServer.Request r) throws BackendServer.Refusal {
        int size = Integer.parseInt(r.get("pageSize")), from = (Integer.parseInt(r.get("pageNo")) - 1) * size;
        JsonArray list = new JsonArray();
        session(r).transactions.stream().filter(t -> HELD.equals(t.get("settleStatus").getAsString())).skip(from).limit(size)
                .forEach(t -> {
                    JsonObject q = new JsonObject();
                    q.add("sysTrace", t.get("traceNo"));
                    for (String key : new String[]{"rrn", "transDate", "transTime", "cardNo", "transAmount", "transCode", "transName", "traceNo"}) {
                        q.add(key, t.get(key));
                    }
                    q.addProperty("status", t.has("authStatus") ? t.get("authStatus").getAsString() : "0");
                    q.add("errMsg", t.get("authRemark"));
                    list.add(q);
                });
        JsonObject page = new JsonObject();
        page.add("transList", list);
        return page;
    }

    /** The held card payment the request names by rrn and transDate. */
    private static JsonObject held(BackendServer.Request r) throws BackendServer.Refusal {
        for (JsonObject t : session(r).transactions) {
            if (HELD.equals(t.get("settleStatus").getAsString()) && t.get("rrn").getAsString().equals(r.get("rrn"))
                    && t.get("transDate").getAsString().equals(r.get("transDate"))) {
                return t;
            }
        }
        throw new BackendServer.Refusal(CODE_FAIL, "交易不存在或无需认证");
    }

    /** The SMS gateway sends a fresh code to the card holder's phone. */
    private static void sendCode(BackendServer s, String phone) throws BackendServer.Refusal {
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Refusal(CODE_FAIL, "手机号格式不正确");
        }
        s.sendCode(phone);
    }

    /** The code last sent to the phone, good once. */
    private static void checkCode(BackendServer s, String phone, String code) throws BackendServer.Refusal {
        s.checkCode(phone, code);
        s.verifyCodes.remove(phone);
    }
}
