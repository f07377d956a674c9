/*
 * Holds process-wide session fields that screens set and read directly, and hands out the key
 * material the request and keypad code use. Most of the keys are fixed strings returned by plain
 * getters. The SM4 key is the exception: it is made once per process from secure random bytes.
 * Nothing here resets the session fields; AppDriver in the tests empties them by hand between
 * runs.
 */
package com.jf.kdbpro.util;

import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.common.bean.UserBaseInfo;
import com.jf.kdbpro.threelib.retrofit.sm2.SMUtil;

import java.security.SecureRandom;

/**
 * 全局会话状态与密钥。
 * 密钥为本项目生成：服务端 SM2 公钥 (其私钥在后台替身 stubs/.../BackendServer 中)、
 * 与服务端交换终端私钥用的 SM4 密钥、密码键盘的 3DES 密钥、取 token 的签名密钥。
 */
public class Config {

    /** 接口成功码 */
    public static final String successCode = "00";

    /** 当前商户信息 (Information 接口) */
    public static MerchantInformation merchantInformation;
    /** 登录返回的用户信息 (sessionId) */
    public static UserBaseInfo userBaseInfo;
    public static boolean isLogin = false;
    /** 终端 SM2 私钥 (十六进制)，由 getClientPrivateKey 下发，存于 client_value */
    public static String clientPrivateKey;
    /** 注册成功或重置密码后回填到登录页的账号 */
    public static String loginAccount;
    public static String merchId;

    /** 本进程内随机生成的 SM4 密钥 (十六进制) */
    private static final String SM4_KEY = randomHexKey(16);

    /**
     * Fills the requested number of bytes from SecureRandom and writes them as hex, two characters
     * per byte. For example, 16 bytes give a 32-character key.
     */
    private static String randomHexKey(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return SMUtil.encodeHexString(b);
    }

    /** 服务端 SM2 公钥 (十六进制, 04 开头的非压缩点) */
    public static String serverSm2PublicKey() {
        return "04437981e558a8a774e6ab1300d546adab4ff2fa40f40ba257b699a8d531c52331d3426508c0576f3b6afd42a24b9e59d7946865fcb6e25ec4c4190ec061b5d214";
    }

    /** SM4 密钥 (十六进制)：SM2 加密后作为 masterKey 上送，解密下发的终端私钥 */
    public static String getSm4Key() {
        return SM4_KEY;
    }

    /** 密码键盘逐字加密的 3DES 密钥 */
    public static String getKey() {
        return "C0J/dvT9j3p9ydvzXi08vMfJ";
    }

    /** 取 token (tokenType 31) 的 MD5 签名密钥 */
    public static String getSignKey() {
        return "7861663a21233d5f6aa106fe21e7aaf9";
    }
}
