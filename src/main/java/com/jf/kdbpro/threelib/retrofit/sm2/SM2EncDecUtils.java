/*
 * Implements SM2 public-key encryption and private-key decryption over a ciphertext laid out as C1
 * || C3 || C2, plus key-pair generation and byte-array concatenation. encrypt and decrypt both
 * take the curve from the SM2.Instance() singleton and drive a fresh Cipher through the same
 * sequence: initialise it with a key and a point, run the data through in place, then let Dofinal
 * produce the 32-byte C3 digest. Empty keys or empty data give null.
 */
package com.jf.kdbpro.threelib.retrofit.sm2;

import com.jf.kdbpro.threelib.retrofit.sm.SM2KeyVO;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

public class SM2EncDecUtils {

    /**
     * 公钥加密
     */
    public static String encrypt(byte[] pubKey, byte[] data) throws IOException {
        if (pubKey == null || pubKey.length == 0) {
            return null;
        }

        if (data == null || data.length == 0) {
            return null;
        }

        // Copied because Encrypt works on this buffer, which is then emitted as C2; without the
        // copy the caller's array would hold ciphertext afterwards.
        byte[] source = new byte[data.length];
        System.arraycopy(data, 0, source, 0, data.length);

        Cipher cipher = new Cipher();
        SM2 sm2 = SM2.Instance();
        ECPoint userKey = sm2.ecc_curve.decodePoint(pubKey);

        // Order matters: Init_enc yields C1 and sets up the cipher, Encrypt turns source into C2,
        // and only then can Dofinal fill C3.
        ECPoint c1 = cipher.Init_enc(sm2, userKey);
        cipher.Encrypt(source);
        byte[] c3 = new byte[32];
        cipher.Dofinal(c3);

        // Uncompressed C1 is 65 bytes, so the output is 97 bytes plus the plaintext length,
        // hex-encoded to twice as many characters.
        byte[] signBuffNew = SM2EncDecUtils.combineByteArray(c1.getEncoded(false),c3,source);

        return SMUtil.encodeHexString(signBuffNew);
    }

    /**
     * 私钥解密
     *
     * @param priKey 私钥
     * @param cipherData 密文
     */
    public static byte[] decrypt(byte[] priKey, byte[] cipherData) throws IOException {
        if (priKey == null || priKey.length == 0) {
            return null;
        }

        if (cipherData == null || cipherData.length == 0) {
            return null;
        }

        byte[] c1Byte;
        int c2Len;
        byte[] c2;
        byte[] c3;

        // Slicing works on the hex string, so byte offsets are doubled: 130 characters for the
        // 65-byte C1, 64 for the 32-byte C3, with C2 starting at character 194 (byte 97).
        String sCipherData = SMUtil.encodeHexString(cipherData);

        c1Byte = SMUtil.hexToByte(sCipherData.substring(0, 130));   //C1: 前65字节
        // C2 is whatever follows the fixed 97-byte header; for a 100-byte input c2Len is 3. Input
        // shorter than 97 bytes makes the substring calls throw.
        c2Len = cipherData.length - 97;
        c3 = SMUtil.hexToByte(sCipherData.substring(130, 130 + 64));
        c2 = SMUtil.hexToByte(sCipherData.substring(194, 194 + 2 * c2Len));

        SM2 sm2 = SM2.Instance();
        // Signum 1 reads the key bytes as an unsigned big-endian scalar, so a set top bit does not
        // make it negative.
        BigInteger userD = new BigInteger(1, priKey);

        ECPoint c1 = sm2.ecc_curve.decodePoint(c1Byte);
        Cipher cipher = new Cipher();
        cipher.Init_dec(userD, c1);
        cipher.Decrypt(c2);
        byte[] c3Check = new byte[32];
        cipher.Dofinal(c3Check);
        // Constant-time comparison of the received C3 with the one recomputed from the recovered
        // data; a mismatch raises instead of returning the data.
        if (!MessageDigest.isEqual(c3, c3Check)) {
            throw new IOException("SM2 decrypt: C3 mismatch");
        }

        return c2;
    }

    /**
     * 生成公私钥
     *
     * @return 公私钥Bean
     */
    public static SM2KeyVO generateKeyPair() {
        SM2 sm2 = SM2.Instance();

        AsymmetricCipherKeyPair key;

        // BigInteger.toByteArray adds a sign byte when the top bit is set and drops leading zero
        // bytes, so a d with its top bit set encodes to 33 bytes and is rejected, as is a short
        // one.
        do {
            // 私钥编码长度不为32字节时重新生成
            key = sm2.ecc_key_pair_generator.generateKeyPair();

        } while (((ECPrivateKeyParameters) key.getPrivate()).getD().toByteArray().length != 32);

        ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();
        ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
        BigInteger privateKey = ecpriv.getD();
        ECPoint publicKey = ecpub.getQ();

        SM2KeyVO sm2KeyVO = new SM2KeyVO();
        sm2KeyVO.setPublicKey(publicKey);
        sm2KeyVO.setPrivateKey(privateKey);

        return sm2KeyVO;
    }

    /**
     * Concatenates in argument order, skipping null entries; parts of 65, 32 and 3 bytes give 100
     * bytes, and a null or empty argument list gives null.
     */
    public static byte[] combineByteArray(byte[]... buffer){
        if (buffer == null || buffer.length == 0) {
            return null;
        }

        int length = 0;

        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] != null){
                length += buffer[i].length;
            }
        }

        byte[] byteDest = new byte[length];

        int countLength = 0;
        for (int i = 0; i < buffer.length; i++) {

            if (buffer[i] != null  && buffer[i].length != 0) {
                System.arraycopy(buffer[i], 0, byteDest, countLength, buffer[i].length);
                countLength += buffer[i].length;
            }
        }
        return byteDest;
    }
}
