/*
 * Stands in for the app's backend: the merchant API that NetService declares. A small HTTP server on
 * 127.0.0.1 with in-memory state, speaking the app's own envelope both ways: requests carry
 * deviceNo/sessionId/token, reqData SM2-encrypted to the server key and an SM2 signature by the
 * client key; replies are CommonData {code, message, data SM2-encrypted to the client key, sign by
 * the server key}. The client key comes from the getClientPrivateKey bootstrap. Paths are read from
 * NetService's Retrofit annotations.
 * Run alone: mvn -B -q compile exec:java -Dexec.mainClass=com.jf.kdbpro.stub.backend.BackendServer [-Dexec.args=PORT]
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jf.kdbpro.threelib.retrofit.api.NetService;
import com.jf.kdbpro.threelib.retrofit.sm.SM2KeyVO;
import com.jf.kdbpro.threelib.retrofit.sm2.SM2EncDecUtils;
import com.jf.kdbpro.threelib.retrofit.sm2.SM2SignVerUtils;
import com.jf.kdbpro.threelib.retrofit.sm2.SMUtil;
import com.jf.kdbpro.threelib.retrofit.sm4.SM4Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.http.POST;

public class BackendServer {

    /** The server's SM2 private key; its public half is Config.serverSm2PublicKey(). Generated for this project. */
    static final String SERVER_PRIVATE_KEY = "0925939a28fbae3dd3259e79f1a3a1d1f9587eb0832295905ebafd30bd9eb366";
    static final String SM4_IV = "31313131313131313131313131313131";

    public static final String CODE_OK = "00";
    public static final String CODE_FAIL = "01";
    public static final String CODE_NO_CLIENT_KEY = "03000001";
    public static final String CODE_BAD_SIGN = "03000002";
    public static final String CODE_CLIENT_KEY_EXPIRED = "03000350";
    public static final String CODE_NO_SESSION = "03000077";

    /** How long a client key handed out by getClientPrivateKey stays valid. */
    public volatile long clientKeyLifetimeMillis = 30L * 24 * 3600 * 1000;
    /** The version record doFindNewestVersion answers from: newest version, and the oldest one still allowed. */
    public volatile String newestVersion = "1.0";
    public volatile String oldestAllowedVersion = "1.0";
    public volatile String upgradeDescription = "";
    /** The newest version's install file, served for download under doFindNewestVersion's filePath. */
    volatile byte[] releaseFile = new byte[0];
    /** Withdrawal switch ("0" closed) and daily window, as the operator sets them. */
    public volatile String withdrawSwitch = "1";
    public volatile String withdrawTimeRange = "00:00-23:59";

    /** The web pages the app opens at its base URL (HtmlViewActivity, the agreement screen): path, title, text. */
    private static final String[][] PAGES = {
            {"/helpCenter.do", "常见问题", "登录、认证、收款、提现遇到问题时，请先查看本页，或在“我的”中联系客服。"},
            {"/privacyPolicy.do", "隐私政策", "我们仅为提供收款服务收集、使用您的个人信息，并依法保护其安全。"},
            {"/merchantServerAgreement.do", "用户服务协议", "您在使用本应用的商户服务前，应阅读并同意本协议。"},
            {"/paymentServiceAgreement.do", "支付服务协议", "本协议约定收款、结算与提现等支付服务中双方的权利和义务。"},
            {"/realNameGuide.do", "实名认证指引", "请按提示拍摄身份证、银行卡并完成人脸识别，以完成实名认证。"}};

    final HttpServer http;
    /** path → NetService method name, and method name → endpoint */
    private final Map<String, String> routes = new HashMap<>();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, ClientKey> clientKeys = new ConcurrentHashMap<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final TerminalEndpoints terminals;
    /** WeChat authorization codes the WeChat app handed out: code → unionId (see LoginEndpoints). */
    final Map<String, String> wechatCodes = new ConcurrentHashMap<>();

    interface Endpoint {
        JsonElement handle(Request request) throws Refusal;
    }

    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Request {
        String deviceNo;
        String token;
        Account account;
        JsonObject data = new JsonObject();

        String get(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    static class ClientKey {
        final String publicKey;
        final long issuedAt;
        /** The key this one replaced: two key fetches of one phone may cross, and the phone keeps either. */
        final ClientKey previous;

        ClientKey(String publicKey, long issuedAt, ClientKey previous) {
            this.publicKey = publicKey;
            this.issuedAt = issuedAt;
            this.previous = previous;
        }
    }

    public static class Account {
        public volatile String mobile;
        public volatile String password;
        /** What Information returns: the merchant record, filled in as onboarding goes. */
        public final JsonObject merchant = new JsonObject();
        /** The pictures the app sent (ID card sides, bank card, face, hand-held ID...), Base64, by what they show. */
        public final Map<String, String> pictures = new ConcurrentHashMap<>();
        /**
         * The merchant's transaction records, newest first, with the fields TransInfoRecordBean/SingleTransactionInfo read
         * (transFlag "pos"|"qrCode", rrn, transDate yyyyMMdd, transTime, amount, respCode, settleStatus...); a POS one also
         * has authStatus, its consumer authentication status ("0" not yet authenticated).
         */
        public final List<JsonObject> transactions = new CopyOnWriteArrayList<>();

        Account(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
            merchant.addProperty("mobile", mobile);
            merchant.addProperty("accessNode", "0");
            merchant.addProperty("isTerminal", "0");
            merchant.addProperty("isRegistered", "0");
            merchant.addProperty("isRegisteredUser", "1");
            merchant.addProperty("isInitialPwd", "0");
            merchant.addProperty("isAllowComparison", "1");
            merchant.addProperty("channelRegStatus", "N");
        }
    }

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(null);
        routes.put(pathOf("getClientPrivateKey"), "getClientPrivateKey");
        on("verifyCodeSend", this::verifyCodeSend);
        on("registerNew", this::registerNew);
        on("doFindNewestVersion", this::doFindNewestVersion);
        on("information", r -> session(r).merchant);
        EnterpriseEndpoints.register(this);
        terminals = TerminalEndpoints.register(this);
        AuthEndpoints.register(this);
        WalletEndpoints.register(this);
        CardEndpoints.register(this);
        QrPayEndpoints.register(this);
        LoginEndpoints.register(this);
        SettingsEndpoints.register(this);
        MerchantInfoEndpoints.register(this);
        TransRecordEndpoints.register(this);
        ConsumerAuthEndpoints.register(this);
        for (String[] page : PAGES) {
            onGet(page[0], exchange -> {
                byte[] html = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title></head><body><h1>"
                        + page[1] + "</h1><p>" + page[2] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, html.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(html);
                }
            });
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend replacement at " + server.baseUrl() + " (run the app with -Dkdbpro.base.url=" + server.baseUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** An operator publishes a new app version: its record and the file users download. */
    public void publishRelease(String version, String description, byte[] file) {
        upgradeDescription = description;
        releaseFile = file;
        newestVersion = version;
    }

    /** The last verify code sent to this mobile, as the SMS gateway would deliver it. */
    public String lastVerifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    /** The SMS gateway sends a fresh verify code to the phone. */
    void sendCode(String phone) {
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
    }

    /** Refuses unless code is the one last sent to the phone (it stays good until the caller spends it). */
    void checkCode(String phone, String code) throws Refusal {
        String sent = verifyCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(CODE_FAIL, "验证码错误");
        }
    }

    public Account account(String mobile) {
        return accounts.get(mobile);
    }

    /** The payer's wallet pays the QR order it knows by code: the order URL it scanned, or its own payment code. */
    public boolean payerPays(String code) {
        return QrPayEndpoints.payerPays(code);
    }

    /** The WeChat/Alipay channels answer the merchant's pending application: each status "1" opened, "2" refused. */
    public void reviewWxAliChannels(String mobile, String alipayStatus, String alipayRemark, String wechatPayStatus, String wxRemark) {
        QrPayEndpoints.reviewWxAliChannels(accounts.get(mobile), alipayStatus, alipayRemark, wechatPayStatus, wxRemark);
    }

    /** The operator bills the merchant a service fee (yuan) for terminal sn; gives the new service order's number. */
    public String billServiceFee(String mobile, String sn, String amount) {
        return QrPayEndpoints.billServiceFee(accounts.get(mobile), sn, amount);
    }

    /** An account made as registerNew makes it (an operator or an earlier registration); its merchant record is then set by the caller. */
    public Account createAccount(String mobile, String password) {
        Account account = new Account(mobile, password);
        accounts.put(mobile, account);
        return account;
    }

    /** The maker delivers a card reader of this SN: the backend can now bind it to a merchant. */
    public void stockTerminal(String sn) {
        terminals.stock(sn);
    }

    /** An agent installs a delivered reader for the merchant of this account (back-office binding). */
    public void installTerminal(String sn, Account account, String addr) {
        try {
            terminals.bind(account, str(account.merchant, "merchId"), sn, addr, account.mobile);
        } catch (Refusal r) {
            throw new IllegalStateException(r.getMessage());
        }
    }

    /** The backend's record of the reader of this SN (merchId, termId, addr, the keys issued), or null. */
    public JsonObject terminal(String sn) {
        return terminals.record(sn);
    }

    java.util.Collection<Account> accounts() {
        return accounts.values();
    }

    /** Serves GET requests under this path prefix (files and pages the app fetches). */
    void onGet(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(prefix, handler);
    }

    /** The person signs the merchant's e-contract on the H5 signing page (outside the app). */
    public void signContract(String mobile) {
        AuthEndpoints.signContract(accounts.get(mobile));
    }

    /** The operator approves or rejects (with a remark) a merchant in review. */
    public void decideReview(String mobile, boolean approved, String remark) {
        AuthEndpoints.decideReview(accounts.get(mobile), approved, remark);
    }

    /** The card network records a payment of the merchant (transCode 020000 a card, 02W100 WeChat …); it settles to the wallet. Returns its channelTransId. */
    public String recordPayment(String mobile, String transCode, String amount, String cardNo) {
        return WalletEndpoints.recordPayment(account(mobile), transCode, amount, cardNo).channelTransId;
    }

    /**
     * The card network records a POS card payment of the merchant on transDate (yyyyMMdd): approved (respCode "00": it
     * settles to the wallet as recordPayment does, 待提现) or declined with respCode/respDesc. Returns its record.
     */
    public JsonObject recordPosPayment(String mobile, String transDate, String amount, String cardNo, String respCode, String respDesc) {
        return TransRecordEndpoints.recordPosPayment(account(mobile), transDate, amount, cardNo, respCode, respDesc);
    }

    /** Risk control holds the merchant's card payment of this rrn until its card holder is authenticated: settleStatus "8" 待消费认证. */
    public void holdForAuthentication(String mobile, String rrn) {
        ConsumerAuthEndpoints.hold(account(mobile), rrn);
    }

    /** The operator reviews the card holder's photo of a held payment: approved it is authenticated, refused the merchant sees the reason. */
    public void decideConsumerPhoto(String mobile, String rrn, boolean approved, String reason) {
        ConsumerAuthEndpoints.decidePhoto(account(mobile), rrn, approved, reason);
    }

    /** The bank answers the merchant's oldest withdrawal in progress: paid, or failed with the reason. */
    public void finishWithdrawal(String mobile, boolean paid, String reason) {
        WalletEndpoints.finishWithdrawal(account(mobile), paid, reason);
    }

    /** The operator publishes an advert for the home banner (fileType 2 a video; jumpPath null: no page). */
    public void publishAdvert(String fileName, String filePath, int fileType, String jumpPath) {
        WalletEndpoints.publishAdvert(fileName, filePath, fileType, jumpPath);
    }

    /** The last SMS code the card's bank sent to this reserved mobile for this card. */
    public String lastCardAuthCode(String mobile, String mobNo, String cardNo) {
        return CardEndpoints.cards(account(mobile)).smsCodes.get(mobNo + cardNo);
    }

    /** The card numbers in the merchant's card pack. */
    public java.util.List<String> cardPack(String mobile) {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        WalletEndpoints.wallet(account(mobile)).cardPack.forEach(c -> numbers.add(c.get("cardNo").getAsString()));
        return numbers;
    }

    /** The operator approves or refuses (with an opinion) the merchant's settlement card change in review. */
    public void decideSettlementChange(String mobile, boolean approved, String opinion) {
        CardEndpoints.decideSettlementChange(account(mobile), approved, opinion);
    }

    /** The operator deducts service fees (yuan) for a terminal of the merchant. */
    public void chargeServiceFee(String mobile, String sn, String posCharge, String simCharge, String vipCharge) {
        CardEndpoints.chargeServiceFee(account(mobile), sn, posCharge, simCharge, vipCharge);
    }

    /** The user confirms the app's sign-in request in the WeChat app: the code WeChat hands back to the app. */
    public String wechatAuthorize(String unionId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatCodes.put(code, unionId);
        return code;
    }

    /** The server drops the client keys it issued (a key rotation): the next request gets the no-key code. */
    public void forgetClientKeys() {
        clientKeys.clear();
    }

    /** The account's sessions lapse, as the server's session timeout ends them. */
    public void expireSessions(String mobile) {
        sessions.values().removeIf(mobile::equals);
    }

    /** The operator approves or refuses the merchant's ID document renewal in review. */
    public void decideCertReplace(String mobile, boolean approved, String opinion) {
        MerchantInfoEndpoints.decideCertReplace(account(mobile), approved, opinion);
    }

    /** The operator approves or refuses (with the opinion the merchant sees) the merchant's authorisation information. */
    public void decideAuthInfo(String mobile, boolean approved, String opinion) {
        MerchantInfoEndpoints.decideAuthInfo(account(mobile), approved, opinion);
    }

    /** An agent enters the merchant's enterprise application (the record's fields) on the PC portal; it goes to review. */
    public void agentEntersApplication(String mobile, JsonObject application) {
        EnterpriseEndpoints.agentEntersApplication(account(mobile), application);
    }

    /** The operator approves or refuses (with the opinion the merchant sees) the merchant's base information modification. */
    public void decideBaseInfo(String mobile, boolean approved, String opinion) {
        MerchantInfoEndpoints.decideBaseInfo(account(mobile), approved, opinion);
    }

    /** The operator approves or refuses (with the opinion the merchant sees) the merchant's account information modification. */
    public void decideAccountInfo(String mobile, boolean approved, String opinion) {
        MerchantInfoEndpoints.decideAccountInfo(account(mobile), approved, opinion);
    }

    /** Registers the endpoint under the path NetService gives the method of this name. */
    void on(String method, Endpoint endpoint) {
        routes.put(pathOf(method), method);
        endpoints.put(method, endpoint);
    }

    private static String pathOf(String method) {
        for (Method m : NetService.class.getMethods()) {
            if (m.getName().equals(method)) {
                return "/" + m.getAnnotation(POST.class).value();
            }
        }
        throw new IllegalArgumentException(method);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = routes.get(exchange.getRequestURI().getPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        JsonObject reply;
        if (method == null || !"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
            reply = method.equals("getClientPrivateKey") ? issueClientKey(envelope) : call(endpoints.get(method), envelope);
        } catch (RuntimeException e) {
            reply = plain(CODE_FAIL, "报文格式错误");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Opens the request envelope, runs the endpoint and seals its answer. */
    private JsonObject call(Endpoint endpoint, JsonObject envelope) {
        Request request = new Request();
        request.deviceNo = str(envelope, "deviceNo");
        request.token = str(envelope, "token");
        ClientKey key = clientKeys.get(request.deviceNo);
        // An unsigned request comes from an app that holds no client key (SMEncrypt.sign gives "" without one).
        if (key == null || str(envelope, "sign").isEmpty()) {
            return plain(CODE_NO_CLIENT_KEY, "终端密钥不存在，请重新获取");
        }
        if (System.currentTimeMillis() - key.issuedAt >= clientKeyLifetimeMillis) {
            return plain(CODE_CLIENT_KEY_EXPIRED, "终端密钥已过期，请重新获取");
        }
        String sessionId = str(envelope, "sessionId");
        String reqData = str(envelope, "reqData");
        String signed = request.deviceNo + sessionId + reqData + str(envelope, "appVersion") + str(envelope, "osType");
        if (!verify(key.publicKey, signed, str(envelope, "sign"))) {
            key = key.previous;
            if (key == null || !verify(key.publicKey, signed, str(envelope, "sign"))) {
                return plain(CODE_BAD_SIGN, "签名验证失败");
            }
        }
        try {
            if (!reqData.isEmpty()) {
                byte[] plain = SM2EncDecUtils.decrypt(SMUtil.hexToByte(SERVER_PRIVATE_KEY), SMUtil.hexToByte("04" + reqData));
                request.data = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String mobile = sessionId.isEmpty() ? null : sessions.get(sessionId);
            request.account = mobile == null ? null : accounts.get(mobile);
            return sealed(CODE_OK, "成功", endpoint.handle(request), key.publicKey);
        } catch (Refusal r) {
            return plain(r.code, r.getMessage());
        } catch (IOException e) {
            return plain(CODE_FAIL, "报文解密失败");
        }
    }

    /**
     * getClientPrivateKey: masterKey is the app's SM4 key SM2-encrypted to the server, sign is the
     * deviceNo SM4-encrypted under it. A fresh client key pair is made; its private half goes back
     * SM4-encrypted, its public half is kept to check this device's signatures and seal its replies.
     */
    private JsonObject issueClientKey(JsonObject envelope) {
        String deviceNo = str(envelope, "deviceNo");
        String sm4Key;
        try {
            sm4Key = new String(SM2EncDecUtils.decrypt(SMUtil.hexToByte(SERVER_PRIVATE_KEY),
                    SMUtil.hexToByte("04" + str(envelope, "masterKey"))), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return plain(CODE_FAIL, "主密钥错误");
        }
        if (deviceNo.isEmpty() || !deviceNo.equals(sm4(false, sm4Key, str(envelope, "sign")))) {
            return plain(CODE_FAIL, "签名验证失败");
        }
        SM2KeyVO pair = SM2EncDecUtils.generateKeyPair();
        ClientKey replaced = clientKeys.get(deviceNo);
        clientKeys.put(deviceNo, new ClientKey(SMUtil.encodeHexString(pair.getPublicKey().getEncoded(false)),
                System.currentTimeMillis(), replaced == null ? null : new ClientKey(replaced.publicKey, replaced.issuedAt, null)));
        String privateKey = SMUtil.encodeHexString(BigIntegers.asUnsignedByteArray(32, pair.getPrivateKey()));
        JsonObject data = new JsonObject();
        data.addProperty("key", sm4(true, sm4Key, privateKey));
        JsonObject reply = plain(CODE_OK, "成功");
        reply.add("data", data);
        return reply;
    }

    private JsonElement verifyCodeSend(Request r) throws Refusal {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(CODE_FAIL, "手机号格式不正确");
        }
        sendCode(mobile);
        return null;
    }

    private JsonElement registerNew(Request r) throws Refusal {
        String mobile = r.get("mobile");
        checkCode(mobile, r.get("verifyCode"));
        if (r.get("password").isEmpty()) {
            throw new Refusal(CODE_FAIL, "请设置登录密码");
        }
        if (accounts.putIfAbsent(mobile, new Account(mobile, r.get("password"))) != null) {
            throw new Refusal(CODE_FAIL, "该手机号已注册");
        }
        verifyCodes.remove(mobile);
        return null;
    }

    private JsonElement doFindNewestVersion(Request r) {
        String version = r.get("version");
        JsonObject v = new JsonObject();
        v.addProperty("needUpgrade", compare(version, oldestAllowedVersion) < 0 ? 2
                : compare(version, newestVersion) < 0 ? 1 : 0);
        v.addProperty("fileVersion", newestVersion);
        v.addProperty("fileName", "kdbpro_" + newestVersion);
        v.addProperty("filePath", baseUrl() + "download/kdbpro_" + newestVersion + ".apk");
        v.addProperty("upgradeDescription", upgradeDescription);
        return v;
    }

    /** The logged-in account of the request, or the "session empty or expired" refusal. */
    static Account session(Request r) throws Refusal {
        if (r.account == null) {
            throw new Refusal(CODE_NO_SESSION, "会话为空或已失效");
        }
        return r.account;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private JsonObject plain(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** A reply whose data is SM2-encrypted to the client key (leading "04" dropped) and whose code+message+data is signed. */
    private JsonObject sealed(String code, String message, JsonElement data, String clientPublicKey) throws IOException {
        String enc = "";
        if (data != null) {
            enc = SM2EncDecUtils.encrypt(SMUtil.hexToByte(clientPublicKey),
                    gson.toJson(data).getBytes(StandardCharsets.UTF_8)).substring(2);
        }
        JsonObject reply = plain(code, message);
        reply.addProperty("data", enc);
        try {
            reply.addProperty("sign", SM2SignVerUtils.Sign2SM2(SMUtil.hexToByte(SERVER_PRIVATE_KEY),
                    (code + message + enc).getBytes(StandardCharsets.UTF_8)).getSm2_signForSoft());
        } catch (Exception e) {
            throw new IOException(e);
        }
        return reply;
    }

    private static boolean verify(String publicKey, String text, String sign) {
        try {
            return SM2SignVerUtils.VerifySignSM2(SMUtil.hexToByte(publicKey),
                    text.getBytes(StandardCharsets.UTF_8), SMUtil.hexToByte(sign)).isVerify();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String sm4(boolean encrypt, String key, String text) {
        SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = key;
        sm4.hexString = true;
        sm4.iv = SM4_IV;
        return encrypt ? sm4.encryptData_CBC(text) : sm4.decryptData_CBC(text);
    }

    /** The field's text, "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
