package com.jf.kdbpro.threelib.retrofit.sm4;

import com.jf.kdbpro.threelib.retrofit.sm2.SMUtil;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.nio.charset.StandardCharsets;

/**
 * SM4-CBC (PKCS7 填充)。hexString 为 true 时密钥与 IV 是十六进制；明文为 UTF-8，密文为十六进制。
 */
public class SM4Utils {

    public String secretKey = "";
    public String iv = "";
    public boolean hexString = false;

    public String encryptData_CBC(String plainText) {
        try {
            return SMUtil.encodeHexString(run(true, plainText.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptData_CBC(String cipherText) {
        try {
            return new String(run(false, SMUtil.hexToByte(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] run(boolean encrypt, byte[] in) throws Exception {
        byte[] key = hexString ? SMUtil.hexToByte(secretKey) : secretKey.getBytes(StandardCharsets.UTF_8);
        byte[] ivBytes = hexString ? SMUtil.hexToByte(iv) : iv.getBytes(StandardCharsets.UTF_8);
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), ivBytes));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
