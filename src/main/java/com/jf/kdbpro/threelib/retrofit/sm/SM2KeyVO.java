package com.jf.kdbpro.threelib.retrofit.sm;

import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 公私钥
 */
public class SM2KeyVO {

    private ECPoint publicKey;
    private BigInteger privateKey;

    public ECPoint getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(ECPoint publicKey) {
        this.publicKey = publicKey;
    }

    public BigInteger getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(BigInteger privateKey) {
        this.privateKey = privateKey;
    }
}
