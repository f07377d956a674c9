/*
 * The backend's terminal and contract side (part of the backend replacement, see BackendServer):
 * - card readers the maker delivered (stock, by SN) and the merchant each one is bound to, with its
 *   terminal id, address and contact (reUnderSignInto binds, MerchantsTerminalQuery lists);
 * - terminal sign-in: paramterUpdate names the terminal and merchant ids of a bound SN, signIn issues
 *   the terminal master key (first sign-in, tmkFlag "1") and fresh work keys (PIN, MAC, data) under
 *   it, each with its check value (the first bytes of the key's 3DES encryption of zeros);
 * - the merchant's contract: signContract (with a getToken token of type 58) marks it signed;
 *   merchSelectContract points at a small PDF the server makes, served under /contract/.
 */
package com.jf.kdbpro.stub.backend;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;
import static com.jf.kdbpro.stub.backend.BackendServer.session;
import static com.jf.kdbpro.stub.backend.BackendServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class TerminalEndpoints {
    /** Terminal records by SN: sn, and once bound merchId, termId, addr, tel, contacts, auditOperation, keys. */
    private final Map<String, JsonObject> terminals = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final BackendServer server;
    private int lastTermId = 10000000;

    private TerminalEndpoints(BackendServer server) {
        this.server = server;
    }

    static TerminalEndpoints register(BackendServer s) {
        TerminalEndpoints t = new TerminalEndpoints(s);
        s.on("merchantsTerminalQuery", t::merchantsTerminalQuery);
        s.on("reUnderSignInto", t::reUnderSignInto);
        s.on("paramterUpdate", t::paramterUpdate);
        s.on("signIn", t::signIn);
        s.on("merchSelectContract", t::merchSelectContract);
        s.on("signContract", r -> {
            merchId(r, true);
            if (r.token.isEmpty() || !"58".equals(WalletEndpoints.wallet(session(r)).tokens.remove(r.token))) {
                throw new BackendServer.Refusal(CODE_FAIL, "token无效，请重新提交");
            }
            session(r).merchant.addProperty("signStatus", "1");
            return null;
        });
        s.onGet("/contract/", t::serveContract);
        return t;
    }

    /** The maker delivers a reader of this SN: it can now be bound. */
    void stock(String sn) {
        JsonObject t = new JsonObject();
        t.addProperty("sn", sn);
        terminals.putIfAbsent(sn, t);
    }

    JsonObject record(String sn) {
        return terminals.get(sn);
    }

    /** The session's merchant id; a request naming another merchant is refused. */
    private static String merchId(BackendServer.Request r, boolean named) throws BackendServer.Refusal {
        String own = str(session(r).merchant, "merchId");
        if (own.isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "商户未开通");
        }
        if (named && !own.equals(r.get("merchId"))) {
            throw new BackendServer.Refusal(CODE_FAIL, r.get("merchId").isEmpty() ? "商户号不能为空" : "商户号与登录账号不符");
        }
        return own;
    }

    private JsonElement merchantsTerminalQuery(BackendServer.Request r) throws BackendServer.Refusal {
        String merchId = merchId(r, false);
        JsonArray list = new JsonArray();
        for (JsonObject t : terminals.values()) {
            if (merchId.equals(str(t, "merchId"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"sn", "termId", "userCode", "addr", "contacts", "tel", "auditOperation"}) {
                    row.addProperty(key, str(t, key));
                }
                list.add(row);
            }
        }
        return list;
    }

    private JsonElement reUnderSignInto(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account a = session(r);
        String merchId = merchId(r, true);
        if (r.get("terminalAddr").isEmpty()) {
            throw new BackendServer.Refusal(CODE_FAIL, "布放地址不能为空");
        }
        bind(a, merchId, r.get("terminalSn"), r.get("terminalAddr"), r.get("mobile").isEmpty() ? a.mobile : r.get("mobile"));
        return null;
    }

    /** Binds the reader of this SN to the merchant (the app's reUnderSignInto, or an agent in the back office). */
    synchronized void bind(BackendServer.Account a, String merchId, String sn, String addr, String tel) throws BackendServer.Refusal {
        JsonObject t = terminals.get(sn);
        if (t == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "终端不存在，请核对终端序列号");
        }
        if (!str(t, "merchId").isEmpty() && !merchId.equals(str(t, "merchId"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "该终端已被其他商户绑定");
        }
        if (str(t, "termId").isEmpty()) {
            t.addProperty("termId", String.valueOf(++lastTermId));
        }
        t.addProperty("merchId", merchId);
        t.addProperty("userCode", a.mobile);
        t.addProperty("addr", addr);
        t.addProperty("tel", tel);
        t.addProperty("contacts", str(a.merchant, "legalName"));
        t.addProperty("auditOperation", "9");
        a.merchant.addProperty("isTerminal", "1");
    }

    /** The terminal of termSn bound to the session's merchant, or null. */
    private JsonObject bound(BackendServer.Request r, String key, String value) throws BackendServer.Refusal {
        String merchId = merchId(r, false);
        for (JsonObject t : terminals.values()) {
            if (merchId.equals(str(t, "merchId")) && value.equals(str(t, key))) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject reply(BackendServer.Request r, String respCode, String respDesc) {
        JsonObject o = new JsonObject();
        o.addProperty("respCode", respCode);
        o.addProperty("respDesc", respDesc);
        o.addProperty("traceNo", r.get("traceNo"));
        return o;
    }

    private JsonElement paramterUpdate(BackendServer.Request r) throws BackendServer.Refusal {
        JsonObject t = bound(r, "sn", r.get("termSn"));
        if (t == null) {
            return reply(r, "03", "终端未绑定");
        }
        JsonObject o = reply(r, "00", "成功");
        o.addProperty("termId", str(t, "termId"));
        o.addProperty("merchId", str(t, "merchId"));
        return o;
    }

    /**
     * A master key is issued at the terminal's first sign-in (tmkFlag "1"); each sign-in issues new
     * work keys, sent encrypted under the master key, with check values of the clear keys.
     */
    private synchronized JsonElement signIn(BackendServer.Request r) throws BackendServer.Refusal {
        JsonObject t = bound(r, "termId", r.get("termId"));
        if (t == null || !str(t, "merchId").equals(r.get("merchId"))) {
            return reply(r, "03", "无效终端");
        }
        JsonObject keys = new JsonObject();
        String tmkFlag = "0";
        if (!t.has("tmkKey")) {
            byte[] tmk = newKey();
            t.addProperty("tmkKey", hex(tmk));
            t.addProperty("tmkChkValue", hex(checkValue(tmk)));
            tmkFlag = "1";
        }
        keys.addProperty("tmkKey", str(t, "tmkKey"));
        keys.addProperty("tmkChkValue", str(t, "tmkChkValue"));
        byte[] tmk = unhex(str(t, "tmkKey"));
        for (String name : new String[]{"tpk", "tak", "tdk"}) {
            byte[] clear = newKey();
            String underTmk = hex(des3(tmk, clear));
            t.addProperty(name + "Key", underTmk);
            t.addProperty(name + "ChkValue", hex(checkValue(clear)));
            keys.addProperty(name + "Key", underTmk);
            keys.addProperty(name + "ChkValue", str(t, name + "ChkValue"));
        }
        JsonObject o = reply(r, "00", "签到成功");
        o.addProperty("termId", str(t, "termId"));
        o.addProperty("merchId", str(t, "merchId"));
        o.addProperty("tmkFlag", tmkFlag);
        o.add("termKeyInfo", keys);
        return o;
    }

    private JsonElement merchSelectContract(BackendServer.Request r) throws BackendServer.Refusal {
        String merchId = merchId(r, true);
        if (!"1".equals(str(session(r).merchant, "signStatus"))) {
            throw new BackendServer.Refusal(CODE_FAIL, "商户未签约");
        }
        JsonObject o = new JsonObject();
        o.addProperty("fileUrl", server.baseUrl() + "contract/" + merchId + ".pdf");
        return o;
    }

    /** GET /contract/{merchId}.pdf: the merchant's contract, for a merchant that has signed. */
    private void serveContract(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/contract/".length());
        BackendServer.Account signed = null;
        for (BackendServer.Account a : server.accounts()) {
            if (name.equals(str(a.merchant, "merchId") + ".pdf") && "1".equals(str(a.merchant, "signStatus"))) {
                signed = a;
            }
        }
        if (signed == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] pdf = contractPdf(str(signed.merchant, "merchId"), signed.mobile);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, pdf.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(pdf);
        }
    }

    /** A one-page PDF naming the merchant, with its cross-reference table at the right offsets. */
    static byte[] contractPdf(String merchId, String mobile) {
        String text = "BT /F1 14 Tf 72 720 Td (Merchant service contract) Tj 0 -24 Td (Merchant "
                + merchId + ", mobile " + mobile + ": signed) Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    private byte[] newKey() {
        byte[] k = new byte[16];
        random.nextBytes(k);
        return k;
    }

    /** The key's 3DES (two-key) ECB encryption of eight zero bytes. */
    private static byte[] checkValue(byte[] key) {
        return des3(key, new byte[8]);
    }

    private static byte[] des3(byte[] key16, byte[] data) {
        byte[] k = new byte[24];
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
