package com.jf.kdbpro.threelib.retrofit.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;

import java.security.SecureRandom;

/**
 * SM2 推荐曲线 sm2p256v1 的参数
 */
public class SM2 {

    public final ECCurve ecc_curve;
    public final ECDomainParameters ecc_bc_spec;
    public final ECKeyPairGenerator ecc_key_pair_generator;

    private SM2() {
        X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
        ecc_curve = p.getCurve();
        ecc_bc_spec = new ECDomainParameters(p.getCurve(), p.getG(), p.getN(), p.getH());
        ecc_key_pair_generator = new ECKeyPairGenerator();
        ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, new SecureRandom()));
    }

    public static SM2 Instance() {
        return new SM2();
    }
}
