package com.jf.kdbpro.threelib.retrofit.sm2;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * SM2 加解密过程 (C1 = kG, (x2,y2) = k·P, C2 = M xor KDF(x2||y2), C3 = SM3(x2||M||y2))
 */
public class Cipher {

    private byte[] x2;
    private byte[] y2;
    private final SM3Digest c3 = new SM3Digest();

    /** 选取随机数 k，返回 C1 */
    public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
        AsymmetricCipherKeyPair key = sm2.ecc_key_pair_generator.generateKeyPair();
        BigInteger k = ((ECPrivateKeyParameters) key.getPrivate()).getD();
        reset(userKey.multiply(k));
        return ((ECPublicKeyParameters) key.getPublic()).getQ();
    }

    public void Init_dec(BigInteger userD, ECPoint c1) {
        reset(c1.multiply(userD));
    }

    private void reset(ECPoint p2) {
        p2 = p2.normalize();
        x2 = BigIntegers.asUnsignedByteArray(32, p2.getAffineXCoord().toBigInteger());
        y2 = BigIntegers.asUnsignedByteArray(32, p2.getAffineYCoord().toBigInteger());
        c3.reset();
        c3.update(x2, 0, 32);
    }

    /** 明文原地异或为密文，并计入 C3 */
    public void Encrypt(byte[] data) {
        c3.update(data, 0, data.length);
        xorKdf(data);
    }

    /** 密文原地异或为明文，并计入 C3 */
    public void Decrypt(byte[] data) {
        xorKdf(data);
        c3.update(data, 0, data.length);
    }

    /** 写出 C3 */
    public void Dofinal(byte[] out) {
        c3.update(y2, 0, 32);
        c3.doFinal(out, 0);
    }

    private void xorKdf(byte[] data) {
        SM3Digest kdf = new SM3Digest();
        byte[] block = new byte[32];
        for (int off = 0, ct = 1; off < data.length; off += 32, ct++) {
            kdf.update(x2, 0, 32);
            kdf.update(y2, 0, 32);
            kdf.update(new byte[]{(byte) (ct >>> 24), (byte) (ct >>> 16), (byte) (ct >>> 8), (byte) ct}, 0, 4);
            kdf.doFinal(block, 0);
            for (int i = 0; i < 32 && off + i < data.length; i++) {
                data[off + i] ^= block[i];
            }
        }
    }
}
