/*
 * Wraps the SM2 and SM4 primitives in string-in, string-out helpers: signing and SM2 decryption
 * use the client private key, SM2 encryption uses the server public key from Config, and SM4 runs
 * in CBC mode on hex strings. The client private key is cached in the static
 * Config.clientPrivateKey and loaded from the dataStore entry "client_value" on first use. Most
 * methods print exceptions and return an empty string or false instead of throwing.
 */
package com.jf.kdbpro.threelib.retrofit.sm2;

import com.google.gson.Gson;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.threelib.retrofit.sm4.SM4Utils;

import java.io.IOException;
import java.util.Map;

/**
 * SM2/SM4 加解密工具类
 */
public class SMEncrypt {

    /**
     * 签名
     *
     * @param string 待签名数据
     * @return 签名
     */
    public static String sign(String string) {
        try {
            // Lazy load shared with SM2Dec; once the field is set, later calls skip the dataStore
            // read.
            if (StringUtils.isEmpty(Config.clientPrivateKey)) {
                Config.clientPrivateKey = NorroVanApplication.dataStore.getString("client_value", "");
            }
            // Data is signed as UTF-8 bytes; any failure ends in an empty signature.
            return SM2SignVerUtils.Sign2SM2(SMUtil.hexToByte(Config.clientPrivateKey),
                    string.getBytes("UTF-8")).getSm2_signForSoft();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 验签
     *
     * @param bodySrc 原文
     * @param sign    签名
     * @param pub     公钥
     * @return 是否合法
     */
    public static boolean verifySign(String bodySrc, String sign, String pub) {
        try {
            // pub and sign are hex strings; any parse or verification exception counts as an
            // invalid signature.
            return SM2SignVerUtils.VerifySignSM2(SMUtil.hexToByte(pub),
                    bodySrc.getBytes(), SMUtil.hexToByte(sign)).isVerify();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SM4解密
     *
     * @param enc 密文
     * @param key SM4密钥
     * @return 明文
     */
    public static String SM4Dec(String enc, String key) {
        // A new SM4Utils per call, so its key and IV fields are not shared between calls.
        SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = key;
        sm4.hexString = true;
        // Decryption needs the same IV that encryption used, which is why SM4Enc sets the
        // identical constant.
        sm4.iv = "31313131313131313131313131313131";
        return sm4.decryptData_CBC(enc);
    }

    /**
     * SM4加密
     *
     * @param dec 明文
     * @param key SM4密钥
     * @return 密文
     */
    public static String SM4Enc(String dec, String key) {
        SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = key;
        sm4.hexString = true;
        sm4.iv = "31313131313131313131313131313131";
        return sm4.encryptData_CBC(dec);
    }


    /**
     * SM2解密
     *
     * @param cipherHex 密文
     * @return 明文
     * @throws IOException 解密失败的异常情况
     */
    public static String SM2Dec(String cipherHex) throws IOException {

        if (StringUtils.isEmpty(Config.clientPrivateKey)) {
            Config.clientPrivateKey = NorroVanApplication.dataStore.getString("client_value", "");
        }

        // SM2Enc strips the leading 04 marker of the uncompressed C1 point, so it is put back here
        // before decrypt slices off the 97-byte header.
        cipherHex = "04" + cipherHex;
        byte[] srcData = SM2EncDecUtils.
                decrypt(
                        SMUtil.hexToByte(Config.clientPrivateKey),
                        SMUtil.hexToByte(cipherHex));

        // Decoded with the platform default charset, the same one SM2Enc uses to encode its input.
        return new String(srcData);
    }


    /**
     * SM2加密
     *
     * @param plainText 数据源
     * @return 密文
     */
    public static String SM2Enc(String plainText) {
        try {
            String str = SM2EncDecUtils.
                    encrypt(
                            SMUtil.hexToByte(
                                    Config.serverSm2PublicKey()
                            ),
                            plainText.getBytes()
                    );
            // Drops the first two hex characters, the 04 byte of C1. Empty plainText makes encrypt
            // return null, so this line throws and the method returns an empty string.
            return str.substring(2, str.length());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * SM2加密
     *
     * @param params 数据源
     * @return 密文
     */
    public static String SM2Enc(Map<String, ?> params) {
        try {
            Gson gson = new Gson();

            // Params are serialised to JSON with Gson and encrypted as one string.
            return SM2Enc(gson.toJson(params));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
