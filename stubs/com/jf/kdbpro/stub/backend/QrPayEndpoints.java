/*
 * Part of the backend replacement (see BackendServer): QR code receivables, the WeChat/Alipay channel
 * application and service-fee orders (tokens: WalletEndpoints' getToken). Every QR order is a transaction
 * record in Account.transactions from the moment it is made (validFlag "4" 待支付, respCode "09" in
 * progress); it settles when the payer's wallet pays it (BackendServer.payerPays: a wallet that scanned
 * the merchant's code, or whose own payment code the merchant scanned).
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class QrPayEndpoints {
    /** Channel of each transCode's first three characters: 0 UnionPay, 1 Alipay, 2 WeChat (the app's payType). */
    private static final String[] CHANNEL_CODES = {"0AY", "0AB", "0AW"};
    private static final String[] CHANNEL_NAMES = {"银联二维码", "支付宝", "微信"};
    /** Payment codes a wallet shows, in CHANNEL_CODES' order: UnionPay 62 + 17 digits, Alipay 25-30 + 14-22 digits, WeChat 10-15 + 16 digits. */
    private static final String[] PAYER_CODES = {"62\\d{17}", "(2[5-9]|30)\\d{14,22}", "1[0-5]\\d{16}"};

    /** Orders not yet paid, under each code a payer's wallet knows them by (order URL, payer code). */
    private static final Map<String, Order> OPEN_ORDERS = new ConcurrentHashMap<>();
    /** Service orders of each merchant, newest first. */
    private static final Map<BackendServer.Account, List<JsonObject>> SERVICE_ORDERS = new ConcurrentHashMap<>();
    /** Unspent tokens: token → its account and tokenType. */
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis() % 1000000);

    private static class Order {
        final JsonObject record;
        final JsonObject serviceOrder;

        Order(JsonObject record, JsonObject serviceOrder) {
            this.record = record;
            this.serviceOrder = serviceOrder;
        }
    }

    private QrPayEndpoints() {
    }

    static void register(BackendServer s) {
        s.on("queryAppUnionScanPay", r -> {
            JsonObject status = new JsonObject();
            status.addProperty("unionPayStatus", str(BackendServer.session(r).merchant, "unionPayStatus", "0"));
            return status;
        });
        s.on("openAppUnionScanPay", r -> {
            BackendServer.session(r).merchant.addProperty("unionPayStatus", "1");
            return null;
        });
        s.on("swept", r -> receive(r, r.get("trxQrNo"), null));
        s.on("qrCodMainScan", r -> receive(r, null, s.baseUrl() + "qrpay/"));
        s.on("transQuery", QrPayEndpoints::transQuery);
        s.on("merchatReport", QrPayEndpoints::merchatReport);
        s.on("getServiceOrderList", r -> {
            JsonArray list = new JsonArray();
            serviceOrders(BackendServer.session(r)).forEach(list::add);
            return list;
        });
        s.on("getServiceOrderDetail", r -> serviceOrder(BackendServer.session(r), r.get("serviceOrder")));
        s.on("feeQrCodMainScan", r -> feeQrCodMainScan(r, s.baseUrl() + "qrpay/"));
    }

    /**
     * swept (payerCode given: the merchant scanned the payer's code) and qrCodMainScan (urlBase given:
     * the payer will scan the order URL): checks the channel, amount and code, then opens the order.
     */
    private static JsonElement receive(BackendServer.Request r, String payerCode, String urlBase) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        int channel = channel(r.get("transCode"), payerCode != null ? "100" : "200");
        String amount = r.get("amount");
        if (!channelOpen(account.merchant, channel, payerCode != null)) {
            return answer("58", CHANNEL_NAMES[channel] + "收款未开通", null);
        }
        if (!validYuan(amount)) {
            return answer("13", "交易金额无效", null);
        }
        if (payerCode != null && (!payerCode.matches(PAYER_CODES[channel]) || OPEN_ORDERS.containsKey(payerCode))) {
            return answer("14", "付款码无效，请刷新付款码后重试", null);
        }
        JsonObject record = record(account, channel, amount, r);
        String key = payerCode != null ? payerCode : urlBase + record.get("orderNo").getAsString();
        OPEN_ORDERS.put(key, new Order(record, null));
        account.transactions.add(0, record);
        JsonObject reply = answer("00", "交易处理中", record.get("orderNo").getAsString());
        if (urlBase != null) {
            reply.addProperty("orderUrl", key);
        }
        return reply;
    }

    private static JsonElement transQuery(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        int channel = channel(r.get("transCode"), "300");
        for (JsonObject record : account.transactions) {
            if (record.get("orderNo").getAsString().equals(r.get("orderNo"))
                    && record.get("transCode").getAsString().startsWith(CHANNEL_CODES[channel])) {
                if ("09".equals(record.get("respCode").getAsString())) {
                    throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "交易处理中，请稍后查询");
                }
                return answer(record.get("respCode").getAsString(), record.get("respDesc").getAsString(), r.get("orderNo"));
            }
        }
        throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "订单不存在");
    }

    /** Spends the request's token: it must have been issued to this account for tokenType, and is good once. */
    static void spendToken(BackendServer.Request r, String tokenType) throws BackendServer.Refusal {
        WalletEndpoints.useToken(WalletEndpoints.wallet(BackendServer.session(r)), r, tokenType);
    }

    /** The WeChat/Alipay channel application: door photos (imgType "105", JPEG), once while none is pending or open. */
    private static JsonElement merchatReport(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        spendToken(r, "72");
        String status = str(account.merchant, "channelRegStatus", "N");
        if (!"N".equals(status) && !"2".equals(status)) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "开通申请已提交，请勿重复申请");
        }
        int doors = 0;
        JsonElement images = r.data.get("imageList");
        for (JsonElement image : images != null && images.isJsonArray() ? images.getAsJsonArray() : new JsonArray()) {
            JsonObject img = image.getAsJsonObject();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(str(img, "img", ""));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (!"105".equals(str(img, "imgType", "")) || bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) {
                throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "门头照片格式错误");
            }
            doors++;
        }
        if (doors == 0 || doors > 3) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "请上传1至3张门头照片");
        }
        account.merchant.addProperty("channelRegStatus", "0");
        account.merchant.addProperty("alipayStatus", "0");
        account.merchant.addProperty("wechatPayStatus", "0");
        account.merchant.addProperty("alipayRemark", "");
        account.merchant.addProperty("wxRemark", "");
        return null;
    }

    /** The channels' answer to a pending application: each status "1" opened or "2" refused with its remark. */
    static void reviewWxAliChannels(BackendServer.Account account, String alipayStatus, String alipayRemark,
                                    String wechatPayStatus, String wxRemark) {
        if (!"0".equals(str(account.merchant, "channelRegStatus", "N"))) {
            throw new IllegalStateException("no channel application pending");
        }
        boolean any = "1".equals(alipayStatus) || "1".equals(wechatPayStatus);
        account.merchant.addProperty("channelRegStatus", any ? "1" : "2");
        account.merchant.addProperty("alipayStatus", alipayStatus);
        account.merchant.addProperty("alipayRemark", alipayRemark);
        account.merchant.addProperty("wechatPayStatus", wechatPayStatus);
        account.merchant.addProperty("wxRemark", wxRemark);
    }

    /** The operator bills a service fee (yuan) for terminal sn: a new unpaid service order. */
    static String billServiceFee(BackendServer.Account account, String sn, String amount) {
        JsonObject order = new JsonObject();
        order.addProperty("serviceOrderNo", "SF" + stamp("yyyyMMdd") + SERIAL.incrementAndGet());
        order.addProperty("sn", sn);
        order.addProperty("serviceAmt", amount);
        order.addProperty("orderStatus", "0");
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("merchId", str(account.merchant, "merchId", ""));
        order.addProperty("orderRemark", "终端服务费");
        order.addProperty("cashBackFlag", "0");
        serviceOrders(account).add(0, order);
        return order.get("serviceOrderNo").getAsString();
    }

    /** Pays a service order by UnionPay QR: the amount (fen) must be the order's, and the order payable. */
    private static JsonElement feeQrCodMainScan(BackendServer.Request r, String urlBase) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        JsonObject order = serviceOrder(account, r.get("serviceOrderNo"));
        channel(r.get("transCode"), "200");
        String status = order.get("orderStatus").getAsString();
        if (!"0".equals(status) && !"3".equals(status) && !"1".equals(status)) {
            return answer("12", "订单已支付或已关闭", null);
        }
        long fen = new java.math.BigDecimal(order.get("serviceAmt").getAsString()).movePointRight(2).longValueExact();
        if (!String.valueOf(fen).equals(r.get("amount"))) {
            return answer("13", "支付金额与订单金额不符", null);
        }
        OPEN_ORDERS.values().removeIf(o -> o.serviceOrder == order);
        String url = urlBase + "SF" + SERIAL.incrementAndGet();
        OPEN_ORDERS.put(url, new Order(null, order));
        JsonObject reply = answer("00", "成功", null);
        reply.addProperty("orderUrl", url);
        return reply;
    }

    /** The payer's wallet pays the open order it knows by code; false when there is none. */
    static boolean payerPays(String code) {
        Order order = OPEN_ORDERS.remove(code);
        if (order == null) {
            return false;
        }
        if (order.record != null) {
            order.record.addProperty("respCode", "00");
            order.record.addProperty("respDesc", "交易成功");
            order.record.addProperty("validFlag", "0");
        }
        if (order.serviceOrder != null) {
            order.serviceOrder.addProperty("orderStatus", "2");
            order.serviceOrder.addProperty("payTime", System.currentTimeMillis());
        }
        return true;
    }

    private static List<JsonObject> serviceOrders(BackendServer.Account account) {
        return SERVICE_ORDERS.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>());
    }

    private static JsonObject serviceOrder(BackendServer.Account account, String serviceOrderNo) throws BackendServer.Refusal {
        for (JsonObject order : serviceOrders(account)) {
            if (order.get("serviceOrderNo").getAsString().equals(serviceOrderNo)) {
                return order;
            }
        }
        throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "服务费订单不存在");
    }

    /** The channel of transCode (0AY/0AB/0AW + step), or the refusal of an unknown code. */
    private static int channel(String transCode, String step) throws BackendServer.Refusal {
        for (int i = 0; i < CHANNEL_CODES.length; i++) {
            if ((CHANNEL_CODES[i] + step).equals(transCode)) {
                return i;
            }
        }
        throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "交易码错误");
    }

    /** UnionPay is open for the merchant's own code always, for scanning payers once opened (openAppUnionScanPay). */
    private static boolean channelOpen(JsonObject merchant, int channel, boolean scanning) {
        if (channel == 0) {
            return !scanning || "1".equals(str(merchant, "unionPayStatus", "0"));
        }
        return "1".equals(str(merchant, "channelRegStatus", "N"))
                && "1".equals(str(merchant, channel == 1 ? "alipayStatus" : "wechatPayStatus", "0"));
    }

    /** A positive yuan amount with two decimals, as AmountFormatter.formatAmount gives it. */
    private static boolean validYuan(String amount) {
        return amount.matches("\\d{1,9}\\.\\d{2}") && new java.math.BigDecimal(amount).signum() > 0;
    }

    /** A new unpaid QR transaction record, with the fields the record list and detail screens read. */
    private static JsonObject record(BackendServer.Account account, int channel, String amount, BackendServer.Request r) {
        long serial = SERIAL.incrementAndGet();
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(serial));
        t.addProperty("orderNo", "QR" + stamp("yyyyMMddHHmmss") + serial);
        t.addProperty("rrn", String.format(Locale.ROOT, "%012d", serial));
        t.addProperty("transFlag", "qrCode");
        t.addProperty("payType", String.valueOf(channel + 1));
        t.addProperty("transCode", r.get("transCode"));
        t.addProperty("transName", CHANNEL_NAMES[channel] + "收款");
        t.addProperty("amount", amount);
        t.addProperty("transAmount", amount);
        t.addProperty("settleAmount", amount);
        t.addProperty("cardNo", "");
        t.addProperty("respCode", "09");
        t.addProperty("respDesc", "交易处理中");
        t.addProperty("respId", r.get("traceNo"));
        t.addProperty("validFlag", "4");
        t.addProperty("settleStatus", "1");
        t.addProperty("traceNo", r.get("traceNo"));
        t.addProperty("batchNo", r.get("batchNo"));
        t.addProperty("transDate", stamp("yyyyMMdd"));
        t.addProperty("transTime", stamp("HHmmss"));
        t.addProperty("merchId", str(account.merchant, "merchId", ""));
        t.addProperty("merchName", str(account.merchant, "merchName", ""));
        t.addProperty("termIp", r.get("termIp"));
        t.addProperty("termStation", r.get("termStation"));
        return t;
    }

    private static JsonObject answer(String respCode, String respDesc, String orderNo) {
        JsonObject reply = new JsonObject();
        reply.addProperty("respCode", respCode);
        reply.addProperty("respDesc", respDesc);
        if (orderNo != null) {
            reply.addProperty("orderNo", orderNo);
        }
        return reply;
    }

    private static String stamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String key, String orElse) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? orElse : e.getAsString();
    }
}
