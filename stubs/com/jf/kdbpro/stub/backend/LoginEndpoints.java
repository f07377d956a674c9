/*
 * The backend replacement's sign-in endpoints: login by password, gesture and WeChat, verify
 * codes for reset and WeChat binding, password reset, gesture change, WeChat binding and unbinding.
 * Also stands in for WeChat's OAuth web API (sns/oauth2/access_token, sns/auth, sns/oauth2/refresh_token,
 * sns/userinfo) under /sns/ on the same server; HttpUtils reaches it through kdbpro.wechat.url.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.jf.kdbpro.stub.backend.BackendServer.CODE_FAIL;

class LoginEndpoints {
    static final String CODE_WRONG_GESTURE = "05010262";

    static void register(BackendServer s) {
        Map<String, String> gestures = new ConcurrentHashMap<>();   // mobile → gesture cells
        Map<String, String> wechat = new ConcurrentHashMap<>();     // unionId → mobile
        Map<String, String> devices = new ConcurrentHashMap<>();    // deviceNo → mobile last logged in there
        Map<String, String> tokens = new ConcurrentHashMap<>();     // WeChat access or refresh token → unionId

        s.on("doLogin", r -> {
            String loginType = r.get("loginType");
            String mobile = "4".equals(loginType) ? wechat.get(r.get("loginCode")) : r.get("loginCode");
            BackendServer.Account account = mobile == null ? null : s.accounts.get(mobile);
            if ("1".equals(loginType)) {
                if (account == null || !account.password.equals(r.get("password"))) {
                    throw new BackendServer.Refusal(CODE_FAIL, "账号或密码错误");
                }
            } else if ("3".equals(loginType)) {
                if (account == null || !r.get("password").equals(gestures.get(mobile))) {
                    throw new BackendServer.Refusal(CODE_WRONG_GESTURE, "手势密码错误");
                }
            } else if (!"4".equals(loginType)) {
                throw new BackendServer.Refusal(CODE_FAIL, "不支持的登录方式");
            } else if (account == null) {
                throw new BackendServer.Refusal(CODE_FAIL, "该微信未绑定账号");
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(sessionId, account.mobile);
            devices.put(r.deviceNo, account.mobile);
            JsonObject user = new JsonObject();
            user.addProperty("sessionId", sessionId);
            return user;
        });
        s.on("getVerifyCode", r -> {
            String mobile = r.get("mobile");
            if (s.accounts.get(mobile) == null) {
                throw new BackendServer.Refusal(CODE_FAIL, "该手机号未注册");
            }
            s.sendCode(mobile);
            return null;
        });
        s.on("reset", r -> {
            BackendServer.Account account = checkCode(s, r);
            if (r.get("password").isEmpty()) {
                throw new BackendServer.Refusal(CODE_FAIL, "请输入新密码");
            }
            account.password = r.get("password");
            s.verifyCodes.remove(account.mobile);
            s.expireSessions(account.mobile);
            return null;
        });
        s.on("gesture_change", r -> {
            String gesture = r.get("newPassword");
            if (gesture.length() < 4) {
                throw new BackendServer.Refusal(CODE_FAIL, "手势密码至少4位");
            }
            gestures.put(BackendServer.session(r).mobile, gesture);
            return null;
        });
        s.on("loginBindingCheck", r -> {
            String mobile = wechat.get(r.get("unionId"));
            String deviceMobile = devices.get(r.deviceNo);
            JsonObject status = new JsonObject();
            status.addProperty("wechatAuthStatus", mobile != null ? "1" : "0");
            status.addProperty("bindOtherDeviceStatus", deviceMobile != null ? "1" : "0");
            status.addProperty("mobile", mobile != null ? mobile : deviceMobile);
            return status;
        });
        s.on("loginBinding", r -> {
            BackendServer.Account account = checkCode(s, r);
            if (r.get("unionId").isEmpty() || wechat.containsKey(r.get("unionId"))) {
                throw new BackendServer.Refusal(CODE_FAIL, "该微信已绑定");
            }
            wechat.values().remove(account.mobile);
            wechat.put(r.get("unionId"), account.mobile);
            account.merchant.addProperty("wechatAuthStatus", 1);
            s.verifyCodes.remove(account.mobile);
            JsonObject status = new JsonObject();
            status.addProperty("wechatAuthStatus", "1");
            return status;
        });
        s.on("removeBind", r -> {
            BackendServer.Account account = BackendServer.session(r);
            if (!wechat.values().remove(account.mobile)) {
                throw new BackendServer.Refusal(CODE_FAIL, "未绑定微信");
            }
            account.merchant.addProperty("wechatAuthStatus", 0);
            return null;
        });

        s.http.createContext("/sns/", exchange -> {
            Map<String, String> q = query(exchange);
            JsonObject reply = new JsonObject();
            String path = exchange.getRequestURI().getPath();
            // An unknown or already used code gives errcode 40001 here, where WeChat answers an
            // invalid code with 40029.
            String unionId = path.endsWith("/access_token") ? s.wechatCodes.remove(String.valueOf(q.get("code")))
                    : path.endsWith("/refresh_token") ? tokens.remove("r" + q.get("refresh_token"))
                    : tokens.get("a" + q.get("access_token"));
            if (unionId == null) {
                reply.addProperty("errcode", 40001);
                reply.addProperty("errmsg", "invalid credential");
            } else if (path.endsWith("/auth")) {
                reply.addProperty("errcode", 0);
            } else if (path.endsWith("/userinfo")) {
                reply.addProperty("openid", openId(unionId));
                reply.addProperty("nickname", "微信用户");
                reply.addProperty("unionid", unionId);
            } else {
                String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
                tokens.put("a" + access, unionId);
                tokens.put("r" + refresh, unionId);
                reply.addProperty("access_token", access);
                // Tokens here never expire, although the reply gives the 7200 seconds that
                // WeChat's access tokens last.
                reply.addProperty("expires_in", 7200);
                reply.addProperty("refresh_token", refresh);
                reply.addProperty("openid", openId(unionId));
                reply.addProperty("scope", "snsapi_userinfo");
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** The account of r's mobile, if r's verifyCode is the one last sent to it. */
    private static BackendServer.Account checkCode(BackendServer s, BackendServer.Request r) throws BackendServer.Refusal {
        String mobile = r.get("mobile");
        s.checkCode(mobile, r.get("verifyCode"));
        BackendServer.Account account = s.accounts.get(mobile);
        if (account == null) {
            throw new BackendServer.Refusal(CODE_FAIL, "该手机号未注册");
        }
        return account;
    }

    private static String openId(String unionId) {
        return "o" + Integer.toHexString(unionId.hashCode());
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
