package com.jf.kdbpro.threelib.retrofit.sm2;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 签名与验签 (SM3 摘要, 默认用户标识, 签名为 DER 编码的十六进制)
 */
public class SM2SignVerUtils {

    public static SM2SignVO Sign2SM2(byte[] privateKey, byte[] data) throws CryptoException {
        SM2 sm2 = SM2.Instance();
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(
                new ECPrivateKeyParameters(new BigInteger(1, privateKey), sm2.ecc_bc_spec), new SecureRandom()));
        signer.update(data, 0, data.length);
        SM2SignVO vo = new SM2SignVO();
        vo.sm2_signForSoft = SMUtil.encodeHexString(signer.generateSignature());
        return vo;
    }

    public static SM2SignVO VerifySignSM2(byte[] publicKey, byte[] data, byte[] sign) {
        SM2 sm2 = SM2.Instance();
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ECPublicKeyParameters(sm2.ecc_curve.decodePoint(publicKey), sm2.ecc_bc_spec));
        signer.update(data, 0, data.length);
        SM2SignVO vo = new SM2SignVO();
        vo.verify = signer.verifySignature(sign);
        return vo;
    }

    public static class SM2SignVO {
        private String sm2_signForSoft;
        private boolean verify;

        public String getSm2_signForSoft() {
            return sm2_signForSoft;
        }

        public boolean isVerify() {
            return verify;
        }
    }
}
