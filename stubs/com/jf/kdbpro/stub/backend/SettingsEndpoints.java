/*
 * The backend replacement's settings endpoints: change the login password (checking the
 * old one), send a verify code to a mobile, change the account's mobile, and serve the newest
 * version's install file under the filePath doFindNewestVersion gives.
 */
package com.jf.kdbpro.stub.backend;

import com.google.gson.JsonElement;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SettingsEndpoints {
    /** Wrong old passwords in a row after which the account is frozen (code "22"). */
    static final int MAX_WRONG_OLD_PASSWORD = 5;
    static final String CODE_FROZEN = "22";

    private final BackendServer s;
    private final Map<BackendServer.Account, Integer> wrongOldPassword = new ConcurrentHashMap<>();

    private SettingsEndpoints(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        SettingsEndpoints e = new SettingsEndpoints(s);
        s.on("doModifyPassword", e::modifyPassword);
        // getVerifyCode is shared: businessType "5" (a new mobile) here, the other types as LoginEndpoints (registered first) answers them.
        BackendServer.Endpoint registeredMobileCode = s.endpoints.get("getVerifyCode");
        s.on("getVerifyCode", r -> "5".equals(r.get("businessType")) ? e.newMobileCode(r) : registeredMobileCode.handle(r));
        s.on("change", e::change);
        s.http.createContext("/download/", exchange -> {
            byte[] file = s.releaseFile;
            if (!exchange.getRequestURI().getPath().equals("/download/kdbpro_" + s.newestVersion + ".apk")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
        });
    }

    private void checkPassword(BackendServer.Account account, String password) throws BackendServer.Refusal {
        if (wrongOldPassword.getOrDefault(account, 0) >= MAX_WRONG_OLD_PASSWORD) {
            throw new BackendServer.Refusal(CODE_FROZEN, "原密码错误次数太多,账号被冻结");
        }
        if (!account.password.equals(password)) {
            int wrong = wrongOldPassword.merge(account, 1, Integer::sum);
            throw new BackendServer.Refusal(wrong >= MAX_WRONG_OLD_PASSWORD ? CODE_FROZEN : BackendServer.CODE_FAIL,
                    wrong >= MAX_WRONG_OLD_PASSWORD ? "原密码错误次数太多,账号被冻结" : "原密码错误");
        }
        wrongOldPassword.remove(account);
    }

    /** doModifyPassword {oldPassword, newPassword}: the old one must match and the new one differ from it. */
    private JsonElement modifyPassword(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        checkPassword(account, r.get("oldPassword"));
        String newPassword = r.get("newPassword");
        if (newPassword.isEmpty()) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "请输入新登录密码");
        }
        if (newPassword.equals(account.password)) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "新密码不能与原密码相同");
        }
        account.password = newPassword;
        account.merchant.addProperty("isInitialPwd", "0");
        return null;
    }

    /** getVerifyCode {businessType "5", mobile}: the code goes to the new mobile of a change, which no account may hold yet. */
    private JsonElement newMobileCode(BackendServer.Request r) throws BackendServer.Refusal {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "手机号格式不正确");
        }
        if (s.accounts.containsKey(mobile)) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "该手机号已注册");
        }
        s.sendCode(mobile);
        return null;
    }

    /** change {oldPassword, newMobile, verifyCode}: moves the account to the new mobile and ends its sessions. */
    private JsonElement change(BackendServer.Request r) throws BackendServer.Refusal {
        BackendServer.Account account = BackendServer.session(r);
        checkPassword(account, r.get("oldPassword"));
        String newMobile = r.get("newMobile");
        s.checkCode(newMobile, r.get("verifyCode"));
        if (s.accounts.putIfAbsent(newMobile, account) != null) {
            throw new BackendServer.Refusal(BackendServer.CODE_FAIL, "该手机号已注册");
        }
        s.verifyCodes.remove(newMobile);
        String oldMobile = account.mobile;
        s.accounts.remove(oldMobile);
        s.expireSessions(oldMobile);
        account.mobile = newMobile;
        account.merchant.addProperty("mobile", newMobile);
        return null;
    }
}
