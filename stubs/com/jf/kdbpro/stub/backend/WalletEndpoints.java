/*
 * Part of the backend replacement (see BackendServer): the home dashboard, wallet, withdrawal and
 * withdrawal-record endpoints. Each merchant's payments, settlements, wallet balances, limits and
 * withdrawals are kept here as state; balances, sums, fees and quotas are computed from it.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class WalletEndpoints {

    static final String POS = "100";
    static final String QR = "200";
    /** Card transaction codes (the rest are QR channels); the merchant's rate by wallet. */
    private static final List<String> CARD_CODES = Arrays.asList("020000", "T20000", "024100");
    private static final BigDecimal POS_RATE = new BigDecimal("0.0060");
    private static final BigDecimal QR_RATE = new BigDecimal("0.0038");
    /** Withdrawal rules: per withdrawal, per day, and the fee (0.2%, at least 1.00). */
    static final BigDecimal MIN_WITHDRAW = new BigDecimal("10.00");
    static final BigDecimal MAX_WITHDRAW = new BigDecimal("50000.00");
    static final BigDecimal DAY_WITHDRAW_QUOTA = new BigDecimal("100000.00");
    private static final BigDecimal FEE_RATE = new BigDecimal("0.002");
    private static final BigDecimal MIN_FEE = new BigDecimal("1.00");
    /** Ids expire after this many days without renewal prompt (the expiry prompt shows inside it). */
    private static final long EXPIRY_NOTICE_DAYS = 30;

    /** A payment the card network recorded, and its settlement to the merchant's wallet. */
    static class Settlement {
        final String channelTransId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        final String rrn = String.format("%012d", (long) (Math.random() * 1e12));
        final long time = System.currentTimeMillis();
        String walletType, transCode, cardNo, cardBankName;
        BigDecimal amount, settleAmount;
        /** "M" awaits a withdrawal by the merchant, "Y" is withdrawn. */
        String settleFlag = "M";
    }

    /** A withdrawal sent to the bank: remitStatus 2 in progress, 1 paid, 3 failed. */
    static class Remit {
        final String reqFlowNo = UUID.randomUUID().toString().replace("-", "");
        final long createTime = System.currentTimeMillis();
        String walletType, bankName, bankAccountName, bankAccountNo, failedReason = "";
        long failedAt;
        BigDecimal amount, fee;
        List<Settlement> settlements;
        int status = 2;
    }

    /** One merchant's money: settlements, withdrawals, T+1 amounts, limits, card pack and tokens. */
    static class Wallet {
        final List<Settlement> settlements = new CopyOnWriteArrayList<>();
        final List<Remit> remits = new CopyOnWriteArrayList<>();
        final Map<String, String> tokens = new ConcurrentHashMap<>();
        final List<JsonObject> cardPack = new CopyOnWriteArrayList<>();
        /** The merchant's limits as the limit screen shows them: single (P, or none), day (D, d) and month (M, m) by card and channel. */
        final JsonObject limits = new JsonObject();

        Wallet() {
            for (int i = 0; i < LIMITS.length; i += 2) {
                limits.addProperty(LIMITS[i], LIMITS[i + 1]);
            }
        }
    }

    private static final String[] LIMITS = {
            "dPosLimit", "50000.00", "mPosLimit", "1000000.00", "dQrcodeLimit", "10000.00", "mQrcodeLimit", "300000.00",
            "dPLimit", "50000.00", "dDLimit", "100000.00", "dMLimit", "1000000.00",
            "dPLimitM", "20000.00", "dDLimitM", "50000.00", "dMLimitM", "500000.00",
            "cPLimit", "20000.00", "cPLimitM", "10000.00", "cDLimitM", "20000.00", "cMLimitM", "200000.00",
            "mobilePayLimit", "1000.00", "dMobilePayLimit", "5000.00", "mMobilePayLimit", "50000.00",
            "mobilePayLimitP", "5000.00", "dMobilePayLimitP", "20000.00", "mMobilePayLimitP", "100000.00",
            "ycLimit", "1000.00", "dYcLimit", "5000.00", "mYcLimit", "50000.00",
            "bbLimit", "3000.00", "dBbLimit", "10000.00", "mBbLimit", "100000.00",
            "wxLimit", "3000.00", "dWxLimit", "10000.00", "mWxLimit", "100000.00"};

    private static final Map<BackendServer.Account, Wallet> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final List<JsonObject> ADVERTS = new CopyOnWriteArrayList<>();

    static Wallet wallet(BackendServer.Account account) {
        return WALLETS.computeIfAbsent(account, a -> new Wallet());
    }

    static void register(BackendServer s) {
        s.on("getAppStaticFileList", r -> {
            BackendServer.session(r);
            JsonArray list = new JsonArray();
            ADVERTS.forEach(list::add);
            return list;
        });
        s.on("merchLimitAndTransSum", r -> limits(wallet(BackendServer.session(r))));
        s.on("bankCardAuthCardPack", r -> {
            JsonArray list = new JsonArray();
            wallet(BackendServer.session(r)).cardPack.stream()
                    .filter(c -> r.get("cardPackType").equals(c.get("cardPackType").getAsString())).forEach(list::add);
            return list;
        });
        s.on("merchantExpired", r -> expiry(BackendServer.session(r)));
        s.on("queryAccountWallet", r -> balances(wallet(BackendServer.session(r))));
        s.on("getWithdrawSwitchParams", r -> {
            BackendServer.session(r);
            JsonObject o = new JsonObject();
            o.addProperty("switchFlag", s.withdrawSwitch);
            o.addProperty("withdrawTimeRange", s.withdrawTimeRange);
            return o;
        });
        s.on("queryWithdrawDepositLimit", r -> {
            Wallet w = wallet(BackendServer.session(r));
            JsonObject o = new JsonObject();
            o.addProperty("minWithdrawDepositAmount", money(MIN_WITHDRAW));
            o.addProperty("maxWithdrawDepositAmount", money(MAX_WITHDRAW));
            o.addProperty("totalAmount", money(DAY_WITHDRAW_QUOTA));
            o.addProperty("availableAmount", money(DAY_WITHDRAW_QUOTA.subtract(withdrawnToday(w))));
            return o;
        });
        s.on("withdrawalList", r -> settlementPage(wallet(BackendServer.session(r)), r));
        s.on("queryBankCard", r -> {
            JsonArray list = new JsonArray();
            JsonObject m = BackendServer.session(r).merchant;
            if (m.has("bankAccountNo")) {
                JsonObject card = new JsonObject();
                card.addProperty("bankName", m.get("bankName").getAsString());
                card.addProperty("bankAccountNo", m.get("bankAccountNo").getAsString());
                card.addProperty("bankAccountName", m.has("accountName") ? m.get("accountName").getAsString() : "");
                card.addProperty("bankAccountType", 2);
                card.addProperty("isDefaultPosSettle", 1);
                card.addProperty("isDefaultWithdraw", 1);
                list.add(card);
            }
            return list;
        });
        s.on("getToken", r -> {
            Wallet w = wallet(BackendServer.session(r));
            String token = UUID.randomUUID().toString().replace("-", "");
            w.tokens.put(token, r.get("tokenType"));
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        s.on("withdrawalFeeCalculation", r -> {
            Wallet w = wallet(BackendServer.session(r));
            useToken(w, r, "14");
            BigDecimal amount = amount(r);
            JsonObject o = new JsonObject();
            o.addProperty("accountUuid", BackendServer.session(r).mobile);
            o.addProperty("amount", money(amount));
            o.addProperty("feeAmount", money(fee(amount)));
            return o;
        });
        s.on("withdrawDepositNew", r -> withdraw(s, BackendServer.session(r), r));
        s.on("queryRemitFlow", r -> remitPage(wallet(BackendServer.session(r)), r));
    }

    /** The card network records a payment: it settles to the merchant's wallet at the merchant's rate. */
    static Settlement recordPayment(BackendServer.Account account, String transCode, String amount, String cardNo) {
        Settlement st = new Settlement();
        st.transCode = transCode;
        st.walletType = CARD_CODES.contains(transCode) ? POS : QR;
        st.cardNo = cardNo == null ? "" : cardNo;
        st.cardBankName = cardNo == null ? "" : "银行卡";
        st.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        BigDecimal rate = POS.equals(st.walletType) ? POS_RATE : QR_RATE;
        st.settleAmount = st.amount.subtract(st.amount.multiply(rate).setScale(2, RoundingMode.HALF_UP));
        wallet(account).settlements.add(st);
        return st;
    }

    static void publishAdvert(String fileName, String filePath, int fileType, String jumpPath) {
        JsonObject a = new JsonObject();
        a.addProperty("fileName", fileName);
        a.addProperty("fileNum", ADVERTS.size() + 1);
        a.addProperty("filePath", filePath);
        a.addProperty("fileType", fileType);
        a.addProperty("isJumpSupport", jumpPath == null ? 0 : 1);
        a.addProperty("jumpPath", jumpPath == null ? "" : jumpPath);
        ADVERTS.add(a);
    }

    /**
     * The bank answers the oldest withdrawal in progress: paid, or failed with a reason; a failed
     * one's money goes back to the wallet as T+1 amount (historical pending after its day), settled
     * automatically the next working day.
     */
    static void finishWithdrawal(BackendServer.Account account, boolean paid, String reason) {
        Wallet w = wallet(account);
        for (Remit remit : w.remits) {
            if (remit.status == 2) {
                remit.status = paid ? 1 : 3;
                if (!paid) {
                    remit.failedReason = reason;
                    remit.failedAt = System.currentTimeMillis();
                }
                return;
            }
        }
        throw new IllegalStateException("no withdrawal in progress");
    }

    private static JsonObject limits(Wallet w) {
        String today = day(System.currentTimeMillis(), "yyyyMMdd");
        String month = today.substring(0, 6);
        BigDecimal posDay = BigDecimal.ZERO, posMonth = BigDecimal.ZERO, qrDay = BigDecimal.ZERO, qrMonth = BigDecimal.ZERO;
        for (Settlement st : w.settlements) {
            String d = day(st.time, "yyyyMMdd");
            boolean pos = POS.equals(st.walletType);
            if (d.startsWith(month)) {
                if (pos) posMonth = posMonth.add(st.amount); else qrMonth = qrMonth.add(st.amount);
                if (d.equals(today)) {
                    if (pos) posDay = posDay.add(st.amount); else qrDay = qrDay.add(st.amount);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("posAmount", money(posDay));
        o.addProperty("mPosAmount", money(posMonth));
        o.addProperty("codeAmount", money(qrDay));
        o.addProperty("mCodeAmount", money(qrMonth));
        w.limits.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** The ID document's end date (merchant record "certEndDate", yyyyMMdd) within the notice period or past. */
    private static JsonArray expiry(BackendServer.Account account) throws BackendServer.Refusal {
        JsonArray list = new JsonArray();
        JsonElement end = account.merchant.get("certEndDate");
        if (end == null || end.getAsString().isEmpty()) {
            return list;
        }
        long days;
        try {
            long endMillis = new SimpleDateFormat("yyyyMMdd").parse(end.getAsString()).getTime();
            long todayMillis = new SimpleDateFormat("yyyyMMdd").parse(day(System.currentTimeMillis(), "yyyyMMdd")).getTime();
            days = Math.round((endMillis - todayMillis) / 86400000.0);
        } catch (ParseException e) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "证件有效期格式错误");
        }
        if (days <= EXPIRY_NOTICE_DAYS) {
            JsonObject info = new JsonObject();
            info.addProperty("certType", "01");
            info.addProperty("certEndDate", end.getAsString());
            info.addProperty("remainingDays", String.valueOf(Math.max(days, 0)));
            for (String k : new String[]{"auditOperation", "auditOpinion"}) {
                if (account.merchant.has("cert_" + k)) {
                    info.add(k, account.merchant.get("cert_" + k));
                }
            }
            list.add(info);
        }
        return list;
    }

    private static BigDecimal withdrawable(Wallet w, String walletType) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Settlement st : w.settlements) {
            if (st.walletType.equals(walletType) && "M".equals(st.settleFlag)) {
                sum = sum.add(st.settleAmount);
            }
        }
        return sum;
    }

    private static JsonObject balances(Wallet w) {
        JsonObject o = new JsonObject();
        BigDecimal all = BigDecimal.ZERO, allWithdraw = BigDecimal.ZERO;
        for (String[] k : new String[][]{{POS, "posWalletBalance", "posWalletWithdrawBalance", "posT1Wallet", "posPreWallet"},
                {QR, "qrCodeWalletWalletBalance", "qrCodeWalletWithdrawBalance", "qrCodeT1Wallet", "qrCodePreWallet"}}) {
            BigDecimal withdraw = withdrawable(w, k[0]);
            BigDecimal t1 = BigDecimal.ZERO, pre = BigDecimal.ZERO;
            for (Remit remit : w.remits) {
                if (remit.status == 3 && remit.walletType.equals(k[0])) {
                    if (day(remit.failedAt, "yyyyMMdd").equals(day(System.currentTimeMillis(), "yyyyMMdd"))) {
                        t1 = t1.add(remit.amount);
                    } else {
                        pre = pre.add(remit.amount);
                    }
                }
            }
            BigDecimal balance = withdraw.add(t1).add(pre);
            o.addProperty(k[1], money(balance));
            o.addProperty(k[2], money(withdraw));
            o.addProperty(k[3], money(t1));
            o.addProperty(k[4], money(pre));
            all = all.add(balance);
            allWithdraw = allWithdraw.add(withdraw);
        }
        o.addProperty("walletBalance", money(all));
        o.addProperty("walletWithdrawBalance", money(allWithdraw));
        return o;
    }

    private static JsonObject settlementPage(Wallet w, BackendServer.Request r) throws BackendServer.Refusal {
        List<JsonObject> rows = new ArrayList<>();
        for (Settlement st : w.settlements) {
            if (day(st.time, "yyyyMMdd").equals(r.get("transDate"))
                    && (r.get("walletType").isEmpty() || r.get("walletType").equals(st.walletType))
                    && (r.get("settleFlag").isEmpty() || r.get("settleFlag").equals(st.settleFlag))) {
                JsonObject o = new JsonObject();
                o.addProperty("transTime", day(st.time, "yyyy-MM-dd HH:mm:ss"));
                o.addProperty("amount", st.amount);
                o.addProperty("settleAmount", st.settleAmount);
                o.addProperty("cardNo", st.cardNo);
                o.addProperty("rrn", st.rrn);
                o.addProperty("channelTransId", st.channelTransId);
                o.addProperty("settleFlag", st.settleFlag);
                o.addProperty("cardBankName", st.cardBankName);
                o.addProperty("transCode", st.transCode);
                rows.add(o);
            }
        }
        JsonObject page = page(rows, r.get("pageNumber"), r.get("pageSize"), "list");
        page.addProperty("total", rows.size());
        return page;
    }

    private static JsonObject remitPage(Wallet w, BackendServer.Request r) throws BackendServer.Refusal {
        String start = r.get("startDate").replace("-", ""), end = r.get("endDate").replace("-", "");
        if (start.compareTo(end) > 0) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "起始时间不能大于截止时间");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = w.remits.size() - 1; i >= 0; i--) {
            Remit remit = w.remits.get(i);
            String d = day(remit.createTime, "yyyyMMdd");
            if (d.compareTo(start) >= 0 && d.compareTo(end) <= 0
                    && (r.get("remitStatus").isEmpty() || r.get("remitStatus").equals(String.valueOf(remit.status)))) {
                JsonObject o = new JsonObject();
                o.addProperty("reqFlowNo", remit.reqFlowNo);
                o.addProperty("amount", money(remit.amount));
                o.addProperty("receiveAmount", money(remit.amount.subtract(remit.fee)));
                o.addProperty("bankName", remit.bankName);
                o.addProperty("bankAccountName", remit.bankAccountName);
                o.addProperty("bankAccountNoMask", mask(remit.bankAccountNo));
                o.addProperty("bankAccountType", 2);
                o.addProperty("businessType", POS.equals(remit.walletType) ? 1 : 2);
                o.addProperty("createTime", remit.createTime);
                o.addProperty("remitStatus", remit.status);
                o.addProperty("withdrawFailedReason", remit.failedReason);
                rows.add(o);
            }
        }
        return page(rows, r.get("pageNum"), r.get("pageSize"), "remitFlowList");
    }

    /**
     * A withdrawal of the picked settlements (rrn: their channelTransIds) from the wallet: a
     * type-12 token, the withdrawal switch and window, the amount rules and the wallet's balance
     * are checked; the settlements become withdrawn and the bank gets the remit.
     */
    private static JsonElement withdraw(BackendServer s, BackendServer.Account account, BackendServer.Request r) throws BackendServer.Refusal {
        Wallet w = wallet(account);
        useToken(w, r, "12");
        if ("0".equals(s.withdrawSwitch) || !inWindow(s.withdrawTimeRange)) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "不在可提现时间范围内");
        }
        BigDecimal amount = amount(r);
        List<Settlement> picked = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : r.get("rrn").split(",")) {
            Settlement st = w.settlements.stream().filter(x -> x.channelTransId.equals(id)).findFirst().orElse(null);
            if (st == null || !"M".equals(st.settleFlag) || picked.contains(st)) {
                throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "所选交易不可提现");
            }
            picked.add(st);
            sum = sum.add(st.settleAmount);
        }
        if (amount.compareTo(sum) != 0) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "提现金额与所选交易不符");
        }
        if (amount.compareTo(MIN_WITHDRAW) < 0 || amount.compareTo(MAX_WITHDRAW) > 0
                || amount.compareTo(DAY_WITHDRAW_QUOTA.subtract(withdrawnToday(w))) > 0) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "提现金额超出限额");
        }
        if (!account.merchant.has("bankAccountNo")) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "未绑定结算卡");
        }
        Remit remit = new Remit();
        remit.walletType = r.get("walletType");
        remit.amount = amount;
        remit.fee = fee(amount);
        remit.settlements = picked;
        remit.bankName = account.merchant.get("bankName").getAsString();
        remit.bankAccountNo = account.merchant.get("bankAccountNo").getAsString();
        remit.bankAccountName = account.merchant.has("accountName") ? account.merchant.get("accountName").getAsString() : "";
        picked.forEach(st -> st.settleFlag = "Y");
        w.remits.add(remit);
        return null;
    }

    static void useToken(Wallet w, BackendServer.Request r, String type) throws BackendServer.Refusal {
        if (!type.equals(w.tokens.remove(r.token))) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "令牌无效，请重新操作");
        }
    }

    private static BigDecimal withdrawnToday(Wallet w) {
        String today = day(System.currentTimeMillis(), "yyyyMMdd");
        BigDecimal sum = BigDecimal.ZERO;
        for (Remit remit : w.remits) {
            if (remit.status != 3 && day(remit.createTime, "yyyyMMdd").equals(today)) {
                sum = sum.add(remit.amount);
            }
        }
        return sum;
    }

    private static boolean inWindow(String range) {
        String[] ends = range.split("-");
        LocalTime now = LocalTime.now().withSecond(0).withNano(0);
        return !now.isBefore(LocalTime.parse(ends[0])) && !now.isAfter(LocalTime.parse(ends[1]));
    }

    private static BigDecimal amount(BackendServer.Request r) throws BackendServer.Refusal {
        try {
            BigDecimal amount = new BigDecimal(r.get("amount"));
            if (amount.signum() <= 0) {
                throw new NumberFormatException();
            }
            return amount.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "提现金额有误");
        }
    }

    private static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP).max(MIN_FEE);
    }

    private static JsonObject page(List<JsonObject> rows, String pageNum, String pageSize, String key) throws BackendServer.Refusal {
        int num, size;
        try {
            num = Integer.parseInt(pageNum);
            size = Integer.parseInt(pageSize);
        } catch (NumberFormatException e) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "分页参数错误");
        }
        JsonArray list = new JsonArray();
        rows.stream().skip((long) (num - 1) * size).limit(size).forEach(list::add);
        JsonObject o = new JsonObject();
        o.addProperty("pages", (rows.size() + size - 1) / size);
        o.add(key, list);
        return o;
    }

    private static String mask(String no) {
        return no.length() <= 8 ? no : no.substring(0, 4) + "********" + no.substring(no.length() - 4);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(millis);
    }
}
